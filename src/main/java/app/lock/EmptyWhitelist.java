/*
 * ProcessFilter that allows no package, hidden or not, and returns a new empty entry list on every
 * call.
 */
package app.lock;

import java.util.ArrayList;
import java.util.Map.Entry;

/**
 * 空白名单
 */
final class EmptyWhitelist implements ProcessFilter {
	@Override
	public boolean isAllowed(String packageName, boolean isHidden) {
		return false;
	}

	@Override
	public ArrayList<Entry<String, Boolean>> getEntries() {
		return new ArrayList<Entry<String, Boolean>>();
	}
}
