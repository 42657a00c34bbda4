/*
 * Keeps a set of report limits and flags that are read and changed through instance-synchronized
 * accessors, so concurrent callers see each update whole. Most numeric setters keep the old value
 * when given an out-of-range argument instead of failing. The assert interval and limit setters
 * instead fall back to the public defaults for zero or negative input. copy builds a new instance
 * by passing current values through the public setters, so each copied value goes through the same
 * checks, and clone returns that result.
 */
package app.lock;

import java.util.Locale;

public class ReportConfig implements Cloneable {

    private int msNum = 10;
    private int wifiNum = 10;
    private int gprsNum = 3;
    private int oneDayNum = 10;
    private boolean merged = true;
    private boolean silent = false;
    private boolean afterQuit = true;
    private int logLimit = 100;
    private String tag = null;
    private boolean enabled = false;
    private String name = null;
    private int timeout = 5000;
    private int retryCount = 3;
    private int maxSize = 100;

    private boolean assertEnabled = false;
    private int assertInterval = 60; // s
    private int assertLimit = 50; 

    public ReportConfig() {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Returns copy() instead of calling super.clone(), so the clone is a separately
        // constructed instance whose fields were set through the setters.
        return copy();
    }

    public synchronized int getMsNum() {
        return msNum;
    }

    public synchronized void setMsNum(int msNum) {
        // Only 1 to 20 is accepted; 0 or 25 leaves the previous value, 10 by default.
        if (msNum > 0 && msNum <= 20) {
            this.msNum = msNum;
        }
    }

    public synchronized int getWifiNum() {
        return wifiNum;
    }

    public synchronized void setWifiNum(int wifiNum) {
        // Zero or negative input is ignored and the current value kept; the same rule holds for
        // the GPRS, one-day and log-limit setters.
        if (wifiNum > 0) {
            this.wifiNum = wifiNum;
        }
    }

    public synchronized int getGprsNum() {
        return gprsNum;
    }

    public synchronized void setGprsNum(int gprsNum) {
        if (gprsNum > 0) {
            this.gprsNum = gprsNum;
        }
    }

    public synchronized int getOneDayNum() {
        return oneDayNum;
    }

    public synchronized void setOneDayNum(int oneDayNum) {
        if (oneDayNum > 0) {
            this.oneDayNum = oneDayNum;
        }
    }

    public synchronized boolean isMerged() {
        return merged;
    }

    public synchronized void setMerged(boolean p) {
        this.merged = p;
    }

    public synchronized void setSilent(boolean p) {
        this.silent = p;
    }

    public synchronized void setAfterQuit(boolean p) {
        this.afterQuit = p;
    }

    public synchronized int getLogLimit() {
        return logLimit;
    }

    public synchronized void setLogLimit(int p) {
        if (p > 0) {
            logLimit = p;
        }
    }

    public synchronized String getTag() {
        return tag;
    }

    public synchronized void setTag(String p) {
        tag = p;
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized int getTimeout() {
        return timeout;
    }

    @Override
    public synchronized String toString() {
        try {
            // Locale.US keeps the numbers formatted the same whatever the default locale is.
            return String
                .format(
                        Locale.US,
                        "[MSNum:%d ,Wifi:%d,GPRS:%d,ODay:%d,isMerged:%b,AfQ:%b,Silent:%b,mLog:%d,tag:%s,assert:%s, interval:%s, limit:%s]",
                        msNum, wifiNum, gprsNum, oneDayNum, merged, silent,
                        afterQuit, logLimit, tag,
                        assertEnabled, assertInterval, assertLimit);
        } catch (Throwable e) {
            // A formatting failure is printed and "error" returned, so toString never propagates
            // it.
            e.printStackTrace();
        }
        return "error";

    }

    public synchronized ReportConfig copy() throws CloneNotSupportedException {
        ReportConfig p = new ReportConfig();
        // Values pass through the setters, so a value the source holds that a setter rejects
        // leaves the copy at its own default.
        p.setSilent(silent);
        p.setMsNum(msNum);
        p.setGprsNum(gprsNum);
        p.setWifiNum(wifiNum);
        p.setMerged(merged);
        p.setOneDayNum(oneDayNum);

        p.setAfterQuit(afterQuit);
        p.setLogLimit(logLimit);

        p.setTag(tag);
        
        p.setAssertEnabled(assertEnabled);
        p.setAssertInterval(assertInterval);
        p.setAssertLimit(assertLimit);

        return p;
    }
    /**
     * These serve both as the warning threshold and as the fallback for non-positive input in the
     * assert setters.
     */
    public static final int    DEFAULT_ASSERT_INTERVAL    = 60;
    public static final int    DEFAULT_ASSERT_LIMIT    = 50;
    
    public synchronized  void setAssertEnabled(boolean assertEnabled) {
        this.assertEnabled = assertEnabled;
    }
    public synchronized  boolean isAssertEnabled() {
        return assertEnabled;
    }

    public synchronized void setAssertInterval(int interval) {
        // A small positive value is still stored after the warning: 30 is kept as 30, while 0 or
        // -5 becomes 60.
        if(interval < DEFAULT_ASSERT_INTERVAL) {
            com.tencent.feedback.common.e.a("rqdp{The interval of assert check task is smaller than the default time.} [%s s]", interval);
        }
        this.assertInterval = interval <=0? DEFAULT_ASSERT_INTERVAL:interval;
    }

    public synchronized int getAssertInterval() {
        return assertInterval;
    }

    public synchronized void setAssertLimit(int limit) {
        if(limit < DEFAULT_ASSERT_LIMIT) {
            // As with the interval, 10 is warned about but stored, while 0 becomes 50.
            com.tencent.feedback.common.e.a("rqdp{The trigger count of the assert store is smaller than the default count.} [%s]", limit);
        }
        this.assertLimit = limit <=0? DEFAULT_ASSERT_LIMIT:limit;
    }

    public synchronized int getAssertLimit() {
        return assertLimit;
    }

    public synchronized String getName() {
        return name;
    }
    
    public synchronized int getRetryCount() {
        return retryCount;
    }

    public synchronized int getMaxSize() {
        return maxSize;
    }

}
