/*
 * Wraps a MemoryScanner as the first scan stage: init creates the scanner and reports starting
 * progress, and finishScan sends the request. The static lock and the replied flag are what the
 * controller's thread waits on until a reply arrives.
 */
package com.bridera.appbooster.plugin.deepclean.service;

import com.bridera.appbooster.R;
import com.bridera.appbooster.plugin.deepclean.common.DeepCleanPlugin;

/**
 * 检查占用空间的进程
 */
public class MemoryScanStage extends BaseScanController {
    public static Object lock = new Object();
    /** Set with each notify of lock, so a reply that comes before the wait is not lost. */
    public static boolean replied;
    private MemoryScanner scanner;

    public MemoryScanStage(ScanController.ScanCallback callback) {
        super(callback);
    }

    @Override
    void init() {
        scanner = new MemoryScanner();
        callback.onProgress(0, DeepCleanPlugin.getInstance().getString(R.string.scanning_init), 0, 0L, null);
    }

    @Override
    void startScan() {
    }

    @Override
    void finishScan() {
        scanner.doScan(callback);
    }

    @Override
    void cancel() {
        if (scanner != null) {
            scanner.cancel();
        }
    }

    @Override
    void release() {
        // Needs init to have run first, since the scanner is created there.
        scanner.release();
    }
}
