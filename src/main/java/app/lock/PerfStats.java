/*
 * Forwards a performance sample to StatsReporter, adding this instance's duration and report flag,
 * and sends an empty value map the same way as no map.
 */
package app.lock;

import java.util.HashMap;

public class PerfStats 
{
    public static boolean sReportEnabled = false;
    public static final String CPU_STANDBY_ON_KEY = "SECURE_CPU_STANDBY_SCREEN_ON";
    public static final String CPU_STANDBY_OFF_KEY = "SECURE_CPU_STANDBY_SCREEN_OFF";
    public static final String MEM_STANDBY_ON_KEY = "SECURE_MEM_STANDBY_SCREEN_ON";
    public static final String MEM_STANDBY_OFF_KEY = "SECURE_MEM_STANDBY_SCREEN_OFF";
    public static final String CPU_TYPE = "CPU";
    public static final String MEM_TYPE = "MEM";
    public static final String FIRST_PAGE_LOAD_MAIN_VIEW_KEY = "FIRST_SECURE_PAGE_LOAD_TIME_MAIN_VIEW";
    public static final String PAGE_LOAD_MAIN_VIEW_KEY = "SECURE_PAGE_LOAD_TIME_MAIN_VIEW";
    
    /**
     * Both fields are private and only the constructor assigns them, so every report call passes 0
     * and false for them.
     */
    private long mDuration;
    private boolean mReportFlag;
    
    public static long sTimestamp;
    
    public PerfStats()
    {
    	mDuration = 0L;
    	mReportFlag = false;
    }
    
    public void report(String perfkey, boolean report, long costTime, HashMap<String, String> perfValue)
    {
        // An empty map is sent as null, so the reporter gets a single form for "no extra values".
        if (null != perfValue && 0 != perfValue.size())
        {
            StatsReporter.report(perfkey, report, costTime, mDuration, perfValue, mReportFlag);
            return;
        }
        else
        {
            StatsReporter.report(perfkey, report, costTime, mDuration, null, mReportFlag);
            return;
        }
    }
}
