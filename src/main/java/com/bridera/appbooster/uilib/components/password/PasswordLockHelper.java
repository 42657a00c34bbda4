/*
 * Tracks failed password attempts in AppConfigDao and turns them into timed lockouts.
 * recordFailedAttempt counts failures and, at the sixth, twelfth and every later failure, stores a
 * lock end time on the SystemClock.elapsedRealtime clock. isLockActive and showLockTips read that
 * end time back, and clearLock resets both the counter and the end time.
 */
package com.bridera.appbooster.uilib.components.password;

import android.os.SystemClock;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import com.bridera.appbooster.R;
import com.bridera.appbooster.dao.AppConfigDao;

import app.lock.PluginUiUtils;

public class PasswordLockHelper {

    /**
     * Lock length at the sixth failure and at every failure past the twelfth; LOCK_LONG_MS is used
     * at the twelfth and also bounds what isLockActive accepts as a running lock.
     */
    public static final long LOCK_SHORT_MS = 60 * 1000;
    public static final long LOCK_LONG_MS = 10 * 60 * 1000;

    // Counts a failed attempt; returns true when a lock period has just been started
    public static boolean recordFailedAttempt() {
        boolean isNeedCountTime = false;
        long startTime = AppConfigDao.getInstance().getExtraProcessStartTime();
        long now = System.currentTimeMillis();
        // No stored start time means no failure since the last clear, so this failure starts the
        // count at 1 and the sixth call reaches index 6.
        if (startTime <= 0) {
            saveLockState(now, 1);
        } else {
            int time = AppConfigDao.getInstance().getExtraProcessIndex() + 1;
            AppConfigDao.getInstance().setExtraProcessIndex(time);
            if (time == 6) {
                isNeedCountTime = true;
                // The end time is on the uptime clock, matching the reads in isLockActive and
                // formatRemainingTime, while the start time above uses the wall clock.
                AppConfigDao.getInstance().setProcessUpdateTime(SystemClock.elapsedRealtime() + LOCK_SHORT_MS);
            }else if (time == 12) {
                isNeedCountTime = true;
                AppConfigDao.getInstance().setProcessUpdateTime(SystemClock.elapsedRealtime() + LOCK_LONG_MS);
            }else if (time > 12){
                isNeedCountTime = true;
                AppConfigDao.getInstance().setProcessUpdateTime(SystemClock.elapsedRealtime() + LOCK_SHORT_MS);
            }
        }

        return isNeedCountTime;
    }

    public static void clearLock() {
        // Zeroing the start time makes the next recordFailedAttempt begin a fresh count at 1.
        saveLockState(0,0);
        AppConfigDao.getInstance().setProcessUpdateTime(0);
    }

    public static boolean isLockActive() {
        long updateTime = AppConfigDao.getInstance().getProcessUpdateTime();
        long now = SystemClock.elapsedRealtime();
        // True only while the time left is above zero and below ten minutes; once the end time is
        // reached it returns false.
        return (updateTime - now) > 0 && (updateTime - now) < LOCK_LONG_MS;
    }
    public static void showLockTips(TextView lockTip) {
        String tipStr = PluginUiUtils.appContext.getResources().getString(R.string.password_lock_tips);
        String timeStr = formatRemainingTime();
        String lockStr = String.format(tipStr, timeStr);
        // Finds the inserted time text so only it is enlarged; the size is in pixels, not dip,
        // since the span's second argument is false.
        int start = lockStr.indexOf(timeStr);
        SpannableString lockspan = new SpannableString(lockStr);
        int textSize = (int) PluginUiUtils.appContext.getResources().getDimension(R.dimen.password_time_size);
        lockspan.setSpan(new AbsoluteSizeSpan(textSize, false), start, start + timeStr.length(),
                SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        lockTip.setText(lockspan);
        lockTip.setTextColor(PluginUiUtils.getAppColor(R.color.red_fb5242));
    }

    // Remaining lock time as mm:ss
    private static String formatRemainingTime() {
        long lockTime = AppConfigDao.getInstance().getProcessUpdateTime();
        // Example: 75,500 ms left gives 75 s, which is 1 minute and 15 seconds and is formatted as
        // 01:15.
        long remainingTime = (lockTime - (SystemClock.elapsedRealtime())) / 1000;
        long minutes = remainingTime / 60;
        long seconds = remainingTime % 60;
        StringBuilder builder = new StringBuilder();
        builder.append(padTwoDigits(minutes)).append(":");
        builder.append(padTwoDigits(seconds));
        return builder.toString();
    }

    private static String padTwoDigits(long value) {
        return (value < 10) ? "0" + value : "" + value;
    }

    private static void saveLockState(long time , int index) {
        AppConfigDao.getInstance().setExtraProcessStartTime(time);
        AppConfigDao.getInstance().setExtraProcessIndex(index);
    }
}
