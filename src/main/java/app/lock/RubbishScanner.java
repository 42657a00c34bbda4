/*
 * Reads an encrypted scan data file through SecureStore and turns its entries into a ScanResult2
 * of watched paths, groups and items. Entries are handled in file order, and each numeric id picks
 * the kind: 1 adds a path under every top-level prefix, 2 starts or extends a group, 3 adds an
 * item. The group returned by a kind-2 entry is carried to the next entries, so an item whose key
 * matches it attaches without a map lookup. Group and item paths are prefixed with the external
 * storage root, lowercased and stripped of one trailing slash.
 */
package app.lock;

import android.content.Context;
import android.os.Environment;

import com.bridera.appbooster.plugin.deepclean.common.FileUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class RubbishScanner {

	/**
	 * Read once at class load; every normalized path begins with it.
	 */
	private static String externalRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * Top-level paths that each kind-1 entry is appended to, also fixed at class load.
	 */
	private static List<String> prefixes = FileUtils2.getTopLevelPaths();

	public static ScanResult2 loadScanData(Context context) {
		return parseScanData(context);
	}
	
	private static ScanResult2 parseScanData(Context context) {
		
        CommList list = new CommList();
        list = SecureStore.loadDecrypted( context,
        		DataFileTable.fileNameForId( 40200 ),
        		DataFileTable.intToString( 40200 ),
        		list,
                "UTF-8"
        );
        // sort the entries into paths, groups and items
        ScanResult2 result = null;
        // Null, not an empty result, when nothing could be loaded.
        if ( null == list || null == list.entries ) {
            return result;
        }
        result = new ScanResult2();
        result.groups = new HashMap<String, ScanGroup>();
        result.pathSet = new HashSet<String>();
        result.groupKeys = new ArrayList<String>();
        // group node
        ScanGroup currentGroup = null;
        for ( CommElementInfo elementInfo : list.entries ) {
            // Entries without an id are skipped. Non-numeric ids are logged and skipped, and
            // numbers other than 1 to 3 match no case and change nothing.
            if ( null == elementInfo.id ) {
                continue;
            }
            // entry type: 1 path, 2 group, 3 item
            try {
	            switch ( Integer.valueOf( elementInfo.id ) ){
	            case 1:
	            	addPrefixedPaths( result, elementInfo );
	            	break;
	            case 2:
	            	currentGroup = addGroupEntry(result, elementInfo, currentGroup);
	                break;
	            case 3:
	            	addItemEntry(result, elementInfo, currentGroup);
	            	break;
	            }
            }catch (NumberFormatException e) {
				e.printStackTrace();
			}
        }

        return result;
	}
	
	/**
	 * Adds prefix plus version, lowercased, once per prefix, and the set drops duplicates. Unlike
	 * normalizePath, no slash is trimmed here; for example, prefixes /sdcard/ and /ext/ with
	 * version Tmp/ give /sdcard/tmp/ and /ext/tmp/.
	 */
	private static void addPrefixedPaths( ScanResult2 target, CommElementInfo ei ) {
		if ( null == ei.version ) {
			return;
		}
		for ( String prefix : prefixes ) {
			String path = prefix+ei.version;
			path = path.toLowerCase();
			target.pathSet.add( path );
		}
		
	}

	/**
	 * Needs version, md5 and size. If any of them is null it returns null, which also drops the
	 * carried group for the entries that follow. The version becomes the group key, md5 is
	 * appended to titles and size to fallbackNames.
	 */
	private static ScanGroup addGroupEntry( ScanResult2 target, CommElementInfo ei, ScanGroup currentGroup ) {
        if ( null == ei.version || null == ei.md5
                || null == ei.size ) {
            return  null;
        }
        String key = normalizePath(ei.version);
        // A repeat of the carried group's key only grows its titles and fallbackNames; keys and
        // groupKeys are left untouched.
        if ( currentGroup != null && currentGroup.key != null && key.equals(currentGroup.key) ) {
    		if ( currentGroup.titles == null ) {
            	currentGroup.titles = new ArrayList<String>();
            }
            currentGroup.titles.add( ei.md5 );
            
            if ( currentGroup.fallbackNames == null ) {
            	currentGroup.fallbackNames = new ArrayList<String>();
            }
            currentGroup.fallbackNames.add( ei.size );
        }else {
        	// Otherwise the group is fetched or created, keyed and stored, and it gains a
        	// dictionary key and another groupKeys entry. This happens even when it already
        	// existed, so header keys A, A, B, A give groupKeys A, B, A.
        	currentGroup = target.groups.get(key);
	        if ( currentGroup == null ) {
	        	currentGroup = new ScanGroup();
	        }
	        // group key
	        currentGroup.key = key;
	        if ( currentGroup.titles == null ) {
	        	currentGroup.titles = new ArrayList<String>();
	        }
	        currentGroup.titles.add( ei.md5 );
	        
	        if ( currentGroup.fallbackNames == null ) {
	        	currentGroup.fallbackNames = new ArrayList<String>();
	        }
	        currentGroup.fallbackNames.add( ei.size );
	        target.groups.put(currentGroup.key, currentGroup);
	        if( null == currentGroup.keys ) {
	        	currentGroup.keys = new ArrayList<String>();
	        }
        	currentGroup.keys.add(ei.description);
	        target.groupKeys.add( currentGroup.key );        
        }
        
        return currentGroup;
	}
	
	
	/**
	 * Needs version, md5, size and url. Version holds '#'-separated paths, md5 is the key that
	 * picks the group, size is the label, description is pkgKey and url is the numeric itemType.
	 * For example, "/Tmp/#/Log" becomes root/tmp and root/log.
	 */
	private static ScanItem2 addItemEntry( ScanResult2 target, CommElementInfo ei, ScanGroup currentGroup ) {

		if ( null == ei.version || null == ei.md5
                || null == ei.size || null == ei.url ) {
            return  null;
        }
		
		ScanItem2 currentItem = new ScanItem2();
        // paths
        currentItem.paths = new ArrayList<String>();
        String[] dpaths = ei.version.split("#");
        if ( null != dpaths ) {
        	for ( String dpath : dpaths ) {
        		dpath = normalizePath(dpath);
        		currentItem.paths.add( dpath );
        	}
            // item key
            currentItem.key = normalizePath(ei.md5);
            // item label
            currentItem.label = ei.size;
            currentItem.pkgKey = ei.description;
            try {
            	// itemType is parsed before the item joins any group, so a non-numeric url leaves
            	// no trace in the result.
            	currentItem.itemType = ( Integer.valueOf(ei.url) ); 
            }catch ( NumberFormatException ne ) {
            	ne.printStackTrace();
            	return null;
            }
          
            // The carried group is used only when its key equals the item's key; otherwise the map
            // is searched. A group created here is stored in the map but, unlike one made from a
            // kind-2 entry, is not added to groupKeys.
            if ( null == currentGroup 
            		|| ( null != currentGroup && !currentItem.key.equals( currentGroup.key ) ) ) {
            	
            	currentGroup = target.groups.get( currentItem.key );
            }
            if ( null == currentGroup ) {
            	currentGroup = new ScanGroup();
            	currentGroup.key = currentItem.key;
            	target.groups.put(currentGroup.key, currentGroup);
            }
            if ( null == currentGroup.items ) {
            	currentGroup.items = new ArrayList<ScanItem2>();
            }
            currentGroup.items.add( currentItem );
        }
        return currentItem;
	}
	
	/**
	 * Null stays null. The root is prepended before lowercasing, and at most one trailing slash is
	 * removed.
	 */
	private static String normalizePath(String path) {
		if (path == null) {
			return null;
		}
		String result = externalRootPath + path;
		result = result.toLowerCase();
		if (result.length() > 1) {
			if (result.endsWith("/")) {
				result = result.substring(0, result.length() - 1);
			}
		}
		return result;
	}
}
