/*
 * Wraps Os.stat so callers get a FileStat holding a file's modification time (st_mtime, in
 * seconds) and size in bytes. If stat throws ErrnoException, the exception is swallowed and a
 * FileStat with both fields at zero is returned.
 */
package com.bridera.appbooster.service;

import android.system.ErrnoException;
import android.system.Os;
import android.system.StructStat;

/**
 * Reads a file's modification time and size through the system stat call (android.system.Os).
 */
public final class FileStatHelper {
    public static FileStat statFile(String path) {
        StructStat stat = null;
        try {
            stat = Os.stat(path);
        }catch (ErrnoException e){
            String msg = "stat ErrnoException : " + e.toString();
        }
        FileStat fileStat = new FileStat(stat);
        return fileStat;
    }

    public static final class FileStat {

        public long modifiedTime;
        public long sizeBytes;    // 文件字节数

        /**
         * When stat is null, which only happens after a failed Os.stat, both fields keep their
         * default of 0.
         */
        FileStat(StructStat stat) {
            if (stat != null) {
                modifiedTime = stat.st_mtime;
                sizeBytes = stat.st_size;
            }
        }
    }
}
