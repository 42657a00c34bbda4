/*
 * Scans external storage for app leftovers and other junk, deleting some files at once and
 * recording the rest in a database for the user to review. init loads an encrypted rule list into
 * per-root nodes, reads the installed packages and configures the native scanner through LibDce.
 * doScan must follow init: it runs the native scan inside one DAO transaction, and the callbacks
 * grouped near the end (onFoundFiles, onProgress, hasUninstalled, getSubFoldersInList) fill the
 * DAO and the size counters. After the scan, doScan reads per-app totals back and publishes them
 * to ScanResultHolder. cancel stops both the Java-side steps and the native scan, and release
 * frees native state and every collection.
 */
package com.bridera.appbooster.plugin.deepclean.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.tmsecure.common.SafePackageManager;
import com.bridera.appbooster.R;
import com.bridera.appbooster.model.AppDetailExtra;
import com.bridera.appbooster.plugin.deepclean.common.DeepCleanPlugin;
import com.bridera.appbooster.plugin.deepclean.common.LibDce;
import com.bridera.appbooster.plugin.deepclean.dao.DeepCleanDao;
import com.bridera.appbooster.server.base.QQSecureApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.lock.CommElementInfo;
import app.lock.CommList;
import app.lock.DataFileTable;
import app.lock.SecureStore;
import app.lock.StorageUtil;

/**
 * SDCard扫描的服务类。封装了JNI层的全部接口。
 */
public class SDCardScanService {
    private final String TAG = "Deepclean";

    /**
     * Every native entry point (iN, nS, nC, rN) forwards through this wrapper, which is built with
     * a reference to this service.
     */
    private final LibDce dce = new LibDce(this);

    /* 系统垃圾列表 */
    private HashMap<String, String> sysRubbishList;

    /* 已安装的应用列表 */
    private HashMap<String, String> installedAppInfoMap;

    /* 准备删除的应用程序垃圾记录 */
    private HashMap<String, AppRubbishNode> softRubbishList;
    /* 相同rootPath下已安装的程序 */
    private ArrayList<AppRubbishNode> moreSameAppNode;
    /* 已经提示过的应用名列表 */
    private ArrayList<String> hasShowAppList;
    /* 记录已卸载的程序.保存rootPath的list。 */
    private ArrayList<String> uninstalledAppRootList;

    /**
     * Set by cancel and cleared at the start of init. init and doScan check it between steps, so a
     * cancel takes effect at the next check rather than at once.
     */
    private boolean isCanceled = false;
    private ScanController.ScanCallback callback;

    /**
     * Lowercased root paths from the id-2 rule rows, in the order first seen; one path per root
     * even when several packages share it.
     */
    private Object[] appRootPath;
    /**
     * rootPath to app record id, so each root inserts at most one app row. insertAppPkgCache is
     * keyed by package, so two roots of one package share a record. insertDirCache is keyed by
     * directory path, or by path plus extension class for type-2 files.
     */
    private HashMap<String, Long> insertAppCache;
    private HashMap<String, Long> insertAppPkgCache;
    private HashMap<String, Long> insertDirCache;

    /**
     * 是否启用缓存功能
     */
    public static boolean enableCache = false;
    /**
     * Directory path to its modify time, filled only when useCache is true and rewritten into the
     * cache table after the scan.
     */
    private HashMap<String, Long> newCacheList;
    /**
     * Running size of recorded (not deleted) files per lowercased root, plus an "OTHERS" key for
     * the catch-all record.
     */
    private HashMap<String, Long> appRubishSizeMap;
    private DeepCleanDao dao;

    /* 扫描结果数据 */
    private String scanningTip = DeepCleanPlugin.getInstance().getString(R.string.scanning_sdcard);
    /**
     * Bytes deleted during the scan: system junk (type 3) here, app junk in cleanedAppRubbishSize.
     * othersAppRecordId stays 0 until the first type-2 file inserts the catch-all app row.
     */
    private long cleanedSystemRubbishSize;
    private long cleanedAppRubbishSize;
    private long othersAppRubbishSize;
    private long othersAppRecordId;
    /**
     * onProgress falls back to this tip whenever it has no new app label to show.
     */
    private String lastScanningTip = scanningTip;

    /**
     * When false, doScan clears the DAO before scanning and init passes a one-element suffix array
     * instead of null. When true, rows are kept by keep flags and the cache table is rebuilt.
     */
    boolean useCache = false;

    /**
     * The flag is set before the native cancel so that Java-side checks in init and doScan stop
     * even if the native call returns late.
     */
    public void cancel() {
        isCanceled = true;
        nativeCancle();
    }

    /**
     * Rebuilds all per-scan state. The rule list must be parsed before initNative, because the
     * root paths it yields are passed to the native scanner.
     */
    public void init() {
        isCanceled = false;
        if (isCanceled)
            return;
        // Loads the decrypted rule list stored under data-file id 40200, with an empty CommList as
        // the default and UTF-8 text.
        CommList slist = SecureStore.loadDecrypted(QQSecureApplication.getContext(),
                DataFileTable.fileNameForId(40200),
                DataFileTable.intToString(40200), new CommList(),
                "UTF-8");

        ArrayList<String> rootPathList = new ArrayList<String>();

        // Both collections are allocated first because buildSoftRubbishList fills the map passed
        // in and appends extra same-root packages to moreSameAppNode.
        softRubbishList = new HashMap<String, AppRubbishNode>();
        moreSameAppNode = new ArrayList<AppRubbishNode>();
        buildSoftRubbishList(softRubbishList, rootPathList, slist);

        // The parsed rows are no longer needed once the nodes hold their fields, so the entry list
        // is dropped.
        if (slist != null)
            slist.entries = null;
        if (isCanceled)
            return;
        appRootPath = rootPathList.toArray();
        StorageUtil.getStoragePaths().toArray();// 存储卡路径
        if (isCanceled)
            return;

        // These directories go to the native scanner as the select paths.
        String[] _dir = new String[] { "/dalvik-cache", "/LOST.DIR" };
        String[] mSuffix = null;
        if (!useCache)
            mSuffix = new String[] { "" };
        String[] mWhiteList = new String[] { "sdcard0/" };
        // The installed-package map is taken once per init, so a package installed or removed
        // during the scan is not seen.
        this.installedAppInfoMap = getInstalledAppList();
        this.uninstalledAppRootList = new ArrayList<String>();
        this.hasShowAppList = new ArrayList<String>();
        if (isCanceled)
            return;
        // The native scanner receives the roots, the whitelist, the extension filter from
        // RubbishRules, the select paths and the suffixes.
        this.initNative(appRootPath, mWhiteList, RubbishRules.fileExtensions, _dir, mSuffix);

        if (isCanceled)
            return;
        // These caches and the DAO are set up only after native init. onFoundFiles dereferences
        // them, so a scan must not start on a cancelled init.
        insertAppCache = new HashMap<String, Long>();
        insertAppPkgCache = new HashMap<String, Long>();
        insertDirCache = new HashMap<String, Long>();
        appRubishSizeMap = new HashMap<String, Long>();
        dao = DeepCleanDao.getInstance(QQSecureApplication.getContext());
        newCacheList = new HashMap<String, Long>();
    }

    /**
     * Frees native state first, then clears and nulls every collection; the DAO is kept. init must
     * run again before another doScan, because the callbacks read these maps.
     */
    public void release() {
        this.releaseNative();
        this.appRootPath = null;
        if (this.sysRubbishList != null) {
            this.sysRubbishList.clear();
            this.sysRubbishList = null;
        }
        if (this.softRubbishList != null) {
            this.softRubbishList.clear();
            this.softRubbishList = null;
        }
        if (this.insertAppCache != null) {
            this.insertAppCache.clear();
            this.insertAppCache = null;
        }
        if (this.insertAppPkgCache != null) {
            this.insertAppPkgCache.clear();
            this.insertAppPkgCache = null;
        }
        if (this.appRubishSizeMap != null) {
            this.appRubishSizeMap.clear();
            this.appRubishSizeMap = null;
        }
        if (this.insertDirCache != null) {
            this.insertDirCache.clear();
            this.insertDirCache = null;
        }
        if (this.installedAppInfoMap != null) {
            this.installedAppInfoMap.clear();
            this.installedAppInfoMap = null;
        }
        if (this.uninstalledAppRootList != null) {
            this.uninstalledAppRootList.clear();
            this.uninstalledAppRootList = null;
        }
        if (this.newCacheList != null) {
            this.newCacheList.clear();
            this.newCacheList = null;
        }
        if (this.hasShowAppList != null) {
            this.hasShowAppList.clear();
            this.hasShowAppList = null;
        }
        if (this.moreSameAppNode != null) {
            this.moreSameAppNode.clear();
            this.moreSameAppNode = null;
        }
    }

    /**
     * 获取已安装程序列表
     */
    private HashMap<String, String> getInstalledAppList() {
        // Maps each package name to its label. When loadLabel throws, for example on a null
        // applicationInfo, the package name is used as the label.
        Context ctx = QQSecureApplication.getContext();
        PackageManager pm = ctx.getPackageManager();
        List<PackageInfo> packList = SafePackageManager.getInstalledPackages(pm, 0);
        String pkgName;
        HashMap<String, String> map = new HashMap<String, String>();
        for (PackageInfo info : packList) {
            pkgName = info.packageName;
            try {
                pkgName = info.applicationInfo.loadLabel(pm).toString();
            } catch (Exception e) {
            }
            map.put(info.packageName, pkgName);
        }
        return map;
    }

    /**
     * 构造系统垃圾列表
     */
    private void buildSysRubbishList(HashMap<String, String> outList, CommList slist) {

    }

    /**
     * 构造应用垃圾列表
     */
    private void buildSoftRubbishList(HashMap<String, AppRubbishNode> outList,
                                             ArrayList<String> rootPathList, CommList slist) {
        // Rows with id "2" define a root and its package, and rows with id "3" add a sub-path rule
        // to a root. A null list or entry list returns leaving the outputs untouched.
        if (slist == null || slist.entries == null)
            return;
        // An existing map is cleared so that nodes from an earlier init do not survive into this
        // parse.
        if (outList == null) {
            outList = new HashMap<String, AppRubbishNode>();
        } else {
            outList.clear();
        }
        AppRubbishNode subNode;
        String key;
        // 最上层rootpath由2标识，第二层子目录由3标识
        for (CommElementInfo node : slist.entries) {

            // Rows with no id are skipped. Rows with any id other than "2" or "3" fall through
            // both branches and are ignored as well.
            if (node.id == null)
                continue;
            // 这里填的主要区分是否为父目录即直接查找的目录(2)还是子目录(3)
            if ("2".equals(node.id)) {
                // For id-2 rows, version holds the root path, md5 the package and title the
                // "mAId;color;rank" parameters; the size field is read but the node's appLabel is
                // always set to null.
                String rootPath = node.version;
                String packageName = node.md5;
                String appLabel = node.size;
                String params = node.title;
                // This is a return, not a continue: a null root or package stops parsing of every
                // later row.
                if (rootPath == null || packageName == null) {
                    return;
                }
                // Lowercased because every lookup in the callbacks lowercases its path too, so
                // keys match whatever the case on disk.
                rootPath = rootPath.toLowerCase();
                subNode = outList.get(rootPath);
                if (subNode == null) {
                    subNode = new AppRubbishNode();
                }
                // A root that already has a package keeps it. The new package goes to
                // moreSameAppNode and the root is not added to rootPathList twice. Example: rows
                // for "/a" with package P then Q leave P in the map and Q in the list. A node
                // created earlier by an id-3 row has no package yet, so the else branch fills it.
                if (subNode.packageName != null && !"".equals(subNode.packageName)) {
                    // 处理相同rootPath下安装多个应用
                    AppRubbishNode newSrn = new AppRubbishNode();
                    newSrn.rootPath = rootPath;
                    newSrn.packageName = packageName;
                    newSrn.appLabel = null;
                    byte color = 1;
                    int mAId = 0, appRank = 0;
                    if (params != null) {
                        // Fewer than three fields leave the defaults color 1, mAId 0, rank 0. A
                        // bad field stops parsing but keeps the fields before it: "12;x;5" gives
                        // mAId 12, color 1, rank 0.
                        String[] subParamArray = params.split(";");
                        if (subParamArray.length >= 3) {
                            try {
                                mAId = Integer.valueOf(subParamArray[0]);
                                color = Byte.valueOf(subParamArray[1]);
                                appRank = Integer.valueOf(subParamArray[2]);
                            } catch (Exception e) {
                            }
                        }
                    }
                    newSrn.color = mAId;
                    newSrn.appType = color;
                    newSrn.appRank = appRank;
                    moreSameAppNode.add(newSrn);
                    // 处理相同rootPath下安装多个应用 end
                } else {
                    subNode.rootPath = rootPath;
                    subNode.packageName = packageName;
                    subNode.appLabel = null;
                    byte color = 1;
                    int mAId = 0, appRank = 0;
                    if (params != null) {
                        String[] subParamArray = params.split(";");
                        if (subParamArray.length >= 3) {
                            try {
                                mAId = Integer.valueOf(subParamArray[0]);
                                color = Byte.valueOf(subParamArray[1]);
                                appRank = Integer.valueOf(subParamArray[2]);
                            } catch (Exception e) {
                            }
                        }
                    }
                    subNode.color = mAId;
                    subNode.appType = color;
                    subNode.appRank = appRank;
                    outList.put(rootPath, subNode);
                    rootPathList.add(rootPath);
                }
            } else if ("3".equals(node.id)) {
                // For id-3 rows, md5 names the owning root, version the sub-path, url the rule
                // type and title the "scanType;shield;size" parameters.
                key = node.md5;
                String params = node.title;
                if (key == null)
                    return;
                key = key.toLowerCase();
                subNode = outList.get(key);
                // A rule can arrive before its root's id-2 row. A placeholder node is stored so
                // the rule attaches now, and the id-2 branch fills its package later.
                if (subNode == null) {
                    subNode = new AppRubbishNode();
                    outList.put(key, subNode);
                }
                SubPathRule rule = new SubPathRule();
                rule.owner = subNode;
                rule.subPath = node.version.toLowerCase();
                try {
                    // A rule type that does not parse as a byte skips only this row.
                    rule.ruleType = Byte.valueOf(node.url);
                } catch (Exception e) {
                    String sMsg = "Byte.valueOf" + e.toString();
                    continue;
                }
                // Defaults are select type 1, mode 9 and limit 5. As above, parsing stops at the
                // first bad field, so "2;x;7" gives type 2, mode 9, limit 5.
                byte shield = 9;
                byte size = 5;
                byte scanType = 1;
                if (params != null) {
                    String[] subParamArray = params.split(";");
                    if (subParamArray.length >= 3) {
                        try {
                            scanType = Byte.valueOf(subParamArray[0]);
                            shield = Byte.valueOf(subParamArray[1]);
                            size = Byte.valueOf(subParamArray[2]);
                        } catch (Exception e) {
                        }
                    }
                }
                rule.selectType = scanType;
                rule.selectMode = shield;
                rule.selectLimit = size;
                if (subNode.subRules == null) {
                    subNode.subRules = new ArrayList<SDCardScanService.SubPathRule>();
                }
                subNode.subRules.add(rule);
            }
        }
    }

    /**
     * Needs a completed init. The whole native scan runs inside one DAO transaction, so every
     * insert made by the callbacks is committed together. On cancel the transaction ends without a
     * commit.
     */
    public void doScan(ScanController.ScanCallback obj) {
        this.callback = obj;
        if (this.isCanceled)
            return;
        // 不使用缓存时，扫描前先清空
        if (!useCache) {
            dao.clearAll();
        }

        dao.beginTransaction();
        // With the cache on, keep flags are reset so that only rows marked again during this scan
        // survive the deletes after it.
        if (this.useCache) {
            dao.resetAppKeep();
            dao.resetDirKeep();
            dao.resetFileKeep();
        }
        this.scanRoot();
        if (this.isCanceled) {
            dao.endTransaction();
            this.releaseNative();
            return;
        }
        if (this.useCache) {
            dao.deleteUnkeptApps();
            dao.deleteUnkeptDirs();
            dao.deleteUnkeptFiles();
        }
        dao.commit();
        dao.endTransaction();
        // Native resources are released on both the cancelled path and the finished path.
        this.releaseNative();

        ArrayList<AppDetailExtra> appList = new ArrayList<AppDetailExtra>();
        long accSize = 0;
        AppDetailExtra otherApp = null;
        DeepCleanDao.AppInfo app;
        AppDetailExtra rl;
        // Reads app rows ordered by size. Rows under 1024 bytes are left out of both the list and
        // the total: an 800-byte app is dropped, a 2048-byte one is kept.
        List<DeepCleanDao.AppInfo> aList2 = dao.queryAppsBySize();
        for (int j = 0, size2 = aList2.size(); j < size2; j++) {
            app = aList2.get(j);
            rl = new AppDetailExtra();
            if (app.size >= 1024) {// 忽略小于1KB的垃圾
                rl.setAppName(app.name);
                rl.setPackageName(app.packageName);
                rl.setCategory(app.color);
                rl.setSize(app.size);
                // The catch-all row inserted for type-2 files has an empty package. It is held
                // back and appended last; if several had an empty package, only the last one read
                // would be kept.
                if (app.packageName == null || "".equals(app.packageName)) {
                    otherApp = rl;
                } else {
                    appList.add(rl);
                }
                accSize += app.size;
            }
        }
        //others应用属于最后的项
        if (otherApp != null) {
            appList.add(otherApp);
        }
        // 重新写入缓存表
        if (useCache) {
            // The cache table is cleared and refilled from newCacheList in its own transaction,
            // each entry mapping a directory to its modify time.
            dao.beginTransaction();
            dao.clearCache();
            for (Iterator<String> iterator = this.newCacheList.keySet().iterator(); iterator
                    .hasNext(); ) {
                String key = iterator.next();
                Long modifyTime = this.newCacheList.get(key);
                dao.insertCacheEntry(key, modifyTime, null, 1);
            }
            dao.commit();
            dao.endTransaction();
        }
        // cleanedSdCard is the bytes deleted during the scan, and totalSdCard adds the listed
        // bytes. Example: 3 MB system and 1 MB app deleted with 10 MB listed gives cleaned 4 MB
        // and total 14 MB.
        ScanResultHolder.cleanedSdCard = cleanedSystemRubbishSize + cleanedAppRubbishSize;
        ScanResultHolder.totalSdCard = ScanResultHolder.cleanedSdCard + accSize;
        ScanResultHolder.appList = appList;
        // 统计结果日志
    }

    /**
     * Nested storage paths are reduced to the outermost ones before the native scan, so no
     * directory tree is walked twice. An empty result still calls nativeScan with an empty array.
     */
    private void scanRoot() {
        List<String> rootPathList = StorageUtil.getStoragePaths();
        List<String> mList = getIndependentPaths(rootPathList);
        String[] fileArr;
        if (mList != null && mList.size() > 0) {
            fileArr = new String[mList.size()];
            for (int i = 0; i < mList.size(); i++) {
                fileArr[i] = mList.get(i);
            }
        } else {
            fileArr = new String[0];
        }
        this.nativeScan(fileArr);
    }

    /**
     * 初始化native扫描参数
     * 
     * @param rootPaths       rootPath路径
     * @param fileNameFilters 白名单，不会被清理的路径，目前仅含 sdcard0/
     * @param exts            扩展名过滤
     * @param selectPaths     select规则中使用的路径
     * @param selectSuffixes  select规则中使用的后缀
     */
    private void initNative(Object[] rootPaths, String[] fileNameFilters, String[] exts,
                            String[] selectPaths, String[] selectSuffixes) {
        // Thin wrappers: each private method below forwards directly to the matching native method
        // on LibDce.
        iN(rootPaths, fileNameFilters, exts, selectPaths, selectSuffixes);
    }

    /**
     * 释放native资源
     */
    private void releaseNative() {
        rN();
    }

    /**
     * SD卡根路径下的无用文件扫描
     * 
     * @param pathArray 开始扫描的根目录列表
     */
    private void nativeScan(String[] pathArray) {
        nS(pathArray);
    }

    /**
     * 取消native扫描
     */
    private void nativeCancle() {
        nC();
    }

    /**
     * 以下为native层回调的函数
     */

    /**
     * 根据rootPath路径检测应用是否安装或卸载。
     * 
     * @param rooPath 从native传来的应用路径，用来判断是否为卸载了应用
     * @return true 已卸载
     */
    private boolean hasUninstalled(String rooPath) {
        // Returns true unless the root's primary package, or any extra package on the same root,
        // is installed. A root with no node at all counts as uninstalled. Example: root "/a" with
        // P not installed and extra Q installed returns false.
        boolean bReturn = true;
        AppRubbishNode node = softRubbishList.get(rooPath);
        if (node != null && installedAppInfoMap.containsKey(node.packageName))
            bReturn = false;
        else {
            for (AppRubbishNode mARN : moreSameAppNode) {
                if (mARN.rootPath != null && mARN.rootPath.equals(rooPath)) {
                    if (installedAppInfoMap.containsKey(mARN.packageName)) {// 只要有一个已安装的就认为该路径不删
                        bReturn = false;
                    }
                }
            }
        }
        return bReturn;
    }

    /**
     * 获取已安装的包名
     * 
     * @param rooPath
     * @return 已安装的包名，没有则返回null
     */
    private String getPackageNameInstalled(String rooPath) {
        // The primary package wins when installed. Otherwise the last installed extra package for
        // this root, in list order, is returned, or null if none is.
        String pkgName = null;
        AppRubbishNode node = softRubbishList.get(rooPath);
        if (node != null && installedAppInfoMap.containsKey(node.packageName))
            pkgName = node.packageName;
        else {
            for (AppRubbishNode mARN : moreSameAppNode) {
                if (mARN.rootPath != null && mARN.rootPath.equals(rooPath)) {
                    if (installedAppInfoMap.containsKey(mARN.packageName)) {// 只要有一个已安装的就取该路径
                        pkgName = mARN.packageName;
                    }
                }
            }
        }
        return pkgName;
    }

    /**
     * 从缓存中检查该路径是否存在且未被修改。当前未启用，始终返回false
     * 
     * @param rootPathList 文件的全路径
     * @param modifyTime   文件的上次修改时间
     * @return false
     */
    private boolean onFoundInCache(String rootPathList, long modifyTime) {
        return false;
    }

    /**
     * 扫描到文件时调用，根据类型删除文件或写入数据库
     * 
     * @param mainType          文件类型 1具体应用文件 2 其他文件 3 无用文件
     * @param otherFileExt      主类型为2时的细化类型
     * @param rootPath          应用rootPath，目前显示应用名称使用
     * @param subPath           应用子路径，用于删除区分屏蔽与不屏蔽的删除
     * @param filePath          文件路径
     * @param fileName          文件名
     * @param size              文件大小
     * @param modifyTime        文件修改的时间
     * @param modifyTimeMap     所在目录的修改时间，用于写入缓存
     */
    private void onFoundFiles(int mainType, int otherFileExt, String rootPath, String subPath,
                              String filePath, String fileName, long size, long modifyTime, long modifyTimeMap) {
        // Stays -1 when the root has no node, and is then passed to insertDir as the owner id.
        long appRecordId = -1;
        switch (mainType) {
            case 3:// 可清理系统垃圾
                cleanedSystemRubbishSize += size;
                // The full path is rebuilt from the directory and the name as given by the
                // scanner.
                File fTmp = new File(filePath + File.separator + fileName);
                if (!fTmp.delete()) {
                    String sMsg = "Can not delete this file. " + fTmp.getAbsolutePath();
                }
                break;
            case 1:
                {
                    // Type-1 files without a root return early and also skip the OTHERS size
                    // update at the end.
                    if (rootPath != null) {
                        rootPath = rootPath.toLowerCase();
                        subPath = subPath.toLowerCase();

                        // The install check runs only for roots that have no app record yet. Roots
                        // found uninstalled are remembered, so the package lookup runs once per
                        // root.
                        if (!insertAppCache.containsKey(rootPath)) {
                            if (!this.uninstalledAppRootList.contains(rootPath)
                                    && getPackageNameInstalled(rootPath) == null) {
                                this.uninstalledAppRootList.add(rootPath);
                            }
                            if (this.uninstalledAppRootList.contains(rootPath)) {
                                // 取出subPath的type，从而判断是否保留该地址不删除
                                SubPathRule rule = null;

                                // Sub-paths are matched by exact equality of the lowercased
                                // strings. A ruleType 3 match breaks out of the switch, so the
                                // file is neither deleted nor recorded.
                                for (SubPathRule rule2 : softRubbishList.get(rootPath).subRules) {
                                    if (rule2.subPath.equals(subPath)) {// 前后都需要匹配
                                        rule = rule2;
                                        break;
                                    }
                                }
                                // 已卸载应用屏蔽不删的目录
                                if (rule != null && rule.ruleType == 3)
                                    break;
                                // Other files of uninstalled apps are deleted and counted as
                                // cleaned, and nothing is written to the DAO for them.
                                cleanedAppRubbishSize += size;// 已卸载可清理应用垃圾。
                                File f = new File(filePath + File.separator + fileName);
                                if (!f.delete()) {
                                    String sMsg = "Can not delete this file. "
                                            + f.getAbsolutePath();
                                }
                                break;
                            }
                        }
                        Long id;

                        // An installed app's record is found by root first and then by package, so
                        // several roots of one package add their files to a single app row.
                        if (insertAppCache.containsKey(rootPath)) {
                            appRecordId = insertAppCache.get(rootPath);// 如果已经包含该路径则取原来的修改app数据
                        } else {
                            AppRubbishNode mAInfo = softRubbishList.get(rootPath);// 直接通过rootpath进行索引
                            if (mAInfo != null) {
                                if (!insertAppPkgCache.containsKey(mAInfo.packageName)) {
                                    try {
                                        String packageName = mAInfo.packageName;
                                        String appName = installedAppInfoMap.get(packageName);
                                        // If the primary package has no label in the installed
                                        // map, the installed same-root package and its label are
                                        // used instead.
                                        if (appName == null) {
                                            packageName = getPackageNameInstalled(rootPath);
                                            appName = installedAppInfoMap.get(packageName);
                                        }

                                        if (!insertAppPkgCache.containsKey(packageName)) {
                                            appRecordId = dao.insertApp(appName, packageName,
                                                    mAInfo.appType, mAInfo.color, mAInfo.appRank,
                                                    (byte) 1);// 先插入app再插入dir
                                            insertAppCache.put(rootPath, appRecordId);
                                            insertAppPkgCache.put(packageName, appRecordId);
                                            appRubishSizeMap.put(rootPath, 0L);
                                        } else {
                                            id = insertAppPkgCache.get(packageName);
                                            appRecordId = id;
                                        }
                                    } catch (Exception e) {
                                        String msg = "dao.insertAPP." + e.getMessage();
                                        // A DAO failure drops only this file. The return also
                                        // skips the OTHERS update at the end.
                                        return;
                                    }
                                } else {
                                    appRecordId = insertAppPkgCache.get(mAInfo.packageName);
                                }
                            } else {
                                String msg = "cannot found the subpaths of rootPath. " + rootPath;
                            }
                        }
                        // 插入dir
                        {
                            long dirRecordId;
                            boolean isIgnore = false;
                            // A directory row is inserted once per path. A matching rule of type 1
                            // marks the directory as ignored: its files are deleted and counted as
                            // cleaned instead of being recorded. No matching rule records the file
                            // under dir id -1.
                            if (!insertDirCache.containsKey(filePath)) {
                                SubPathRule rule = null;
                                for (SubPathRule rule2 : softRubbishList.get(rootPath).subRules) {
                                    if (rule2.subPath.equals(subPath)) {
                                        rule = rule2;
                                        break;
                                    }
                                }
                                if (rule != null) {
                                    if (rule.ruleType != 1) {
                                        try {
                                            dirRecordId = dao.insertDir(appRecordId, filePath,
                                                    rule.selectType, rule.selectMode,
                                                    rule.selectLimit, (byte) 1);
                                            // Only the first modify time seen for a directory is
                                            // kept for the cache.
                                            if (useCache && !newCacheList.containsKey(filePath)) {
                                                newCacheList.put(filePath, modifyTimeMap);
                                            }
                                        } catch (Exception e) {
                                            String msg = "dao.insertDIR." + e.getMessage();
                                            return;
                                        }

                                        insertDirCache.put(filePath, dirRecordId);
                                    } else {
                                        isIgnore = true;
                                        dirRecordId = -1;
                                    }
                                } else {
                                    dirRecordId = -1;
                                }
                            } else {
                                // A cached directory was inserted under a rule other than type 1,
                                // so its files are always recorded.
                                dirRecordId = insertDirCache.get(filePath);

                            }

                            // 文件表插入
                            if (!isIgnore) {
                                try {
                                    dao.insertFile(dirRecordId, fileName, modifyTime, size,
                                            (byte) 1);
                                } catch (Exception e) {
                                    String msg = "dao.insertFile" + e.getMessage();
                                    return;
                                }

                                // The per-root total starts at 0 when the app row is inserted, and
                                // grows by each recorded file's size.
                                Long tSize = appRubishSizeMap.get(rootPath);
                                if (tSize == null)
                                    appRubishSizeMap.put(rootPath, size);
                                else
                                    appRubishSizeMap.put(rootPath, tSize + size);
                            } else {
                                cleanedAppRubbishSize += size;// 可清理应用垃圾
                                File f = new File(filePath + File.separator + fileName);
                                if (!f.delete()) {
                                    String sMsg = "Can not delete this file. "
                                            + f.getAbsolutePath();
                                }
                            }
                        }
                    } else {
                        return;
                    }
                }
                break;
            case 2:
            {
                // 0 means the catch-all row does not exist yet. The first type-2 file inserts it
                // with an empty name and package, type 0 and rank Integer.MAX_VALUE.
                if (this.othersAppRecordId == 0) {
                    try {
                        this.othersAppRecordId = dao.insertApp("", "", (byte) 0, 0L,
                                Integer.MAX_VALUE, (byte) 1);
                    } catch (Exception e) {
                        String msg = "dao.insertAPP" + e.getMessage();
                        return;
                    }
                }
                long dirRecord;
                // The key joins the path and the extension class, so one directory gets one row
                // per class: "/sdcard/Download" with 92 becomes "/sdcard/Download92".
                if (insertDirCache.containsKey(filePath + otherFileExt)) {
                    dirRecord = insertDirCache.get(filePath + otherFileExt);// 如果已经包含该路径则取原来的修改dir数据
                } else {
                    byte dirType = 0;// 需要变换
                    // Extension classes 91 to 94 map to dir types 1, 3, 2 and 4, and any other
                    // class maps to 5. The raw class value is also passed as the select mode.
                    switch (otherFileExt) {
                        case 91:
                            dirType = 1;
                            break;
                        case 92:
                            dirType = 3;
                            break;
                        case 93:
                            dirType = 2;
                            break;
                        case 94:
                            dirType = 4;
                            break;

                        default:
                            dirType = 5;
                            break;
                    }
                    try {
                        dirRecord = dao.insertDir(othersAppRecordId, filePath, (byte) 0,
                                (byte) otherFileExt, dirType, (byte) 1);

                        if (useCache && !newCacheList.containsKey(filePath)) {
                            newCacheList.put(filePath, modifyTimeMap);
                        }
                    } catch (Exception e) {
                        String msg = "dao.insertDIR" + e.getMessage();
                        return;
                    }

                    insertDirCache.put(filePath + otherFileExt, dirRecord);
                }
                try {
                    dao.insertFile(dirRecord, fileName, modifyTime, size, (byte) 1);
                    // The others total grows only after the file insert succeeds.
                    othersAppRubbishSize += size;
                } catch (Exception e) {
                    String msg = "dao.insertFile" + e.getMessage();
                    return;
                }
            }
            break;
            default:
                break;
        }
        // Once the catch-all row exists, every callback refreshes the OTHERS entry with the
        // running total, whatever the current file's type.
        if (othersAppRecordId != 0 && appRubishSizeMap != null) {
            appRubishSizeMap.put("OTHERS", othersAppRubbishSize);
        }
    }

    /**
     * 批量返回扫描路径的回调，当前为空实现
     * 
     * @param pathArray 路径列表
     * @param root      这批路径所对应的根目录
     */
    private void oFOR(String[] pathArray, String root) {
    }

    /**
     * 检查在扫描过程中是否已提示过该应用名
     * 
     * @param pkgName
     * @return true 存在；false不存在
     */
    private boolean hasShowedThisPkgName(String pkgName) {
        // Linear search over the shown names. onProgress passes an app label here, not a package
        // name.
        boolean flag = false;
        if (pkgName != null) {
            for (String mApname : hasShowAppList) {
                if (pkgName.equals(mApname)) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * 返回当前扫描进度
     * 
     * @param pro      当前扫描的进度
     * @param rootPath 当前扫描的rootPath，可能为null
     */
    private void onProgress(int pro, String rootPath) {
        // An installed app's label is shown the first time its root is reported; after that, and
        // for roots whose package is not installed, the previous tip is repeated. A root not in
        // the rule map leaves the tip as it was.
        if (callback != null) {

            if (rootPath != null) {
                rootPath = rootPath.toLowerCase();
                if (softRubbishList.containsKey(rootPath)) {
                    String pkgName = getPackageNameInstalled(rootPath);
                    if (pkgName == null) {
                        scanningTip = lastScanningTip;
                    } else {
                        String appName = installedAppInfoMap.get(pkgName);
                        if (appName == null || "".equals(appName)) {
                            scanningTip = lastScanningTip;
                        } else {
                            if (!hasShowedThisPkgName(appName)) {
                                scanningTip = appName;
                                hasShowAppList.add(appName);
                            } else {
                                scanningTip = lastScanningTip;
                            }
                        }
                    }
                }
            }

            // The last three arguments are always 0, 0L and null, and the tip is saved so the next
            // call can fall back to it.
            callback.onProgress(pro, scanningTip, 0, 0L, null);
            lastScanningTip = scanningTip;
        }
    }

    /**
     * 获取rootPath下配置的子目录列表，多个子目录以#分隔
     * 
     * @param dirPath rootPath
     * @return 子目录列表，rootPath不在列表中时返回仅含空串的数组
     */
    private String[] getSubFoldersInList(String dirPath) {
        // Each rule's sub-path may list several folders joined by '#'. Rules "cache#tmp" and "log"
        // give {"cache", "tmp", "log"}. A known root without rules gives an empty array, and an
        // unknown root a one-element array.
        ArrayList<String> subFolders = new ArrayList<String>();
        String key = dirPath.toLowerCase();
        AppRubbishNode node = softRubbishList.get(key);
        String[] result;
        if (node != null) {
            if (node.subRules != null && node.subRules.size() != 0) {
                for (int i = 0; i < node.subRules.size(); i++) {
                    SubPathRule rule = node.subRules.get(i);
                    if (rule != null) {
                        if (rule.subPath.contains("#")) {
                            String[] parts = rule.subPath.split("#");
                            for (int j = 0; j < parts.length; j++) {
                                subFolders.add(parts[j]);
                            }
                        } else {
                            subFolders.add(rule.subPath);
                        }
                    }
                }
            }
            result = new String[subFolders.size()];
            for (int i = 0; i < subFolders.size(); i++) {
                result[i] = subFolders.get(i);
            }
        } else {
            result = new String[] { "" };
        }
        return result;
    }

    /**
     * 准备扫描java 层面指定的sdcard路径。
     * 
     * @param mPath 当前需要扫描的路径
     */
    private void oSND(String mPath) {

    }

    /**
     * 重新生成没有包含关系的路径
     * 
     * @param pathList
     * @return
     */
    private static List<String> getIndependentPaths(List<String> pathList) {
        // Removes the first path found to contain another and recurses until no pair contains
        // another, keeping the shorter path of each pair. Example: "/storage/0" and
        // "/storage/0/ext" leave only "/storage/0". The list passed in is changed in place.
        boolean removed = false;
        List<String> pl = pathList;
        for (int i = 0; i < pl.size(); i++) {
            for (int j = i + 1; j < pl.size(); j++) {
                String tmp = containStr(pl.get(i), pl.get(j));
                if (tmp != null) {
                    removed = pl.remove(tmp);
                    break;
                }
            }

            if (removed)
                break;
        }
        if (removed) {
            pl = getIndependentPaths(pl);
        }
        return pl;
    }

    /**
     * 如果两个路径存在包含关系，返回包含另一个的较长路径；无包含关系则返回null
     */
    public static String containStr(String str1, String str2) {
        // Leading slashes are stripped and both paths are split on "/". The one with more segments
        // is searched for the other's segments as a contiguous run anywhere, not only at its
        // start, so "/a/b" and "/x/a/b" return "/x/a/b".
        String result = str1;
        String regex = str1;
        String normal = str2;
        boolean exchange = false;

        // "去掉路径开头可能有的/符号"
        while (regex.startsWith("/")) {
            regex = regex.substring(1);
        }
        while (normal.startsWith("/")) {
            normal = normal.substring(1);
        }
        String[] regexArray = regex.split("/");
        String[] normalArray = normal.split("/");

        if (regexArray.length < normalArray.length) {
            // 如果长度不一致，则交换值，保证regex. 字符串截取节点数比normalString大。
            String[] tmpString = regexArray;
            regexArray = normalArray;
            normalArray = tmpString;
            exchange = true;
        }
        boolean result1 = false;
        int count = 0;
        for (int i = 0; i < regexArray.length; i++) {
            // count restarts at 0 whenever the run breaks or would pass the end, so a match needs
            // all of the shorter path's segments in a row. Equal-length paths match only if all
            // their segments are equal, and then str1 is returned.
            if (regexArray[i].equals(normalArray[0])) {
                count += 1;
                for (int j = 1; j < normalArray.length; j++) {
                    if (i + j >= regexArray.length || !regexArray[i + j].equals(normalArray[j])) {
                        count = 0;
                        break;
                    }
                    count += 1;
                }
                if (count == normalArray.length) {
                    result1 = true;
                    break;
                }
            }
        }
        if (result1)
            result = exchange ? str2 : str1;
        else
            result = null;
        return result;
    }

    /*******************************************************************************
     *
     * native 函数
     *
     ******************************************************************************/
    private void iN(Object[] rootPaths, String[] fileNameFilters, String[] exts,
                                   String[] selectPaths, String[] selectSuffixes) { dce.iN(rootPaths, fileNameFilters, exts, selectPaths, selectSuffixes); }

    private void nC() { dce.nC(); }

    private void nS(String[] paths) { dce.nS(paths); }

    private void rN() { dce.rN(); }

    /**
     * One node per lowercased root. color holds the first title field, appType the second and
     * appRank the third. subRules stays empty until an id-3 row names this root.
     */
    class AppRubbishNode {
        private String rootPath;
        private String packageName;
        private String appLabel;
        private int color;
        private byte appType;
        private int appRank;
        private ArrayList<SubPathRule> subRules = new ArrayList<SubPathRule>();

        @Override
        public String toString() {
            return rootPath;
        }
    }

    /**
     * One parsed id-3 row. owner points back to the root's node; ruleType 1 means delete the files
     * of an installed app and 3 means keep the files of an uninstalled app. The three select
     * values are passed to insertDir.
     */
    class SubPathRule {
        private AppRubbishNode owner;
        private String subPath;
        private byte ruleType;
        private byte selectType;
        private byte selectMode;
        private byte selectLimit;

        @Override
        public String toString() {
            return subPath;
        }
    }
}
