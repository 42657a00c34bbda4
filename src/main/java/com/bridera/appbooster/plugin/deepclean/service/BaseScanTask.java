/*
 * Base for one deep-clean scan category identified by taskId. startInBackground runs the
 * subclass's runTask on the plugin's executor. The execute methods wrap subclass hooks with stage
 * bookkeeping. executeScan and executeCleanup publish buildResult to RubbishDataHolder, while
 * executeFull and executeCheck only record the stage. stage, finished and stopped are per-instance
 * state that reset clears before reuse.
 */
package com.bridera.appbooster.plugin.deepclean.service;

import com.bridera.appbooster.plugin.deepclean.model.APKModel;
import com.bridera.appbooster.plugin.deepclean.model.rubbish.SoftwareCacheModel;
import com.bridera.appbooster.plugin.deepclean.model.rubbish.SystemRubbishTypeModel;

import java.util.List;

import app.lock.DeepCleanPlugin;

public abstract class BaseScanTask {
	private final String TAG = "BaseScanTask";

	private int taskId = 0;
	/**
	 * Set to 0 by reset, 1 by markScanStart, 2 by notifyObject, 3 by markCleanStart and 4 by
	 * notifyDetail.
	 */
	protected int stage = 0;
	private boolean finished = false;
	private boolean stopped = false;

	abstract void runTask();

	abstract void doScan();

	abstract long getScanSize();

	abstract long getScanCount();

	abstract long getCleanSize();

	abstract long getCleanCount();

	abstract void resetState();

	abstract Object buildResult();

	abstract void runCleanup();

	abstract void runCleanupStages();

	private DeepCleanListener listener;

	public BaseScanTask(int taskId) {
		this.taskId = taskId;
	}

	/**
	 * Clears the base flags before calling resetState, so subclasses reset their own counts after
	 * the base state is zeroed.
	 */
	public void reset() {
		stage = 0;
		finished = false;
		stopped = false;
		resetState();
	}

	public void executeScan() {
		markScanStart(taskId);
		doScan();
		notifyObject(taskId, getScanSize(), getScanCount(), buildResult());
	}

	/**
	 * Sets finished before runCleanup, so isFinished already returns true while the cleanup is
	 * still running.
	 */
	public void executeCleanup() {
		markFinished(taskId);
		runCleanup();
		notifyObject(taskId, getScanSize(), getScanCount(), buildResult());
	}

	public void executeFull() {
		markCleanStart(taskId);
		runCleanupStages();
		notifyDetail(taskId, getCleanCount(), getCleanSize(), getScanCount(), buildResult());
	}

	public void executeCheck() {
		markStopped(taskId);
		notifyDetail(taskId, getCleanCount(), getCleanSize(), getScanCount(), buildResult());
	}

	public boolean isFinished() {
		return finished;
	}

	protected void markScanStart(int taskId) {
		stage = 1;
		if (listener != null && taskId >= 0) {
			DeepCleanListener current = listener;
		}
	}

	protected void notifyProgress(int taskId, int stage, String desc) {
		if (listener != null && taskId >= 0)
			listener.onStatus(taskId, stage, desc);
	}

	protected void notifyResult(int taskId, long millis, long taskSize, int progress, long cachedSize) {
		if (listener != null && taskId >= 0)
			listener.onProgress(taskId, millis, taskSize, progress, cachedSize);
	}

	protected void markFinished(int taskId) {
		finished = true;
		if (listener != null && taskId >= 0)
			listener.onCategoryDone(taskId);
	}

	/**
	 * Results are stored only when a listener is set and taskId is at least 0. Each taskId from 0
	 * to 3 expects buildResult to return the matching list type. Because the generic casts are
	 * unchecked, a wrong element type shows up only later, when the holder's list is read. Any
	 * other id only sets stage 2.
	 */
	protected void notifyObject(int taskId, long size, long cacheSize, Object obj) {
		stage = 2;
		if (listener != null && taskId >= 0) {
			// Categories 0 to 3 of the deep-clean scan are published to the pages' data holder.
			RubbishDataHolder holder = RubbishDataHolder.getInstance();
			switch (taskId) {
				case 0: holder.setRubbishTypes((List<SystemRubbishTypeModel>) obj); break;
				case 1: holder.setSoftwareCaches((List<SoftwareCacheModel>) obj); break;
				case 2: holder.setOrphanCaches((List<SoftwareCacheModel>) obj); break;
				case 3: holder.setApks((List<APKModel>) obj); break;
			}
		}
	}

	protected void markCleanStart(int taskId) {
		stage = 3;
		if (listener != null && taskId >= 0) {
			DeepCleanListener current = listener;
		}
	}

	protected void notifyCount(int taskId, long taskSize, int progress) {
		if (listener != null && taskId >= 0)
			listener.onItemFound(taskId, taskSize, progress);
	}

	protected void markStopped(int taskId) {
		stopped = true;
		if (listener != null && taskId >= 0) {
			DeepCleanListener current = listener;
		}
	}

	/**
	 * Only sets stage 4; the figures and the result are not passed to the listener here.
	 */
	protected void notifyDetail(int taskId, long cleanSize, long cacheSize, long scanSize, Object obj) {
		stage = 4;
		if (listener != null && taskId >= 0) {
			DeepCleanListener current = listener;
		}
	}

	public void setListener(DeepCleanListener _listener) {
		listener = _listener;
	}

	/**
	 * runTask runs on the plugin executor's thread under the given name, not on the caller's
	 * thread.
	 */
	public void startInBackground() {
		DeepCleanPlugin.getInstance().getTaskExecutor().postNamedTask(new Runnable() {
			@Override
			public void run() {
				BaseScanTask.this.runTask();
			}
		}, "BaseScanTask-3");
	}
}
