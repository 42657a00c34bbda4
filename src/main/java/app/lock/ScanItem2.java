/*
 * One scan item whose display name is the LocaleDictionary text for pkgKey, or label when that
 * lookup returns null.
 */
package app.lock;

import com.bridera.appbooster.plugin.deepclean.service.LocaleDictionary;

import java.util.List;

public class ScanItem2 {
	public List<String> paths;

	public String key;

	public String label;
	
	public String pkgKey;

	public int itemType;
	
	public String getDisplayName() {
		String name = LocaleDictionary.getInstance().lookup(pkgKey);
		return name == null ? label : name;
	}

}
