/*
 * Checks a cloud service for newer configuration files and applies them. start resets state and
 * runs fetchConf, which sends local file headers through CloudRequester and passes the reply to
 * callback. A non-empty reply goes to handleFetchResult, which splits the returned sources into
 * host files and per-plugin lists. execute then either posts scheduleTask at once or stores the
 * lists with saveState so that retry can resume them. The scheduled task downloads host files
 * through updateFiles, forwards plugin lists, clears state and reports the result; UI feedback
 * goes through mHandler on the main looper, and mode picks an info bar, a progress dialog or no
 * UI.
 */
package app.lock;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tencent.tmsecure.common.TMSApplication;
import com.tencent.tmsecure.module.update.UpdateInfo;
import com.bridera.appbooster.R;
import com.bridera.appbooster.dao.AppConfigDao;
import com.bridera.appbooster.service.TaskMonitor2;
import com.bridera.appbooster.uilib.components.ProgressDialog;
import com.bridera.appbooster.uilib.components.QInfoBar;
import com.bridera.appbooster.uilib.components.ToastUtils;
import com.bridera.appbooster.uilib.components.dialog.CommonDialog;
import com.bridera.appbooster.uilib.components.dialog.DialogButton;
import com.bridera.pluginsdk.AbsPluginInstance;
import com.bridera.pluginsdk.IPiInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class ConfUpdateTask {
	/**
	 * Plugin flag mapped to that plugin's local config entries; filterHostUpdates moves host
	 * sources whose file names match these entries into pluginUpdates.
	 */
	private HashMap<Integer, ArrayList<ConfInfo>> localConfs = new HashMap<Integer, ArrayList<ConfInfo>>();
	private Context mContext;
	/**
	 * Sources the server returned that this class downloads itself; filterHostUpdates removes the
	 * entries that belong to plugins.
	 */
	private ArrayList<ConfigSource> hostUpdates;
	/**
	 * Plugin flag mapped to the sources forwarded to that plugin by updatePluginConfs; rebuilt on
	 * each filterHostUpdates call.
	 */
	private HashMap<Integer, ArrayList<ConfigSource>> pluginUpdates;
	private String confId;
	/**
	 * File flags that execute compares hostUpdates against: when the host list is exactly these
	 * files, the wait before a deferred update grows from 3 to 7 days.
	 */
	private static final Integer[] fileTypes = { 1024 };
	private static ConfUpdateTask instance;
	/**
	 * Busy flag shared by fetchConf and updateFiles; each sets it on entry and clears it before
	 * returning.
	 */
	private volatile static boolean running = false;
	
	private Bundle instrBundle = null;
	private boolean reportTips = false;
	private ConfCmdInfo fetchResult;
	private boolean silent = false;
	private com.tencent.tmsecure.module.update.UpdateManager updater;
	private ProgressDialog progressDialog;
	private QInfoBar infoBar;
	/**
	 * UI mode copied from start's flag: 1 shows an info bar, 0 a cancellable progress dialog, and
	 * -1 mutes toasts and the network error dialog.
	 */
	private int mode = -1;

	public static ConfUpdateTask getInstance() {
		if (instance == null) {
			instance = new ConfUpdateTask(CloudTipsPlugin.getApplicationContext());
		}
		return instance;
	}

	private ConfUpdateTask(Context context) {
		mContext = context;
	}

	public interface ConfUpdateCallback {
		public void onStart();
		public void onError(int err);
		public void onFinished(ConfCmdInfo finfo);
	}

	/**
	 * Runs synchronously and returns fetchConf's code: 0, -2 for an empty reply, a request error,
	 * or -666666 when a fetch is already running. reset runs before that busy check, so a call
	 * made during a fetch still clears the saved lists.
	 */
	public int start(int flag, String uid, boolean silent, Bundle bundle, boolean report) {
		reset();
		confId = uid;
		instrBundle = bundle;
		reportTips = report;
		int ret = fetchConf(flag, silent);
		return ret;
	}
	
	public void reset() {
		CloudTipsPlugin.getInstance().dismissInfoBar();
		localConfs.clear();
		clearState();
	}
	
	/**
	 * Receives fetch events; errCode links onError to onFinished, because fetchConf calls
	 * onFinished even after reporting an error.
	 */
	protected ConfUpdateCallback callback = new ConfUpdateCallback() {
		@Override
		public void onStart() {
			// Zeroing cancelState here lets messages show again after an earlier cancel muted
			// them.
			errCode = 0;
			cancelState = 0;
			
			Message msg = mHandler.obtainMessage(MSG_UPDATE_INFO);
			msg.obj = PluginManager.getInstance().getString(R.string.picld_now_checking);
			mHandler.sendMessage(msg);
		}

		@Override
		public void onError(int err) {
			errCode = err;
			Message msg = null;
			// Network errors open the settings dialog through MSG_UPDATE_ERR, cancellations show a
			// cancel toast, and other codes show a failure toast with the code appended.
			if (ErrorCodes.classify(err) == ErrorCodes.ErrorType.NETWORK) {
				msg = mHandler.obtainMessage(MSG_UPDATE_ERR);
				msg.arg1 = err;
			} else if (ErrorCodes.classify(err) == ErrorCodes.ErrorType.CANCEL) {
				msg = mHandler.obtainMessage(MSG_UPDATE_NET_RES);
				msg.obj = PluginManager.getInstance().getString(R.string.picld_update_cancel);
			}else {
				msg = mHandler.obtainMessage(MSG_UPDATE_NET_RES);
				msg.obj = PluginManager.getInstance().getString(R.string.picld_update_fail) + " (" 
							+ PluginManager.getInstance().getString(R.string.picld_error_code) + err + ")";
			}
			mHandler.sendMessage(msg);
		}

		@Override
		public void onFinished(ConfCmdInfo finfo) {
			Message msg;
			// Runs only when no onError came since onStart; a reply with items is applied, and a
			// missing or empty one yields the "latest" toast.
			if (errCode == 0) {
				if (finfo != null && finfo.getItems() != null && !finfo.getItems().isEmpty()) {
					handleFetchResult(finfo);
				} else {
					msg = mHandler.obtainMessage(MSG_UPDATE_NET_RES);
					msg.obj = PluginManager.getInstance().getString(R.string.picld_is_latest);
					mHandler.sendMessage(msg);
				}
			}
		}
	};	
	
	/**
	 * Filled by updateListener during one host download and handed to handleUpdateInfos when it
	 * finishes; updateFiles clears it first.
	 */
	ArrayList<UpdateInfo> updatedFiles = new ArrayList<UpdateInfo>();
	/**
	 * Written by both callback and updateListener; a nonzero value suppresses onFinished and the
	 * download success toast.
	 */
	private int errCode = 0;
	// progress and result callbacks of the host file update
	protected com.tencent.tmsecure.module.update.DownloadListener updateListener = new com.tencent.tmsecure.module.update.DownloadListener() {
		@Override
		public void onDownloadStart() {
			Message msg = mHandler.obtainMessage(MSG_UPDATE_INFO);
			msg.obj = String.format(PluginManager.getInstance().getString(R.string.picld_now_updating), confId);
			mHandler.sendMessage(msg);
		}

		@Override
		public void onItemProgress(UpdateInfo info, int progress) {
			// Every file reported here is added, and onItemFinished removes it again on a nonzero err, so
			// updatedFiles ends up holding the files that reported no error.
			updatedFiles.add(info);
			String log = "XX start update file:" + info.fileName;
			Message msg = mHandler.obtainMessage(MSG_UPDATE_PROGRESS);
			msg.arg1 = progress;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onItemFinished(UpdateInfo info, int err) {
			// errCode keeps the most recent failing file's result, so a later success does not
			// overwrite an earlier failure before onDownloadFinished checks it.
			if (err != 0) {
				errCode = err;
				updatedFiles.remove(info);
				Message msg = null;
				if (ErrorCodes.classify(err) == ErrorCodes.ErrorType.NETWORK) {
					msg = mHandler.obtainMessage(MSG_UPDATE_ERR);
					msg.arg1 = err;
				}else if(ErrorCodes.classify(err) == ErrorCodes.ErrorType.CANCEL){
					msg = mHandler.obtainMessage(MSG_UPDATE_NET_RES);
					msg.obj = PluginManager.getInstance().getString(R.string.picld_update_cancel);
				} else {
					msg = mHandler.obtainMessage(MSG_UPDATE_NET_RES);
					msg.obj = PluginManager.getInstance().getString(R.string.picld_update_fail) + " (" 
								+ PluginManager.getInstance().getString(R.string.picld_error_code) + err + ")";
				}
				mHandler.sendMessage(msg);
			}
			String log = "XX update event - file:" + info.fileName + ", err:" + err;
		}

		@Override
		public void onDownloadFinished() {
			// The success toast and upload time need every file to finish without error, but
			// handleUpdateInfos still receives the files that succeeded.
			if (errCode == 0) {
				Message msg = mHandler.obtainMessage(MSG_UPDATE_NET_RES);
				msg.obj = String.format(PluginManager.getInstance().getString(R.string.picld_update_success), confId);
				mHandler.sendMessage(msg);
				AppConfigDao.getInstance().setUploadTime(System.currentTimeMillis());
			}

			CloudTipsPlugin.getInstance().handleUpdateInfos(updatedFiles);
			String log = "XX conf update finish, success: " + updatedFiles.size() + " files";
		}

		@Override
		public void onDownloadCancelled() {
			// Any nonzero cancelState mutes showInfoBar, showToast and showNetworkError until the
			// next onStart.
			cancelState = 2;
		}
	};

	/**
	 * Message codes for mHandler; routing through a main-looper handler lets the executor thread
	 * and download callbacks trigger UI work.
	 */
	private static final int MSG_UPDATE_NET_RES = 152;
	private static final int MSG_UPDATE_PROGRESS = 2;
	private static final int MSG_UPDATE_INFO = 151;
	private static final int MSG_UPDATE_ERR = 153;
	private Handler mHandler = new Handler(AbsPluginInstance.getApplicationContext().getMainLooper()) {
		@Override
        public void handleMessage(Message msg) {
        	String str;
			switch (msg.what) {
			case MSG_UPDATE_NET_RES:
				// Result messages close the info bar or dialog before the toast, so a finished run
				// leaves no progress UI up.
				dismissTips();
				str = (String)msg.obj;
				showToast(str);
				break;
			// Progress is only formatted into a log string; the visible UI does not change.
			case MSG_UPDATE_PROGRESS:
				String log = "XXX updating:" + msg.arg1 + "%";
				break;
			case MSG_UPDATE_INFO:
				str = (String)msg.obj;
				showInfoBar(str);
				break;
			case MSG_UPDATE_ERR:
				dismissTips();
				showNetworkError(msg.arg1);
				break;
			default:
				break;
			}
		}	
	};


	/**
	 * Returns -666666 while another fetch runs; mode -1 suppresses the busy toast.
	 */
	private int fetchConf(int mode, boolean silent) {
		if (running) {
			if (mode != -1) {
				String msg = PluginManager.getInstance().getString(R.string.picld_busy);
				ToastUtils.showLongText(CloudTipsPlugin.getApplicationContext(), msg);
			}
			return -666666;
		}

		// running and the mode fields are set before onStart, because the MSG_UPDATE_INFO it posts
		// is shown according to mode.
		running = true;
		this.mode = mode;
		this.silent = silent;
		callback.onStart();

		ArrayList<ConfInfo> items = new ArrayList<ConfInfo>();
		// The constant is a behavior mask that collectConfs expands into the file flags to report.
		collectConfs(items, 33554432);

		localConfs = localConfs;
		ConfigRequest req = new ConfigRequest(items);
		AtomicReference<ConfCmdInfo> resp = new AtomicReference<ConfCmdInfo>();
		int err;
		try {
			// getConfigTips fills resp and returns 0 on success; the flag is cleared on a thrown
			// error, and the exception is rethrown to the caller.
			err = CloudRequester.getInstance().getConfigTips(req, resp);
		} catch (RuntimeException e) {
			// A refusal (SecurityException from the licence gate) still throws, but must not
			// leave the task busy.
			running = false;
			throw e;
		}

		if (err != 0) {
			callback.onError(err);
		} else {
			fetchResult = resp.get();
			// A successful request with no items returns -2, yet onFinished still runs and shows
			// the "latest" toast.
			if (fetchResult == null || fetchResult.getItems() == null || fetchResult.getItems().size() == 0) {
				err = -2;
			}
		}
		// On the error path this may still hold an earlier fetch's result; onFinished ignores it
		// because onError has set errCode.
		ConfCmdInfo finfo = fetchResult;

		// Cleared before onFinished so the flag is free when the scheduled task reaches
		// updateFiles, which skips downloading while running is set.
		running = false;
		callback.onFinished(finfo);
		return err;
	}

	/**
	 * Returns true without downloading when running is already set. An empty or null list only
	 * dismisses the UI and returns true; otherwise the result is updater.download's, with the
	 * progress listener attached only for that call.
	 */
	private boolean updateFiles(List<UpdateInfo> updates) {
		if (running == false || !running) {
			running = true;
		} else {
			return true;
		}

		boolean ret = true;
		if (updater == null) {
			updater = com.tencent.tmsecure.common.ManagerFactory.getManager(com.tencent.tmsecure.module.update.UpdateManager.class);
		}

		updatedFiles.clear();
		errCode = 0;
		if (updates != null && updates.size() > 0) {
			updater.setProgressListener(new com.tencent.tmsecure.module.update.ProgressListener() {
				@Override
				public void onProgress(int curStep, int total, int perc) {
					if (536870912 == curStep) {
						if (perc == 0) {
							Bundle bundle = new Bundle();
							bundle.putInt("todo", 7537392);
							CloudTipsPlugin.getInstance().sendToHostAsync(122, bundle, new Bundle());
						}
						
						if(total != 0 || perc != 0){}
					}
				}
			});
			ret = updater.download(updates, updateListener);
			// Detaching the listener keeps the shared updater from calling into this run after the
			// download returns.
			updater.setProgressListener(null);
			String log = "XX start to update " + updates.size() + " files";
		}else{
			dismissTips();
		}

		running = false;
		return ret;
	}

	/**
	 * Adds one entry per flag that is set in the expanded mask and not in the skip list. The entry
	 * is the header parsed from the local file or, when parsing returns null, a placeholder named
	 * after the flag with an empty digest and type 0.
	 */
	private void collectConfs(ArrayList<ConfInfo> ret, int behavior) {
		int flags = com.tencent.tmsecure.module.update.UpdateConstants.expandFlags(behavior);

		for (int flag : com.tencent.tmsecure.module.update.UpdateConstants.fileFlags) {
			if (flag == 4 || flag == 2 || 
					flag == 536870912 || flag == 256 || 
					flag == 128 || flag == 2048 || 
					flag == 64) {
				continue;
			}

			if ((flags & flag) != 0) {
				// getFilePath may extract the file from assets first and returns null for a flag
				// with no file name.
				String path = getFilePath(mContext, flag);
				ConfInfo i = UpdateFileUtil.parseShortHeader(path);
				if (i == null) {
					i = new ConfInfo();
					i.filename = com.tencent.tmsecure.module.update.UpdateConstants.flagToFileName(flag);
					i.digest = "";
					i.type = 0;
				}
				ret.add(i);
			}
		}
	}

	/**
	 * Status 1 with no tips text forces silent mode, so execute posts the update task at once
	 * instead of checking network and time.
	 */
	private void handleFetchResult(ConfCmdInfo ret) {
		hostUpdates = ret.getItems();
		TipsInfo einfo = ret.getTips();

		// Because && binds tighter than ||, this reads: no tips object, or both content and title
		// are null or empty.
		if (ret.getHeader().getStatus() == 1 && (einfo == null
				|| (einfo.getContent() == null || einfo.getContent().length() == 0)
						&& (einfo.getTitle() == null || einfo.getTitle().length() == 0))) {
			silent = true;
		}

		filterHostUpdates();
		execute();
	}
	
	/**
	 * For each plugin flag, takes the first host source whose file name matches each local entry,
	 * moves those sources out of hostUpdates and stores them under the flag. Example: host [a, b]
	 * with localConfs {5: [b]} leaves host [a] and plugin {5: [b]}. Flags without matches get no
	 * entry.
	 */
	public void filterHostUpdates() {
		if (hostUpdates == null) {
			return;
		}

		pluginUpdates = new HashMap<Integer, ArrayList<ConfigSource>>();
		if (localConfs != null) {
			for (int flag : localConfs.keySet()) {
				ArrayList<ConfigSource> tmp = new ArrayList<ConfigSource>();
				for(ConfInfo conf : localConfs.get(flag)){
					for (ConfigSource src : hostUpdates) {
						if (src.getFilename().equals(conf.getFilename())) {
							tmp.add(src);
							break;
						}
					}
				}
				if (tmp.size() > 0) {
					for (ConfigSource src : tmp) {
						hostUpdates.remove(src);
					}
					pluginUpdates.put(flag, tmp);
				}
			}
		}
	}
	
	private void execute() {
		CloudTipsPlugin.getInstance().getNetworkType();
		int network;
		network = CloudTipsPlugin.getInstance().getNetworkType();
		// Silent runs, or network type 2, schedule at once; type 1 is gated by elapsed time, and
		// any other type defers through finishTask.
		if (false == silent && network != 2) {
			if (network == 1) {
				boolean matched = true;
				int n = fileTypes.length;
				// matched holds only when hostUpdates has exactly fileTypes.length entries and
				// every entry's name equals each fileTypes name; with one type, that is a single
				// host update for that file.
				if (hostUpdates == null || hostUpdates.size() != n) {
					matched = false;
				} else {
					for (ConfigSource source : hostUpdates) {
						for (int i = 0; i < n; i++) {
							String name = com.tencent.tmsecure.module.update.UpdateConstants.flagToFileName(fileTypes[i]);
							if (!source.filename.equals(name)) {
								matched = false;
								break;
							}
						}

						if (matched == false) {
							break;
						}
					}
				}

				// 3 days is 259,200,000 ms and 7 days is 604,800,000 ms; both the last upload and
				// the first run must be at least that old. Example: first run 10 days ago and last
				// upload 4 days ago passes the 3-day cycle but not the 7-day one.
				long cycle = 3 * 24 * 60 * 60 * 1000L;
				if (matched) {
					cycle = 7 * 24 * 60 * 60 * 1000L;
				}

				long appFirst = CloudPrefs.getFirstRunTime();
				long confFirst = AppConfigDao.getInstance().getUploadTime();
				long now = System.currentTimeMillis();
				if (now - confFirst >= cycle && now - appFirst >= cycle) {
					CloudTipsPlugin.getApplicationContext();
					scheduleTask(false, false);
				} else {
					finishTask();
				}
			} else {
				finishTask();
			}
		} else {
			// Here silent becomes the bkg argument; both calls pass false for the silent
			// parameter, so reporting in the task depends on instrBundle and reportTips.
			scheduleTask(silent, false);
		}
	}

	/**
	 * Defers the update: reports phase 1 when the monitor is enabled, reportTips is set and no
	 * info bar is showing, then stores the lists so retry can resume them.
	 */
	private void finishTask() {
		if (TaskMonitor2.getInstance().isEnabled()) {
			boolean active = false;
			if (infoBar != null) {
				active = infoBar.isShowing();
			}

			if (reportTips && !active) {
				reportCmdResult(0, 1, 1);
			}
		}
		saveState();		
	}

	/**
	 * Allows one scheduled task at a time; calls made while a task is queued or running return
	 * without posting.
	 */
	private volatile static boolean tipsRunning = false;
	private void scheduleTask(boolean bkg, boolean silent) {
		if (tipsRunning) {
			return;
		}
		tipsRunning = true;

		Runnable r = new Runnable() {
			@Override
			public void run() {
				// Clearing the upload flag marks the saved state as taken up; saveState is what
				// sets it.
				AppConfigDao.getInstance().setUploadFlag(false);
				boolean hostRet = updateHostConfs();
				updatePluginConfs();

				clearState();
				// res is 1 when updateHostConfs returned true, which also covers an empty host
				// list or a busy updateFiles.
				int res = hostRet ? 1 : 0;
				// A background run with an instruction bundle sends the phase 3 result back under
				// the same instruction ids, then drops the bundle so it is answered once;
				// otherwise the result is reported as phase 3 when reportTips is set.
				if (bkg && instrBundle != null) {
					String reqId = instrBundle.getString("instr.id");
					int type = instrBundle.getInt("instr.idx");
					int ref = instrBundle.getInt("instr.seqid");
					Bundle data = new Bundle();
					data.putInt("todo", 7536902);
					data.putString("instr.id", reqId);
					data.putInt("instr.idx", type);
					data.putInt("instr.seqid", ref);
					data.putInt("instr.phase", 3);
					data.putInt("instr.result", res);
					CloudTipsPlugin.getInstance().sendToHost(115, data, new Bundle());
					instrBundle = null;
				} else if (silent || reportTips) {
					reportCmdResult(0, res, 3);
				}
				tipsRunning = false;
			}
		};
		CloudTipsPlugin.getInstance().getTaskExecutor().postNamedTask(r, "ConfUpdateTipsEngine");
	}

	/**
	 * Wraps one PhaseResult in a "conf.update" response; res fills both the count and the result,
	 * and the time is in whole seconds.
	 */
	private void reportCmdResult(int appType, int res, int phase) {

		PhaseResult result = new PhaseResult(0, res);
		ArrayList<PhaseResult> results = new ArrayList<PhaseResult>();
		results.add(result);

		CloudInfoResponse rsp = new CloudInfoResponse();
		rsp.setMessage("conf.update");
		rsp.setAction(appType);
		rsp.setCount(res);
		rsp.setItems(results);
		rsp.setFlag(phase);
		rsp.setTime((int) (System.currentTimeMillis() / 1000));

		ArrayList<CloudInfoResponse> objs = new ArrayList<CloudInfoResponse>();
		objs.add(rsp);
		ReportRequest req = new ReportRequest(objs);

		CloudRequester.getInstance().reportTipsRes(req);
	}

	/**
	 * Returns false only when hostUpdates is null; otherwise it returns updateFiles' result.
	 */
	private boolean updateHostConfs() {
		if (hostUpdates == null) {
			return false;
		}

		boolean bkg = false;

		List<UpdateInfo> updates = new ArrayList<UpdateInfo>();
		// Iterates a shallow copy of hostUpdates. A source with priority 0 is fetched whole; any
		// other priority adds ".patch" to the name. Example: "a.dat" with priority 1 becomes
		// "a.dat.patch", while the flag still comes from "a.dat".
		for (ConfigSource src : (ArrayList<ConfigSource>) hostUpdates.clone()) {
			UpdateInfo info = new UpdateInfo();
			if (src.priority == 0) {
				info.fileName = src.getFilename();
			} else {
				info.fileName = src.getFilename() + ".patch";
			}
			info.fileFlag = com.tencent.tmsecure.module.update.UpdateConstants.fileNameToFlag(src.getFilename());
			info.type = 0;
			info.url = src.getUrl();
			info.source = src;
			updates.add(info);
		}

		bkg = updateFiles(updates);
		String log = "XX conf update task excetue - update host conf:" + updates.size() + " ret:" + bkg;
		return bkg;
	}

	/**
	 * Sends each plugin its source list under "instr.key"; plugin types 0 and 2 get a synchronous
	 * send and others an asynchronous one, and flags with no plugin info are skipped.
	 */
	private void updatePluginConfs() {
		if (pluginUpdates != null) {
			for (int flag : pluginUpdates.keySet()) {
				ArrayList<ConfigSource> srcs = pluginUpdates.get(flag);
				if (srcs != null) {
					Bundle data = new Bundle();
					data.putInt("todo", 7536899);
					data.putSerializable("instr.key", srcs);
					IPiInfo info = CloudTipsPlugin.getInstance().getPluginInfo(flag);
					if (info != null){
						if (info.piType == 0 || info.piType == 2) {
							CloudTipsPlugin.getInstance().sendToHost(flag, data, new Bundle());
						}else{
							CloudTipsPlugin.getInstance().sendToHostAsync(flag, data, new Bundle());
						}
					}
				}
			}

			String log = "XX conf update task excetue - update plugin conf:" + pluginUpdates.size();
		}
	}

	/**
	 * Does nothing when neither list could be reloaded; otherwise it reruns the network and time
	 * checks with the current silent and mode fields.
	 */
	public void retry() {
		if (!restoreState()) {
			return;
		}

		execute();
	}
	
	/**
	 * Makes sure a guid exists, then requests updates for four local data files and downloads
	 * every returned item. Returns the request error, -2 for an empty reply, or 0 once the
	 * downloads have run.
	 */
	public int fetchCloudUpdate(){
		int ret = -2;
		GuidManager gid = GuidManager.getInstance();
		String guid = gid.getGuid();
		if(guid == null || "".equals(guid)){
			gid.fetchGuid();
		}
		List<UpdateInfo> updates = new ArrayList<UpdateInfo>();
		ArrayList<DataBlock> requests = new ArrayList<DataBlock>();
		// loadCloudConf substitutes an empty block for a missing or unreadable file, so each of
		// the four types goes into the request.
		DataBlock blk1 = loadCloudConf(40200);
		DataBlock blk2 = loadCloudConf(40004);
		DataBlock blk3 = loadCloudConf(40201);
		DataBlock blk4 = loadCloudConf(40202);
		if (blk1 != null)
			requests.add(blk1);
		if (blk2 != null)
			requests.add(blk2);
		if (blk3 != null)
			requests.add(blk3);
		if (blk4 != null)
			requests.add(blk4);
		if (requests == null || requests.size() == 0) {
			return ret;
		}
		ItemList2 items = new ItemList2();
		items.items = requests;
		AtomicReference<ScanReport2> rp = new AtomicReference<ScanReport2>();
		ret = CloudRequester.getInstance().getSharkConfigTips(items, rp);

		if (ret == 0) {
			ScanReport2 rpt = rp.get();
			if (rpt == null || rpt.itemList == null || rpt.itemList.size() == 0) {
				ret = -2;
			} else {
				for (ScanItem sitem : rpt.itemList) {
					if (sitem != null) {
						UpdateInfo info = new UpdateInfo();
						// The item code names the file; with hasFlag, code 40200 becomes
						// "40200.dat.patch", and otherwise "40200.dat".
						if (sitem.hasFlag)
							info.fileName = sitem.code + ".dat" + ".patch";
						else
							info.fileName = sitem.code + ".dat";
						info.type = 0;
						info.url = sitem.label;
						info.source = sitem;
						updates.add(info);
					}
				}
				updateCloudFiles(updates, null);
				ret = 0;
			}
		}
		return ret;
	}
	/**
	 * Returns false when ConfigManager is unavailable; otherwise true unless some download with a
	 * URL ended with a nonzero code. Entries without a URL are skipped, and an empty list returns
	 * true.
	 */
	private boolean updateCloudFiles(List<UpdateInfo> updates, ConfUpdateCallback callback) {
		boolean ret = false;
		int code = 0;
		if (ConfigManager.getInstance().isAvailable()) {
			final AtomicBoolean downloading = new AtomicBoolean(false);
			ret = true;
			for (int i = 0; i < updates.size(); i++) {
				UpdateInfo info = updates.get(i);
				if (info != null) {
					if (updates.size() != 1 && callback != null) {
						updates.size();
					}

					if (info != null && info.url != null) {
						com.bridera.appbooster.plugin.cloud.tips.update.UpdateDownloader downloader = new com.bridera.appbooster.plugin.cloud.tips.update.UpdateDownloader(mContext);
						// Files are saved into the application files directory under the
						// UpdateInfo file name, next to the .dat files that loadCloudConf reads.
						downloader.setSaveDir(TMSApplication.getApplicaionContext().getFilesDir().getAbsolutePath() + "/");
						downloader.setFileName(info.fileName);
						downloader.setListener(new HttpBase.Listener() {
							@Override
							public void onComplete(Bundle rsp) {
							}

							@Override
							public void onProgress(Bundle Progress) {
								Progress.getInt("key_errcode");
								downloading.set(true);
							}
						});

						// retry while the download reports -7
						do {
							code = downloader.download(null, info.url, false, null);
						} while (code == -7);

						if (code != 0) {
							ret = false;
						}
					}
				}
			}
		}
		return ret;
	}
	/**
	 * Reads "<filesDir>/<type>.dat"; when readFile returns null, an empty block with the type code
	 * and length 0 is returned so the type still reaches the server.
	 */
	private DataBlock loadCloudConf(int type) {
		DataBlock ret = null;
		String path = TMSApplication.getApplicaionContext().getFilesDir().getAbsolutePath() + File.separator + type + ".dat";
		ret = com.bridera.appbooster.plugin.cloud.tips.update.UpdateFileReader.readFile(path);
		if (ret == null) {
			ret = new DataBlock();
			ret.code = type;
			ret.payload = new byte[] {};
			ret.length = 0;
		}
		return ret;
	}

	/**
	 * Stores confId and both lists under fixed file names and sets the upload flag; restoreState
	 * and clearState use the same names.
	 */
	private void saveState() {
		CloudPrefs.saveUpdateTimeline(confId);
		if (hostUpdates != null) {
			FileStore.save(CloudTipsPlugin.getApplicationContext(), hostUpdates, "hstupd.dat");
		}
		if (pluginUpdates != null) {
			FileStore.save(CloudTipsPlugin.getApplicationContext(), pluginUpdates, "piupd.dat");
		}
		AppConfigDao.getInstance().setUploadFlag(true);
	}

	/**
	 * Each list loads on its own; a failed load or cast leaves that list null. Returns true when
	 * at least one list was restored.
	 */
	private boolean restoreState() {
		confId = CloudPrefs.getUpdateTimeline();

		Object obj;
		try {
			obj = FileStore.load(CloudTipsPlugin.getApplicationContext(), "hstupd.dat");
			hostUpdates = (ArrayList<ConfigSource>) obj;
		} catch (Exception e) {
			hostUpdates = null;
		}

		try {
			obj = FileStore.load(CloudTipsPlugin.getApplicationContext(), "piupd.dat");
			pluginUpdates = (HashMap<Integer, ArrayList<ConfigSource>>) obj;
		} catch (Exception e) {
			pluginUpdates = null;
		}

		return hostUpdates != null || pluginUpdates != null;
	}
	

	/**
	 * Empties both lists in place, blanks and saves confId, and deletes the two state files, so a
	 * later retry finds nothing to resume.
	 */
	private void clearState() {
		AppConfigDao.getInstance().setUploadFlag(false);
		if (hostUpdates != null) {
			hostUpdates.clear();
		}
		if (pluginUpdates != null) {
			pluginUpdates.clear();
		}
		confId = "";
		CloudPrefs.saveUpdateTimeline(confId);

		Context context = CloudTipsPlugin.getApplicationContext();
		String path = context.getFilesDir() + File.separator + "hstupd.dat";
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
		path = context.getFilesDir() + File.separator + "piupd.dat";
		file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Returns without UI after a cancel or in mode -1. With no foreground activity, or a finished
	 * resource holder, it dismisses any shown UI instead; the info bar is created once and reused.
	 */
	private void showInfoBar(String content) {
		if (cancelState > 0) {
			return;
		}

		Activity activity;
		BasePage rh;
		if (mode == 1) {
			activity = CloudTipsPlugin.getForegroundActivity();
			rh = CloudTipsPlugin.getResourceHolder();
			if (activity != null && rh != null && !rh.isFinished()) {
				try {
					if (infoBar == null) {
						infoBar = new QInfoBar(activity, rh);
						infoBar.setCloseTipsEnable(false);
					}
					if (!rh.isFinished()) {
						infoBar.show(content, null);
					}
				} catch (Exception e) {
					String log = "show info bar err: " + e.getMessage();
				}
			} else {
				dismissTips();
			}
		} else if (mode == 0) {
			activity = CloudTipsPlugin.getForegroundActivity();
			rh = CloudTipsPlugin.getResourceHolder();
			if (activity != null && rh != null && !rh.isFinished()) {
				try {
					if (progressDialog == null) {
						progressDialog = new ProgressDialog(activity);
					}
					progressDialog.setMessage(content);
					progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							progressDialog.dismiss();
							// Setting cancelState to 1 mutes later toasts, info and error dialogs
							// until onStart resets it.
							cancelState = 1;
							if (mode != -1) {
								String msg = PluginManager.getInstance().getString(R.string.picld_update_cancel);
								ToastUtils.showLongText(CloudTipsPlugin.getApplicationContext(), msg);
							}
						}
					});
					if (!rh.isFinished()) {
						progressDialog.show();					
					}
				} catch (Exception e) {
					String log = "show dialog err: " + e.getMessage();
				}
			} else {
				dismissTips();
			}
		}
	}

	/**
	 * Each reference is cleared only after a successful dismiss, so the next show builds a new
	 * component; one that is not showing is kept for reuse.
	 */
	private void dismissTips() {
		if (infoBar != null && infoBar.isShowing()) {
			try {
				infoBar.dismiss();
				infoBar = null;
			} catch (Exception e) {
				String log = "dimiss info bar err: " + e.getMessage();
			}
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception e) {
				String log = "dimiss dialog err: " + e.getMessage();
			}
		}		
	}

	/**
	 * 0 means no cancel, 1 the user cancelled the progress dialog, and 2 the download reported
	 * cancellation.
	 */
	private int cancelState = 0;
	private void showToast(String str) {
		if (cancelState > 0) {
			return;
		}

		if(mode != -1){
			ToastUtils.showLongText(CloudTipsPlugin.getApplicationContext(), str);
		} else {
			CloudTipsPlugin.getApplicationContext();
		}
	}
	
	/**
	 * Shows the network error dialog with Cancel and Settings buttons on the foreground activity,
	 * but only when nothing was cancelled and mode is not -1.
	 */
	private void showNetworkError(int err) {
		if(cancelState > 0 || mode == -1){
			return;
		}
		CommonDialog dialog;
		final Activity activity = CloudTipsPlugin.getForegroundActivity();
		if (activity != null) {
			List<DialogButton> buttons = new ArrayList<DialogButton>(2);		
			dialog = new CommonDialog(activity, buttons, PluginManager.getInstance().
												getString(R.string.picld_network_err));
	    	DialogButton setting = new DialogButton(PluginManager.getInstance().
	    			getString(R.string.settings), 1, 
	    			new View.OnClickListener() {			
	    		@Override
				public void onClick(View arg0) {
	    			try {
	    				Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
	    				// NEW_TASK is required because the activity is started from the
	    				// application context rather than from an Activity.
	    				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					    CloudTipsPlugin.getApplicationContext().getApplicationContext()
					    								.startActivity(intent);	
					} catch (Exception e) {
						String msg = "jump to settings err:" + e.getMessage();
					}
	    			dialog.dismiss();
				}
			});
			buttons.add(new DialogButton(PluginManager.getInstance().getString(R.string.cancel), 
										1, new View.OnClickListener() {				
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			}));
			buttons.add(setting);	
			dialog.show();	
		}
	}
	/**
	 * Returns null when the flag has no file name; otherwise it returns the path inside the files
	 * directory.
	 */
	public static String getFilePath(Context context, int type) {
		String dir = context.getFilesDir().getAbsolutePath();
		String filename = com.tencent.tmsecure.module.update.UpdateConstants.flagToFileName(type);
		if (filename == null) {
			return null;
		}
		String path = dir + File.separator + filename;
		File file = new File(path);
		// The path is returned even when the file is still missing; extractAsset is only asked to
		// fetch it.
		if (!file.exists()) {
			ImageFileUtil.extractAsset(context, filename, dir);
		}
		return path;
	}
}
