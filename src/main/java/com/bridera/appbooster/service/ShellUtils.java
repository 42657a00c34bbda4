/*
 * Thin wrappers for running external commands. execInDir runs an argument vector in an optional
 * working directory and returns its standard output as lines. exec2 does the same in the current
 * directory, and execQuietly starts a command string without reading its output. The CMD_
 * constants are command names for building such calls.
 */
package com.bridera.appbooster.service;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class ShellUtils {

    public static final String CMD_PS = "ps";
    public static final String CMD_CD = "cd";
    public static final String CMD_LS = "ls";
    public static final String CMD_CHMOD = "chmod";
    public static final String CMD_KILL = "kill";
    public static final String CMD_WGET = "./wget";
    public static final String CMD_RM = "rm";
    public static final String CMD_MV = "mv";

    private ShellUtils() {
    }

    /**
     * Runs the command directly, with no shell, and returns stdout split on "\n". Stderr is read
     * and dropped. Returns null on IOException.
     */
    public static String[] execInDir(File dir, String... command) {
        try {
            StringBuffer output = new StringBuffer();

            ProcessBuilder processBuilder = new ProcessBuilder(command);
            if (dir != null)
                processBuilder.directory(dir);
            processBuilder.redirectErrorStream(false);
            Process process = processBuilder.start();
            // Stderr is drained on its own thread, so a command that fills that pipe doesn't block.
            final InputStream errorStream = process.getErrorStream();
            new Thread() {
                @Override
                public void run() {
                    byte[] dropped = new byte[1024];
                    try {
                        while (errorStream.read(dropped) > 0) {
                        }
                    } catch (IOException e) {
                    }
                }
            }.start();

            InputStream inputStream = process.getInputStream();
            int read;
            byte[] buffer = new byte[1024];
            // Reads until end of stream, which comes when the process closes its standard output.
            while ((read = inputStream.read(buffer)) > 0) {
                output.append(new String(buffer, 0, read));
            }
            inputStream.close();

            // The process is destroyed once its output ends, without waiting for an exit code, so
            // the result carries no status.
            process.destroy();

            // split drops trailing empty strings, so "a\nb\n" gives [a, b], while empty output
            // gives a single empty string.
            return output.toString().split("\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String[] exec2(String... command) {
        return execInDir(null, command);
    }

    /**
     * Runtime.exec splits the string on whitespace; the process is neither waited for nor read,
     * and only a failure to start raises IOException.
     */
    public static void execQuietly(String command) throws IOException {
        Runtime.getRuntime().exec(command);
    }
}
