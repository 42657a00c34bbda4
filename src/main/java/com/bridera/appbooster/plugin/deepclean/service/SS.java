/*
 * Runs the deep-clean storage scan. doScan loads path rules from RubbishRules into the LibDce
 * native engine, then walks the entries under each top-level storage path. It analyses plain files
 * itself and hands chosen directories to the native scan. Native code reports back through the
 * short-named private methods, which store rubbish entries, APK models and software caches in
 * ScanResult and collect big-directory paths. The rule manager, result manager and installed-app
 * tool must be set before doScan, because the scan steps dereference them.
 */
package com.bridera.appbooster.plugin.deepclean.service;

import com.bridera.appbooster.plugin.deepclean.common.FileUtils2;
import com.bridera.appbooster.plugin.deepclean.common.LibDce;
import com.bridera.appbooster.plugin.deepclean.common.PackageWhitelist;
import com.bridera.appbooster.plugin.deepclean.common.PathMatcher;
import com.bridera.appbooster.plugin.deepclean.model.APKModel;
import com.bridera.appbooster.plugin.deepclean.model.rubbish.RubbishEntry;
import com.bridera.appbooster.plugin.deepclean.model.rubbish.SoftwareCacheModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.lock.ScanGroup;
import app.lock.ScanItem2;

public class SS {
	private final LibDce dce = new LibDce(this);

	private final String TAG;

	private ScanResult mSdcardRubbishManager;
	private RubbishRules mScanRuleManager;

	private ScanListener mListener;

	private boolean isScanCancle;
	private PackageWhitelist mInstalledAppTool;

	/**
	 * Last percentage sent by scanRoot. oSND reuses it, so directory updates from native code
	 * leave the bar where it is.
	 */
	private int mNowPercent;

	private RubbishPathCollector mUploadFileManager;

	public SS() {
		TAG = "Deepclean";
		mUploadFileManager = new RubbishPathCollector();
		mRootPathPkgNameCache = new HashMap<String, SS.PkgNameCache>();
	}

	public void doScan() {
		// Reset first, so a cancel from an earlier scan does not end this one at once.
		isScanCancle = false;

		String[] cacheKeys = mScanRuleManager.getCacheKeys();
		String[] pathKeywordsLower = mScanRuleManager.getPathKeywordsLower();
		String[] fileSuffixes = mScanRuleManager.getFileSuffixes();
		String[] secureDownloadPaths = mScanRuleManager.getSecureDownloadPaths();
		String[] secureExts = RubbishRules.fileExtensions;
		// Arguments are matched by position: cache keys become rootPaths, secure download paths
		// become whitePaths, file extensions become unistallFilters, keywords become selectPaths
		// and suffixes become selectSuffixes.
		initNative(cacheKeys, secureDownloadPaths, secureExts, pathKeywordsLower, fileSuffixes);

		scanRoot();

		// Also runs after a cancel, because scanRoot returns normally. The per-scan package cache
		// is emptied so the next scan checks installed apps again.
		releaseNative();
		mRootPathPkgNameCache.clear();
	}

	private void scanRoot() {
		List<String> normalPaths = FileUtils2.getTopLevelPaths();
		List<File> files = new ArrayList<File>();
		if (normalPaths != null) {
			for (String s : normalPaths) {
				File f = new File(s);
				File[] items = f.listFiles();
				if (items != null)
					files.addAll(Arrays.asList(items));
			}
		}
		if (files == null)
			return;
		int totalSize = files.size(), nowNum = 0;
		mNowPercent = 0;
		for (File f : files) {
			if (isScanCancle)
				return;
			nowNum++;
			// Example: entry 1 of 3 gives 33, and entry 3 of 3 gives 100, which is held at 99 so
			// this loop never reports 100.
			mNowPercent = (int) (nowNum * 100F / totalSize);
			if (mNowPercent == 100) {
				mNowPercent = 99;
			}
			if (mListener != null)
				mListener.onProgress(0, mNowPercent, f.getAbsolutePath());
			if (f.isDirectory()) {
				// A directory goes to the native scan when PathMatcher.isUnderAnyDir is false for
				// it against the top-level paths, or when the rules hold an app rule for its path.
				// Any other directory is skipped and never analysed as a file.
				if (!PathMatcher.isUnderAnyDir(normalPaths, f) || mScanRuleManager.getAppRule(f.getAbsolutePath()) != null) {
					nativeScan(f.getAbsolutePath());
				}
				continue;
			}
			analyseFile(f);
		}

		// Reached only when the loop finishes without a cancel, since a cancel returns before
		// clearCache.
		mSdcardRubbishManager.clearCache();
	}

	private void initNative(String[] rootPaths, String[] whitePaths, String[] unistallFilters, String[] selectPaths, String[] selectSuffixes) {
		iN(rootPaths, whitePaths, unistallFilters, selectPaths, selectSuffixes);
	}

	private void releaseNative() {
		rN();
	}

	// 开始native扫描，底层代码会回调本类的相关方法。
	private void nativeScan(String beginPath) {
		nS(beginPath);
	}

	private void nativeCancle() {
		nC();
	}

	private void iN(String[] rootPaths, String[] whitePaths, String[] unistallFilters, String[] selectPaths, String[] selectSuffixes) { dce.iN(rootPaths, whitePaths, unistallFilters, selectPaths, selectSuffixes); }

	private void nC() { dce.nC(); }

	private void nS(String beginPath) { dce.nS(beginPath); }

	private void rN() { dce.rN(); }

	// 标识此次扫描中,用到的现存App信息(上次通过这个file，获取了appRule，后面的文件就不必再获取了，直接用)
	private ScanGroup mCacheRootPath;

	private class PkgNameCache {

		String pkgName;

		String label;

		boolean fromFallback;
	}

	private HashMap<String, PkgNameCache> mRootPathPkgNameCache;

	// 以下方法由native层按名称回调
	private String gRPDP(String rootPath) {
		// Remembers the matched rule in mCacheRootPath, so oFSoR can skip a second lookup when its
		// lowercased root equals the rule key. Returns null when no rule matches.
		ScanGroup rootRule = mScanRuleManager.getAppRule(rootPath);
		String packageFilter = null;
		if (rootRule != null) {
			mCacheRootPath = rootRule;
			packageFilter = mScanRuleManager.buildCacheSignature(rootRule);
		}
		return packageFilter;
	}

	private void oFSoR(long size, String absPath, String rootPath, int count) {
		if (absPath == null || rootPath == null || isScanCancle)
			return;

		// App
		ScanGroup rootRule = null;
		if (mCacheRootPath != null && rootPath.toLowerCase().equals(mCacheRootPath.key)) {
			rootRule = mCacheRootPath;
		} else {
			rootRule = mScanRuleManager.getAppRule(rootPath);
		}
		if (rootRule == null)
			return;

		String pkgName;
		String label;
		boolean fromFallback;
		PkgNameCache cache = mRootPathPkgNameCache.get(rootRule.key);
		// The first file under a rule resolves the package: the first installed name among titles,
		// or else titles.get(0) with the rule's display name as label and fromFallback set.
		// Example: titles [a, b] with only b installed gives pkgName b and label null.
		if (cache == null) {
			PackageWhitelist tool = mInstalledAppTool;
			pkgName = tool.findFirstInstalled(rootRule.titles);
			if (pkgName == null) {
				pkgName = rootRule.titles.get(0);
				label = rootRule.getDisplayName();
				fromFallback = true;
			} else {
				label = null;
				fromFallback = false;
			}
			cache = new PkgNameCache();
			cache.pkgName = pkgName;
			cache.label = label;
			cache.fromFallback = fromFallback;
			mRootPathPkgNameCache.put(rootRule.key, cache);
		} else {
			pkgName = cache.pkgName;
			label = cache.label;
			fromFallback = cache.fromFallback;
		}

		// Path
		String lowerFilePath = absPath.toLowerCase();
		// Only the first rule item whose patterns match counts. The loop stops there even when
		// createSoftwareCache returns null.
		for (ScanItem2 rule : rootRule.items) {
			if (PathMatcher.matchesAnyPattern(lowerFilePath, rule.paths)) {
				SoftwareCacheModel modle = mScanRuleManager.createSoftwareCache(label, pkgName, absPath, rule, fromFallback, size);
				if (modle != null)
					mSdcardRubbishManager.addSoftwareCache(modle);
				break;
			}
		}
	}

	/**
	 * Plain rubbish paths go through the same analyseFile as top-level files, and empty
	 * directories become type 3 entries. The cancel flag is checked before each path.
	 */
	private void oFSR(String[] paths, String[] emptyDirPaths) {
		if (paths != null) {
			for (String fileName : paths) {
				if (isScanCancle)
					return;
				analyseFile(new File(fileName));
			}
		}

		if (emptyDirPaths != null) {
			for (String fileName : emptyDirPaths) {
				if (isScanCancle)
					return;
				addEmptyDir(new File(fileName));
			}
		}
	}

	private void oFOR(String[] pathArray, String root) {
		if (pathArray == null || isScanCancle)
			return;

		ScanGroup rootRule = mScanRuleManager.getAppRule(root);
		if (rootRule == null)
			return;
		// All paths of one call are merged into a single model whose size is the sum of their
		// lengths. The model is stored only when that sum is not zero.
		SoftwareCacheModel model = mScanRuleManager.createOtherCacheModel(rootRule);
		for (String file : pathArray) {
			File f = new File(file);
			model.files.add(f);
			model.filePaths.add(file);
			model.size += f.length();
			String info = "其他垃圾:  " + f.getAbsolutePath();
		}
		if (model != null && model.size != 0)
			mSdcardRubbishManager.addSoftwareCache(model);
	}

	private void oFBD(String[] bigDirPaths) {
		if (bigDirPaths == null)
			return;
		for (String s : bigDirPaths) {
			mUploadFileManager.addPath(s);
		}
	}

	private void oSND(String dir) {
		if (dir == null || mListener == null)
			return;
		mListener.onProgress(0, mNowPercent, dir);
	}

	private void addEmptyDir(File f) {
		if (f == null)
			return;
		RubbishEntry item = new RubbishEntry();
		item.file = f;
		item.description = "Empty dir";
		item.type = 3;
		mSdcardRubbishManager.addSystemRubbish(item);
		String info = item.description + ":  " + item.file.getAbsolutePath();
	}

	/**
	 * Returns true when the file is recorded as system rubbish, either through a rule match or as
	 * a broken APK with error code 6. A valid APK is added to the APK list but still returns
	 * false. A rule match takes precedence, and the suffix test is case-sensitive, so a file
	 * ending in .APK is not parsed.
	 */
	private boolean analyseFile(File file) {
		boolean isDetectedAtTargetPath = true;
		RubbishEntry targetPathDetect = mScanRuleManager.findRubbishItem(file);

		if (targetPathDetect != null) {
			mSdcardRubbishManager.addSystemRubbish(targetPathDetect);
		} else if (!file.getAbsolutePath().endsWith(".apk")) {
			isDetectedAtTargetPath = false;
		} else {
			APKModel apk = mScanRuleManager.loadApkInfo(file);

			if (apk != null) {
				if (apk.getErrorCode() == 6) {
					RubbishEntry brokenApkItem = new RubbishEntry();
					brokenApkItem.description = "Broken apk";
					brokenApkItem.type = 4;
					brokenApkItem.file = file;
					mSdcardRubbishManager.addSystemRubbish(brokenApkItem);
				} else {
					mSdcardRubbishManager.addApk(apk);
					isDetectedAtTargetPath = false;
				}
			} else {
				isDetectedAtTargetPath = false;
			}
		}
		return isDetectedAtTargetPath;
	}

	public static interface ScanListener {
		public void onProgress(int type, int percentage, String id);
	}

	public void setSdcardRubbishManager(ScanResult sdcardRubbishManager) {
		this.mSdcardRubbishManager = sdcardRubbishManager;
	}

	public void setScanRuleManager(RubbishRules scanRuleManager) {
		this.mScanRuleManager = scanRuleManager;
	}

	public void setScannerCallback(ScanListener callback) {
		mListener = callback;
	}

	public void setInstalledAppTool(PackageWhitelist packageTool) {
		mInstalledAppTool = packageTool;
	}

	/**
	 * The flag stops the Java-side loops and callbacks, and nC asks the native scan to stop as
	 * well.
	 */
	public void doScanCancle() {
		this.isScanCancle = true;
		nativeCancle();
	}

	/**
	 * Saves the big-directory paths that oFBD collected.
	 */
	public void doUploadBigFiles() {
		mUploadFileManager.saveRubbishRecords();
	}
}
