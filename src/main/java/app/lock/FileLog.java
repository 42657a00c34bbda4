/*
 * Debug file logging helpers. Each public method fixes a file name under one directory and passes
 * it, with a tag and a message, to writeLog. writeLog returns early unless debug was enabled when
 * the class loaded, deletes a file that has reached 300 KB, and formats a timestamped line.
 */
package app.lock;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLog
{
    private static final String TAG = "FLog";

    private static final String LOG_DIR = "/sdcard/" + "com.example.appbooster";

    private static final String TRAFFIC_LOG_FILE = "traffic_log.txt";
    private static final String TRAFFIC_STATS_LOG_FILE = "traffic_stats_log.txt";
    private static final String TRAFFIC_CHECK_LOG_FILE = "traffic_check_log.txt";
    private static final String DESK_LOG_FILE = "desk_log.txt";

    private static final String AJ_TEST_LOG_FILE = "aj_test.txt";
    
    private static final String EUP2_LOG_FILE = "eup2.txt";
    
    private static final String MERI_INIT_LOG_FILE = "meri_init.txt";
    
    private static final String DEEPCLEAN_LOG_FILE = "deepclean.txt";
    /**
     * Read once during class initialisation, so later changes to the debug setting do not reach
     * this class.
     */
    private static final boolean DEBUG_ENABLED = AppLog.isDebugEnabled();
    
    public static void logDeepclean(String TAG,Object log) {
        writeLog(DEEPCLEAN_LOG_FILE, TAG, log);
    }
    
    public static void logEup2(String TAG,Object log) {
        writeLog(EUP2_LOG_FILE, TAG, log);
    }

    public static void logTraffic(String TAG, Object log)
    {
        writeLog(TRAFFIC_LOG_FILE, TAG, log);
    }
    
    public static void logTrafficStats(String TAG, Object log)
    {
        writeLog(TRAFFIC_STATS_LOG_FILE, TAG, log);
    }
    
    public static void logDesk(String TAG, Object log)
    {
        writeLog(DESK_LOG_FILE, TAG, log);
    }
    
    public static void logAjTest(String TAG, Object log)
    {
        writeLog(AJ_TEST_LOG_FILE, TAG, log);
    }
    
    public static void logMeriInit(String TAG, Object log)
    {
        writeLog(MERI_INIT_LOG_FILE, TAG, log);
    }

    private static void writeLog(String fileName, String tag, Object log)
    {
        if (!DEBUG_ENABLED)
        {
            return;
        }

        if (null == fileName || null == tag)
        {
            return;
        }

        // Concatenation turns a null message into the text null instead of throwing.
        final String Log = log + "";

        File file;
        file = new File(LOG_DIR, fileName);
        // 日志文件超过300KB时先删除
        if (file.exists())
        {
            do
            {
                // A directory with the same name is left untouched.
                if (!file.isFile())
                    break;
                // The limit is 300 * 1024 = 307200 bytes, so a file of exactly that size is
                // deleted.
                if (file.length() < 300 * 1024)
                    break;

                // If deletion fails, the method stops without formatting a line.
                if (!file.delete())
                    return;
            } while (false);
        }

        // A new formatter is made on each call because SimpleDateFormat instances are not
        // thread-safe. The pattern gives year-month-day, an underscore, then
        // hours:minutes:seconds.
        final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");

        String msg = FORMAT.format(new Date(System.currentTimeMillis())) + " " + tag + " "
                + Log + "\r\n";
    }
}
