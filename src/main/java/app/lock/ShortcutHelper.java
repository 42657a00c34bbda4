package app.lock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;

import com.bridera.appbooster.R;
import com.bridera.appbooster.server.base.QuickLoadActivity;

/**
 * Puts the app's launcher shortcut on the home screen, once, at the first start.
 */
public class ShortcutHelper {

    /**
     * Asks the launcher to pin a shortcut that opens QuickLoadActivity. Returns false when there
     * is no context or the launcher does not take pinned shortcuts.
     */
    public static boolean addShortcut() {
        Context context = PluginUiUtils.appContext;
        if (context == null) {
            return false;
        }
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager == null || !manager.isRequestPinShortcutSupported()) {
            return false;
        }
        Intent launch = new Intent(context, QuickLoadActivity.class);
        launch.setAction(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        String name = context.getString(R.string.app_name);
        ShortcutInfo info = new ShortcutInfo.Builder(context, "boost_main")
                .setShortLabel(name)
                .setIcon(Icon.createWithResource(context, R.drawable.icon))
                .setIntent(launch)
                .build();
        return manager.requestPinShortcut(info, null);
    }
}
