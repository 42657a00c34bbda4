/*
 * Receives each update item whose file flag shares a bit with a registered mask.
 */
package com.tencent.tmsecure.module.update;

public interface UpdateInfoListener {
	public void onUpdateInfo(UpdateInfo update);
}
