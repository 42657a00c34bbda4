/*
 * Static wrappers that convert URIs to the foreground or background plugin-provider form and
 * register or remove a ContentProvider for a plugin package through PluginManager. They also fetch
 * a Context from whichever provider BasePiContentProvider.defaultVersion selects.
 */
package app.lock;

import android.content.ContentProvider;
import android.content.Context;
import android.net.Uri;

import com.bridera.appbooster.server.back.BackPiContentProvider;
import com.bridera.appbooster.server.base.BasePiContentProvider;
import com.bridera.appbooster.server.base.PluginManager;
import com.bridera.appbooster.server.fore.ForePiContentProvider;

public class ProviderUtil {

    public static Uri toForeUri(Uri uri) {
        return ForePiContentProvider.toPluginUri(uri);
    }

    public static Uri toBackUri(Uri uri) {
        return BackPiContentProvider.wrapContentUri(uri);
    }

    public static void addProvider(String piPkgName, ContentProvider provider) {
        PluginManager.getInstance().addProvider(piPkgName, provider);
    }

    public static void removeProvider(String piPkgName) {
        PluginManager.getInstance().removeProvider(piPkgName);
    }

    /**
     * A defaultVersion of 0 uses the foreground provider and 1 uses the background one. Any other
     * value, or a null instance for the selected version, returns null, so callers must handle a
     * null Context.
     */
    public static Context getContext2() {
        if(BasePiContentProvider.defaultVersion == 0 && ForePiContentProvider.getInstance() != null) {
            return ForePiContentProvider.getInstance().getContext();
        }

        if(BasePiContentProvider.defaultVersion == 1 && BackPiContentProvider.getInstance() != null) {
            return BackPiContentProvider.getInstance().getContext();
        }
        return null;
    }

}
