/*
 * Polls the application context's current configuration orientation on the main looper every 3000
 * ms and notifies registered listeners when it changes. Polling runs only while at least one
 * listener is registered: adding a listener starts or restarts it, and removing the last one stops
 * it. The instance also registers with DeskAssistantPlugin2 as a visibility listener, so hiding
 * pauses polling and showing resumes it, while the listener list is kept.
 */
package com.bridera.appbooster.plugin.ud.deskassistant.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bridera.pluginsdk.AbsPluginInstance;

import java.util.ArrayList;
import java.util.List;

import app.lock.DeskAssistantPlugin2;

public class OrientationMonitor implements DeskAssistantPlugin2.VisibilityListener {
    private static OrientationMonitor instance;
    /**
     * Values 0 to 2 match Configuration's undefined, portrait and landscape codes, so they compare
     * directly with the value the handler reads.
     */
    public static int ORIENTATION_UNDEFINED = 0;
    public static int ORIENTATION_PORTRAIT = 1;
    public static int ORIENTATION_LANDSCAPE = 2;
    public static int ORIENTATION_OTHER = 3;
    private int currentOrientation;

    private Context mContext;
    private long checkInterval;
    private boolean paused;
    List<OrientationListener> listeners;
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int newOrientation = mContext.getResources().getConfiguration().orientation;
            // currentOrientation starts at 0, so the first poll that reads portrait or landscape
            // notifies every listener.
            if (currentOrientation != newOrientation) {
                currentOrientation = newOrientation;
                for (OrientationListener listener : listeners) {
                    listener.onOrientationChanged(currentOrientation);
                }
            }

            // Keep polling until monitoring is stopped
            if (!paused) {
                mHandler.sendEmptyMessageDelayed(0, checkInterval);
            }
        }
    };

    private OrientationMonitor(Context context) {
        currentOrientation = ORIENTATION_UNDEFINED;
        listeners = new ArrayList<OrientationListener>();
        checkInterval = 3000L;
        paused = false;
        mContext = context;
        DeskAssistantPlugin2.getInstance().addListener(this);
    }

    public static synchronized OrientationMonitor getInstance() {
        if (instance == null) {
            instance = new OrientationMonitor(AbsPluginInstance.getApplicationContext());
        }
        return instance;
    }

    public void addListener(OrientationListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
            // Restarting clears the pending poll, so the next check comes 3000 ms after the latest
            // add.
            startMonitoring();
        }
    }

    public void removeListener(OrientationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
            if (listeners.size() <= 0) {
                stopMonitoring();
            }
        }
    }

    public void startMonitoring() {
        if (listeners != null && listeners.size() > 0) {
            paused = false;
            // Removing a pending message first keeps a single poll chain alive when this is called
            // repeatedly.
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, checkInterval);
        }
    }

    public void stopMonitoring() {
        paused = true;
        mHandler.removeMessages(0);
    }

    @Override
    public void onShow() {
        startMonitoring();
    }

    @Override
    public void onHide() {
        stopMonitoring();
    }

    public interface OrientationListener {
        void onOrientationChanged(int i);
    }

}
