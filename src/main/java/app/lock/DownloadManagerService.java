/*
 * Runs the download service that connects a shared DefaultTaskManager to notifications,
 * installation and task storage. Task events reach taskListener, which updates runningTasks under
 * that map's own lock and posts a Message to handler. handler runs on the application's main
 * looper, where it shows or cancels notifications and installs finished files. Notification ids
 * come from idCache, keyed by package name plus version and offset by a fixed base. onCreate must
 * run before createBinder, because the MSG_SYNC that createBinder posts reads idCache.
 */
package app.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.SparseArray;

import com.tencent.tmsecure.common.ManagerFactory;
import pelmelix.common.TMSService;
import com.bridera.appbooster.R;
import com.bridera.appbooster.model.AppDownloadTask;
import com.bridera.appbooster.plugin.download.view.DialogNoSdSpace;
import com.bridera.pluginsdk.AbsPluginInstance;
import com.bridera.pluginsdk.PluginMessageHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class DownloadManagerService extends TaskService<AppDownloadTask> {
	/**
	 * Static, so every service instance shares one manager; createBinder builds it once and
	 * onDestroy sets it to null so the next createBinder builds a new one.
	 */
	private static DefaultTaskManager<AppDownloadTask> taskManager;
	/**
	 * Final files land here; it is both the manager's save dir and getTaskFilePath's fallback when
	 * a task has no save path.
	 */
	public static final String downloadDir = Environment
			.getExternalStorageDirectory() + File.separator + "QQSecureDownload";
	/**
	 * Fallback folder for the .tmp files of unfinished tasks that have no name or save path.
	 */
	public static final String tempDir = downloadDir + File.separator + "tmp";
	/**
	 * Maps package name to task and is filled and emptied only by putTask and removeTask;
	 * onDestroy clears it.
	 */
	private static Hashtable<String, AppDownloadTask> tasksByPackage = new Hashtable<>(
			0);
	/**
	 * Set in createBinder; installDownloadedFile uses it to scan a finished file before handing it
	 * to the system installer.
	 */
	private ScanManager installer;
	private Context mContext;
	private final byte threadCount = 2;
	/**
	 * Message codes for handler; each listener callback posts exactly one of them.
	 */
	private final int MSG_RUNNING = 1;
	private final int MSG_CHECK_PROGRESS = 2;
	private final int MSG_FINISHED = 3;
	private final int MSG_PAUSED = 4;
	private final int MSG_FAILED = 5;
	private final int MSG_DELETED = 6;
	private final int MSG_PAUSED_BATCH = 7;
	private final int MSG_DELETED_BATCH = 8;
	private final int MSG_SYNC = 10;
	private TaskIdCache idCache;
	/**
	 * Pauses every running task when external storage is unmounted or removed, so downloads stop
	 * when the storage they write to goes away.
	 */
	private BroadcastReceiver mediaReceiver = new  BroadcastReceiver (){
		@Override
		public void onReceive(Context paramAnonymousContext,
				Intent paramAnonymousIntent) {
			if (taskManager != null) {
				// Copies the running list so that pauseTasks gets a list independent of the
				// manager's own collection.
				ArrayList localArrayList = new ArrayList(
						taskManager.getRunningTasks());
				if (localArrayList.size() > 0)
					taskManager.pauseTasks(localArrayList);
			}
		}

	};
	/**
	 * Tasks keyed by taskId whose last save had mState 0; handleSaved adds them and each pause,
	 * cancel, fail or complete callback removes them. The MSG_CHECK_PROGRESS sweep walks this map,
	 * so every access holds its lock.
	 */
	private SparseArray<AppDownloadTask> runningTasks = new SparseArray<>();

	/**
	 * Each callback first updates runningTasks and then posts a Message, so all notification and
	 * install work happens on handler's looper.
	 */
	private TaskListener<AppDownloadTask> taskListener = new TaskListener() {

		@Override
		public void onCanceled(DownloadTask paramT) {
			handleCanceled((AppDownloadTask) paramT);
		}

		@Override
		public void onCanceledBatch(List paramList) {
			// Dropping the tasks before posting keeps the next progress sweep from redrawing a
			// notification for a cancelled task.
			synchronized (runningTasks) {
				for (AppDownloadTask t : (List<AppDownloadTask>) paramList){
					runningTasks.remove(t.taskId);
				}
			}
			Message localMessage7;

			// The whole list goes in obj; MSG_DELETED_BATCH cancels notifications only for type-0
			// tasks.
			localMessage7 = handler.obtainMessage(MSG_DELETED_BATCH);
			localMessage7.obj = paramList;
			handler.sendMessage(localMessage7);
		}

		@Override
		public void onCompleted(DownloadTask paramT) {
			handleCompleted((AppDownloadTask) paramT);
		}

		@Override
		public void onFailed(DownloadTask paramT) {
			handleFailed((AppDownloadTask) paramT);
		}

		@Override
		public void onPaused(DownloadTask paramT) {
			handlePaused((AppDownloadTask) paramT);
		}

		@Override
		public void onPausedBatch(List paramList) {
			synchronized (DownloadManagerService.this.runningTasks) {
				for (AppDownloadTask t : (List<AppDownloadTask>) paramList){
					DownloadManagerService.this.runningTasks
							.remove(t.taskId);
				}
			}
			Message localMessage7;

			// MSG_PAUSED_BATCH later drops cancelled and non-type-0 tasks from this list.
			localMessage7 = DownloadManagerService.this.handler
					.obtainMessage(MSG_PAUSED_BATCH);
			localMessage7.obj = paramList;
			DownloadManagerService.this.handler.sendMessage(localMessage7);

		}

		@Override
		public void onRunning(DownloadTask paramT) {
			handleRunning((AppDownloadTask) paramT);
		}

		@Override
		public void onSaved(DownloadTask paramT) {
			handleSaved((AppDownloadTask) paramT);
		}

		public void handleCanceled(
				AppDownloadTask paramT) {
			synchronized (DownloadManagerService.this.runningTasks) {
				DownloadManagerService.this.runningTasks
						.remove(paramT.taskId);
			}
			String str = "onDeleted id= " + paramT.taskId;
			Message localMessage8;

			localMessage8 = DownloadManagerService.this.handler
					.obtainMessage(MSG_DELETED);
			localMessage8.obj = paramT;
			DownloadManagerService.this.handler.sendMessage(localMessage8);
		}

		public void handleCompleted(
				AppDownloadTask paramT) {
			synchronized (DownloadManagerService.this.runningTasks) {
				DownloadManagerService.this.runningTasks
						.remove(paramT.taskId);
			}
			String str = "onFinished id =" + paramT.taskId;

			Message localMessage2;

			localMessage2 = DownloadManagerService.this.handler
					.obtainMessage(MSG_FINISHED);
			localMessage2.obj = paramT;
			DownloadManagerService.this.handler.sendMessage(localMessage2);
		}

		public void handleFailed(
				AppDownloadTask paramT) {
			synchronized (DownloadManagerService.this.runningTasks) {
				DownloadManagerService.this.runningTasks
						.remove(paramT.taskId);
			}
			String str = "onFailed id= " + paramT.taskId;
			// Only a failure with mState 2 reaches the handler, which shows the failed notice and
			// the no-space dialog; other failures just leave runningTasks.
			if (paramT.mState == 2) {
				Message localMessage7;

				localMessage7 = DownloadManagerService.this.handler
						.obtainMessage(MSG_FAILED);
				localMessage7.obj = paramT;
				DownloadManagerService.this.handler.sendMessage(localMessage7);
			}
		}

		public void handlePaused(
				AppDownloadTask paramT) {
			synchronized (DownloadManagerService.this.runningTasks) {
				DownloadManagerService.this.runningTasks
						.remove(paramT.taskId);
			}
			String str = "onPaused id =" + paramT.taskId;
			Message localMessage7;

			localMessage7 = DownloadManagerService.this.handler
					.obtainMessage(MSG_PAUSED);
			localMessage7.obj = paramT;
			DownloadManagerService.this.handler.sendMessage(localMessage7);
		}

		public void handleRunning(
				AppDownloadTask paramT) {
			String str = "onRunning id =" + paramT.taskId;

			Message localMessage = DownloadManagerService.this.handler
					.obtainMessage(MSG_RUNNING);
			localMessage.obj = paramT;
			DownloadManagerService.this.handler.sendMessage(localMessage);
		}

		public void handleSaved(
				AppDownloadTask paramT) {
			// A save in any other state leaves runningTasks unchanged.
			if (paramT.mState == 0) {
				synchronized (DownloadManagerService.this.runningTasks) {
					DownloadManagerService.this.runningTasks.put(
							paramT.taskId, paramT);
				}
				// Progress notifications of running tasks are refreshed in batches
				if (!DownloadManagerService.this.handler.hasMessages(MSG_CHECK_PROGRESS)) {
					// The hasMessages check keeps at most one sweep pending. For example, ten
					// saves within 1500 ms produce one notification update per running task.
					DownloadManagerService.this.handler.sendEmptyMessageDelayed(
							MSG_CHECK_PROGRESS, 1500L);
				}

			}

		}
	};

	/**
	 * Bound to the main looper of the plugin's application context, so notification and install
	 * calls run on one thread in the order the listener posted them.
	 */
	private Handler handler = new Handler(AbsPluginInstance
			.getApplicationContext().getMainLooper()) {
		@Override
		public void handleMessage(Message paramAnonymousMessage) {
			int j = 0;
			switch (paramAnonymousMessage.what) {
			case MSG_RUNNING: {
				AppDownloadTask localAppDownloadTask1 = (AppDownloadTask) paramAnonymousMessage.obj;
				// Only type-0 tasks get a progress notification; forceUpdate true also sets the
				// downloading title text.
				if (localAppDownloadTask1.getType() == 0) {
					DownloadManagerService.this.showProgressNotification(
							localAppDownloadTask1, true);
				}
				break;
			}
			case MSG_CHECK_PROGRESS: {
				synchronized (DownloadManagerService.this.runningTasks) {
					// The index j is declared at the top of handleMessage and starts at 0.
					for (; j < DownloadManagerService.this.runningTasks.size(); j++) {
						AppDownloadTask localAppDownloadTask6 = DownloadManagerService.this
								.runningTasks.valueAt(j);
						// Tasks whose progress is still 0 are skipped, so no notification appears
						// before any data has arrived.
						if ((localAppDownloadTask6.progress > 0.0F)
								&& (localAppDownloadTask6.getType() == 0)
								&& (localAppDownloadTask6.progress > 0.0F)) {
							DownloadManagerService.this.showProgressNotification(
									localAppDownloadTask6, false);
						}
					}
					break;
				}
			}
			// Type-0 files are installed as APKs and type-1 files as plugin jars; other types are
			// not installed. The notification is cancelled for every type, which also releases the
			// task's id in idCache.
			case MSG_FINISHED: {
				AppDownloadTask localAppDownloadTask5 = (AppDownloadTask) paramAnonymousMessage.obj;
				if (localAppDownloadTask5.getType() == 0) {
					DownloadManagerService.this.installDownloadedFile(
							getTaskFilePath(localAppDownloadTask5),
							localAppDownloadTask5);
				} else if (localAppDownloadTask5.getType() == 1) {
					DownloadManagerService.this.installJar(
							getTaskFilePath(localAppDownloadTask5),
							localAppDownloadTask5);
				}
				DownloadManagerService.this
						.cancelNotification(localAppDownloadTask5);
				// Once DownloadPlugin reports idle after this completion, the service unregisters
				// itself from TMSService.
				if (DownloadPlugin.getInstance().isIdle()) {
					TMSService.unregister(DownloadManagerService.class);
				}
				break;
			}
			case MSG_PAUSED: {
				AppDownloadTask localAppDownloadTask4 = (AppDownloadTask) paramAnonymousMessage.obj;
				// Tasks flagged canceled get no paused notice.
				if (localAppDownloadTask4.getType() == 0 && !localAppDownloadTask4.canceled) {
					DownloadManagerService.this
							.showPausedNotification(localAppDownloadTask4);
				}
				break;
			}
			case MSG_FAILED: {
				AppDownloadTask localAppDownloadTask3 = (AppDownloadTask) paramAnonymousMessage.obj;
				if (localAppDownloadTask3.getType() == 0)
					DownloadManagerService.this
							.showPausedNotification(localAppDownloadTask3);
				// The dialog is shown for every failure that reaches this case, whatever the task
				// type.
				DialogNoSdSpace.showNoSDSpaceDlg();
				break;
			}
			case MSG_DELETED: {
				AppDownloadTask localAppDownloadTask2 = (AppDownloadTask) paramAnonymousMessage.obj;
				if (localAppDownloadTask2.getType() == 0) {
					DownloadManagerService.this
							.cancelNotification(localAppDownloadTask2);
				}
				break;
			}
			case MSG_PAUSED_BATCH: {
				List localList5 = (List) paramAnonymousMessage.obj;
				ArrayList localArrayList1 = new ArrayList<>();
				for (int m = 0; m < localList5.size(); m++) {
					AppDownloadTask localAppDownloadTask7 = (AppDownloadTask) localList5
							.get(m);
					if (!localAppDownloadTask7.canceled
							&& localAppDownloadTask7.getType() == 0
							&& !localAppDownloadTask7.canceled)
						localArrayList1.add(localAppDownloadTask7);
				}
				// Tests the incoming list rather than the filtered one, so a batch of only
				// cancelled tasks calls showPausedNotifications with an empty list.
				if (localList5.size() > 0) {
					DownloadManagerService.this
							.showPausedNotifications(localArrayList1);
				}
				break;
			}
			case MSG_DELETED_BATCH: {
				List localList6 = (List) paramAnonymousMessage.obj;
				ArrayList localArrayList2 = new ArrayList<>();
				for (int k = 0; k < localList6.size(); k++) {
					AppDownloadTask localAppDownloadTask8 = (AppDownloadTask) localList6
							.get(k);
					if (localAppDownloadTask8.getType() == 0)
						localArrayList2.add(localAppDownloadTask8);
				}
				if (localList6.size() > 0) {
					DownloadManagerService.this
							.cancelNotifications(localArrayList2);
				}
				break;
			}
			// Frees the stored ids whose package+version key no longer belongs to any task;
			// removeStale does this work on its own thread.
			case MSG_SYNC:
				DownloadManagerService.this.idCache.removeStale(taskManager
						.getAllTasks());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Returns the fraction of totalBytes done, taken from the first available source: stored
	 * progress, then downloadedBytes/totalBytes, then the length of the file on disk. For example,
	 * progress 0, downloadedBytes 500000 and totalBytes 2000000 give 0.25. A null task or a
	 * totalBytes of 0 or less returns 0, which also avoids dividing by zero.
	 */
	public static synchronized float getProgress(
			AppDownloadTask taskInfo) {
		float f3 = 0.0F;
		if ((taskInfo != null) && (taskInfo.totalBytes > 0L)) {
			if (taskInfo.progress > 0.0F) {
				f3 = taskInfo.progress;
			} else if (taskInfo.downloadedBytes > 0L) {
				f3 = (float) taskInfo.downloadedBytes / taskInfo.totalBytes;
			} else {
				File file = new File(getTaskFilePath(taskInfo));
				f3 = (float) file.length() / taskInfo.totalBytes;
			}
		}
		return f3;
	}

	public static synchronized AppDownloadTask getTaskByPackage(
			String paramString) {
		return tasksByPackage.get(paramString);
	}

	/**
	 * States 3, -5 and -6 map to the bare file name; every other state maps to name plus .tmp. A
	 * task missing mName or savePath uses downloadDir or tempDir instead of savePath. For example,
	 * mName "a.apk" with savePath "/x" in state 0 gives "/x/a.apk.tmp".
	 */
	public static synchronized String getTaskFilePath(
			AppDownloadTask taskObject) {
		String str1 = null;
		if ((taskObject.mName == null) || (taskObject.savePath == null)) {
			if ((taskObject.mState == 3) || (taskObject.mState == -5)
					|| (taskObject.mState == -6)) {
				str1 = downloadDir + File.separator + taskObject.mName;
			} else {
				str1 = tempDir + File.separator + taskObject.mName + ".tmp";
			}
		} else {
			if ((3 == taskObject.mState) || (-5 == taskObject.mState)
					|| (-6 == taskObject.mState)) {
				str1 = taskObject.savePath + File.separator + taskObject.mName;
			} else {
				str1 = taskObject.savePath + File.separator + taskObject.mName
						+ ".tmp";
			}
		}
		return str1;
	}

	/**
	 * True when no manager has been built yet or the manager holds no tasks.
	 */
	public static synchronized boolean isIdle() {
		return (taskManager == null) || (taskManager.getAllTasks().size() <= 0);
	}

	/**
	 * Ignores tasks that have no appInfo or no package name; a second task for the same package
	 * replaces the first.
	 */
	public static synchronized void putTask(
			AppDownloadTask paramDownloadTaskObject) {
		if ((paramDownloadTaskObject != null)
				&& (paramDownloadTaskObject.appInfo != null)
				&& (paramDownloadTaskObject.appInfo.getPackageName() != null)) {
			tasksByPackage.put(paramDownloadTaskObject.appInfo.getPackageName(),
					paramDownloadTaskObject);
		}

	}

	public static synchronized void removeTask(
			AppDownloadTask paramDownloadTaskObject) {
		if ((paramDownloadTaskObject != null)
				&& (paramDownloadTaskObject.appInfo != null)
				&& (paramDownloadTaskObject.appInfo.getPackageName() != null)) {
			tasksByPackage.remove(paramDownloadTaskObject.appInfo
					.getPackageName());
		}

	}

	/**
	 * Cancels the task's notification and frees its id. getId runs before releaseId, so a task
	 * that never had an id gets one allocated and then released. If getId throws, for example
	 * because ids are exhausted, nothing is cancelled.
	 */
	private void cancelNotification(
			AppDownloadTask paramDownloadTaskObject) {
		String key;
		int i;
		try {
			key = paramDownloadTaskObject.appInfo.getPackageName()
					+ paramDownloadTaskObject.appInfo.getVersion();
			// The notification id is the fixed base plus the cached id (0..65535); for example, id
			// 3 gives 10682371.
			i = 10682368 + this.idCache.getId(key);
			this.idCache.releaseId(key);
		} catch (Exception localException) {
			localException.printStackTrace();
			return;
		}

		NotificationUtil.cancelNotification(0xa3, i);
	}

	private void cancelNotifications(
			List<AppDownloadTask> paramList) {
		Iterator localIterator = paramList.iterator();
		while (localIterator.hasNext())
			cancelNotification((AppDownloadTask) localIterator
					.next());
	}

	/**
	 * Does nothing if the file is missing. A silent install runs only when the install mode is 0
	 * and SilentInstaller reports the package as not installed. Otherwise the file is scanned and
	 * opened with InstallUtil.
	 */
	private void installDownloadedFile(final String paramString,
			final AppDownloadTask taskObject) {
		File localFile = new File(paramString);
		if (localFile.exists()) {
			String str = taskObject.appInfo.getPackageName();
			if ((DownloadPlugin.getInstance().getInstallMode() != 0)
					|| (!SilentInstaller.getInstance().isNotInstalled(str))) {
				DownloadPlugin.getInstance().notifyTaskUpdated(taskObject);
				this.installer.scanFile(localFile);
				// Without a silent install the file goes to the system installer.
				InstallUtil.installApk(paramString);
				return;
			}
			// Runs on its own thread so that handler's looper is not held while installApk runs;
			// the deleted notification carries the install result.
			new Thread() {
				@Override
				public void run() {
					DownloadPlugin.getInstance().notifyTaskFinished(taskObject);
					boolean bool = SilentInstaller.getInstance().installApk(
							paramString, taskObject.appInfo.getPackageName(),
							taskObject.appInfo.getVersionCode());
					DownloadPlugin.getInstance().notifyTaskDeleted(taskObject,
							bool);
				}
			}.start();
		}

	}

	/**
	 * Hands a downloaded jar to PluginInstaller with the task's plugin type. The callback reports
	 * success when arg1 is 0; otherwise it passes arg1 as the error code. A missing file, null
	 * task or null appInfo does nothing, and notifyTaskPaused is sent before installing starts.
	 */
	private void installJar(String paramString, final AppDownloadTask taskObject) {
		if (!new File(paramString).exists()) {

			return;
		}
		if (taskObject != null) {
			if (taskObject.appInfo != null) {
				int pluginType = taskObject.appInfo.getPluginType();
				PluginMessageHandler PluginMessageHandler = new PluginMessageHandler() {
					@Override
					public boolean handleMessage(Message paramAnonymousMessage) {
						String str = "when installOrUpdateJar, handleMessage, msg.arg1: "
								+ paramAnonymousMessage.arg1;

						if (paramAnonymousMessage.arg1 == 0) {
							DownloadPlugin.getInstance().notifyTaskEvent(
									taskObject, true, null);
						} else {
							str = "error when installOrUpdateJar, installed faild! msg.arg1: "
									+ paramAnonymousMessage.arg1;

							DownloadPlugin.getInstance().notifyTaskEvent(
									taskObject, false,
									Integer.valueOf(paramAnonymousMessage.arg1));
						}
						return true;
					}
				};

				DownloadPlugin.getInstance().notifyTaskPaused(taskObject);
				PluginInstaller.installOrUpdate(pluginType, paramString,
						PluginMessageHandler);
			}
		}

	}

	/**
	 * Shows the paused text for mState 1 and the failed text for any other state; only the paused
	 * form sets flags to 0. Returns without showing anything if no id can be obtained.
	 */
	private void showPausedNotification(
			AppDownloadTask paramDownloadTaskObject) {
		int id;
		try {
			id = this.idCache
					.getId(paramDownloadTaskObject.appInfo.getPackageName()
							+ paramDownloadTaskObject.appInfo.getVersion());
		} catch (Exception localException) {
			localException.printStackTrace();
			return;
		}

		int i = 10682368 + id;
		String str2;
		str2 = "showPausedNt id =" + i;

		NotificationUtil.NotificationOptions notification1 = new NotificationUtil.NotificationOptions();
		notification1.notificationId=i;
		String str3;
		PluginHelper h;
		if (paramDownloadTaskObject.mState == 1) {
			h = PluginHelper.getInstance();
			str3 = h.getString(R.string.download_paused);
			notification1.flags = 0;
		} else {
			h = PluginHelper.getInstance();
			str3 = h.getString(R.string.download_failed);

		}
		notification1.iconStr ="a.b" ;
		notification1.tickerText =str3;
		notification1.titleLeft =paramDownloadTaskObject.appInfo.getFileName();
		notification1.content =str3;
		notification1.jumpDest =0;
		notification1.intent =null;
		NotificationUtil.showNotification(0xa3, notification1);
	}

	private void showPausedNotifications(
			List<AppDownloadTask> paramList) {
		Iterator localIterator = paramList.iterator();
		while (localIterator.hasNext())
			showPausedNotification((AppDownloadTask) localIterator
					.next());
	}

	private void showProgressNotification(
			AppDownloadTask paramDownloadTaskObject, boolean forceUpdate) {
		long zero = 0L;
		String localStringBuilder2;
		int id;

		localStringBuilder2 = "showProgressNt time00 =" + System.currentTimeMillis();
		try {
			id = this.idCache.getId(paramDownloadTaskObject.appInfo.getPackageName()
					+ paramDownloadTaskObject.appInfo.getVersion());
		} catch (Exception localException) {
			localException.printStackTrace();
			return;
		}
		int intRet = 10682368 + id;
		localStringBuilder2 = "showProgressNt time01 =" + System.currentTimeMillis();
		// Percent is computed in long arithmetic and is 0 when totalBytes is 0; for example, 750
		// of 3000 bytes gives 25.
		int progress = (int) (paramDownloadTaskObject.totalBytes != 0L
				? paramDownloadTaskObject.downloadedBytes * 100L
						/ paramDownloadTaskObject.totalBytes
				: zero);
		// Calls from MSG_RUNNING pass the downloading text, while the periodic sweep passes null
		// for it.
		if (forceUpdate) {
			PluginHelper h = PluginHelper.getInstance();
			String localObject = h.getString(R.string.downloading_01);
			NotificationUtil.updateNotificationProgress(0xa3, intRet,
					localObject,
					paramDownloadTaskObject.appInfo.getFileName(), progress,
					null);
		} else {
			NotificationUtil.updateNotificationProgress(0xa3, intRet, null,
					paramDownloadTaskObject.appInfo.getFileName(), progress,
					null);
		}
	}

	/**
	 * Builds the shared manager only on the first call. It sets the save dir, two concurrent
	 * downloads, TaskStorage, the listener, a watch on downloadDir and the scanner, then posts
	 * MSG_SYNC. Later calls return the same manager. The listener is attached before the manager
	 * is handed out, so no event is missed.
	 */
	@Override
	public IBinder createBinder() {
		if (taskManager == null) {
			taskManager = (DefaultTaskManager) super.createBinder();
			taskManager.setSaveDir(downloadDir);
			taskManager.setMaxConcurrent((byte) 2);
			taskManager.setStorage(TaskStorage.getInstance());
			taskManager.addListener(this.taskListener);
			// File events in downloadDir, filtered by mask 512, go to onFileChanged.
			ManagerFactory.getManager(FileWatchManager.class).addWatch(
					downloadDir, 512, new FileChangeListener());
			this.installer = ManagerFactory.getManager(ScanManager.class);
			this.handler.sendEmptyMessage(MSG_SYNC);
		}
		return taskManager;
	}

	@Override
	public void onCreate(Context context) {
		super.onCreate(context);
		this.mContext = context;
		// A limit of 65535 matches the highest id that TaskIdCache accepts.
		this.idCache = new TaskIdCache(PersistentIdStore.getInstance(65535));

		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.MEDIA_UNMOUNTED");
		filter.addAction("android.intent.action.MEDIA_REMOVED");
		filter.addAction("android.intent.action.MEDIA_BAD_REMOVAL");
		filter.setPriority(999);
		// The file data scheme is required because media broadcasts carry a file: URI; a filter
		// without it would not match them.
		filter.addDataScheme("file");
		this.mContext.registerReceiver(this.mediaReceiver, filter);
	}

	/**
	 * Clears the static state so a later createBinder starts fresh, then closes the task database
	 * and drops the id store instance.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.mContext.unregisterReceiver(this.mediaReceiver);
		taskManager = null;
		if (tasksByPackage != null)
			tasksByPackage.clear();
		InstanceHolder.close();
		PersistentIdStore.getInstance(65535).close();
	}

	private class FileChangeListener implements FileEventListener {
		@Override
		public void onFileEvent(int event, String filename) {

			onFileChanged(filename);
		}
	}

	/**
	 * Handles a file event in downloadDir. It cuts the name at ".tmp", then removes (with true)
	 * every task whose mName matches, whose mState is not -1 and that started more than 2500 ms
	 * ago. For example, "a.apk.tmp" matches a task named "a.apk". The time check spares tasks that
	 * have just begun, and nothing happens while external storage is unmounted.
	 */
	public synchronized void onFileChanged(String filename) {
		if ((filename == null) || (filename.length() == 0))
			return;
		int openFile = filename.indexOf(".tmp");
		if (openFile != -1)
			filename = filename.substring(0, openFile);
		if ((filename == null) || (filename.length() == 0) || (taskManager == null))
			return;

		List<AppDownloadTask> listTask = taskManager.getAllTasks();
		if ((listTask == null) || (listTask.size() == 0) || !ImageFileUtil.isExternalStorageMounted())
			return;
		for (AppDownloadTask task : listTask) {
			if (filename.equals(task.mName) && task.mState != -1) {
				String str2 = "FileChangeListener onChanage time5 =" + System.currentTimeMillis();
				if (System.currentTimeMillis() - task.getStartTime() > 2500L)
					taskManager.removeTask(task, true);
			}
		}
	}
}
