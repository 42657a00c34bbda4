package com.bridera.appbooster.plugin.deepclean.model;

import com.bridera.appbooster.uilib.components.QCheckBox;

import java.util.List;

public class CleanNode {

	public boolean selected = false;

	public int type;

	public long size;

	public int count;

	public String title;

	public String packageName;

	/**
	 * Null until assigned; check it before walking the tree.
	 */
	public List<CleanNode> children = null;
	
	public String path;
	
	public QCheckBox checkBox;
}
