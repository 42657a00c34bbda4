package com.bridera.appbooster.plugin.deepclean.common;

import java.io.FileDescriptor;

public class RootFileReader {
    private static Object lock;

    static {
        System.loadLibrary("dce");
        RootFileReader.lock = new Object();
    }

    public static native void closeFD(final FileDescriptor p0);

    public static native boolean deleteFile(final String p0);

    /**
     * Shares the lock with stopServer, so a delete never runs while the native server is being
     * told to exit.
     */
    public static boolean deleteFileSafe(final String s) {
        synchronized (RootFileReader.lock) {
            return deleteFile(s);
        }
    }

    public static native void exitServer();

    public static native FileDescriptor getFileFD(final String p0);

    public static void stopServer() {
        synchronized (RootFileReader.lock) {
            exitServer();
        }
    }
}
