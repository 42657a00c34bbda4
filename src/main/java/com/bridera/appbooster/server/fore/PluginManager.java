/*
 * Finds, checks and registers plugin packages that are stored as .jar files in the app's private
 * "p_raw" directory. It keeps an id-to-IPiInfo map that is saved through PiInfoStore. Each public
 * operation holds the lock object for one pass: parsePluginApk reads and vets each file into a
 * scratch map, mergePluginInfos folds that map into pluginInfos and sets install states, saveInfos
 * persists the result, applyPluginIds passes the ids to ForePiManager, and clearInfos empties the
 * in-memory map. installPlugin and discardMissingPlugins first reload the stored map with
 * restoreInfos. loadPlugins instead takes the caller's map as its starting state.
 */
package com.bridera.appbooster.server.fore;

import android.content.Context;
import android.content.pm.PackageParser;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.tencent.diffupdate.TccDiff;
import com.bridera.appbooster.server.base.CrashHandler;
import com.bridera.appbooster.server.base.MeriConfig;
import com.bridera.appbooster.server.base.PiInfoStore;

import com.bridera.pluginsdk.IPiInfo;

import app.lock.Dependence;
import app.lock.InstallUtil;
import app.lock.PiDescriptorParser;
import app.lock.PiInfo;
import app.lock.PluginConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Singleton that owns plugin discovery and registration. The in-memory map is only filled during a
 * locked operation and is empty between calls.
 */
public class PluginManager {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static PluginManager            instance     = null;
    /**
     * Persistent store for plugin records; every query and save in this class passes 3 as its kind
     * argument.
     */
    protected PiInfoStore                   infoStore;
    /**
     * Working map of plugin id to record. loadPlugins replaces it with the caller's map, and
     * clearInfos empties it at the end of each operation.
     */
    private HashMap<Integer, IPiInfo>       pluginInfos  = null;
    /**
     * Monitor for every operation on pluginInfos. restoreInfos, clearInfos and saveInfos lock it
     * again from inside locked callers, which works because Java monitors are reentrant.
     */
    private Object                          lock         = new Object();
    /**
     * Shared across instances and locked on itself when loadPlugins pushes ids that parsePluginApk
     * put aside.
     */
    private static Stack<Integer>           delayQueue   = new Stack<Integer>();
    /**
     * Plugin id to APK path for packages that parsePluginApk set aside because a PluginFilter did
     * not admit them.
     */
    private HashMap<Integer, String>        delayedPaths = null;
    /**
     * Builds a Resources object over an APK file so that its assets can be read without installing
     * it.
     */
    public static final class PluginResources {
        private AssetManager mAssets;
        private Resources    mResources;
        private Context      mContext;

        public PluginResources(String apkPath, Context context) {
            try {
                this.mContext = context;
                mAssets = AssetManager.class.newInstance();
                // addAssetPath is not public, so it is reached through reflection and made
                // accessible before it is invoked on the new AssetManager.
                Method addAssetPathMethod = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
                addAssetPathMethod.setAccessible(true);
                addAssetPathMethod.invoke(mAssets, apkPath);

            } catch (Exception e) {
                String msg = "loadPiAttachment, err: " + e.getMessage();
            }
            // Takes the host context's display metrics and configuration, so resource lookups in
            // the APK resolve as they would for the host.
            mResources = new Resources(mAssets, mContext.getResources().getDisplayMetrics(), mContext.getResources()
                    .getConfiguration());
        }

        public Resources getResources() {
            return mResources;
        }

    }

    private PluginManager() {
        pluginInfos = new HashMap<Integer, IPiInfo>();
        infoStore = new PiInfoStore();
        delayedPaths = new HashMap<Integer, String>();
    }

    /**
     * Lazily creates the single instance on the first call.
     */
    public static PluginManager getInstance() {
        if (null == instance) {
            instance = new PluginManager();
        }
        return instance;
    }

    /**
     * Returns 1 when the file's MD5 equals pi.md5 and 2 when it differs but the first signing
     * certificate passes isSignatureValid; on 2 it also stores the new MD5 in pi. It returns -1
     * for null inputs, a certificate parse failure or a rejected signature. A new plugin has
     * pi.md5 null, so equals fails and the signature path decides.
     */
    public int checkApkUpdate(String apkPath, PackageParser packageParser, PackageParser.Package pkg, PiInfo pi) {
        if (apkPath != null && pi != null) {
            String md5 = TccDiff.fileMd5(apkPath);
            if (md5.equals(pi.md5)) {
                return 1;
            } else if (null != packageParser && null != pkg) {
                Signature sig = null;
                try {
                    // Fills pkg.mSigningDetails, which the signature lookup below reads; if this
                    // fails the package is treated as invalid.
                    PackageParser.collectCertificates(pkg, false);
                } catch (PackageParser.PackageParserException e) {
                    return -1;
                }
                // Only the first signature is checked. If no details exist, sig stays null, and
                // that fails outside debuggable builds.
                if (pkg.mSigningDetails != null && pkg.mSigningDetails.signatures != null)
                    sig = pkg.mSigningDetails.signatures[0];
                if (isSignatureValid(sig)) {
                    // Records the verified MD5 so a later parse of the same unchanged file returns
                    // 1.
                    pi.md5 = md5;
                    return 2;
                }
            }
        }
        return -1;
    }

    /**
     * Debuggable builds accept any signature, null included. Otherwise the certificate's MD5 from
     * ActivityStack.computeCertMd5 must equal one entry of ActivityStack.getAppSignatures(). A
     * null signature or a null set gives false.
     */
    public boolean isSignatureValid(Signature sig) {
        boolean checkResult = false;
        String msg = "signature is " + (sig == null ? "null" : sig.toString());
        if (CrashHandler.isDebuggable()) {
            return true;
        } else if (sig != null) {
            String SIGNATURE_VALUE = ActivityStack.computeCertMd5(sig);
            msg = "signature md5: " + SIGNATURE_VALUE;
            HashSet<String> appSignatures = ActivityStack.getAppSignatures();
            if (appSignatures != null) {
                for (String dig : appSignatures) {
                    msg = "compare withd signature:" + dig;
                    if (dig != null && dig.equals(SIGNATURE_VALUE)) {
                        checkResult = true;
                        break;
                    }
                }
            }
        }
        return checkResult;
    }

    /**
     * The caller's map becomes the working map, so it is filled during the call and cleared by
     * clearInfos before return. Returns the code from mergePluginInfos, which is 0 here because
     * newPiInfos is never null.
     */
    public int loadPlugins(HashMap<Integer, IPiInfo> pluginInfos_) {
        int lastErrCode = 0;
        synchronized (lock) {
            pluginInfos = pluginInfos_;
            // Creates p_lib and p_icon first, because extractAttachments writes into them while
            // files are parsed.
            ensureDirs();
            HashMap<Integer, IPiInfo> newPiInfos = new HashMap<Integer, IPiInfo>();
            Context context = CrashHandler.getContext();
            String rawDir = context.getDir("p_raw", 0).getAbsolutePath();
            File rawFile = new File(rawDir);
            if (rawFile.exists()) {
                File[] plugins = rawFile.listFiles(new FilenameFilter() {

                    @Override
                    public boolean accept(File dir, String filename) {
                        return filename.endsWith(".jar");
                    }
                });

                if (plugins != null) {
                    for (File f : plugins) {
                        // Each result overwrites lastErrCode, and mergePluginInfos then replaces
                        // it, so a rejected file does not change the return value. Rejected files
                        // are deleted inside parsePluginApk.
                        lastErrCode = parsePluginApk(f, null, true, newPiInfos);
                    }
                }
            }
            lastErrCode = mergePluginInfos(newPiInfos);
            if (0 == lastErrCode) {
                saveInfos();
                // A TreeSet removes duplicate ids and hands them to ForePiManager in ascending
                // order.
                Set<Integer> pluginIds = new TreeSet<Integer>();
                for (Map.Entry<Integer, IPiInfo> entry : pluginInfos.entrySet()) {
                    // Built-in plugins in the caller's map are always offered.
                    if (entry.getValue().builtIn) {
                        pluginIds.add(entry.getValue().id);
                    }
                }
                // Newly parsed plugins are offered only when mergePluginInfos marked them
                // installState 2.
                for (int pluginId : newPiInfos.keySet()) {
                    IPiInfo pi = pluginInfos.get(pluginId);
                    if (pi != null && pi.installState == 2) {
                        pluginIds.add(pi.id);
                    }
                }
                applyPluginIds(pluginIds, false);
            } else {
                String msg = "parse core apks - err:" + lastErrCode;
            }
            // Clears after saving, so the data survives only in infoStore.
            clearInfos();
            synchronized (PluginManager.delayQueue) {
                // put delayed apks to queue for parser
                for (int pId : delayedPaths.keySet()) {
                    PluginManager.delayQueue.add(pId);
                }
            }
            return lastErrCode;
        }
    }

    /**
     * Handles each path in turn. An existing file that re-parses with code 0 is kept. An existing
     * file that fails re-parsing is deleted inside parsePluginApk. A missing file's record gets
     * installState 0 and a null apkPath, is removed from ForePiManager, and for startType 0 or 2
     * its id is added to both changedPids and addedPids.
     */
    public void discardMissingPlugins(ArrayList<String> missingPaths, ArrayList<Integer> changedPids,
                                      ArrayList<Integer> addedPids) {
        synchronized (lock) {
            // Loads the stored records so that the apkPath lookup and the final save work on
            // persisted state.
            restoreInfos();
            // Scratch map only; parsed records here are never merged into pluginInfos.
            HashMap<Integer, IPiInfo> newPiInfos = new HashMap<Integer, IPiInfo>();
            for (String path : missingPaths) {
                File f = new File(path);
                boolean shouldDo = true;
                int lib = -1;
                IPiInfo updatedPiInfo = null;
                if (f.exists()) {
                    int pid = parsePluginApk(f, null, true, newPiInfos);
                    if (0 == pid) {
                        shouldDo = false;
                    }
                } else {
                    // Runs only for a missing file: finds the first record whose apkPath equals
                    // the path.
                    for (IPiInfo piInfo : pluginInfos.values()) {
                        if (path.equals(piInfo.apkPath)) {
                            updatedPiInfo = piInfo;
                            lib = updatedPiInfo.id;
                            break;
                        }
                    }
                }
                if (shouldDo) {
                    // By this point a failed re-parse has already deleted the file, so exists() is
                    // normally false here.
                    if (f.exists())
                        f.delete();
                    if (updatedPiInfo != null) {
                        removePlugin(updatedPiInfo.id);
                        updatedPiInfo.installState = 0;
                        updatedPiInfo.apkPath = null;
                        pluginInfos.put(updatedPiInfo.id, updatedPiInfo);
                        // lib always equals updatedPiInfo.id whenever updatedPiInfo is non-null,
                        // so this runs for every matched record.
                        if (lib != -1 && updatedPiInfo != null) {
                            if (updatedPiInfo.startType == 0 || updatedPiInfo.startType == 2)
                                changedPids.add(lib);
                            if (updatedPiInfo.startType == 0 || updatedPiInfo.startType == 2)
                                addedPids.add(lib);
                        }
                    }
                    String msg = "xx delete file:" + f.getAbsolutePath();
                }
            }
            saveInfos();
            clearInfos();
        }
    }

    /**
     * Despite its name, nativeLibDir is the path of a plugin file. It is copied into p_raw under
     * the same name, then parsed, merged and saved. Returns -1 for bad input or a missing source,
     * -999 for a copy error, otherwise the parse or merge code, where 0 means success.
     */
    public int installPlugin(int pluginId, String nativeLibDir) {
        int installResultCode = -1;
        synchronized (lock) {
            if (pluginId >= 0 && nativeLibDir != null) {
                File installPath = new File(nativeLibDir);
                if (installPath != null && installPath.exists()) {
                    Context context = CrashHandler.getContext();
                    String rawDir = context.getDir("p_raw", 0).getAbsolutePath();
                    // The substring keeps the leading separator: "/sdcard/x/a.jar" gives "/a.jar",
                    // so the copy goes to rawDir + "/a.jar". A path without a separator makes
                    // substring(-1) throw.
                    String fileName = nativeLibDir.substring(nativeLibDir.lastIndexOf(File.separator));
                    String toFilePath = rawDir + fileName;
                    File toFile = new File(toFilePath);
                    try {
                        InstallUtil.copyFile(installPath, toFile);
                    } catch (IOException e) {
                        String ex_msg = "copy install plugin file err:" + e.getMessage();
                        return -999;
                    }
                    // Reloads only after a successful copy, so the merge runs against stored
                    // records.
                    restoreInfos();
                    HashMap<Integer, IPiInfo> newPiInfos = new HashMap<Integer, IPiInfo>();
                    installResultCode = parsePluginApk(toFile, null, true, newPiInfos);
                    if (installResultCode == 0) {
                        installResultCode = mergePluginInfos(newPiInfos);
                        if (installResultCode == 0) {
                            saveInfos();
                            IPiInfo newPI = pluginInfos.get(pluginId);
                            // Looks up the record for the pluginId argument, not the parsed id.
                            // Only startType 0 or 2 is passed to ForePiManager, marked as new.
                            if (newPI != null && (newPI.startType == 0 || newPI.startType == 2)) {
                                applyPluginIds(newPiInfos.keySet(), true);
                            }
                            // Runs only on full success; after a parse or merge failure,
                            // pluginInfos keeps the restored records.
                            clearInfos();
                        }
                    }
                }
            }
        }
        return installResultCode;
    }

    /**
     * Returns 0 when a package is accepted or set aside, -4 when it is rejected and -3 when the
     * file is missing. Accepted records go into holdPiInfos. Every non-zero code except -3 deletes
     * the file, so a rejected package is not parsed again on the next load.
     */
    private int parsePluginApk(File apkFile, PluginFilter pluginFilter, boolean extractAttachment,
                               HashMap<Integer, IPiInfo> holdPiInfos) {
        if (apkFile != null && apkFile.exists()) {
            int pId = 0;
            String path = apkFile.getAbsolutePath();
            String msg = "parse plugin apk begin:" + path;
            PackageParser packageParser = new PackageParser();
            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();
            PackageParser.Package pkg;
            try {
                pkg = packageParser.parsePackage(apkFile, 0);
            } catch (PackageParser.PackageParserException e) {
                pkg = null;
            }
            if (pkg != null) {
                Context ctx = CrashHandler.getContext();
                PluginResources res = new PluginResources(path, ctx);
                PiInfo rawPi = new PiInfo();
                // Reads the plugin descriptor from the APK's assets through PluginResources; null
                // means the descriptor is absent.
                PiInfo pi = PiDescriptorParser.readWupObjectFromFile(res.getResources().getAssets(),
                                                                     "meripi.m",
                                                                     "meripi", rawPi);
                if (pi == null) {
                    msg = "$$$$$ can't find meripi.m!!! pi is:" + apkFile.getName();
                    pId = -4;
                } else {
                    IPiInfo hasInfo = this.pluginInfos.get(pi.id);
                    // Type 4 is rejected outright, and so is any id whose stored record is built
                    // in, so a file cannot replace a built-in plugin.
                    int h = IPiInfo.getType(pi);
                    if (4 == h) {
                        pId = -4;
                    } else if (hasInfo != null && hasInfo.builtIn) {
                        pId = -4;
                    } else if (pluginFilter == null || pluginFilter.allowedTypeIds.contains(IPiInfo.getType(pi))
                            || pluginFilter.allowedPluginIds.contains(pi.id)) {
                        msg = "parse plugin apk - begin, id:" + pi.id + ", name:" + pi.name;
                        boolean pass = false;
                        // Passes if any dependence entry's id equals MeriConfig's getPluginCount()
                        // and getRetryCount() lies within its inclusive range. For example, with
                        // id 5, minVersion 2 and maxVersion 4, a count of 5 and a retry count of 3
                        // pass, while a retry count of 5 fails.
                        for (Dependence d : pi.entries) {
                            if (d.id == MeriConfig.getInstance().getPluginCount()) {
                                int retryCount = MeriConfig.getInstance().getRetryCount();
                                if (retryCount >= d.minVersion && retryCount <= d.maxVersion) {
                                    pass = true;
                                    break;
                                }
                            }
                        }
                        if (!pass) {
                            pId = -4;
                        } else {
                            // Starts from the stored MD5, or null for an unknown id, so
                            // checkApkUpdate knows whether the file changed.
                            String md5 = null;
                            if (hasInfo != null) {
                                md5 = hasInfo.md5;
                            }
                            pi.md5 = md5;
                            int md5Result = checkApkUpdate(path, packageParser, pkg, pi);
                            if (md5Result == -1) {
                                pId = -4;
                            } else {
                                boolean shouldIgnore = false;
                                // Handles a second file with the same id in one batch. If the
                                // earlier record's version is at least this descriptor's
                                // sourceType, the later file is rejected and deleted. For example,
                                // version 3 against sourceType 2 is ignored.
                                if (holdPiInfos != null && holdPiInfos.containsKey(pi.id)) {
                                    IPiInfo old = holdPiInfos.get(pi.id);
                                    if (old != null) {
                                        if (old.version >= pi.sourceType) {
                                            shouldIgnore = true;
                                        }
                                    }
                                }
                                if (shouldIgnore) {
                                    pId = -4;
                                } else {
                                    // Every shown caller passes true, so attachments are
                                    // re-extracted on each accepted parse.
                                    if (md5Result == 2 || extractAttachment)
                                        extractAttachments(pi.id, path);
                                    IPiInfo holdPiInfo = new IPiInfo(pi, false, 1);
                                    // The absolute path is stored with the record;
                                    // discardMissingPlugins later matches on it.
                                    holdPiInfo.apkPath = path;
                                    if (holdPiInfos != null)
                                        holdPiInfos.put(holdPiInfo.id, holdPiInfo);
                                    msg = "parse plugin apk - end, id:" + pi.id + ", name:" + pi.name;
                                }
                            }
                        }
                    } else {
                        // The file is kept because pId stays 0, and loadPlugins queues the id
                        // afterwards.
                        this.delayedPaths.put(pi.id, path);
                        msg = "parse plugin apk - delay, id:" + pi.id + ", name:" + pi.name;
                    }
                }
            } else {
                pId = -4;
            }
            if (pId != 0) {
                apkFile.delete();
            }
            return pId;
        } else {
            return -3;
        }
    }

    /**
     * Replaces the working map with the stored records. Duplicate ids from the store keep the last
     * one returned.
     */
    private void restoreInfos() {
        synchronized (lock) {
            clearInfos();
            if (infoStore != null) {
                ArrayList<IPiInfo> plugins = infoStore.queryPiInfos(3, 3);
                if (plugins != null) {
                    for (IPiInfo pi : plugins) {
                        pluginInfos.put(pi.id, pi);
                    }
                }
            }
        }
    }

    private void clearInfos() {
        if (pluginInfos != null) {
            synchronized (lock) {
                pluginInfos.clear();
            }
        }
    }

    /**
     * Writes every record in the working map; a record missing from the map is not written this
     * time.
     */
    private void saveInfos() {
        synchronized (lock) {
            infoStore.savePiInfos(pluginInfos.values(), 3);
        }
    }

    /**
     * Returns -3 for a null map and 0 otherwise. An already-known id has its stored object updated
     * in place and kept. The state becomes 2 when verifyType is 1 or the build is debuggable, and
     * otherwise 1 unless it is already 2. So a stored state 2 with a new verifyType 0 stays 2.
     */
    private int mergePluginInfos(HashMap<Integer, IPiInfo> piInfos) {
        int pId = 0;
        if (piInfos == null) {
            pId = -3;
        } else {
            for (IPiInfo p : piInfos.values()) {
                IPiInfo hassPi = pluginInfos.get(p.id);
                if (hassPi != null) {
                    hassPi.update(p);
                    p = hassPi;
                }
                boolean isPass = false;
                if (p.verifyType == 1 || CrashHandler.isDebuggable()) {
                    isPass = true;
                }
                if (isPass) {
                    p.installState = 2;
                } else {
                    if (p.installState != 2) {
                        p.installState = 1;
                    }
                }
                pluginInfos.put(p.id, p);
            }
        }
        return pId;
    }

    /**
     * getDir already creates these directories; the exists and mkdirs checks cover the case where
     * one has been removed since then.
     */
    private void ensureDirs() {
        Context context = CrashHandler.getContext();
        String libDerDir = context.getDir("p_lib", 0).getAbsolutePath();
        String iconDerDir = context.getDir("p_icon", 0).getAbsolutePath();
        File dirF = new File(libDerDir);
        if (!dirF.exists()) {
            dirF.mkdirs();
        }
        File iconF = new File(iconDerDir);
        if (!iconF.exists()) {
            if (!iconF.mkdirs())
                ;
        }
    }

    /**
     * A null collection is ignored; otherwise the ids go to ForePiManager, with isNew telling it
     * whether they come from a fresh install.
     */
    private void applyPluginIds(Collection<Integer> pluginIds, boolean isNew) {
        if (pluginIds != null) {
            ForePiManager.getInstance().addAvailablePlugins(pluginIds, isNew);
        }
    }

    private void removePlugin(int pid) {
        ForePiManager.getInstance().removeAvailablePlugin(pid);
    }

    /**
     * Streams the APK as a zip archive. Entries under PluginConstants.nativeLibDir are written
     * flat into p_lib under their base name, and an entry ending in i.png is saved as
     * p_icon/<pId>.png. Two library entries with the same base name overwrite each other, and the
     * later one wins.
     */
    private void extractAttachments(int pId, String path) {
        if (path != null) {
            ZipInputStream piArchive = null;
            try {
                Context context = CrashHandler.getContext();
                String libDerDir = context.getDir("p_lib", 0).getAbsolutePath();
                String iconDerDir = context.getDir("p_icon", 0).getAbsolutePath();
                File f = new File(path);
                if (f != null && f.exists()) {
                    piArchive = new ZipInputStream(new FileInputStream(f));
                    for (ZipEntry ze = null; (ze = piArchive.getNextEntry()) != null;) {
                        if (ze.isDirectory()) {
                            continue;
                        }
                        String entryName = ze.getName();
                        // lib only
                        if (entryName.startsWith(PluginConstants.nativeLibDir)) {
                            // Keeps only the text after the last separator, so an entry named
                            // a/b/libx.so becomes p_lib/libx.so.
                            String libName = entryName.substring(entryName.lastIndexOf(File.separator) + 1);
                            File ef = new File(libDerDir + File.separator + libName);
                            if (ef.exists())
                                ef.delete();
                            OutputStream os = new FileOutputStream(ef);
                            try {
                                // read() on a ZipInputStream returns only the current entry's
                                // bytes and stops at the entry's end, so each file gets exactly
                                // its entry.
                                byte[] buf = new byte[64 * 1024];
                                int len = 0;
                                while ((len = piArchive.read(buf)) > 0) {
                                    os.write(buf, 0, len);
                                }
                            } catch (IOException e) {
                            } finally {
                                try {
                                    os.close();
                                } catch (IOException e) {
                                }
                            }
                            String msg = "load plugin attachment - " + entryName + " - from : " + path + "to : "
                                    + ef.getAbsolutePath();
                        } else if (entryName.endsWith(File.separator + "i.png")) {
                            // The icon is named after the plugin id, so pId 7 gives p_icon/7.png
                            // and replaces any earlier icon.
                            File ef = new File(iconDerDir + File.separator + pId + ".png");
                            if (ef.exists())
                                ef.delete();
                            OutputStream os = new FileOutputStream(ef);
                            try {
                                byte[] buf = new byte[64 * 1024];
                                int len = 0;
                                while ((len = piArchive.read(buf)) > 0) {
                                    os.write(buf, 0, len);
                                }
                            } catch (IOException e) {
                            } finally {
                                try {
                                    os.close();
                                } catch (IOException e) {
                                }
                            }
                            String msg = "load plugin attachment - " + entryName + " - from : " + path + "to : "
                                    + ef.getAbsolutePath();
                        }
                    }
                    piArchive.close();
                }
            } catch (IOException e) {
                if (piArchive != null)
                    try {
                        piArchive.close();
                    } catch (IOException e1) {
                    }
                String msg = "loadPiAttachment, err: " + e.getMessage();
            }
        }

    }

    /**
     * When a filter is passed, both lists must be non-null because contains is called on them.
     */
    public static class PluginFilter {
        public ArrayList<Integer> allowedTypeIds;
        public ArrayList<Integer> allowedPluginIds;
    }

}
