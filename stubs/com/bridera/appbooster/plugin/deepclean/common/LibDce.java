/*
 * Stand-in for the native library "dce" (libdce.so), which SDCardScanService, SS and
 * RootFileReader load and whose JNI methods they declare. The library can't be had, so this Java
 * replacement does the same work: it walks the storage tree by the rule data the Java side hands
 * over in iN and calls the Java callbacks by name, as the JNI code did. Without root, the file
 * reader works on plain files.
 */
package com.bridera.appbooster.plugin.deepclean.common;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LibDce {

    /** A directory with at least this many entries outside the app roots is reported by oFBD. */
    private static final int BIG_DIR_ENTRIES = 100;

    private final Object owner;
    private volatile boolean cancelled;
    private List<String> roots = new ArrayList<String>();
    private List<String> whites = new ArrayList<String>();
    private List<String> exts = new ArrayList<String>();
    private List<String> selectPaths = new ArrayList<String>();
    private List<String> selectSuffixes;

    /** owner: the SDCardScanService or SS whose callbacks this engine calls. */
    public LibDce(Object owner) {
        this.owner = owner;
    }

    /** iN: keeps the rule data for the next nS; a null array counts as empty. */
    public void iN(Object[] rootPaths, String[] whiteNames, String[] exts, String[] selectPaths,
                   String[] selectSuffixes) {
        cancelled = false;
        roots = new ArrayList<String>();
        if (rootPaths != null) {
            for (Object p : rootPaths) {
                roots.add(((String) p).toLowerCase());
            }
        }
        whites = lower(whiteNames);
        this.exts = lower(exts);
        this.selectPaths = lower(selectPaths);
        this.selectSuffixes = selectSuffixes == null ? null : lower(selectSuffixes);
    }

    public void nC() {
        cancelled = true;
    }

    /** rN: frees the rule data; a second call finds nothing to free. */
    public void rN() {
        roots = new ArrayList<String>();
        whites = new ArrayList<String>();
        exts = new ArrayList<String>();
        selectPaths = new ArrayList<String>();
        selectSuffixes = null;
    }

    // ---- SDCardScanService: nS(String[] storageRoots) ----

    private int percent;

    /**
     * Walks each storage root. App roots (relative to the storage root) report their files under
     * the rule sub-paths as mainType 1, or all files but media when no package of the root is
     * installed;
     * files under a select path (dalvik-cache, LOST.DIR) ending with a select suffix are mainType
     * 3; other files whose extension is in exts are mainType 2, coded 91 video, 92 audio, 93 text
     * and lyrics, 94 apk (the codes' meaning is not in the Java code: a guess from the list order).
     */
    public void nS(String[] storageRoots) {
        List<File> tops = new ArrayList<File>();
        List<String> bases = new ArrayList<String>();
        for (String storage : storageRoots) {
            File[] children = sorted(new File(storage));
            for (File child : children) {
                tops.add(child);
                bases.add(new File(storage).getAbsolutePath());
            }
        }
        percent = 0;
        for (int i = 0; i < tops.size() && !cancelled; i++) {
            walkStorage(bases.get(i), tops.get(i));
            percent = (i + 1) * 100 / tops.size();
            call("onProgress", new Class<?>[]{int.class, String.class}, percent, null);
        }
        if (tops.isEmpty() && !cancelled) {
            call("onProgress", new Class<?>[]{int.class, String.class}, 100, null);
        }
    }

    private void walkStorage(String base, File f) {
        if (cancelled) {
            return;
        }
        String rel = f.getAbsolutePath().substring(base.length()).toLowerCase();
        if (!f.isDirectory()) {
            int code = extCode(f.getName());
            if (code != 0) {
                found(2, code, null, null, f);
            }
            return;
        }
        if (whites.contains(f.getName().toLowerCase() + "/")) {
            return;
        }
        if (roots.contains(rel)) {
            call("onProgress", new Class<?>[]{int.class, String.class}, percent, rel);
            String[] subs = (String[]) call("getSubFoldersInList", new Class<?>[]{String.class}, rel);
            boolean uninstalled = (Boolean) call("hasUninstalled", new Class<?>[]{String.class}, rel);
            walkAppRoot(base, rel, subs, uninstalled, f);
            return;
        }
        if (selectPaths.contains(rel)) {
            walkJunk(f);
            return;
        }
        for (File child : sorted(f)) {
            walkStorage(base, child);
        }
    }

    private void walkAppRoot(String base, String root, String[] subs, boolean uninstalled, File f) {
        if (cancelled) {
            return;
        }
        if (f.isDirectory()) {
            for (File child : sorted(f)) {
                walkAppRoot(base, root, subs, uninstalled, child);
            }
            return;
        }
        String rel = f.getAbsolutePath().substring(base.length()).toLowerCase();
        String sub = null;
        for (String s : subs) {
            if (s.length() > 0 && rel.startsWith(s + "/")) {
                sub = s;
                break;
            }
        }
        if (sub != null) {
            found(1, 0, root, sub, f);
        } else if (uninstalled) {
            // Media files of a removed app are filtered out of its leftovers (the same list SS
            // gets as uninstallFilters) and listed with the other user files instead.
            int code = extCode(f.getName());
            if (code != 0) {
                found(2, code, null, null, f);
            } else {
                found(1, 0, root, "", f);
            }
        }
    }

    private void walkJunk(File f) {
        if (cancelled) {
            return;
        }
        if (f.isDirectory()) {
            for (File child : sorted(f)) {
                walkJunk(child);
            }
        } else if (selectSuffixes != null) {
            for (String suffix : selectSuffixes) {
                if (f.getName().toLowerCase().endsWith(suffix)) {
                    found(3, 0, null, null, f);
                    break;
                }
            }
        }
    }

    private int extCode(String name) {
        int dot = name.lastIndexOf('.');
        int i = dot < 0 ? -1 : exts.indexOf(name.substring(dot + 1).toLowerCase());
        if (i < 0) {
            return 0;
        }
        String ext = exts.get(i);
        if (ext.equals("apk")) {
            return 94;
        }
        if (Arrays.asList("lrc", "krc", "txt").contains(ext)) {
            return 93;
        }
        if (Arrays.asList("mp3", "wav", "wma", "mid", "flac", "m4a", "aac").contains(ext)) {
            return 92;
        }
        return 91;
    }

    private void found(int mainType, int otherExt, String root, String subPath, File f) {
        File dir = f.getParentFile();
        call("onFoundFiles", new Class<?>[]{int.class, int.class, String.class, String.class,
                        String.class, String.class, long.class, long.class, long.class},
                mainType, otherExt, root, subPath, dir.getAbsolutePath(), f.getName(), f.length(),
                f.lastModified(), dir.lastModified());
    }

    // ---- SS: nS(String topDir) ----

    /**
     * Walks one top-level dir. An app root (roots = absolute lowercased keys) asks gRPDP for its
     * signature and reports each "1" path (with its total size and file count) by oFSoR, keeps
     * "0" paths, and for an uninstalled app ("true;") reports its other files, media excepted, by
     * oFOR. Outside the roots, files with a select suffix or a path holding a select keyword and
     * empty dirs go to oFSR, big dirs to oFBD. White paths are skipped.
     */
    public void nS(String topDir) {
        List<String> files = new ArrayList<String>();
        List<String> emptyDirs = new ArrayList<String>();
        List<String> bigDirs = new ArrayList<String>();
        walkTop(new File(topDir), files, emptyDirs, bigDirs);
        if (!files.isEmpty() || !emptyDirs.isEmpty()) {
            call("oFSR", new Class<?>[]{String[].class, String[].class},
                    files.toArray(new String[0]), emptyDirs.toArray(new String[0]));
        }
        if (!bigDirs.isEmpty()) {
            call("oFBD", new Class<?>[]{String[].class}, (Object) bigDirs.toArray(new String[0]));
        }
    }

    private void walkTop(File f, List<String> files, List<String> emptyDirs, List<String> bigDirs) {
        if (cancelled) {
            return;
        }
        String lower = f.getAbsolutePath().toLowerCase();
        if (whites.contains(lower)) {
            return;
        }
        if (!f.isDirectory()) {
            int dot = f.getName().lastIndexOf('.');
            boolean hit = selectSuffixes != null && dot >= 0
                    && selectSuffixes.contains(f.getName().substring(dot + 1).toLowerCase());
            for (String keyword : selectPaths) {
                hit = hit || lower.contains(keyword);
            }
            if (hit) {
                files.add(f.getAbsolutePath());
            }
            return;
        }
        call("oSND", new Class<?>[]{String.class}, f.getAbsolutePath());
        if (roots.contains(lower)) {
            String signature = (String) call("gRPDP", new Class<?>[]{String.class}, f.getAbsolutePath());
            if (signature != null) {
                walkRoot(f, signature);
                return;
            }
        }
        File[] children = sorted(f);
        if (children.length == 0) {
            emptyDirs.add(f.getAbsolutePath());
        } else if (children.length >= BIG_DIR_ENTRIES) {
            bigDirs.add(f.getAbsolutePath());
        }
        for (File child : children) {
            walkTop(child, files, emptyDirs, bigDirs);
        }
    }

    private void walkRoot(File root, String signature) {
        List<String> report = new ArrayList<String>();
        List<String> keep = new ArrayList<String>();
        String[] parts = signature.split(";");
        for (int i = 1; i < parts.length; i++) {
            if (parts[i].length() > 1) {
                (parts[i].charAt(0) == '1' ? report : keep).add(parts[i].substring(1));
            }
        }
        List<String> others = new ArrayList<String>();
        walkRootEntry(root, root, report, keep, "true".equals(parts[0]), others);
        if (!others.isEmpty() && !cancelled) {
            call("oFOR", new Class<?>[]{String[].class, String.class},
                    others.toArray(new String[0]), root.getAbsolutePath());
        }
    }

    private void walkRootEntry(File root, File f, List<String> report, List<String> keep,
                               boolean uninstalled, List<String> others) {
        if (cancelled) {
            return;
        }
        String lower = f.getAbsolutePath().toLowerCase();
        if (PathMatcher.matchesAnyPattern(lower, keep)) {
            return;
        }
        if (PathMatcher.matchesAnyPattern(lower, report)) {
            long[] sizeCount = new long[2];
            sum(f, sizeCount);
            if (sizeCount[1] > 0) {
                call("oFSoR", new Class<?>[]{long.class, String.class, String.class, int.class},
                        sizeCount[0], f.getAbsolutePath(), root.getAbsolutePath(), (int) sizeCount[1]);
            }
        } else if (f.isDirectory()) {
            for (File child : sorted(f)) {
                walkRootEntry(root, child, report, keep, uninstalled, others);
            }
        } else if (uninstalled) {
            int dot = f.getName().lastIndexOf('.');
            if (dot < 0 || !exts.contains(f.getName().substring(dot + 1))) {
                others.add(f.getAbsolutePath());
            }
        }
    }

    private static void sum(File f, long[] sizeCount) {
        if (f.isDirectory()) {
            for (File child : sorted(f)) {
                sum(child, sizeCount);
            }
        } else {
            sizeCount[0] += f.length();
            sizeCount[1]++;
        }
    }

    // ---- RootFileReader (no root: plain files) ----

    private static final Map<FileDescriptor, FileInputStream> openFiles = new HashMap<FileDescriptor, FileInputStream>();

    public static synchronized FileDescriptor getFileFD(String path) {
        try {
            FileInputStream in = new FileInputStream(path);
            openFiles.put(in.getFD(), in);
            return in.getFD();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    public static synchronized void closeFD(FileDescriptor fd) {
        FileInputStream in = openFiles.remove(fd);
        try {
            if (in != null) {
                in.close();
            }
        } catch (Exception e) {
        }
    }

    /** The root server would exit and drop its open files; here the open files are closed. */
    public static synchronized void exitServer() {
        for (FileDescriptor fd : new ArrayList<FileDescriptor>(openFiles.keySet())) {
            closeFD(fd);
        }
    }

    // ---- helpers ----

    private static File[] sorted(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return new File[0];
        }
        Arrays.sort(children);
        return children;
    }

    private static List<String> lower(String[] values) {
        List<String> list = new ArrayList<String>();
        if (values != null) {
            for (String v : values) {
                list.add(v.toLowerCase());
            }
        }
        return list;
    }

    /** Calls the owner's Java callback by name and signature, as the JNI code did. */
    private Object call(String name, Class<?>[] types, Object... args) {
        try {
            Method m = owner.getClass().getDeclaredMethod(name, types);
            m.setAccessible(true);
            return m.invoke(owner, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
