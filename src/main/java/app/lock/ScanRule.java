/*
 * One parsed rule; unset size bounds hold -1024 and lists with no tokens stay null.
 */
package app.lock;

import java.util.List;

public class ScanRule {
	public String type;
	public List<String> allowList;
	public List<String> denyList;
	public List<String> allowPackages;
	public List<String> denyPackages;
	public long minSize;
	public long maxSize;
	public boolean isCarf;
}
