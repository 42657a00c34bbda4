/*
 * Static pass-throughs to LibDce for getting and closing file descriptors, deleting files and
 * stopping its server. deleteFileSafe and stopServer share one lock, so those two never run at the
 * same time. The other methods take no lock.
 */
package com.bridera.appbooster.plugin.deepclean.common;

import java.io.FileDescriptor;

public class RootFileReader {
    private static Object lock;

    static {
        RootFileReader.lock = new Object();
    }

    public static void closeFD(final FileDescriptor p0) { LibDce.closeFD(p0); }

    public static boolean deleteFile(final String p0) { return LibDce.deleteFile(p0); }

    public static boolean deleteFileSafe(final String s) {
        synchronized (RootFileReader.lock) {
            return deleteFile(s);
        }
    }

    public static void exitServer() { LibDce.exitServer(); }

    public static FileDescriptor getFileFD(final String p0) { return LibDce.getFileFD(p0); }

    public static void stopServer() {
        synchronized (RootFileReader.lock) {
            exitServer();
        }
    }
}
