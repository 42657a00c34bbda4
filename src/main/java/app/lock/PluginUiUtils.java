/*
 * Static helpers that resolve resources and inflate views from two sources: the plugin host stored
 * by setPluginHost, and the app Context stored by initScreen. setPluginHost must run before
 * getResources, the getPlugin methods or inflate, and initScreen must run before getAppColor or
 * the inflateApp methods, because each of these reads a static field that starts null. All state
 * is static and shared by every caller.
 */
package app.lock;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bridera.pluginsdk.PluginContext2;

public class PluginUiUtils {

	public static Context appContext;
	public static int screenWidth;
	public static int screenHeight;
	public static final String PACKAGE_NAME = "com.bridera.appbooster";
	private static PluginContext2 pluginHost;

	public static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

	public static void setPluginHost(PluginContext2 pluginHost) {
		PluginUiUtils.pluginHost = pluginHost;
	}

	public static void initScreen(Context mContext) {
		appContext = mContext;
		WindowManager w = (WindowManager) appContext
				.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = w.getDefaultDisplay().getWidth();
		screenHeight = w.getDefaultDisplay().getHeight();
		// Normalizes to portrait: screenWidth always ends up as the shorter side, so a 1920 by
		// 1080 display gives width 1080 and height 1920 whatever the current orientation.
		if (screenWidth > screenHeight) {
			int tmp = screenWidth;
			screenWidth = screenHeight;
			screenHeight = tmp;
		}
	}

	public static Resources getResources() {
		return pluginHost.getResources();
	}

	/**
	 * The long id is narrowed to int, so only ids within int range resolve as given; the other
	 * getters here narrow the same way.
	 */
	public static String getPluginString(long id) {
		return pluginHost.getResources().getString((int) id);
	}

	public static int getPluginColor(long id) {
		return pluginHost.getResources().getColor((int) id);
	}

	public static int getAppColor(long id) {
		return appContext.getResources().getColor((int) id);
	}

	public static Drawable getPluginDrawable(long id) {
		return pluginHost.getResources().getDrawable((int) id);
	}

	public static View inflate(final int id, ViewGroup root,
			boolean attachToRoot) {
		return pluginHost.getViewInflater().inflate(id, root, attachToRoot);
	}

	public static View inflate(final int id, ViewGroup root) {
		return pluginHost.getViewInflater().inflate(id, root);
	}

	public static View inflateAppView(int resource, ViewGroup root,
			boolean attachToRoot) {
		return LayoutInflater.from(appContext).inflate(resource, root,
				attachToRoot);
	}

	public static View inflateAppViewDefault(int resource, ViewGroup root) {
		return LayoutInflater.from(appContext).inflate(resource, root);
	}

	/**
	 * True when the object's package name contains the uilib package string anywhere, which also
	 * matches its subpackages; null gives false.
	 */
	public static boolean isUiLibObject(Object obj) {
		if (obj == null)
			return false;
		String pkgName = obj.getClass().getPackage().getName();
		return pkgName.indexOf("com.bridera.appbooster.uilib") == -1 ? false : true;
	}

}
