// Stand-in for the crash-report SDK's JNI bridge of native crash capture. There is no native
// library here: it only keeps the log mode that the app sets.
package com.tencent.feedback.eup.jni;

public class NativeExceptionUpload {
    private static int nativeLogMode;

    public static void setNativeLogMode(int mode) {
        nativeLogMode = mode;
    }
}
