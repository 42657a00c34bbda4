/*
 * Application object of the app's processes. onCreate stores itself as the static context and
 * starts the framework. getResources, getTheme and getClassLoader return the override set through
 * their setter when there is one, else the app's own. Static helpers switch components on and off
 * through the package manager with that static context, without killing the app.
 */
package com.bridera.appbooster.server.base;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.Resources.Theme;


/**
 * The application object of both processes; it starts the plugin framework there
 * (FrameworkStart). Plugin views inflated through the application context borrow the plugin's
 * resources, theme and class loader through the override pairs.
 */
public class QQSecureApplication extends Application {
    /**
     * Set in onCreate before FrameworkStart.start, whose process-name lookup and component calls
     * read it.
     */
    private static Context context;
    /** Set by BackEngineManager.openSecureView once the back plugins are loaded. */
    public static boolean backEngineAlive = false;

    /**
     * Null means no override. Each override stands alone, so setting resources leaves the theme
     * and class loader as the app's own.
     */
    private Resources overrideResources = null;
    private Theme overrideTheme = null;
    private ClassLoader overrideClassLoader = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before start: ProcessUtil.getProcessNameByPid reads this context during
        // startup.
        context = this;
        FrameworkStart.start(this);
    }

    public static Context getContext() {
        return context;
    }

    public Resources getOverrideResources() {
        return overrideResources;
    }

    public void setOverrideResources(Resources res) {
        overrideResources = res;
    }

    public Theme getOverrideTheme() {
        return overrideTheme;
    }

    public void setOverrideTheme(Theme theme) {
        overrideTheme = theme;
    }

    public ClassLoader getOverrideClassLoader() {
        return overrideClassLoader;
    }

    public void setOverrideClassLoader(ClassLoader loader) {
        overrideClassLoader = loader;
    }

    @Override
    public Resources getResources() {
        return (overrideResources != null) ? overrideResources : super.getResources();
    }

    @Override
    public Theme getTheme() {
        return (overrideTheme != null) ? overrideTheme : super.getTheme();
    }

    @Override
    public ClassLoader getClassLoader() {
        return (overrideClassLoader != null) ? overrideClassLoader : super.getClassLoader();
    }

    public static void enableComponent(Class<?> cls) {
        setComponentState(cls, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    public static void disableComponent(Class<?> cls) {
        setComponentState(cls, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    /**
     * true turns the back process's services and receivers off, false on again.
     */
    public static void disableBackComponents(boolean disable) {
        // Each of the four is switched in turn. The setting stays with the package manager until
        // it is switched back.
        String[] components = {"com.bridera.appbooster.server.back.BackEngine",
                "com.bridera.appbooster.server.back.BackService",
                "com.bridera.appbooster.server.back.BackTimerReceiver",
                "com.bridera.appbooster.server.back.FastBootReceiver"};
        for (String name : components) {
            setComponentState(new ComponentName(context, name), disable
                    ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    : PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
        }
    }

    /**
     * Needs the static context: before onCreate has run, ComponentName throws a
     * NullPointerException.
     */
    private static void setComponentState(Class<?> cls, int state) {
        setComponentState(new ComponentName(context, cls), state);
    }

    private static void setComponentState(ComponentName component, int state) {
        // DONT_KILL_APP keeps the running processes alive across the change.
        context.getPackageManager().setComponentEnabledSetting(component, state,
                PackageManager.DONT_KILL_APP);
    }
}
