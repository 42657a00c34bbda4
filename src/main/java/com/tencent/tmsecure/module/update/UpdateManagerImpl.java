/*
 * Runs update checks and downloads for the known data files. checkUpdate turns a flag mask into
 * ConfInfo records, using the header read from the local file or a placeholder. It submits them
 * through WupService.submitBatch and converts each returned ConfigSource into an UpdateInfo handed
 * to the CheckListener; checkUpdateList does the same for a caller-supplied list. download passes
 * each UpdateInfo to an UpdateDownloader aimed at the app's files directory, then to
 * notifyUpdateInfo, which fans it out to listeners registered by flag mask. init must run first,
 * and cancel only raises a flag the running operation polls.
 */
package com.tencent.tmsecure.module.update;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.lock.ConfInfo;
import app.lock.ConfigManager;
import app.lock.ConfigSource;
import app.lock.ImageFileUtil;
import app.lock.HttpBase;
import app.lock.TipInfo;
import app.lock.UpdateFileUtil;
import app.lock.WupService;

import com.tencent.tmsecure.common.ComponentBase;
import com.bridera.appbooster.plugin.cloud.tips.update.UpdateDownloader;
import com.tencent.tmsecure.common.ManagerFactory;

final class UpdateManagerImpl extends ComponentBase {
	public static final String TAG = "UpdateManagerImpl";
	private Context mContext;
	private WupService updateChecker;
	private ProgressListener progressListener;
	private String savePath = null;
	/**
	 * cancel() sets this and the start of each check or download clears it. Checks read it once
	 * before submitting; download reads it before the loop and after each item.
	 */
	private AtomicBoolean cancelled = new AtomicBoolean(false);
	/* package */UpdateManagerImpl() {
	}

	/**
	 * Failure path for checks: a non-zero code goes to onCheckError first, and onCheckResult(null)
	 * always follows, so the listener still gets a result call. The busy path passes 0 to skip
	 * onCheckError.
	 */
	private void notifyCheckError(int errorCode, CheckListener checkListener) {
		if (checkListener != null) {
			if (errorCode != 0) {
				checkListener.onCheckError(errorCode);
			}
			checkListener.onCheckResult(null);
		}
	}

	/**
	 * Forwards to the listener from setProgressListener and does nothing while none is set.
	 */
	private void notifyProgress(final int taskId, final int total, final int finished) {
		if(progressListener != null){
			progressListener.onProgress(taskId, total, finished);
		}
	}

	@Override
	public int getDepth() {
		return 1;
	}

	/**
	 * Null until init has run; afterwards it is the absolute path of the context's files
	 * directory.
	 */
	public String getSavePath() {
		return savePath;
	}

	/**
	 * Accepts a name only if its canonical form, with '..' and symbolic links resolved, lies
	 * strictly inside savePath. 'a.dat' passes, while '../a.dat' and '.' fail, because '.'
	 * resolves to the directory itself and the prefix carries a trailing separator. An IOException
	 * during canonicalisation rejects the name.
	 */
	private boolean isInSaveDir(String fileName) {
		// A null name passes here, and download then hands null to the downloader as the file
		// name.
		if (fileName == null) {
			return true;
		}
		try {
			File base = new File(savePath).getCanonicalFile();
			File target = new File(base, fileName).getCanonicalFile();
			return target.getPath().startsWith(base.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	// fetches the file into the save directory when it is missing
	private String getFilePath(int flag) {
		// flag must be one of fileFlags. An unknown flag gives a null name, and the path would
		// then end in 'null'.
		String fileName = UpdateConstants.flagToFileName(flag);

		String filePath = savePath + File.separator + fileName;
		// The path is returned even when extraction did not produce the file, so the header reader
		// must cope with a missing file.
		if (!new File(filePath).exists()) {
			ImageFileUtil.extractAsset(mContext,fileName, savePath);
		}
		return filePath;
	}

	/**
	 * Runs one check on the calling thread. After onCheckStart the listener gets exactly one
	 * outcome. An invalid config gives onCheckResult with the notice and an empty list. A cancel
	 * gives onCheckBusy, then onCheckResult(null). A non-zero submit code gives onCheckError, then
	 * onCheckResult(null). Otherwise onCheckResult carries the items found.
	 */
	public void checkUpdate(int updateFlag,final CheckListener checkListener) {
		// The flag is cleared first, so the check below only sees a cancel() from another thread
		// after this point.
		cancelled.set(false);
		if (checkListener != null) {
			checkListener.onCheckStart();
		}
		
		// Selector bits expand here; for example FLAG_33554432 yields all 23 file flags, so the
		// loop sends one record per known file.
		int flags = UpdateConstants.expandFlags(updateFlag);
		ArrayList<UpdateInfo> infos = new ArrayList<UpdateInfo>();
		// When ConfigManager reports invalid, no request is sent and the result carries a fixed
		// notice with an empty item list.
		if (!ConfigManager.getInstance().isValid()) {
			CheckResult checkResult = new CheckResult();
			checkResult.title = "提示";
			checkResult.message = "TMS模块已经过期，请联系供应商";
			checkResult.updateInfos = infos;
			if (checkListener != null) {
				checkListener.onCheckResult(checkResult);
			}
			return;
		} 
		if (cancelled.get()) {
			if (checkListener != null) {
				checkListener.onCheckBusy();
			}
			notifyCheckError(0, checkListener);
			return;
		}
		ArrayList<ConfInfo> conflist = new ArrayList<ConfInfo>();
		// Walks fileFlags in table order, so records are sent in that order whatever the bit order
		// in the mask.
		for (int fileFlag : UpdateConstants.fileFlags) {
			if ((fileFlag&flags) != 0) {
				ConfInfo confinfo = null;
					// These three files go straight to the placeholder record, without reading the
					// local copy or extracting an asset.
					if(fileFlag == UpdateConstants.FLAG_4
							|| fileFlag == UpdateConstants.FLAG_2
							|| fileFlag == UpdateConstants.FLAG_536870912) {
						// no header is read from these files
					} else {
						// Reads the header of the local copy, extracting it first if it is absent;
						// a null return falls through to the placeholder.
						confinfo = UpdateFileUtil.parseShortHeader(getFilePath(fileFlag));
					}
				
				// Placeholder with the known name, an empty digest and type 0, sent when no header
				// is available.
				if (confinfo == null) {
					confinfo = new ConfInfo();
		            confinfo.filename = UpdateConstants.flagToFileName(fileFlag);
		            confinfo.digest = "";
		            confinfo.type = 0;
		        }
		        conflist.add(confinfo);
			}
		}
		ArrayList<ConfigSource> configlist = new ArrayList<ConfigSource>();
		AtomicReference<TipInfo> atic_tipinfo = new AtomicReference<TipInfo>();
		// submitBatch fills configlist and may set the tip reference. Only a return of 0 counts as
		// success; any other value is reported as the error code.
		int retcode = updateChecker.submitBatch(conflist, configlist, atic_tipinfo);
    	if (retcode == 0) {
    		if (configlist != null && configlist.size() > 0) {
	            for (ConfigSource confi : configlist) {
	            	if (confi == null)
	            		continue;
	                UpdateInfo info = new UpdateInfo();
	            	// With priority 0 the item keeps the plain name. Any other priority appends
	            	// '.patch', for example 'nldb.sdb.patch'.
	            	if(confi.priority == 0){
	            		info.fileName = confi.getFilename();
	            	} else {
	            		info.fileName = confi.getFilename() + UpdateConstants.PATCH_SUFFIX;
	            	}
	                // The flag comes from the plain name, so a patch item still carries its file's
	                // flag. A name outside fileNames gives -1, which matches every listener mask
	                // in notifyUpdateInfo.
	                info.fileFlag = UpdateConstants.fileNameToFlag(confi.getFilename());
	                info.type = 0;
	                info.url = confi.getUrl();
	                // The ConfigSource stays with the item only in memory; it is not parcelled.
	                info.source = confi;
	                infos.add(info);
	            }
            } 
            CheckResult checkResult = new CheckResult();
    		TipInfo tipinfo;    		
    		tipinfo = atic_tipinfo.get();
            // A missing tip leaves both fields as empty strings rather than null.
            checkResult.title = tipinfo != null?tipinfo.tipUrl:"";
            checkResult.message = tipinfo != null?tipinfo.tipText:"";
            checkResult.updateInfos = infos;
            if (checkListener != null) {
                checkListener.onCheckResult(checkResult);
            }
    	} else {
    		notifyCheckError(retcode, checkListener);
    	}
	}
	
	/**
	 * Holds one listener per mask key, so adding again with the same mask replaces the earlier
	 * one. Soft references let the GC clear a listener that has no other strong reference.
	 * Notification then skips it, and its entry stays until removed.
	 */
	private HashMap<Integer, SoftReference<UpdateInfoListener>> updateInfoListeners = new HashMap<Integer, SoftReference<UpdateInfoListener>>();


	public void addUpdateInfoListener(int updateFlag, UpdateInfoListener listener) {
		synchronized (updateInfoListeners) {
			// A null listener is ignored, and any existing entry for the mask is left in place.
			if (listener != null) {
				updateInfoListeners.put(updateFlag, new SoftReference<UpdateInfoListener>(listener));
			}
		}
	}

	/**
	 * Plain field write without synchronisation; passing null removes the listener.
	 */
	public void setProgressListener(ProgressListener listener) {
		this.progressListener = listener;
	}

	// 检查给定文件列表的更新
	public void checkUpdateList(ArrayList<ConfInfo> oldFilelists, final CheckListener checkListener) {
		// Same flow and callbacks as checkUpdate, but the caller's records are sent unchanged, so
		// no local headers are read and no assets are extracted.
		cancelled.set(false);
		if (checkListener != null) {
			checkListener.onCheckStart();
		}
		ArrayList<UpdateInfo> infos = new ArrayList<UpdateInfo>();
		if (!ConfigManager.getInstance().isValid()) {
			CheckResult checkResult = new CheckResult();
			checkResult.title = "提示";
			checkResult.message = "TMS模块已经过期，请联系供应商";
			checkResult.updateInfos = infos;
			if (checkListener != null) {
				checkListener.onCheckResult(checkResult);
			}
			return;
		}
		if (cancelled.get()) {
			if (checkListener != null) {
				checkListener.onCheckBusy();
			}
			notifyCheckError(0, checkListener);
			return;
		}
		
		ArrayList<ConfigSource> configlist = new ArrayList<ConfigSource>();
		AtomicReference<TipInfo> atic_tipinfo = new AtomicReference<TipInfo>();
		// Returned names must match fileNames for the items to get a real flag rather than -1.
		int retcode = updateChecker.submitBatch(oldFilelists, configlist, atic_tipinfo);
    	if (retcode == 0) {

    		if (configlist != null && configlist.size() > 0) {
	            for (ConfigSource confi : configlist) {
	            	if (confi == null)
	            		continue;
	                UpdateInfo info = new UpdateInfo();
	            	if(confi.priority == 0){
	            		info.fileName = confi.getFilename();
	            	} else {
	            		info.fileName = confi.getFilename() + UpdateConstants.PATCH_SUFFIX;
	            	}
	                info.fileFlag = UpdateConstants.fileNameToFlag(confi.getFilename());
	                info.type = 0;
	                info.url = confi.getUrl();
	                info.source = confi;
	                infos.add(info);
	            }
            } 
            CheckResult checkResult = new CheckResult();
            TipInfo tipinfo;
            tipinfo = atic_tipinfo.get();
            checkResult.title = tipinfo != null?tipinfo.tipUrl:"";
            checkResult.message = tipinfo != null?tipinfo.tipText:"";
            checkResult.updateInfos = infos;
            if (checkListener != null)
                checkListener.onCheckResult(checkResult);
    	} else {
    		notifyCheckError(retcode, checkListener);
    	}
		
	}

	
	/**
	 * Returns false when the config is invalid or a cancel arrived before the loop, after
	 * onDownloadStart and onDownloadFinished, with onDownloadCancelled between them on cancel.
	 * Otherwise it returns true whatever the items' own results.
	 */
	public boolean download(List<UpdateInfo> infos,final DownloadListener listener) {
		cancelled.set(false);
		if (listener != null) {
			listener.onDownloadStart();
		}		
		if (!ConfigManager.getInstance().isValid()) {
			if (listener != null) {
				listener.onDownloadFinished();
			}
			return false;
		}
		if (cancelled.get()) {
			if (listener != null) {
				listener.onDownloadCancelled();
				listener.onDownloadFinished();
			}
			return false;
		}
		final AtomicBoolean finished = new AtomicBoolean(false);
		// Items run in list order, and the list index is the taskId. null items and names failing
		// isInSaveDir are skipped with no callback and no notifyUpdateInfo.
		for (int i = 0; i < infos.size(); i++) {
			final int taskId = i;
			final UpdateInfo info = infos.get(taskId);
			if (info == null) {
				continue;
			}
			if (!isInSaveDir(info.fileName)) {
				continue;
			}
			// Progress is reported before each item starts. A single item reports 50; otherwise
			// each reports index*100/size, so four items report 0, 25, 50 and 75, and 100 never
			// appears here.
			if (infos.size() == 1) {
				if (listener != null) {
					listener.onItemProgress(info,50);
				}
			} else {
				if (listener != null) {
					listener.onItemProgress(info,taskId*100/infos.size());
				}
			}
			// Items without a URL download nothing but still reach notifyUpdateInfo below.
			if (info != null && info.url != null) {
				UpdateDownloader dloader = new UpdateDownloader(mContext);
				// The downloader gets savePath with a trailing '/' and the item's fileName, which
				// may carry the '.patch' suffix.
				dloader.setSaveDir(savePath+"/");
				dloader.setFileName(info.fileName);
				dloader.setListener(new HttpBase.Listener() {
					@Override
					public void onProgress(Bundle bundle) {
						// The item's result code is reported here and marks the item as finished.
						final int errCode = bundle.getInt("key_errcode");
						if (listener != null) {
							listener.onItemFinished(info,errCode);
						}
						finished.set(true);
					}
					
					@Override
					public void onComplete(Bundle bundle) {
					
					}
				});
				dloader.download(null, info.url, false, null);
			}		
			if (finished.get()) {
				finished.set(false);
			}
			// Registered listeners get the item once the download call has returned.
			notifyUpdateInfo(info);
			// Cancellation is checked only between items, after the current one has been notified.
			// The loop then stops, and onDownloadFinished still follows.
			if (cancelled.get()) {
				if (listener != null) {
					listener.onDownloadCancelled();
				}
				break;
			}
		}
		// Sent on every path out of the loop, including after a cancel.
		if (listener != null) {
			listener.onDownloadFinished();
		}
		
		return true;
	}
	
	/**
	 * 通知相关更新项目的更新事件
	 * @param update
	 * 				更新项目
	 */
	public void notifyUpdateInfo(UpdateInfo update) {
		// update must not be null. A listener matches on any shared bit: one added with
		// FLAG_64|FLAG_128 gets an update whose fileFlag is FLAG_128. Callbacks run inside the map
		// lock, so add and remove calls from other threads wait until every listener returns.
		synchronized(updateInfoListeners){
			Iterator<Map.Entry<Integer, SoftReference<UpdateInfoListener>>> iter = updateInfoListeners.entrySet().iterator();
			while(iter.hasNext()){
				Map.Entry<Integer, SoftReference<UpdateInfoListener>> entry = iter.next();
				int updateFlag = entry.getKey();
				if((update.fileFlag & updateFlag) == 0){
					continue;
				}
				SoftReference<UpdateInfoListener> softListener = entry.getValue();
				UpdateInfoListener updateInfoListener = softListener.get();
				if(updateInfoListener != null){
					updateInfoListener.onUpdateInfo(update);
				}
			}			
		}
	}
	
	/**
	 * Must run before any other method: it sets the context, the save path (the context's files
	 * directory) and the checker from ManagerFactory.
	 */
	@Override
	public void init(Context context) {
		mContext = context;
		savePath = mContext.getFilesDir().getAbsolutePath();
		updateChecker = ManagerFactory.getManager(WupService.class);
	}

	/**
	 * Only sets the flag; running work sees it at its next poll, and the next check or download
	 * clears it again.
	 */
	public void cancel()
    {
        cancelled.set(true);
    }

	/**
	 * Removes by exact mask key, so a listener registered under a wider or overlapping mask stays.
	 */
	public void removeUpdateInfoListener(int updateFlag){
		synchronized(updateInfoListeners){
			updateInfoListeners.remove(updateFlag);
		}
	}
}
