/*
 * Receives progress counts for a numbered task: a total and the finished amount.
 */
package com.tencent.tmsecure.module.update;

public interface ProgressListener {
	public void onProgress(int taskId,final int total,int finished);
}
