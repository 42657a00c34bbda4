/*
 * Holds one group from the scan data: its normalized key, its items, titles, fallback names and
 * dictionary keys. getDisplayName looks up the first dictionary key in LocaleDictionary, falls
 * back to the first fallback name, then to an empty string.
 */
package app.lock;

import com.bridera.appbooster.plugin.deepclean.service.LocaleDictionary;

import java.util.ArrayList;
import java.util.List;

public class ScanGroup {
	public List<ScanItem2> items;

	public String key;

    public ArrayList<String> titles;
    
    public ArrayList<String> fallbackNames;

    public ArrayList<String> keys;

	public String getDisplayName() {
        if (null == keys || keys.size() == 0) {
            return getFallbackName();
        }
        LocaleDictionary dic = LocaleDictionary.getInstance();
        String name = dic.lookup(this.keys.get(0));
        if (name != null) {
            return name;
        }

        return getFallbackName();
	}
    
    private String getFallbackName() {
        if (null != fallbackNames && fallbackNames.size() != 0) {
            return fallbackNames.get(0);
        }
        return "";
    }
}
