/*
 * Converts content URIs to and from a form routed through the plugin provider's authority.
 * wrapContentUri nests a URI's authority and path under the plugin authority, and resolveUri
 * strips the plugin prefix to recover the inner content URI. Both return null for input that does
 * not match.
 */
package com.bridera.appbooster.server.back;

import android.net.Uri;

import com.bridera.appbooster.server.base.BasePiContentProvider;

public class BackPiContentProvider extends BasePiContentProvider {
	
	/**
	 * Each construction overwrites the static instance, so getInstance returns the most recently
	 * created provider.
	 */
	public BackPiContentProvider() {
		instance = this;
		defaultVersion = 1;
	}

	private static BackPiContentProvider instance;

	public static BackPiContentProvider getInstance() {
		return instance;
	}
	
	public static String getPluginUriPrefix() {
		return "content://com.bridera.appbooster.server.back.BackPluginContentProvider/";
	}
	
	public static String getPluginAuthority() {
		return "com.bridera.appbooster.server.back.BackPluginContentProvider";
	}
	
	@Override
	protected Uri wrapUri(Uri uri) {
		return wrapContentUri(uri);
	}
	
	@Override
	protected Uri resolveUri(Uri uri) {
		String uriStr = uri.toString();
    	if(uriStr.startsWith(getPluginUriPrefix()))
    		return Uri.parse("content://"+uriStr.substring(getPluginUriPrefix().length()));
    	return null;
	}
	
	public static Uri wrapContentUri(Uri uri) {
		String uriStr = uri.toString();
    	if(uriStr.startsWith("content://"))
    		return Uri.parse("content://"+getPluginAuthority()+"/"+uriStr.substring(10));
    	return null;
	}
}
