// Stand-in for the event-reporting analytics SDK (a Beacon-style logger) that the app reports its
// named events to. There is no analytics server here: events are kept in memory, with their
// parameters, until flush() writes them to the log and drops them.
package app.lock;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatsReporter {
    private static final String TAG = "StatsReporter";
    private static final List<String> pending = new ArrayList<String>();
    private static Context appContext;
    private static boolean uploadEnabled = true;
    private static boolean realTime;

    public static synchronized void init(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public static synchronized void setReportOptions(boolean enabled, boolean realTimeReport) {
        uploadEnabled = enabled;
        realTime = realTimeReport;
    }

    /** Records one event; returns false when reporting is switched off. */
    public static synchronized boolean report(String event, boolean success, long elapse, long size,
            Map<String, String> params, boolean realTimeEvent) {
        if (!uploadEnabled || event == null) {
            return false;
        }
        Map<String, String> copy = params == null ? null : new HashMap<String, String>(params);
        pending.add(event + " success=" + success + " elapse=" + elapse + " size=" + size
                + (copy == null ? "" : " params=" + copy));
        if (realTime && realTimeEvent) {
            flush();
        }
        return true;
    }

    public static boolean reportEvent(String event, boolean success, long elapse, long size,
            Map<String, String> params, boolean realTimeEvent) {
        return report(event, success, elapse, size, params, realTimeEvent);
    }

    /** Writes the pending events to the log and clears them. */
    public static synchronized void flush() {
        for (String line : pending) {
            Log.i(TAG, line);
        }
        pending.clear();
    }

}
