/*
 * Wraps an optional memory-monitor class through reflection, so the app runs whether or not that
 * class is present. init looks the class up by name, caches its static methods in the fields below
 * and then calls its init. addObject, trackObject and start forward to the cached methods through
 * invokeQuietly, so a missing class or a failing call leaves the wrapper doing nothing.
 */
package app.lock;

import android.content.Context;
import android.text.SpannableStringBuilder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class MemoryMonitorBridge {
    /**
     * Handles for static methods of the monitor class, shared by every wrapper. They stay null
     * until init finds the class, and all are reset to null if any lookup fails.
     */
    private static Method initMethod;
    private static Method startMethod;
    private static Method stopMethod;
    private static Method addObjectMethod;
    private static Method broadcastVisibleMethod;

    private static String describeTargetError(InvocationTargetException e) {
        return formatThrowable(e.getTargetException());
    }

    public static void init(Context context, boolean enabled, boolean debug) {
        if (context != null && enabled) {
            try {
                Class<?> monitorClass = Class.forName("com.tencent.memorytools.MemoryMonitorInner");
                initMethod = monitorClass.getMethod("init", Context.class, Boolean.TYPE, Boolean.TYPE);
                startMethod = monitorClass.getMethod("start");
                stopMethod = monitorClass.getMethod("stop");
                addObjectMethod = monitorClass.getMethod("addObject", String.class, Object.class, Integer.TYPE);
                broadcastVisibleMethod = monitorClass.getMethod("broadCastAppVisible", Boolean.TYPE);
            } catch (Exception e) {
                // Reset every handle, not only those found before the failure, so that later
                // wrappers see null and skip the call.
                formatThrowable(e);
                initMethod = null;
                startMethod = null;
                stopMethod = null;
                addObjectMethod = null;
                broadcastVisibleMethod = null;
                return;
            }
            invokeQuietly(initMethod, null, context, Boolean.valueOf(enabled), Boolean.valueOf(debug));
        }
    }

    public static void addObject(String key, Object value, int minSize) {
        invokeQuietly(addObjectMethod, null, key, value, Integer.valueOf(minSize));
    }

    /**
     * A null method means init never ran or its lookup failed, and the call is skipped. Exceptions
     * from reflection or from the invoked code are caught here.
     */
    private static void invokeQuietly(Method method, Object instance, Object... args) {
        if (method != null) {
            try {
                method.invoke(instance, args);
            } catch (InvocationTargetException e) {
                describeTargetError(e);
            } catch (Exception e2) {
                formatThrowable(e2);
            }
        }
    }

    /**
     * Builds the throwable's toString followed by one indented "at" line per stack frame.
     */
    private static String formatThrowable(Throwable throwable) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(throwable.toString());
        StackTraceElement[] elements = throwable.getStackTrace();
        int length = elements.length;
        for (int i = 0; i < length; i++) {
            builder.append("\n    at " + elements[i].toString());
        }
        return builder.toString();
    }

    public static void initWithoutDebug(Context context, boolean enabled) {
        init(context, enabled, false);
    }

    public static void start() {
        invokeQuietly(startMethod, null, new Object[0]);
    }

    public static void trackObject(Object value) {
        addObject(null, value, -1);
    }
}
