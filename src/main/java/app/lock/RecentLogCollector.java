/*
 * Keeps the latest lines passed to addLine in one static list shared by every instance, and
 * supplies them joined as crash-report text. The other CrashReporter callbacks do nothing or
 * return null or false.
 */
package app.lock;

import java.util.ArrayList;

/**
 * 收集最近的 N 条日志
 * 
 */
public class RecentLogCollector implements CrashReporter
{
    private static final int MAX_LOG_LINES = 15;

    private static ArrayList<String> recentLines = new ArrayList<String>();

    public static void addLine(String line)
    {
        synchronized (recentLines)
        {
            recentLines.add(line);
            // Dropping the oldest entry after each add caps the list at 15, so the 16th line
            // pushes out the first.
            if (recentLines.size() > MAX_LOG_LINES)
            {
                recentLines.remove(0);
            }
        }
    }

    @Override
    public void onEvent(int eventCode, int timeWaste, String note)
    {
    }

    @Override
    public String getLogText()
    {
        // Holding the same lock as addLine keeps the list from changing during the loop. Each line
        // is followed by a semicolon, the last included.
        StringBuffer sb = new StringBuffer();
        synchronized (recentLines)
        {
            for (String line : recentLines)
            {
                sb.append(line);
                sb.append(";");
            }
        }
        return sb.toString();
    }

    @Override
    public byte[] getAttachment()
    {
        return null;
    }

    @Override
    public boolean shouldHandleCrash(Thread thread, Throwable exception)
    {
        return false;
    }

    @Override
    public void onCrash(Thread thread, Throwable exception)
    {
    }
}
