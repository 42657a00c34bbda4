/*
 * Public-field record of size, package name, id, version code and app name.
 */
package com.bridera.appbooster.plugin.deepclean.model;

public class AppDataModel {

	public long size;

	public String packageName;

	public long id;

	public int versionCode;

	public String appName;
}
