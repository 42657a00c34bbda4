/*
 * ArrayList that adds an element only when no equal element is present and removes one only when
 * it is present, ignoring null in both cases. The check and the change run together under a lock
 * on the list itself, so two concurrent addIfAbsent calls with equal items add just one. The
 * inherited ArrayList methods take no lock.
 */
package app.lock;

import java.util.ArrayList;

public class UniqueList<T> extends ArrayList<T> {
    private static final long serialVersionUID = -5009819927794395401L;

    public boolean isNotEmpty() {
        return size() > 0;
    }

    public boolean addIfAbsent(T t) {
        boolean ret = false;
        if (t != null) {
            synchronized (this) {
                if (!containsItem(t)) {
                    ret = super.add(t);
                }
            }
        }

        return ret;
    }

    public boolean removeIfPresent(T t) {
        boolean ret = false;
        if (t != null) {
            synchronized (this) {
                if (containsItem(t)) {
                    ret = super.remove(t);
                }
            }
        }

        return ret;
    }

    private <t> boolean containsItem(T item) {
        return super.contains(item);
    }
}
