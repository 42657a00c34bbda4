package app.lock;

import java.util.ArrayList;
import java.util.Map.Entry;

/**
 * A package filter of the process manager: whether a package may be killed, and its entries as
 * package name and allowed flag.
 */
interface ProcessFilter {
    boolean isAllowed(String packageName, boolean isHidden);

    ArrayList<Entry<String, Boolean>> getEntries();
}
