/*
 * Mutable holder for a storage root: its path, names, size and file list. paths is a public list
 * that callers fill directly.
 */
package com.bridera.appbooster.plugin.deepclean.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RootPathInfo {

	private long size;

	public String rootName;

	private String appName;

	private List<File> files;

	public ArrayList<String> paths;

	private String rootPath;

	public RootPathInfo() {

	}

	public String getRootPath() {
		return rootPath;
	}

	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String mAppName) {
		appName = mAppName;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	/**
	 * Keeps the caller's list reference; no getter reads it back in this class.
	 */
	public void setFiles(List<File> files) {
		this.files = files;
	}

}
