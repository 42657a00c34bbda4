package com.bridera.appbooster.plugin.deepclean.model;

import com.bridera.appbooster.uilib.components.QCheckBox;

import java.util.List;

public class CleanNode {

	public boolean selected = false;

	public int type;

	/**
	 * The t_file row id of a file node; file nodes are keyed by it in their group.
	 */
	public int id;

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
