/*
 * Process-wide wrapper around the system WindowManager. It records the views it adds or updates in
 * a static map keyed by hashCode. When a removal empties the map, it asks ForeService to schedule
 * cleanup. release() clears the static state, so the next getInstance builds a fresh wrapper and
 * map.
 */
package com.bridera.pluginsdk;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bridera.appbooster.server.fore.ForeService;

import java.util.HashMap;

public class PiWindowManager implements WindowManager {

    private static PiWindowManager instance = null;

    /**
     * Static but created by the constructor, so it is null until the first getInstance and again
     * after release.
     */
    private static HashMap<Integer, View> viewMap = null;

    private static WindowManager windowManager = null;

    private PiWindowManager() {
        windowManager = (WindowManager) com.bridera.appbooster.server.base.CrashHandler.getContext().getSystemService(Context.WINDOW_SERVICE);
        viewMap = new HashMap<Integer, View>();
    }

    public static PiWindowManager getInstance() {
        if (instance == null) {
            instance = new PiWindowManager();
        }
        return instance;
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams params) {
        windowManager.addView(view, params);
        // Recorded only after addView succeeds, so a view the system rejects is not tracked.
        viewMap.put(getViewKey(view), view);
    }

    @Override
    public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
        windowManager.updateViewLayout(view, params);
        // An update also records the view, so updating a view added elsewhere makes it tracked.
        viewMap.put(getViewKey(view), view);
    }

    @Override
    public void removeView(View view) {
        windowManager.removeView(view);
        viewMap.remove(getViewKey(view));
        // Removing an untracked view while the map is empty still triggers the cleanup request.
        if (viewMap.isEmpty()) {
            stopServiceIfIdle();
        }
    }

    @Override
    public void removeViewImmediate(View view) {
        windowManager.removeViewImmediate(view);
        viewMap.remove(getViewKey(view));
        if (viewMap.isEmpty()) {
            stopServiceIfIdle();
        }
    }

    @Override
    public Display getDefaultDisplay() {
        return windowManager.getDefaultDisplay();
    }

    public static boolean isEmpty() {
        // True before the first getInstance and after release.
        return viewMap == null ? true : viewMap.isEmpty();
    }

    public static void release() {
        windowManager = null;
        if (viewMap != null) {
            viewMap.clear();
            viewMap = null;
        }
        instance = null;
    }

    private int getViewKey(View v) {
        // Two views with equal hash codes share one entry.
        return v.hashCode();
    }

    private void stopServiceIfIdle() {
        if(isEmpty()) {
            ForeService.scheduleCleanupIfRunning();
        }
    }
}
