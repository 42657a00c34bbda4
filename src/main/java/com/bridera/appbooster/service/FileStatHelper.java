package com.bridera.appbooster.service;

import libcore.io.ErrnoException;
import libcore.io.Libcore;
import libcore.io.StructStat;

/**
 * Reads a file's modification time and size through libcore stat.
 */
public final class FileStatHelper {
    public static FileStat statFile(String path) {
        StructStat stat = null;
        try {
            stat = Libcore.os.stat(path);
        }catch (ErrnoException e){
            // On failure stat stays null, so both fields stay 0.
            String msg = "stat ErrnoException : " + e.toString();
        }
        FileStat fileStat = new FileStat(stat);
        return fileStat;
    }

    public static final class FileStat {

        public long modifiedTime;
        public long sizeBytes;    // 文件字节数

        FileStat(StructStat stat) {
            if (stat != null) {
                // st_mtime is in seconds, not milliseconds.
                modifiedTime = stat.st_mtime;
                sizeBytes = stat.st_size;
            }
        }
    }
}
