/*
 * Translates system broadcasts into numbered events on the back engine's plugin manager.
 * registerAll registers this single receiver for nine filters, and unregisterAll removes them all
 * with one call; the registered flag makes both idempotent. onReceive ignores every broadcast
 * until BackEngine has an instance with a plugin manager. It then maps each action to an event
 * code and wraps the intent under "ret" for media, battery, package and shutdown events. Static
 * helpers notify plugins when the engine becomes active or idle.
 */
package com.bridera.appbooster.server.back;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.bridera.appbooster.dao.AppConfigDao;
import com.bridera.appbooster.server.base.QQSecureApplication;

public class HostBroadcastReceiver extends BroadcastReceiver {

    private boolean registered = false;
    /**
     * Static so it is shared across receiver instances. It stays null until a battery broadcast is
     * delivered, and each later one replaces it.
     */
    private static Intent lastBatteryIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts arriving before the engine and its plugin manager exist are dropped, not
        // queued.
        if (BackEngine.getInstance() == null
                || BackEngine.getInstance().getPluginManager() == null) {
            return;
        }
        if (BackEngine.getInstance() == null
                || BackEngine.getInstance().getPluginManager() == null) {
            return;
        }

        // The root action is the package name with "meri_got_root" appended directly, with no
        // separator, matching registerRootReceiver.
        if (action.equals(context.getPackageName() + "meri_got_root")) {
            BackEngine.getInstance().getPluginManager()
                    .dispatchEvent(263, null);
        } else if (Intent.ACTION_TIME_CHANGED.equals(action)) {
            BackEngine.getInstance().getPluginManager()
                    .dispatchEvent(274, null);
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // Connectivity changes are both resent to the engine with a delay and dispatched at
            // once with the intent's extras.
            BackEngine.getInstance().sendIntentDelayed(intent);

            BackEngine.getInstance().getPluginManager()
                    .dispatchEvent(285, intent.getExtras());
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            // The plugin flag is set before event 275 on screen-on and cleared after event 276 on
            // screen-off, so it reads true while either event is dispatched.
            BackService.syncEngine();
            BackEngine.getInstance().setPluginFlag(true);
            BackEngine.getInstance().getPluginManager()
                    .dispatchEvent(275, null);
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            BackEngine.getInstance().getPluginManager()
                    .dispatchEvent(276, null);
            BackEngine.getInstance().setPluginFlag(false);
        } else if (Intent.ACTION_MEDIA_MOUNTED.equals(action)
                || Intent.ACTION_MEDIA_REMOVED.equals(action) || Intent.ACTION_MEDIA_EJECT.equals(action)) {
            Bundle b = new Bundle();
            b.putParcelable("ret", intent);

            BackEngine.getInstance().getPluginManager()
                    .dispatchEvent(277, b);
        } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            lastBatteryIntent = intent;
            Bundle b = new Bundle();
            b.putParcelable("ret", intent);
            BackEngine.getInstance().getPluginManager().dispatchEvent(
                    279, b);
        } else if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
            Bundle b = new Bundle();
            b.putParcelable("ret", intent);
            BackEngine.getInstance().getPluginManager()
                    .dispatchEvent(284, b);
        } else if (Intent.ACTION_SHUTDOWN.equals(action) || Intent.ACTION_REBOOT.equals(action)) {
            Bundle b = new Bundle();
            b.putParcelable("ret", intent);
            // Shutdown and reboot use dispatchNow instead of dispatchEvent. They then enable the
            // FastBootReceiver component, whose onReceive turns on the engine's fast boot.
            BackEngine.getInstance().getPluginManager()
                    .dispatchNow(289, b);
            QQSecureApplication.enableComponent(FastBootReceiver.class);
        } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
            // The BackEngine service is started with b.s.st.id 16 only when no language is stored
            // (null or empty); a stored language suppresses the start.
            String lg = AppConfigDao.getInstance().getCurrentLanguage();
            if (lg == null || "".equals(lg)) {
                Intent sintent = new Intent(
                        "com.bridera.appbooster.server.back.BackEngine").setClass(context, BackEngine.class);
                sintent.putExtra("b.s.st.id",
                        16);
                QQSecureApplication.getContext().startService(
                        sintent);
            }
        }
    }

    /**
     * Registering the same receiver object for each filter is what lets unregisterAll remove them
     * all at once.
     */
    public void registerAll(Context context) {
        if (!registered) {
            registerRootReceiver(context);
            registerTimeSetReceiver(context);
            registerConnectivityReceiver(context);
            registerScreenReceiver(context);
            registerMediaReceiver(context);
            registerBatteryReceiver(context);
            registerPackageReceiver(context);
            registerShutdownReceiver(context);
            registerLocaleReceiver(context);

            registered = true;
        }
    }

    /**
     * Not exported, so only this app can deliver the package-prefixed root action. The
     * system-broadcast filters below are exported.
     */
    public void registerRootReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(context.getPackageName() + "meri_got_root");

        context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public void registerTimeSetReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        // Priority only affects ordering among receivers of ordered broadcasts.
        filter.setPriority(Integer.MAX_VALUE);
        context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
    }

    public void registerConnectivityReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.setPriority(Integer.MAX_VALUE);

        context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
    }

    public void registerScreenReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.setPriority(Integer.MAX_VALUE);

        context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
    }

    public void registerMediaReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media broadcasts carry a file: data URI. An IntentFilter without a data scheme matches
        // only intents with no data, so the scheme is required.
        filter.addDataScheme(ContentResolver.SCHEME_FILE);

        context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
    }

    public void registerBatteryReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
    }

    public void registerPackageReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry a package: URI, so the scheme is needed for a match.
        filter.addDataScheme("package");
        context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
    }

    public void registerShutdownReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SHUTDOWN);
        filter.addAction(Intent.ACTION_REBOOT);

        context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
    }

    public void registerLocaleReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        filter.setPriority(Integer.MAX_VALUE);
        context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
    }

    /**
     * A single unregisterReceiver removes every filter registered for this object.
     */
    public void unregisterAll(Context context) {
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    public static Intent getLastBatteryIntent() {
        return lastBatteryIntent;
    }

    /**
     * syncEngine runs even when the engine has not started; event 280 is sent only if it has
     * started and a plugin manager exists.
     */
    public static void notifyEngineActive() {
        BackService.syncEngine();
        if (BackEngine.isStarted()) {
            PluginEventDispatcher pem = BackEngine.getInstance().getPluginManager();
            if (pem != null)
                pem.dispatchEvent(280, null);
        }
    }

    /**
     * BackEngine.getInstance() is dereferenced directly, so an engine instance must exist before
     * this is called.
     */
    public static void notifyEngineIdle() {
        PluginEventDispatcher pem = BackEngine.getInstance().getPluginManager();
        if (pem != null)
            pem.dispatchEvent(281, null);
    }

}
