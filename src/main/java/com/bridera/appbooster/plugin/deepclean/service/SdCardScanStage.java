/*
 * Second scan stage. finishScan runs the SD card scan and reports the memory and SD cleanable
 * sizes summed. startScan plays a countdown of that size toward zero through onCleanProgress and
 * then sends the clean result. finish sends the clean result alone when there is nothing to clean.
 * init must run first, since it creates the scanner that finishScan uses.
 */
package com.bridera.appbooster.plugin.deepclean.service;

import app.lock.SizeFormatter;

public class SdCardScanStage extends BaseScanController {
    private SDCardScanService sdScanner;

    public SdCardScanStage(ScanController.ScanCallback callback) {
        super(callback);
    }

    @Override
    void init() {
        sdScanner = new SDCardScanService();
        sdScanner.init();
    }

    @Override
    void finishScan() {
        sdScanner.doScan(callback);
        long totalSize = ScanResultHolder.cleanedMemory + ScanResultHolder.cleanedSdCard;
        callback.onResult("", 0, totalSize, null);
    }

    @Override
    void startScan() {
        long totalSize = ScanResultHolder.cleanedMemory + ScanResultHolder.cleanedSdCard;
        String sizeStr = "";
        String unit = "";
        String[] sizeInfo = SizeFormatter.formatSizeAndUnitRounded(totalSize, false);
        if (sizeInfo != null && sizeInfo.length >= 2) {
            sizeStr = sizeInfo[0];
            unit = sizeInfo[1];
        } else {
            String info = "Unit transfer error." + totalSize;
        }
        String[] newSize = ScanController.normalizeSize(sizeStr, unit);
        if (newSize != null) {
            sizeStr = newSize[0];
            unit = newSize[1];
        }

        // steps is the size number capped at 80, and each step subtracts size divided by steps,
        // floored at zero. Example: 200 gives 80 steps of 2 that count 198 down to 40, and the
        // final call then reports 0; 7 gives 7 steps of 1.
        int sizeInt = Integer.parseInt(sizeStr);
        int steps = 0;
        if (sizeInt < 80) {
            steps = sizeInt;
        } else {
            steps = 80;
        }

        int spaceSize = sizeInt / steps;
        for (int i = 0; i < steps; i++) {
            sizeInt -= spaceSize;
            if (sizeInt < 0)
                sizeInt = 0;

            callback.onCleanProgress(0, null, sizeInt, 0L, unit);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        callback.onCleanProgress(0, null, 0, 0L, unit);
        callback.onCleanResult("", 0, 0, null);
    }

    @Override
    void cancel() {
        if (sdScanner != null) {
            sdScanner.cancel();
        }
    }

    @Override
    void release() {
        if (sdScanner != null) {
            sdScanner.release();
        }
    }

    public void finish() {
        callback.onCleanResult("", 0, 0, null);
    }
}
