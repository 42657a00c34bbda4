package app.lock;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 
 * 应用中使用的LOG，当前只构造消息，不输出
 */
public final class AppLog
{
    /**
     * Debug state comes only from DebugConfig, and setDebugEnabled changes nothing.
     */
    public static boolean isDebugEnabled()
    {
        return DebugConfig.isDebugEnabled();
    }

    public static void setDebugEnabled(boolean debugEnabled)
    {
        // do nothing
    }

    public static void logVerbose(String tag, Object msg)
    {
        // Concatenation turns a null msg into "null", so these methods never throw on null.
        String detailMsg = msg + "";
    }

    /**
     * Debug信息
     * 
     * @param msg
     */
    public static void logDebug(String tag, Object msg)
    {
        String detailMsg = msg + "";
    }

    /**
     * Info信息
     * 
     * @param msg
     */
    public static void logInfo(String tag, Object msg)
    {
        String detailMsg = msg + "";
    }

    /**
     * Warn信息
     * 
     * @param msg
     */
    public static void logWarn(String tag, Object msg)
    {
        String detailMsg = msg + "";
    }

    /**
     * Error信息
     * 
     * @param msg
     */
    public static void logError(String tag, Object msg)
    {
        String detailMsg = msg + "";
    }
    
    /**
     * 原样的log
     * 
     * @param msg
     */
    public static void logPlain(String tag, Object msg)
    {
        // Unlike the other methods, this one throws NullPointerException on a null msg.
        msg.toString();
    }

    /**
     * 附带堆栈的Warn信息
     * 
     * @param tag Tag
     * @param msg Msg
     * @param tr Exception
     */
    public static void warnWithTrace(String tag, String msg, Throwable tr)
    {
        String detailMsg = msg + "\n" + getStackTraceString(tr);
    }

    /**
     * 附带堆栈的Error信息
     * 
     * @param tag Tag
     * @param msg Msg
     * @param tr Exception
     */
    public static void errorWithTrace(String tag, String msg, Throwable tr)
    {
        String detailMsg = msg + "\n" + getStackTraceString(tr);
    }

    /**
     * 附带堆栈的Debug信息
     * 
     * @param tag Tag
     * @param msg Msg
     * @param tr Exception
     */
    public static void debugWithTrace(String tag, String msg, Throwable tr)
    {
        String detailMsg = msg + "\n" + getStackTraceString(tr);
    }

    /**
     * 附带堆栈的Info信息
     * 
     * @param tag Tag
     * @param msg Msg
     * @param tr Exception
     */
    public static void infoWithTrace(String tag, String msg, Throwable tr)
    {
        String detailMsg = msg + "\n" + getStackTraceString(tr);
    }

    /**
     * 附带堆栈的Verbose信息
     * 
     * @param tag Tag
     * @param msg Msg
     * @param tr Exception
     */
    public static void verboseWithTrace(String tag, String msg, Throwable tr)
    {
        String detailMsg = msg + "\n" + getStackTraceString(tr);
    }

    private static String getStackTraceString(Throwable tr)
    {
        // A null throwable gives an empty string, so the WithTrace methods accept a null tr.
        if (tr == null)
        {
            return "";
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        String toStringResult = sw.toString();
        pw.close();
        return toStringResult;
    }
    
    public static void rotateLogFile(File logFile, String checkKey) {
    }
}
