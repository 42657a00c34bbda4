/*
 * Ends running processes chosen by TaskMonitor and reports progress and results to an optional
 * KillCallback through a main-looper handler. A batch, either killRecommended on the monitor's own
 * list or killProcesses on a given list, sorts each process into a kill list or a restart list,
 * sums the memory it credits and posts progress for each process. It then marks both lists in the
 * monitor, posts the result and calls finishKill. finishKill kills the first list through the
 * process manager, restarts each package in the second, posts done and starts a memory sampling
 * burst. The synchronized batch methods share the two lists, one batch at a time.
 */
package com.bridera.appbooster.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bridera.appbooster.model.RunningProcessEntity;
import com.bridera.appbooster.server.back.BackEngine;
import com.bridera.appbooster.server.back.BackPiProxy;
import com.bridera.pluginsdk.PluginMessageHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.lock.ProcessManager;
import com.tencent.tmsecure.common.ManagerFactory;

public class ProcessKiller {
    /**
     * Packages for finishKill to kill; every batch clears and rebuilds it under the object lock.
     */
    private List<String> killList = new ArrayList<String>();
    /**
     * Packages for finishKill to restart with ActivityManager.restartPackage; it is rebuilt like
     * killList.
     */
    private List<String> restartList = new ArrayList<String>();
    private Context mContext;
    private MemoryMonitor memoryMonitor;
    private ActivityManager activityManager;
    private TaskMonitor processFilter;
    private ProcessManager processService =
            ManagerFactory.getManager(ProcessManager.class);
    /**
     * These private codes carry the same numbers as KillCallback's public ones, so one code means
     * the same event in both handlers.
     */
    final private int MSG_RESULT = 1;
    final private int MSG_DONE = 2;
    final private int MSG_NOTHING = 3;
    final private int MSG_PROGRESS = 4;
    private KillCallback callback;
    private Handler mHandler = null;

    public static abstract class KillCallback extends PluginMessageHandler {
        public static final int MSG_RESULT = 1;
        public static final int MSG_DONE = 2;
        public static final int MSG_NOTHING = 3;
        public static final int MSG_PROGRESS = 4;

        public abstract void onResult(int killed, long memorySaved);
        public abstract void onFinished();
        public abstract void onNothingToKill();
        public abstract void onProgress(int progress, String pkgName);

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESULT:
                    // On this path the freed amount arrives in arg2, an int, while ProcessKiller's
                    // own handler passes the long from KillResult.
                    onResult(msg.arg1, msg.arg2);
                    break;
                case MSG_DONE:
                    onFinished();
                    break;
                case MSG_NOTHING:
                    onNothingToKill();
                    break;
                case MSG_PROGRESS:
                    int progress = msg.arg1;
                    Bundle bundle = msg.getData();
                    String pkgName = null;
                    if (null != bundle) {
                        // The package name is read from the bundle key PKG_NAME; a message without
                        // data gives null.
                        pkgName = (String)bundle.get("PKG_NAME");
                    }
                    onProgress(progress, pkgName);
            }

            return false;
        }
    }

    public ProcessKiller(Context context, KillCallback cb) {
        this.mContext = context;
        this.processFilter = TaskMonitor.getInstance();
        this.memoryMonitor = MemoryMonitor.getInstance();
        this.activityManager = (ActivityManager) this.mContext.
                getSystemService(Context.ACTIVITY_SERVICE);
        this.callback = cb;

        // Callback methods run on the application's main looper whatever thread the batch runs on,
        // and each case checks callback for null.
        mHandler = new Handler(context.getApplicationContext().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what) {
                    case MSG_RESULT:
                        // The result travels as a KillResult in obj; any other obj is ignored.
                        if (msg.obj instanceof KillResult && callback != null) {
                            KillResult killResult = (KillResult)msg.obj;
                            int killed = killResult.killedCount;
                            long memorySaved = killResult.freedBytes;
                            callback.onResult(killed, memorySaved);
                        }
                        break;

                    case MSG_DONE:
                        if (callback != null) {
                            callback.onFinished();
                        }
                        break;

                    case MSG_NOTHING:
                        if (callback != null) {
                            callback.onNothingToKill();
                        }
                        break;

                    case MSG_PROGRESS:
                        if (callback != null) {
                            int progress = msg.arg1;
                            // Here the package name travels in obj as a String, unlike the bundle
                            // that KillCallback.handleMessage reads.
                            String pkgName = (String)msg.obj;
                            callback.onProgress(progress, pkgName);
                        }
                        break;
                }
            }
        };
    }

    private void finishKill() {
        try {
            // A result code of 0 from BackEngine sets useInstallation for killProcesses; any other
            // code clears it.
            int resultCode = BackEngine.getInstance().getResultCode();
            boolean useInstallation;
            if (resultCode == 0) {
                useInstallation = true;
            } else {
                useInstallation = false;
            }
            this.processService.killProcesses(killList, useInstallation, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Iterator iterator = restartList.iterator();
        while (iterator.hasNext()) {
            String pkg = (String)iterator.next();
            this.activityManager.restartPackage(pkg);
        }
        if (callback != null) {
            Message msg = this.mHandler.obtainMessage(MSG_DONE);
            this.mHandler.sendMessage(msg);
        }
        // Starts MemoryMonitor's five-reading burst, which refreshes its figure and RAM warning
        // level after the kills.
        this.memoryMonitor.startSampling();
    }

    public void killInBackground() {
        // Runs the batch as a named task on BackPiProxy rather than on the caller's thread, so its
        // outcome is reported only through the callback.
        BackPiProxy.getInstance()
            .postNamedTask(new Runnable() {
                @Override
                public void run() {
                    killRecommended();
                }
            }, "KillProcess");
    }

    public void
    killInBackgroundList(final List<RunningProcessEntity> list) {
        BackPiProxy.getInstance()
            .postNamedTask(new Runnable() {
                @Override
                public void run() {
                    killProcesses(list);
                }
            }, "KillProcess");
    }

    /**
     * Outcome of one batch; when nothingToKill is true, the count and freed amount stay 0.
     */
    public class KillResult {
        public int killedCount = 0;
        public long freedBytes = 0;
        public boolean nothingToKill = false;
    }

    public synchronized KillResult killProcesses(final List<RunningProcessEntity> list) {
        KillResult result = new KillResult();
        int killed = 0;
        long memorySaved = 0;
        this.killList.clear();
        this.restartList.clear();
        int total = list.size();
        int progress = 0;
        Iterator iterator = list.iterator();
        do {
            if (!iterator.hasNext())
                break;
            RunningProcessEntity process = (RunningProcessEntity)iterator.next();
            // Processes that TaskMonitor says to kill always count toward killed and memory; the
            // rest go to the restart list and count only if shouldCountCpu accepts their priority.
            if (this.processFilter.shouldKill(process)) {
                this.killList.add(process.processInfo.packageName);
                memorySaved += process.memory;
                killed++;
            } else {
                this.restartList.add(process.processInfo.packageName);
                if (this.processFilter.shouldCountCpu(process.processInfo.mPriority)) {
                    memorySaved += process.memory;
                    killed++;
                }
            }
            if (callback != null) {
                // Example: four processes post 25, 50, 75 and 100; an empty list breaks out of the
                // loop before this line, so total is never 0 here.
                int percent = ++progress * 100 / total;
                Message msg = this.mHandler.obtainMessage();
                msg.what = MSG_PROGRESS;
                msg.arg1 = percent;
                msg.obj = process.processInfo.packageName;
                this.mHandler.sendMessage(msg);
            }
        } while (true);

        // Every process lands in one of the two lists, so this branch is taken only for an empty
        // input list, and finishKill is then skipped.
        if (this.killList.size() <= 0 && this.restartList.size() <= 0) {
            if (this.callback != null) {
                this.mHandler.sendEmptyMessage(MSG_NOTHING);
                this.mHandler.sendEmptyMessage(MSG_DONE);
            }
            result.nothingToKill = true;
        } else {
            result.killedCount = killed;
            result.freedBytes = memorySaved;
            // Both lists go to markKilled, restarted packages included.
            this.processFilter.markKilled(killList);
            this.processFilter.markKilled(restartList);
            if (callback != null) {
                Message msg = this.mHandler.obtainMessage(MSG_RESULT);
                msg.obj = result;
                this.mHandler.sendMessage(msg);
            }
            // finishKill posts MSG_DONE after the MSG_RESULT above on the same handler, so the
            // callback sees the result before the finish.
            finishKill();
        }
        return result;
    }

    public synchronized KillResult killRecommended() {
        KillResult result = new KillResult();
        int killed = 0;
        long memorySaved = 0;
        // Same steps as killProcesses, except that the list is fetched from TaskMonitor when the
        // call runs.
        List<RunningProcessEntity> list = this.processFilter.getRunningProcesses();
        this.killList.clear();
        this.restartList.clear();
        Iterator iterator = list.iterator();
        int progress = 0;
        int total = list.size();
        do {
            if (!iterator.hasNext())
                break;
            RunningProcessEntity process = (RunningProcessEntity)iterator.next();
            if (this.processFilter.shouldKill(process)) {
                this.killList.add(process.processInfo.packageName);
                memorySaved += process.memory;
                killed++;
            } else {
                this.restartList.add(process.processInfo.packageName);
                if (this.processFilter.shouldCountCpu(process.processInfo.mPriority)) {
                    memorySaved += process.memory;
                    killed++;
                }
            }
            if (callback != null) {
                int percent = ++progress * 100 / total;
                Message msg = this.mHandler.obtainMessage();
                msg.what = MSG_PROGRESS;
                msg.arg1 = percent;
                msg.obj = process.processInfo.packageName;
                this.mHandler.sendMessage(msg);
            }
        } while (true);

        // As in killProcesses, this branch means the fetched list was empty.
        if (this.killList.size() <= 0 && this.restartList.size() <= 0) {
            if (this.callback != null) {
                this.mHandler.sendEmptyMessage(MSG_NOTHING);
                this.mHandler.sendEmptyMessage(MSG_DONE);
            }
            result.nothingToKill = true;
        } else {
            result.killedCount = killed;
            result.freedBytes = memorySaved;
            processFilter.markKilled(killList);
            processFilter.markKilled(restartList);
            if (callback != null) {
                Message msg = this.mHandler.obtainMessage(MSG_RESULT);
                msg.obj = result;
                this.mHandler.sendMessage(msg);
            }
            finishKill();
        }
        return result;
    }

    public long killProcessAuto(RunningProcessEntity process) {
        // Mode 0 equals RootHelper.MODE_NONE, so a process judged killable is killed through the
        // process manager rather than restarted.
        return killProcess(process, this.processFilter.shouldKill(process), 0);
    }

    public long killProcessMode(RunningProcessEntity process, int mode) {
        return killProcess(process, this.processFilter.shouldKill(process),
                mode);
    }

    public long killProcess(RunningProcessEntity process, boolean killFlag, int mode) {
        if (killFlag) {
            processFilter.recordPackage(process.processInfo.packageName);
        }

        // Only a killable process in MODE_NONE is killed through the process manager; every other
        // combination of flag and mode falls back to restartPackage.
        if (killFlag && mode == RootHelper.MODE_NONE) {
            try {
                processService.killPackageSimple(process.processInfo.packageName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            activityManager.restartPackage(process.processInfo.packageName);
        }
        long freeMemory = 0;
        processFilter.recordPackage(process.processInfo.packageName);

        // Kill and restart both credit the process's memory. If it is not positive, the
        // pid-based estimate is used instead.
        if (this.processFilter.shouldCountCpu(process.processInfo.mPriority)) {
            freeMemory = process.memory;
            if (freeMemory <= 0) {
                // Example: memory 0 with a pid estimate of 2,048,000 returns 2,048,000.
                freeMemory = this.processFilter.estimateMemory(process.processInfo.pid);
            }
            // The monitor receives the value divided by 1024 (2,048,000 adds 2000), and this call
            // also sets the monitor active.
            memoryMonitor.addSavedMemory(freeMemory / 1024);
        }
        return freeMemory;
    }
}
