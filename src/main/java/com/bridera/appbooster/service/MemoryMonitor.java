/*
 * Process-wide singleton that holds a memory figure read from the cleaner returned by the manager
 * factory, and tells registered UpdateListeners on the main looper when that figure changes. The
 * figure is refreshed by sampleUsed, by the one-second repeat loop, or by startSampling, which
 * takes five readings, keeps the largest, recomputes the RAM warning percentage and fires the
 * threshold listener. addSavedMemory adds to the figure and sets active, which makes sampleUsed
 * skip sampling until deactivate or startRepeatUpdate. Static helpers read total and used memory
 * and compare a percentage with the configured warning level.
 */
package com.bridera.appbooster.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bridera.appbooster.dao.AppConfigDao;
import com.bridera.appbooster.server.base.QQSecureApplication;
import com.bridera.pluginsdk.PluginMessageHandler;

import java.util.Iterator;

import app.lock.Cleaner;
import app.lock.ProcessManager;
import app.lock.UniqueList;
import com.tencent.tmsecure.common.ManagerFactory;

public class MemoryMonitor {

    /**
     * Counts readings in the current startSampling burst; addSavedMemory resets it to 0.
     */
    private int pollCount;
    private long savedUsed = 0;
    /**
     * Largest reading of the current burst; it is reset to 0 once the burst stores it.
     */
    private long peakUsed = 0;
    private boolean active = false;
    /**
     * Fetched once and reused; a value of 0 or below causes another fetch.
     */
    private long cachedTotal = 0;
    private Cleaner memoryProvider;
    final private int startCount = 1;
    private Handler updateHandler = null;
    private UniqueList<UpdateListener> listeners = new UniqueList<UpdateListener>();
    private static MemoryMonitor instance;
    final private int maxCount = 1;
    private ThresholdListener thresholdListener;

    public static MemoryMonitor getInstance() {
        // The class lock ensures that concurrent first calls build only one instance.
        synchronized(MemoryMonitor.class) {
            if (instance == null) {
                instance = new MemoryMonitor();
            }
        }
        return instance;
    }

    private MemoryMonitor() {
        init();
    }

    public void addUpdateListener(UpdateListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeUpdateListener(UpdateListener listener) {
        listeners.removeIfPresent(listener);
    }

    private void sendUpdate() {
        // Posts message 1 to the main-looper handler, so listeners run on the main thread even
        // when the caller is on another thread.
        updateHandler.sendEmptyMessage(1);
    }

    private boolean hasListeners() {
        return listeners != null && listeners.size() > 0;
    }

    /**
     * Marks the figure as fixed so that sampleUsed stops overwriting it, and resets pollCount so
     * that the next burst takes five fresh readings.
     */
    public void addSavedMemory(long memory) {
        savedUsed += memory;
        sendUpdate();
        this.active = true;
        this.pollCount = 0;
    }

    public void startSampling() {
        // Begins the five-reading burst that mHandler below handles.
        this.mHandler.sendEmptyMessage(1);
    }

    public void deactivate() {
        this.active = false;
    }

    public boolean isActive() {
        return this.active;
    }

    public void sampleUsed() {
        if (this.active) {
            return;
        }

        // Stores the cleaner's reading and notifies listeners only when it differs from the
        // previous value.
        long currentUsed = this.memoryProvider.getAvailableMemory();
        long previouseUsed = this.savedUsed;
        this.savedUsed = currentUsed;
        if (previouseUsed != currentUsed) {
            sendUpdate();
        }
    }

    private final Runnable repeatUpdate = new Runnable() {
        @Override
        public void run() {
            sampleUsed();
            // Re-posts itself, so sampling repeats every 1000 ms until stopRepeatUpdate removes
            // it.
            updateHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Unfreezes the stored figure and samples it every second until stopRepeatUpdate.
     */
    public void startRepeatUpdate() {
        deactivate();
        // Removing any queued run first keeps a second call from starting a second loop.
        updateHandler.removeCallbacks(repeatUpdate);
        updateHandler.post(repeatUpdate);
    }

    public void stopRepeatUpdate() {
        updateHandler.removeCallbacks(repeatUpdate);
    }

    private void init() {
        this.memoryProvider =
                ManagerFactory.getManager(ProcessManager.class).getCleaner();
        // Bound to the application's main looper; message 1 is the only code it acts on.
        updateHandler = new Handler(QQSecureApplication.getContext()
                .getApplicationContext().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what) {
                    case 1:
                        if (hasListeners()) {
                            for (Iterator<UpdateListener> iterator = listeners.iterator(); iterator.hasNext();) {
                                UpdateListener listener = iterator.next();
                                listener.onUpdate();
                            }
                        }
                        break;
                }
            }

        };
    }

    private long loadTotalMemory() {
        if (this.cachedTotal <= 0) {
            this.cachedTotal = this.memoryProvider.getTotalMemory();
        }
        return this.cachedTotal;
    }

    private long loadUsedMemory() {

        // When nothing positive is stored yet, sampleUsed is tried first; if active is set, that
        // call does nothing and the stored value is returned as is.
        if (savedUsed <= 0) {
            sampleUsed();
        }
        return savedUsed;
    }

    public static long totalMemory() {
        return MemoryMonitor.getInstance().loadTotalMemory();
    }

    public static long usedMemory() {
        return MemoryMonitor.getInstance().loadUsedMemory();
    }

    public static int getUsedPercent() {
        // Example: used 1,500,000 and total 2,000,000 give 1,500,000 * 100 / 2,000,000 = 75, so 25
        // is returned; a total of 0 makes the long division throw ArithmeticException.
        return 100 - (int) (MemoryMonitor.usedMemory() * 100 / MemoryMonitor.totalMemory());
    }

    public static boolean exceedsThreshold(int usedPercent) {
        AppConfigDao rconfig = AppConfigDao.getInstance();
        // Strict comparison, so a percentage equal to the configured level does not exceed it.
        return usedPercent > rconfig.getRamUsageWarningPercentage();
    }

    public void adjustCleanupLevel() {
        AppConfigDao rconfig = AppConfigDao.getInstance();
        if (!rconfig.isRamWarningSupported()) {
            return;
        }
        long memoryUsed = usedMemory();
        long memoryTotal = totalMemory();
        long memoryFree = memoryTotal - memoryUsed;
        // Skips when either reading is missing or when used is not below total.
        if (memoryUsed > 0 && memoryTotal > 0 && memoryFree > 0) {
            long ratio2 = (memoryUsed * 3) / 4;
            // Example: used 1000 and total 4000 give free 3000 and three quarters of used 750, so
            // (100 * 3750) / 4000 = 93; the result is raised to the default if lower and stored
            // only if it lies between 1 and 99.
            int newPercent = (int)((100 * (memoryFree + ratio2)) / memoryTotal);
            if (newPercent < AppConfigDao.DEFAULT_RAM_WARNING_PERCENTAGE) {
                newPercent = AppConfigDao.DEFAULT_RAM_WARNING_PERCENTAGE;
            }
            if (0 < newPercent && newPercent < 100) {
                rconfig.setRamUsageWarningPercentage(newPercent);
            }
        }
    }

    public void setThresholdListener(ThresholdListener l) {
        this.thresholdListener = l;
    }

    public void clearThresholdListener() {
        this.thresholdListener = null;
    }

    // Samples used memory five times at 200 ms intervals and keeps the peak value
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1:
                    long mem = memoryProvider.getAvailableMemory();
                    if (peakUsed < mem) {
                        peakUsed = mem;
                    }
                    ++pollCount;
                    // pollCount starts at 0, so readings 1 to 4 schedule another reading after 200
                    // ms and the fifth reading ends the burst.
                    if (pollCount < 5) {
                        mHandler.sendEmptyMessageDelayed(1, 200);
                    } else {
                        // The peak becomes the stored figure; addSavedMemory(0) then notifies
                        // listeners, sets active and resets pollCount, so later sampleUsed calls
                        // keep this peak.
                        savedUsed = peakUsed;
                        peakUsed = 0;
                        MemoryMonitor.this.addSavedMemory(0);
                        MemoryMonitor.this.adjustCleanupLevel();
                        if (thresholdListener != null) {
                            thresholdListener.onThresholdReached();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Any Message passed to handleMessage also calls onThresholdReached and returns false.
     */
    public static abstract class ThresholdListener extends PluginMessageHandler {
        public abstract void onThresholdReached();

        @Override
        public boolean handleMessage(Message msg) {
            onThresholdReached();
            return false;
        }
    }

    /**
     * Any Message passed to handleMessage also calls onUpdate and returns false.
     */
    public static abstract class UpdateListener extends PluginMessageHandler {
        public abstract void onUpdate();

        @Override
        public boolean handleMessage(Message msg) {
            onUpdate();
            return false;
        }
    }
}
