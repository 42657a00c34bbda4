/*
 * Maps content URIs to and from this provider's own authority. toPluginUri puts the authority in
 * front of the target URI. resolveUri strips it off again to give the inner URI that the base
 * class dispatches on.
 */
package com.bridera.appbooster.server.fore;

import android.net.Uri;

import com.bridera.appbooster.server.base.BasePiContentProvider;

/**
 * The UI side's plugin provider: "content://<authority>/<inner>/..." reaches the inner provider
 * registered under <inner>, as BackPiContentProvider does for the back side.
 */
public class ForePiContentProvider extends BasePiContentProvider {

	/**
	 * Records the last instance created, for static access such as
	 * FrameworkStart.addInnerProviders.
	 */
	public ForePiContentProvider() {
		instance = this;
		defaultVersion = 0;
	}

	private static ForePiContentProvider instance;

	public static ForePiContentProvider getInstance() {
		return instance;
	}

	public static String getPluginUriPrefix() {
		return "content://" + getPluginAuthority() + "/";
	}

	public static String getPluginAuthority() {
		return "com.bridera.appbooster.server.fore.ForePluginContentProvider";
	}

	@Override
	protected Uri wrapUri(Uri uri) {
		return toPluginUri(uri);
	}

	@Override
	protected Uri resolveUri(Uri uri) {
		String uriStr = uri.toString();
		if (uriStr.startsWith(getPluginUriPrefix()))
			return Uri.parse("content://" + uriStr.substring(getPluginUriPrefix().length()));
		return null;
	}

	public static Uri toPluginUri(Uri uri) {
		String uriStr = uri.toString();
		if (uriStr.startsWith("content://"))
			return Uri.parse("content://" + getPluginAuthority() + "/" + uriStr.substring(10));
		return null;
	}
}
