/*
 * Asks the host for a memory scan through an async call to id 148, then registers a handler with
 * argument 1 to receive the replies. release registers the same handler with argument 2 and then
 * clears the field. The handler stores the memory amount in ScanResultHolder and forwards progress
 * to the callback. For kinds 1 and 2, and for kind 3 once its loop completes, it sets
 * MemoryScanStage.replied and wakes the waiting thread. cancel only sets a flag, after which
 * replies do nothing.
 */
package com.bridera.appbooster.plugin.deepclean.service;

import android.os.Bundle;
import android.os.Message;

import com.bridera.appbooster.R;
import com.bridera.appbooster.plugin.deepclean.common.DeepCleanPlugin;
import com.bridera.pluginsdk.PluginMessageHandler;

/**
 * Requests a memory scan through plugin 145 and takes replies in MessageHandler. Message kinds 1
 * to 3 wake the scan thread waiting on MemoryScanStage.lock.
 */
public class MemoryScanner {
    private ScanController.ScanCallback callback;
    private boolean cancelled = false;
    private MessageHandler messageHandler;

    public void doScan(ScanController.ScanCallback callback) {
        // Reset here so that a flag left by an earlier cancel does not block the replies to this
        // request.
        this.callback = callback;
        cancelled = false;

        Bundle bd = new Bundle();
        bd.putInt("todo", 9699332);
        app.lock.DeepCleanPlugin.getInstance().sendToHostAsync(148, bd, new Bundle());

        Bundle data = new Bundle();
        data.putInt("todo", 9699330);
        // The handler is kept in a field so that release can pass the very same object back.
        messageHandler = new MessageHandler();
        messageHandler.setBundle(data);
        app.lock.DeepCleanPlugin.getInstance().registerProcessCallback(148, 1, messageHandler);
    }

    public void cancel() {
        cancelled = true;
    }

    public void release() {
        app.lock.DeepCleanPlugin.getInstance().registerProcessCallback(148, 2, messageHandler);
        messageHandler = null;
    }

    /**
     * Returns false for every message; kinds other than 1 to 4 are ignored.
     */
    class MessageHandler extends PluginMessageHandler {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (!cancelled) {
                        // Values under 1024 count as nothing found. Example: arg2 512 stores 0,
                        // and 4096 stores 4096. The result counts as both total and cleanable
                        // memory. It is stored before the scan thread is woken to read it.
                        if (msg.arg2 < 1024) {
                            ScanResultHolder.totalMemory = 0;
                        } else {
                            ScanResultHolder.totalMemory = msg.arg2;
                        }

                        ScanResultHolder.cleanedMemory = ScanResultHolder.totalMemory;

                        if (MemoryScanStage.lock != null) {
                            try {
                                synchronized (MemoryScanStage.lock) {
                                    MemoryScanStage.replied = true;
                                    MemoryScanStage.lock.notifyAll();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;

                // Kind 2 wakes the waiter without touching the stored memory values, so
                // ScanResultHolder keeps whatever it already holds.
                case 2:
                    if (!cancelled && MemoryScanStage.lock != null) {
                        try {
                            synchronized (MemoryScanStage.lock) {
                                MemoryScanStage.replied = true;
                                MemoryScanStage.lock.notifyAll();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Kind 3 replays progress 0 to 99 to the callback, then stores zero memory and
                // wakes the waiter; a cancel during the loop stops it and skips the wake-up.
                case 3:
                    if (!cancelled) {
                        String txt = DeepCleanPlugin.getInstance().getString(R.string.scanning_memory);
                        boolean stop = false;
                        for (int i = 0; i < 100; i++) {
                            if (!cancelled) {
                                callback.onProgress(i, txt, 0, 0L, null);
                            } else {
                                stop = true;
                                break;
                            }
                        }

                        if (!stop) {
                            // If the cancel comes after the loop has finished, the zeroing is
                            // skipped but the waiter is still woken.
                            if (!cancelled) {
                                ScanResultHolder.totalMemory = 0;
                                ScanResultHolder.cleanedMemory = ScanResultHolder.totalMemory;
                            }
                            if (MemoryScanStage.lock != null) {
                                try {
                                    synchronized (MemoryScanStage.lock) {
                                        MemoryScanStage.replied = true;
                                        MemoryScanStage.lock.notifyAll();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    break;
                // Kind 4 forwards arg1 as the progress value, together with the fixed memory
                // scanning text.
                case 4:
                    if (!cancelled) {
                        int state = msg.arg1;
                        Bundle data = msg.getData();
                        if (data != null) {
                            data.get("PKG_NAME");
                        }
                        callback.onProgress(state, DeepCleanPlugin.getInstance().getString(R.string.scanning_memory),
                                0, 0L, null);
                    }
                    break;
            }
            return false;
        }
    }
}
