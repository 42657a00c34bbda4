/*
 * Reads an encrypted rule data file through SecureStore and builds one ScanRule per usable entry.
 * An entry needs an id and a numeric url. The id becomes the rule type, and a url of 2 or 3 sets
 * isCarf while 1 clears it. Version and md5 are '$'-separated token lists, and size encodes bounds
 * with '<' and '>'.
 */
package app.lock;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class RuleListLoader {
	
	public static List<ScanRule> loadRules(Context context) {
		return parseRules(context);
	}
	
	private static List<ScanRule> parseRules(Context context) {

        CommList list = new CommList();
        list = SecureStore.loadDecrypted( context,
        		DataFileTable.fileNameForId( 40004 ),
        		DataFileTable.intToString( 40004 ),
        		list,
                "UTF-8"
        );
        // build a rule from each entry
        List<ScanRule> result = null;
        // Null, not an empty list, when the list or its entries are null.
        if ( null == list || null == list.entries ) {
            return result;
        }
        
        ScanRule rule = null;
        result = new ArrayList<ScanRule>();
        for ( CommElementInfo elementInfo : list.entries ) {
            if ( null == elementInfo.id 
            		|| null == elementInfo.url ) {
                continue;
            }
            rule = new ScanRule();
            try {
	            // Any other numeric url leaves isCarf at its default false and the rule is still
	            // added. A url that cannot be parsed skips the entry.
	            switch ( Integer.valueOf( elementInfo.url ) ) {
	            case 2:
	            case 3:
	            	rule.isCarf = true;
	            	break;
	            case 1:
	            	rule.isCarf = false;
	            	break;
	            default:
	            	break;
	            }
            }catch( Exception e ) {
            	continue;
            }
            rule.type = elementInfo.id;
            parseFirstList( rule, elementInfo.version );
            parseSecondList( rule, elementInfo.md5 );
            parseSizeRange( rule, elementInfo.size );
            result.add(rule);
        }
        
		return result;
	}
	
	/**
	 * The first character of each token picks the list: '0' sends the rest to allowList and '1' to
	 * denyList. Tokens of one character or less, and other leading characters, are dropped. For
	 * example, "0/a$1/b$x" gives allowList [/a] and denyList [/b]; a list with no tokens stays
	 * null.
	 */
	private static void parseFirstList( ScanRule rule, String list ) {
		if ( null == rule || null == list ) {
			return;
		}
		String[] items = list.split("\\$");
		if ( items == null ) {
			return;
		}
		for ( String item : items ) {
			if ( item.length() <= 1 ) {
				continue;
			}
			if ( item.startsWith("0") ) {
				if ( rule.allowList == null ) {
					rule.allowList = new ArrayList<String>();
				}
				rule.allowList.add(item.substring(1));
			}else if ( item.startsWith("1") ) {
				if ( rule.denyList == null ) {
					rule.denyList = new ArrayList<String>();
				}
				rule.denyList.add(item.substring(1));
			}
		}
	}
	
	/**
	 * Uses the same token format as parseFirstList but fills allowPackages and denyPackages.
	 */
	private static void parseSecondList( ScanRule rule, String list ) {
		if ( null == rule || null == list ) {
			return;
		}
		String[] items = list.split("\\$");
		if ( items == null ) {
			return;
		}
		for ( String item : items ) {
			if ( item.length() <= 1 ) {
				continue;
			}
			if ( item.startsWith("0") ) {
				if ( rule.allowPackages == null ) {
					rule.allowPackages = new ArrayList<String>();
				}
				rule.allowPackages.add(item.substring(1));
			}else if ( item.startsWith("1") ) {
				if ( rule.denyPackages == null ) {
					rule.denyPackages = new ArrayList<String>();
				}
				rule.denyPackages.add(item.substring(1));
			}
		}
	}
	
	/**
	 * Both bounds start at -1024 and stay there when size is null or parsing fails early. The
	 * number after '>' becomes minSize and the number after '<' becomes maxSize. For example,
	 * ">100" gives minSize 100, and "<=50" skips the '=' and gives maxSize 50.
	 */
	private static void parseSizeRange( ScanRule rule, String size ) {
		if ( null == rule ) {
			return;
		}
		rule.minSize = -1024;
		rule.maxSize = -1024;
		if ( size == null ) {
			return;
		}
		int min = size.indexOf("<");
		int max = size.indexOf(">");
		try {
			// skip a following '=' of "<=" or ">="
			int minEnd = min;
			// A '<' or '>' as the last character throws here; the exception is caught and both
			// bounds stay at -1024.
			if ( min != -1 && size.charAt(min+1) == '=' ) {
				minEnd = min + 1;
			}
			int maxEnd = max;
			if (max != -1 && size.charAt(max + 1) == '=') {
				maxEnd = max + 1;
			}
			if ( min == -1 && max != -1 ) {
				rule.minSize = Long.valueOf( size.substring(maxEnd+1) );
			}
			if ( max == -1 && min != -1 ) {
				rule.maxSize = Long.valueOf( size.substring(minEnd+1) );
			}
			// When both signs appear, one separator character before the second sign is dropped,
			// so ">10,<99" gives minSize 10 and maxSize 99. If the second parse fails, the bound
			// already assigned is kept.
			if ( max != -1 && min != -1 ) {
				if ( max < min ) {
					rule.minSize = Long.valueOf( size.substring(maxEnd+1, min-1) );
					rule.maxSize = Long.valueOf( size.substring(minEnd+1) );
				}else {
					rule.maxSize = Long.valueOf( size.substring(minEnd+1, max-1) );
					rule.minSize = Long.valueOf( size.substring(maxEnd+1) );
				}
			}
		}catch( IndexOutOfBoundsException ie ) {
			// malformed size range is ignored
		}catch( NumberFormatException ne ) {
			// malformed size range is ignored
		}
	}
	
}
