/*
 * Runs a two-phase storage scan with a cache task and a system task on worker threads. startScan
 * creates fresh tasks, starts both in the background, then runs the cache scan and after it the
 * system scan on a new thread. In continuous mode, when not cancelled, it posts message 1 to a
 * Handler that starts continueScan's full pass on another thread. A shared cancelled flag is
 * checked between steps, and stopScan and abortScan set it. getTotalSize reads the shared
 * RubbishDataHolder lists instead of the tasks.
 */
package com.bridera.appbooster.plugin.deepclean.service;

import android.os.Handler;
import android.os.Message;

import com.bridera.appbooster.plugin.deepclean.model.APKModel;
import com.bridera.appbooster.plugin.deepclean.model.rubbish.SoftwareCacheModel;
import com.bridera.appbooster.plugin.deepclean.model.rubbish.SystemRubbishTypeModel;

import java.util.List;

public class ScanService {
    private final String TAG = "NewScanService";
    private CacheScanTask cacheTask;
    private Handler mHandler;
    private ScanMarker scanContext;
    private final int taskId = 1;
    private Thread scanThread = null;
    private boolean reportProgress = false;
    private boolean cancelled = false;
    private DeepCleanScanTask systemTask;

    class ScanCallback implements DeepCleanListener {
        private ScanMarker scanContext;

        ScanCallback(ScanMarker context) {
            scanContext = context;
        }

        @Override
        public void onStatus(int status, int code, String message) {
            if (reportProgress) {
                ScanMarker marker = scanContext;
            }
        }

        @Override
        public void onItemFound(int category, long size, int count) {
        }

        @Override
        public void onCategoryDone(int category) {
        }

        @Override
        public void onProgress(int category, long currentSize, long totalSize, int ratio, long cleanableSize) {
            if (reportProgress) {
                ScanMarker marker = scanContext;
            }
        }
    }

    public ScanService() {
        // The no-argument Handler binds to the constructing thread's Looper, so this class must be
        // created on a thread that has one, and message 1 is handled there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (!cancelled)
                            continueScan();
                        break;
                }
            }
        };
    }

    /**
     * reportProgress is the inverse of backgroundMode. The tasks exist only after this call, so
     * stopScan, continueScan and abortScan must not be called before it.
     */
    public void startScan(boolean backgroundMode, final boolean isContinuous) {
        reportProgress = !backgroundMode;
        cancelled = false;
        cacheTask = new CacheScanTask(-1);
        systemTask = new DeepCleanScanTask(-1);
        systemTask.startInBackground();
        cacheTask.startInBackground();
        if (cancelled) {
            cacheTask.getScanCount();
            return;
        }
        scanThread = new Thread() {
            @Override
            public void run() {
                ScanMarker scanMarker = scanContext;
                ScanCallback listener = new ScanCallback(scanContext);
                cacheTask.reset();
                cacheTask.setListener(listener);
                // These checks let a cancel skip the remaining phases; once the system scan has
                // begun, it runs to its end.
                if (cancelled) {
                    scanMarker = scanContext;
                    cacheTask.getScanCount();
                    return;
                }
                cacheTask.executeScan();
                if (cancelled) {
                    scanMarker = scanContext;
                    cacheTask.getScanCount();
                    return;
                }
                systemTask.reset();
                systemTask.setListener(listener);
                systemTask.executeScan();
                scanMarker = scanContext;
                cacheTask.getScanCount();
                systemTask.getScanCount();
                // The handler re-checks cancelled because a stop may arrive after the message was
                // posted.
                if (isContinuous && !cancelled) {
                    mHandler.sendEmptyMessage(1);
                }
            }
        };
        scanThread.start();
    }

    public void stopScan() {
        cancelled = true;
        cacheTask.executeCleanup();
        systemTask.executeCleanup();
    }

    /**
     * Reuses the tasks created by startScan without resetting them, running the full pass of the
     * cache task first and then the system task.
     */
    public void continueScan() {
        scanThread = new Thread() {
            @Override
            public void run() {
                ScanMarker scanMarker = scanContext;
                ScanCallback listener = new ScanCallback(scanContext);
                cacheTask.setListener(listener);
                cacheTask.executeFull();
                if (cancelled) {
                    scanMarker = scanContext;
                    cacheTask.getCleanSize();
                    return;
                }
                systemTask.setListener(listener);
                systemTask.executeFull();
                scanMarker = scanContext;
                cacheTask.getCleanCount();
                systemTask.getScanCount();
            }
        };
        scanThread.start();
    }

    /**
     * Like stopScan, this sets cancelled, but it calls executeCheck on both tasks instead of
     * executeCleanup.
     */
    public void abortScan() {
        cancelled = true;
        cacheTask.executeCheck();
        systemTask.executeCheck();
    }

    /**
     * Adds the sizes of all four holder lists. APKs are counted by the model's size, whereas
     * ScanResult counts them by their source size.
     */
    public long getTotalSize() {
        long result = 0;
        List<SystemRubbishTypeModel> rubbishTypes = RubbishDataHolder.getInstance().getRubbishTypes();
        List<SoftwareCacheModel> softwareCaches = RubbishDataHolder.getInstance().getSoftwareCaches();
        List<SoftwareCacheModel> appCaches = RubbishDataHolder.getInstance().getOrphanCaches();

        for (SystemRubbishTypeModel rubbishType : rubbishTypes) {
            result += rubbishType.size;
        }
        for (SoftwareCacheModel softwareCache : softwareCaches) {
            result += softwareCache.size;
        }
        for (SoftwareCacheModel appCache : appCaches) {
            result += appCache.size;
        }
        for (APKModel apk : RubbishDataHolder.getInstance().getApks()) {
            result += apk.getSize();
        }
        return result;
    }
}
