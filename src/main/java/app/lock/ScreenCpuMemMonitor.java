/*
 * Measures this process's share of CPU time and its memory over a window after a sampling start,
 * at most about once a day for each of screen-on and screen-off. A start call reads baseline CPU
 * times on a worker thread, then the handler arms a Timer. When the timer fires, another worker
 * reads the times again and posts the share of the CPU delta back to the handler. The handler
 * reports CPU and memory figures through PerfStats and saves the report time in AppConfigDao, and
 * that saved time gates the next start.
 */
package app.lock;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tencent.tmsecure.common.TMSApplication;
import com.bridera.appbooster.dao.AppConfigDao;
import com.bridera.appbooster.service.TaskMonitor;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ScreenCpuMemMonitor {
    /**
     * Sampling windows in milliseconds: 10 minutes after a screen-off start and 3 minutes after a
     * screen-on start.
     */
    private final long offTimerDelayMs = 10 * 60 * 1000;
    private final long onTimerDelayMs = 3 * 60 * 1000;
    private double screenOnCpuUsage;
    private double screenOffCpuUsage;
    private Timer screenOnTimer;
    private Timer screenOffTimer;

    /**
     * Static, so all instances share these baselines. Worker threads write them and later workers
     * subtract them.
     */
    public static long baseCpuTotalOn = 0;
    public static long baseAppCpuOn = 0;
    public static long baseCpuTotalOff = 0;
    public static long baseAppCpuOff = 0;
    private final int MSG_ON_CPU = 1;
    private final int MSG_OFF_CPU = 2;
    private final int MSG_ON_TIMEOUT = 3;
    private final int MSG_OFF_TIMEOUT = 4;
    private final int MSG_START_ON_SAMPLE = 5;
    private final int MSG_START_OFF_SAMPLE = 6;
    private String screenOnMemory = "";
    private String screenOffMemory = "";
    public int pid = android.os.Process.myPid();
    /**
     * Built without an explicit Looper, so the creating thread must have one. Every case below
     * runs on that thread, and blocking CPU reads are moved to worker threads.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ON_CPU:
                    // A message with no object keeps the previous usage value.
                    if (msg.obj != null)
                        screenOnCpuUsage = (Double) msg.obj;
                    reportScreenOnStats();
                    break;
                case MSG_OFF_CPU:
                    if (msg.obj != null)
                        screenOffCpuUsage = (Double) msg.obj;
                    reportScreenOffStats();
                    break;
                case MSG_ON_TIMEOUT:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            long cpuTotal = TaskMonitor.getInstance().getTotalCpuTime();
                            long appCpuTotal = TaskMonitor.getInstance().getProcessCpuTime(pid);

                            cpuTotal = cpuTotal - baseCpuTotalOn;
                            appCpuTotal = appCpuTotal - baseAppCpuOn;
                            Message reply = mHandler.obtainMessage(MSG_ON_CPU);
                            // The ratio of process CPU delta to total CPU delta. For example, 25
                            // of 1000 ticks gives 0.025. If either delta is not positive, -1 is
                            // sent, and the report then skips both figures.
                            if (cpuTotal > 0 && appCpuTotal > 0)
                                reply.obj = (double) appCpuTotal / (double) cpuTotal;
                            else
                                reply.obj = -1.0d;
                            mHandler.sendMessage(reply);
                        }

                    }, "getlastcpuinfoscreenon").start();
                    break;
                case MSG_OFF_TIMEOUT:

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            long cpuTotal = TaskMonitor.getInstance().getTotalCpuTime();
                            long appCpuTotal = TaskMonitor.getInstance().getProcessCpuTime(pid);

                            cpuTotal = cpuTotal - baseCpuTotalOff;
                            appCpuTotal = appCpuTotal - baseAppCpuOff;
                            Message reply = mHandler.obtainMessage(MSG_OFF_CPU);
                            if (cpuTotal > 0 && appCpuTotal > 0)
                                reply.obj = (double) appCpuTotal / (double) cpuTotal;
                            else
                                reply.obj = -1.0d;
                            mHandler.sendMessage(reply);
                        }

                    }, "getlastcpuinfoscreenoff").start();
                    break;
                case MSG_START_ON_SAMPLE:
                    // A fresh Timer for each start. reportScreenOnStats cancels it after the
                    // result arrives.
                    screenOnTimer = new Timer();
                    screenOnTimer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            //sample cpu stats and report
                            Message message = mHandler.obtainMessage(MSG_ON_TIMEOUT);
                            mHandler.sendMessage(message);
                        }
                    }, onTimerDelayMs);
                    break;
                case MSG_START_OFF_SAMPLE:
                    screenOffTimer = new Timer();
                    screenOffTimer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            //sample cpu stats and report
                            Message message = mHandler.obtainMessage(MSG_OFF_TIMEOUT);
                            mHandler.sendMessage(message);
                        }
                    }, offTimerDelayMs);
                    break;
            }
            return false;
        }
    });

    public void startScreenOnSampling() {
        // Runs only if the saved report time plus 86,400,000 ms (24 hours) is earlier than now.
        // The int product fits and is widened when added to the long.
        if (24 * 60 * 60 * 1000 + AppConfigDao.getInstance().getScreenOnReportTime() < System.currentTimeMillis()) {   //means 1 day has passed
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    baseCpuTotalOn = TaskMonitor.getInstance().getTotalCpuTime();
                    baseAppCpuOn = TaskMonitor.getInstance().getProcessCpuTime(pid);
                    mHandler.sendEmptyMessage(MSG_START_ON_SAMPLE);
                }
            }, "getcpuinfoscreenon");
            t.start();
        }

    }


    public void startScreenOffSampling() {
        // Uses the same one-day gate as screen-on, but with its own saved time.
        if (24 * 60 * 60 * 1000 + AppConfigDao.getInstance().getScreenOffReportTime() < System.currentTimeMillis()) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    baseCpuTotalOff = TaskMonitor.getInstance().getTotalCpuTime();
                    baseAppCpuOff = TaskMonitor.getInstance().getProcessCpuTime(pid);
                    mHandler.sendEmptyMessage(MSG_START_OFF_SAMPLE);
                }
            }, "getcpuinfoscreenoff");
            t.start();
        }
    }

    private void reportScreenOffStats() {
        // The report time is saved before the -1 check, so a failed sample still postpones the
        // next screen-off run by a day.
        AppConfigDao.getInstance().setScreenOffReportTime(System.currentTimeMillis());
        if (screenOffTimer != null) {
            // Cancelling ends the timer's thread, so each sampling round leaves no timer thread
            // behind.
            screenOffTimer.purge();
            screenOffTimer.cancel();
        }
        String screenOnMsg = "Off cpu " + screenOffCpuUsage;
        PerfStats stats = new PerfStats();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        // The memory figure is reported only when a CPU share was obtained.
        if (screenOffCpuUsage != -1) {
            dataMap.put("CPU", String.valueOf(screenOffCpuUsage));
            stats.report("SECURE_CPU_STANDBY_SCREEN_OFF", true, 0, dataMap);
            HashMap<String, String> dataMap2 = new HashMap<String, String>();
            long cur = getAppMemoryTotal();
            screenOffMemory = "" + cur;
            screenOnMsg = "Off mem " + screenOffMemory;
            dataMap2.put("MEM", screenOffMemory);
            stats.report("SECURE_MEM_STANDBY_SCREEN_OFF", true, 0, dataMap2);
        }
    }

    private void reportScreenOnStats() {
        // The time is saved first here as well, so a -1 result still counts as the day's screen-on
        // report.
        AppConfigDao.getInstance().setScreenOnReportTime(System.currentTimeMillis());
        if (screenOnTimer != null) {
            screenOnTimer.purge();
            screenOnTimer.cancel();
        }
        String screenOnMsg = "on cpu " + screenOnCpuUsage;
        PerfStats stats = new PerfStats();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        if (screenOnCpuUsage != -1) {
            dataMap.put("CPU", String.valueOf(screenOnCpuUsage));
            stats.report("SECURE_CPU_STANDBY_SCREEN_ON", true, 0, dataMap);
            HashMap<String, String> dataMap2 = new HashMap<String, String>();
            long cur = getAppMemoryTotal();
            screenOnMemory = "" + cur;
            screenOnMsg = "On mem " + screenOnMemory;
            dataMap2.put("MEM", screenOnMemory);
            stats.report("SECURE_MEM_STANDBY_SCREEN_ON", true, 0, dataMap2);
        }
    }

    /**
     * Adds the memory value from TaskMonitor for each running process whose package list contains
     * this app's package name. It returns 0 when the system returns no list or an empty one.
     */
    private long getAppMemoryTotal() {
        ActivityManager actManager = (ActivityManager) TMSApplication.getApplicaionContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> procs = actManager.getRunningAppProcesses();
        if (procs == null || procs.size() == 0)
            return 0;
        long totalRss = 0;
        for (RunningAppProcessInfo proc : procs) {
            int pid = proc.pid;
            String[] pkgList = proc.pkgList;
            for (String pkg : pkgList) {
                if (pkg.equals(TMSApplication.getApplicaionContext().getPackageName())) {
                    long rss = TaskMonitor.getInstance().getProcessMemory(pid);
                    totalRss += rss;
                }
            }
        }
        return totalRss;
    }
}
