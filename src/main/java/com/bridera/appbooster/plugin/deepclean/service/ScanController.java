/*
 * Runs a two-stage scan on a worker thread, memory first and SD card second, and reports each step
 * to a plugin message handler as Messages with fixed what codes. start2 builds both stages, each
 * with its own callback that maps that stage's progress onto one 0 to 100 bar. The thread waits on
 * MemoryScanStage.lock for the memory reply, then scans the SD card. If more than 1024 in total
 * can be cleaned, it waits on lock for notifyScan before running the clean stage. cancel sets a
 * flag that the thread checks between steps, and wakes both waits.
 */
package com.bridera.appbooster.plugin.deepclean.service;

import android.os.Bundle;
import android.os.Message;

import app.lock.SizeFormatter;
import com.bridera.pluginsdk.PluginMessageHandler;

public class ScanController {
    private MemoryScanStage memoryStage;
    private SdCardScanStage sdCardStage;
    private PluginMessageHandler listener = null;
    /**
     * True from start2 until the worker thread returns on any of its paths.
     */
    public boolean running = false;
    public boolean cancelled = false;
    /**
     * Guards the wait for notifyScan before cleaning; scanNotified is set while holding it.
     */
    public static Object lock = new Object();
    private static ScanController instance = null;

    /**
     * The last progress text joined with its percent; a report that repeats the same pair is
     * dropped.
     */
    private String lastProgressKey = null;
    private boolean scanNotified;

    public void start2(PluginMessageHandler handler) {
        running = true;
        cancelled = false;
        this.listener = handler;
        // 开始扫描
        Message msg = new Message();
        // Sent on the caller's thread before the worker starts.
        msg.what = 9502758;
        handler.handleMessage(msg);

        memoryStage = new MemoryScanStage(new PartialProgressReporter());
        sdCardStage = new SdCardScanStage(new ProgressReporter());

        // Reset before the thread starts, so state left by an earlier run neither suppresses
        // progress nor skips the clean wait.
        lastProgressKey = null;
        scanNotified = false;
        new Thread() {
            @Override
            public void run() {
                // Every check like this sends the same cancel code and clears running; the later
                // checks also cancel or release the stage already set up.
                if (cancelled) {
                    Message temp = new Message();
                    temp.what = 9502761;
                    listener.handleMessage(temp);
                    running = false;
                    return;
                }

                long timestamp = System.currentTimeMillis();
                memoryStage.init();

                if (cancelled) {
                    Message temp = new Message();
                    temp.what = 9502761;
                    listener.handleMessage(temp);
                    running = false;
                    return;
                }

                // Cleared before the request goes out, so a reply that arrives at any time after
                // this sets it and is kept for the wait below.
                MemoryScanStage.replied = false;
                memoryStage.finishScan();

                if (cancelled) {
                    Message temp = new Message();
                    temp.what = 9502761;
                    listener.handleMessage(temp);
                    running = false;
                    memoryStage.release();
                    return;
                }

                // Waits until a reply or a cancel has come, whether before or after this point. An
                // interrupt is printed and the thread goes on.
                synchronized (MemoryScanStage.lock) {
                    try {
                        while (!MemoryScanStage.replied && !cancelled)
                            MemoryScanStage.lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Released once the wait ends, whether by a reply, a cancel or an interrupt.
                memoryStage.release();

                if (cancelled) {
                    Message temp = new Message();
                    temp.what = 9502761;
                    listener.handleMessage(temp);
                    running = false;
                    return;
                }

                sdCardStage.init();

                if (cancelled) {
                    Message temp = new Message();
                    temp.what = 9502761;
                    listener.handleMessage(temp);
                    running = false;
                    sdCardStage.cancel();
                    sdCardStage.release();
                    return;
                }

                // Runs the SD scan and reports the combined cleanable size through
                // ProgressReporter.onResult.
                sdCardStage.finishScan();

                if (cancelled) {
                    Message temp = new Message();
                    temp.what = 9502761;
                    listener.handleMessage(temp);
                    running = false;
                    sdCardStage.cancel();
                    sdCardStage.release();
                    return;
                }

                String timeStr = "cost:" + (System.currentTimeMillis() - timestamp);
                // Example: 600 of memory and 500 on the SD card sum to 1100, so the thread waits
                // for notifyScan and then runs the clean stage; 600 and 300 sum to 900, so it goes
                // straight to finish and its clean result.
                if (ScanResultHolder.cleanedMemory + ScanResultHolder.cleanedSdCard > 1024) {
                    // 等待通知清理
                    synchronized (lock) {
                        try {
                            // Released by notifyScan, also when it came first, or by cancel().
                            while (!scanNotified && !cancelled)
                                lock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // startScan counts the size down through onCleanProgress and then sends the
                    // clean result.
                    if (!cancelled)
                        sdCardStage.startScan();

                    if (cancelled) {
                        Message temp = new Message();
                        temp.what = 9502761;
                        listener.handleMessage(temp);
                        running = false;
                        sdCardStage.cancel();
                        sdCardStage.release();
                        return;
                    }
                } else {
                    sdCardStage.finish();
                }

                // Reached only when not cancelled; the cancel branches release the stage
                // themselves.
                sdCardStage.release();

                running = false;
            }
        }.start();
    }

    /**
     * Maps memory-stage progress onto 0 to 29 of the shared bar. Example: progress 50 gives (int)
     * 15.0, which is 15, and progress 99 gives 29.
     */
    class PartialProgressReporter implements ScanCallback {

        @Override
        public void onProgress(int progress, String message, int step, long size, Object data) {

            try {
                // Each report pauses the calling thread for 20 milliseconds, which paces the
                // displayed progress.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Message msg = new Message();
            msg.what = 9502759;
            int percent = (int) (progress * 0.3);
            msg.arg1 = percent;
            msg.obj = message;
            Bundle b = new Bundle();
            b.putString("PROGRESS_TXT", message);
            msg.setData(b);
            // Only a change of text or percent is sent, since several raw progress values can
            // round to the same percent.
            if (lastProgressKey == null || !lastProgressKey.equals(message + String.valueOf(percent))) {
                lastProgressKey = message + String.valueOf(percent);
                listener.handleMessage(msg);
            }
        }

        @Override
        public void onResult(String message, int step, long size, Object data) {
        }

        @Override
        public void onCleanProgress(int progress, String message, int step, long size, Object data) {
        }

        @Override
        public void onCleanResult(String message, int step, long size, Object data) {
        }
    }


    /**
     * Maps SD-stage progress onto 30 to 100 and turns sizes into text for the listener. Example:
     * progress 0 gives 30, 50 gives 65, and 100 gives 100.
     */
    class ProgressReporter implements ScanCallback {

        @Override
        public void onProgress(int progress, String message, int step, long size, Object data) {

            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Message msg = new Message();
            msg.what = 9502759;
            int percent = (int) (30 + progress * 0.7);
            msg.arg1 = percent;
            msg.obj = message;
            Bundle b = new Bundle();
            b.putString("PROGRESS_TXT", message);
            msg.setData(b);
            if (lastProgressKey == null || !lastProgressKey.equals(message + String.valueOf(percent))) {
                lastProgressKey = message + String.valueOf(percent);
                listener.handleMessage(msg);
            }
        }

        @Override
        public void onResult(String message, int step, long size, Object data) {
            String totalSizeStr = "";
            String unitStr = "";
            // Splits the size into a number string and a unit string.
            String[] sizeInfo = SizeFormatter.formatSizeAndUnitRounded(size, false);
            if (sizeInfo != null && sizeInfo.length >= 2) {
                totalSizeStr = sizeInfo[0];
                unitStr = sizeInfo[1];
            } else {
                String info = "Unit transfer error." + size;
            }
            Message msg = new Message();
            msg.what = 9502770;
            String[] newSize = normalizeSize(totalSizeStr, unitStr);
            if (newSize != null) {
                totalSizeStr = newSize[0];
                unitStr = newSize[1];
            }
            // Byte results up to 1024 are shown in KB, as 0 when zero and as 1 otherwise. Example:
            // 512 B becomes 1 KB, and 0 B becomes 0 KB.
            if (unitStr.equals("B") && Integer.valueOf(totalSizeStr).intValue() <= 1024) {
                unitStr = "KB";
                if (Integer.valueOf(totalSizeStr).intValue() == 0) {
                    totalSizeStr = "0";
                } else {
                    totalSizeStr = "1";
                }
            }
            Bundle b = new Bundle();
            b.putString("PROGRESS_TXT", "#RScan Finish");
            b.putString("CLEAN_RUBBISH_SIZE", totalSizeStr);
            b.putString("CLEAN_RUBBISH_UNIT", unitStr);
            msg.setData(b);
            listener.handleMessage(msg);
        }

        /**
         * step carries the remaining size number and data carries its unit, and both are sent as
         * strings.
         */
        @Override
        public void onCleanProgress(int progress, String message, int step, long size, Object data) {
            Message msg = new Message();
            msg.what = 9502760;
            Bundle b = new Bundle();
            b.putString("CLEAN_RUBBISH_SIZE", String.valueOf(step));
            b.putString("CLEAN_RUBBISH_UNIT", (String) data);
            msg.setData(b);
            listener.handleMessage(msg);
        }

        /**
         * Sends every total from ScanResultHolder, plus its app list, as the final clean result.
         */
        @Override
        public void onCleanResult(String message, int step, long size, Object data) {
            Bundle b = new Bundle();
            b.putLong("RESU_PROC_TOTAL", ScanResultHolder.totalMemory);
            b.putLong("RESU_PROC_CLEAN", ScanResultHolder.cleanedMemory);
            b.putLong("RESU_SDCARD_TOTAL", ScanResultHolder.totalSdCard);
            b.putLong("RESU_SDCARD_CLEAN", ScanResultHolder.cleanedSdCard);
            b.putParcelableArrayList("RESU_APP_LIST", ScanResultHolder.appList);
            Message msg = new Message();
            msg.what = 9502768;
            msg.setData(b);
            listener.handleMessage(msg);
        }

    }

    /**
     * Lets the worker go on from the scan result to the clean stage; if no wait is pending,
     * scanNotified stays true until the next start2.
     */
    public void notifyScan() {
        if (lock != null) {
            try {
                synchronized (lock) {
                    scanNotified = true;
                    lock.notifyAll();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must follow start2, because both stages are created there. Wakes a pending memory-stage wait
     * or clean wait so the worker can see the flag.
     */
    public void cancel() {
        cancelled = true;

        synchronized (lock) {
            lock.notifyAll();
        }

        if (MemoryScanStage.lock != null) {
            try {
                synchronized (MemoryScanStage.lock) {
                    MemoryScanStage.lock.notifyAll();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        memoryStage.cancel();
        sdCardStage.cancel();
    }

    /**
     * A number under 10 in any unit other than B or K is multiplied by 1024 and moved one unit
     * down; otherwise null is returned and callers keep their values. sizeStr must parse as an
     * int. Example: 5 and GB give 5120 and MB, 5 and MB give 5120 and KB, and 12 and MB give null.
     */
    public static String[] normalizeSize(String sizeStr, String unitStr) {
        String[] newSize = null;
        int sizeInt = Integer.valueOf(sizeStr);
        if (sizeInt < 10) {
            if (!unitStr.startsWith("B") && !unitStr.startsWith("K")) {
                sizeInt = sizeInt * 1024;
                String unit = null;
                if (unitStr.startsWith("G")) {
                    unit = "MB";
                } else if (unitStr.startsWith("M")) {
                    unit = "KB";
                }
                newSize = new String[]{String.valueOf(sizeInt), unit};
            }
        }
        return newSize;
    }

    /**
     * Shared by both stages; each of the controller's two implementations turns these calls into
     * listener messages.
     */
    public interface ScanCallback {
        void onProgress(int progress, String message, int step, long size, Object data);

        void onResult(String message, int step, long size, Object data);

        void onCleanProgress(int progress, String message, int step, long size, Object data);

        void onCleanResult(String message, int step, long size, Object data);
    }
}
