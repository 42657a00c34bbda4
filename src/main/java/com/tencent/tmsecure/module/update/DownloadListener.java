/*
 * Receives start, per-item progress and result, cancellation and finish events of one download
 * run.
 */
package com.tencent.tmsecure.module.update;

public interface DownloadListener {
	public void onDownloadStart();
	public void onDownloadCancelled();
	public void onDownloadFinished();
	public void onItemProgress(UpdateInfo update,int progress);
	public void onItemFinished(UpdateInfo update, int errorCode);
}
