/*
 * Public front for the update module: every method except init forwards to an UpdateManagerImpl
 * created in init. init must therefore run first, or the calls hit the unset impl and throw
 * NullPointerException. Checks, listener registration, downloads, notification, cancellation and
 * the save path all go through that one instance.
 */
package com.tencent.tmsecure.module.update;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.lock.ConfInfo;

import com.tencent.tmsecure.common.ComponentBase;

/**
 * 更新管理器
 *
 */
public final class UpdateManager extends ComponentBase {
	private UpdateManagerImpl impl ;
	public UpdateManager(){
	}
	
	/**
	 * 检查更新项目
	 *
	 * @param updateFlag
	 *            更新项目
	 * @param checkListener
	 *            检查更新回调接口
	 */
	public void checkUpdate(int updateFlag,CheckListener checkListener) {
		impl.checkUpdate(updateFlag, checkListener);
	}

	/**
	 * 响应新增更新项目的更新事件
	 * 
	 * @param updateFlag
	 *            更新项目
	 * @param listener
	 *            新增更新项目的更新通知回调接口
	 * 
	 */
	public void addUpdateInfoListener(int updateFlag,UpdateInfoListener listener) {
		impl.addUpdateInfoListener(updateFlag, listener);
	}

	/**
	 * 取消更新项目的更新通知回调接口
	 * 
	 * @param updateFlag
	 *            更新项目
	 * 
	 */
	public void removeUpdateInfoListener(int updateFlag) {
		impl.removeUpdateInfoListener(updateFlag);
	}
	
	public void setProgressListener(ProgressListener listener) {
		this.impl.setProgressListener(listener);
	}

	// 检查给定文件列表的更新
	public void checkUpdateList(ArrayList<ConfInfo> oldFilelists, CheckListener checkListener){
		impl.checkUpdateList(oldFilelists, checkListener);
	}

	/**
	 * 下载更新项目
	 * @param list
	 * 					待下载的更新项目列表
	 * @param downloadListener
	 * 					下载更新回调接口
	 * @return 是否执行了下载
	 */
	public boolean download(List<UpdateInfo> list,DownloadListener downloadListener) {
		return impl.download(list, downloadListener);
	}
	
	/**
	 * 通知相关更新项目的更新事件
	 * @param update
	 * 				更新项目
	 */
	public void notifyUpdateInfo(UpdateInfo update) {
		impl.notifyUpdateInfo(update);
	}
	
	@Override
	public void init(Context context) {
		// Each init makes a fresh implementation, which drops any listeners registered on the
		// previous one.
		impl = new UpdateManagerImpl();
		impl.init(context);
		// Runs only after the implementation has its context and save path.
		setParent(impl);
	}
	public void cancel()
	{
		// Only raises a flag; a running download sees it after its current item and stops before
		// the next.
		impl.cancel();
	}

	public String getSavePath() {
		return impl.getSavePath();
	}
}
