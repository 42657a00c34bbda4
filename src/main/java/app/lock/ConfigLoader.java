/*
 * Loads an encrypted data file picked by a numeric id through SecureStore, decoded as UTF-8 into a
 * CommList, and returns a map from each entry's id to its version. Entries missing either field
 * are skipped, and a later entry with a repeated id overwrites the earlier one.
 */
package app.lock;

import android.content.Context;

import java.util.HashMap;

public class ConfigLoader {

    public static HashMap<String, String> load(Context context, int configId) {
        return loadMap(context, configId);
    }

    private static HashMap<String, String> loadMap(Context context, int configId) {
        CommList list = new CommList();
        list = SecureStore.loadDecrypted(context, DataFileTable.fileNameForId(configId),
                DataFileTable.intToString(configId), list, "UTF-8");
        // map each entry's id to its version
        HashMap<String, String> results = null;
        if (null != list && null != list.entries) {
            CommElementInfo elementInfo = null;
            results = new HashMap<String, String>();
            for (CommElementInfo appItem : list.entries) {
                elementInfo = appItem;
                if (null != elementInfo.id
                        && null != elementInfo.version) {
                    results.put(elementInfo.id, elementInfo.version);
                }
            }
        }

        // Null, not an empty map, when the loaded list or its entries are null, so callers must
        // check before use.
        return results;
    }
}
