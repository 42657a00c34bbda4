/*
 * Group of clean nodes in a SparseArray whose selection state cycles through nextState.
 */
package com.bridera.appbooster.plugin.deepclean.model;

import android.util.SparseArray;

public class CleanGroup {
	public String name;
	public int state;// 0：默认，1：部分选中，2：全选中
	public SparseArray<CleanNode> childItems = new SparseArray<CleanNode>();
	public int index;
	public boolean expanded;

	/**
	 * Maps 0 or 1 to 2, 2 to 0 and any other value to 2, then stores and returns it.
	 */
	public int nextState() {
		if (state == 0 || state == 1) {
			state = 2;
			return state;
		}
		if (state == 2) {
			state = 0;
			return state;
		}
		state = 2;
		return state;
	}
}
