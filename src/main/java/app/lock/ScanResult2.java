/*
 * Parse output: groups by key, the watched path set, and group keys in header order with repeats
 * included.
 */
package app.lock;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScanResult2 {
	public Map<String, ScanGroup> groups;

	public Set<String> pathSet;

	public List<String> groupKeys;
}
