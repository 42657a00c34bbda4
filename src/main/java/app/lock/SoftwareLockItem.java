/*
 * Plain data holder for one app in the lock lists, with a package name, label, last-use time,
 * selection flag and a source type that prefixes its sort key.
 */
package app.lock;

public class SoftwareLockItem {

	public String sourceType = "a";
	public String extra = "";
	public String packageName = "";
	public String appName = "";
	public long lastUseTime = 0L;
	public boolean selected = false;

	public SoftwareLockItem(String packageName, String appName) {
		this.packageName = packageName;
		this.appName = appName;
	}

	public SoftwareLockItem() {
	}

	public SoftwareLockItem(String packageName, String appName, long lastUseTime) {
		this.packageName = packageName;
		this.appName = appName;
		this.lastUseTime = lastUseTime;
	}

	/**
	 * Concatenates source type and label; for example, sourceType "c" and appName "Mail" give
	 * "cMail".
	 */
	public String getSortKey() {
		return this.sourceType + this.appName;
	}

}
