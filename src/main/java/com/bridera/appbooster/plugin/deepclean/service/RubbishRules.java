/*
 * Decides which files on storage count as cleanable rubbish and builds the models that describe
 * them. init loads two rule sources from the context: a scan-data object holding cache groups
 * keyed by lowercase path plus a path set, and an ordered list of ScanRule entries; it then adds
 * one extra download folder under each top-level path to the path set. findRubbishItem tests a
 * file against the rules, loadApkInfo reads an APK and flags repeated package/version pairs, and
 * the create/build methods turn cache groups and items into SoftwareCacheModel objects for
 * ScanResult. Lookups return null until init has run, and buildCacheSignature also needs
 * setInstalledAppTool.
 */
package com.bridera.appbooster.plugin.deepclean.service;

import android.content.Context;

import com.bridera.appbooster.model.AppInfo;
import com.bridera.appbooster.plugin.deepclean.common.AppInfoLoader;
import com.bridera.appbooster.plugin.deepclean.common.FileUtils2;
import com.bridera.appbooster.plugin.deepclean.common.PackageWhitelist;
import com.bridera.appbooster.plugin.deepclean.common.PathMatcher;
import com.bridera.appbooster.plugin.deepclean.model.APKModel;
import com.bridera.appbooster.plugin.deepclean.model.rubbish.RubbishEntry;
import com.bridera.appbooster.plugin.deepclean.model.rubbish.SoftwareCacheModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.lock.RuleListLoader;
import app.lock.RubbishScanner;
import app.lock.ScanGroup;
import app.lock.ScanItem2;
import app.lock.ScanResult2;
import app.lock.ScanRule;

public class RubbishRules {
    public static final String[] fileExtensions = {"apk", "avi", "wmv", "flv", "mov", "3gp", "mp4", "mpg", "rmvb", "mp3", "wav", "wma", "mid", "flac", "lrc", "m4a", "krc", "txt", "aac"};
    private ScanResult2 cacheConfig;
    private PackageWhitelist mInstalledAppTool;
    private List<ScanRule> rules;
    /**
     * Maps a package name to every version code loadApkInfo has seen for it. It is never cleared
     * here, so within one instance a second APK with the same package and version code is reported
     * as a duplicate.
     */
    private Map<String, List<Integer>> seenVersions = new HashMap();
    private boolean initialized = false;

    /**
     * The scan data must be loaded before addSecureDownloadPaths writes into it. initialized is
     * set last, and it becomes true even when either loader returns null.
     */
    public void init(Context context) {
        cacheConfig = RubbishScanner.loadScanData(context);
        rules = RuleListLoader.loadRules(context);
        addSecureDownloadPaths();
        initialized = true;
    }

    private void addSecureDownloadPaths() {
        if (cacheConfig != null) {
            if (cacheConfig.pathSet == null) {
                cacheConfig.pathSet = new HashSet();
            }
            List<String> topLevelPaths = FileUtils2.getTopLevelPaths();
            if (topLevelPaths != null) {
                for (String path : topLevelPaths) {
                    // The whole path is lowercased, so a top-level path "/Storage/Emulated/0" is
                    // stored as "/storage/emulated/0/" followed by the lowercased folder name.
                    String securePath = path + "/QQSecureDownload";
                    securePath = securePath.toLowerCase();
                    cacheConfig.pathSet.add(securePath);
                }
            }
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public ScanGroup getAppRule(String filePath) {
        ScanGroup result = null;
        // The key is lowercased before lookup, so callers may pass a path in any case.
        if (!(filePath == null || cacheConfig == null || cacheConfig.groups == null)) {
            result = cacheConfig.groups.get(filePath.toLowerCase());
            // incomplete groups are ignored
            if (result != null && (result.fallbackNames == null || result.key == null || result.titles == null || result.items == null)) {
                result = null;
            }
        }
        return result;
    }

    /**
     * Rules are tried in list order and the first match decides the description and selection.
     * Null is returned when the file is null, the rules are not loaded or empty, or no rule
     * matches.
     */
    public RubbishEntry findRubbishItem(File file) {
        RubbishEntry result = null;
        if (!(file == null || rules == null || rules.size() == 0)) {
            int i = 0;
            while (i < rules.size()) {
                ScanRule rule = rules.get(i);
                if (!matchesRule(rule, file)) {
                    i++;
                } else {
                    RubbishEntry item = new RubbishEntry();
                    item.file = file;
                    item.description = rule.type;
                    item.selected = rule.isCarf;
                    return item;
                }
            }
        }
        return result;
    }

    /**
     * The error code starts as the app info's priority level. Level 6 skips the duplicate check,
     * and such an APK is also not recorded in seenVersions. After the check, codes 2, 9 and 12 set
     * status 1, which ScanResult counts as cleanable and cleanApks deletes. Example: the first APK
     * of a package at version 5 keeps its level; a second one at version 5 gets code 12 and then
     * status 1.
     */
    public APKModel loadApkInfo(File apkFile) {
        APKModel model = null;
        if (apkFile != null) {
            AppInfo appInfo = AppInfoLoader.loadAppInfo(apkFile.getAbsolutePath(), false);
            if (appInfo != null) {
                model = new APKModel();
                model.setFilePath(appInfo.getApkPath());
                model.setSource(appInfo);
                model.setErrorCode(appInfo.getPriorityLevel());
                model.setSize(appInfo.getSize());
                if (appInfo.getPriorityLevel() != 6) {
                    markDuplicateApk(model);
                }
                switch (model.getErrorCode()) {
                    case 2:
                    case 9:
                    case 12:
                        model.setStatus(1);
                        break;
                }
            }
        }
        return model;
    }

    /**
     * A first sighting of a package creates its version list, and a new version is appended to it;
     * both return false. A version already in the list sets error code 12 and returns true.
     * loadApkInfo does not use the return value.
     */
    private boolean markDuplicateApk(APKModel model) {
        if (model == null || seenVersions == null) {
            return false;
        }
        List<Integer> versions = (List) seenVersions.get(model.getSource().getPackageName());
        List<Integer> versionList;
        if (versions == null) {
            versionList = new ArrayList();
            versionList.add(Integer.valueOf(model.getSource().getVersionCode()));
            seenVersions.put(model.getSource().getPackageName(), versionList);
        } else if (versions.indexOf(Integer.valueOf(model.getSource().getVersionCode())) == -1) {
            versionList = versions;
            versionList.add(Integer.valueOf(model.getSource().getVersionCode()));
            return false;
        } else {
            model.setErrorCode(12);
            return true;
        }
        return false;
    }

    private boolean matchesRule(ScanRule rule, File file) {
        boolean result = false;
        if (!(rule == null || file == null)) {
            // All matching below is a case-sensitive substring test on the absolute path.
            String path = file.getAbsolutePath();
            // a path containing one of these entries is decided by its size alone
            if (rule.denyPackages != null) {
                for (String denyPkg : rule.denyPackages) {
                    if (denyPkg != null && path.contains(denyPkg)) {
                        return isSizeInRange(file, rule);
                    }
                }
            }
            // With no allowPackages list any path passes this stage. With such a list, the path
            // must contain at least one of its entries.
            boolean allowed = true;
            if (rule.allowPackages != null) {
                allowed = false;
                for (String pkg : rule.allowPackages) {
                    if (pkg != null && path.contains(pkg)) {
                        allowed = true;
                        break;
                    }
                }
            }
            if (allowed) {
                String ext = PathMatcher.getFileExtension(path);
                // A path with no extension never matches, because ext is null.
                if (ext != null && matchesPathRule(ext, rule) && isSizeInRange(file, rule)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * A non-empty allowList takes priority, and the extension must equal one of its entries.
     * Otherwise a non-empty denyList accepts every extension that is not listed. When both lists
     * are null or empty, nothing matches, so such a rule can only match through a deny-package
     * hit.
     */
    private boolean matchesPathRule(String fileExtension, ScanRule rule) {
        boolean result = false;
        if (fileExtension == null || rule == null) {
            return false;
        }
        if (rule.allowList != null && rule.allowList.size() > 0) {
            for (String allowExt : rule.allowList) {
                if (allowExt.equals(fileExtension)) {
                    result = true;
                    break;
                }
            }
        } else if (rule.denyList != null && rule.denyList.size() > 0) {
            result = true;
            for (String denyExt : rule.denyList) {
                if (denyExt.equals(fileExtension)) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    private boolean isSizeInRange(File file, ScanRule rule) {
        if (file == null || rule == null) {
            return false;
        }
        // -1024 means no bound
        boolean result = true;
        // Both bounds are inclusive. Example: minSize 100 and maxSize -1024 reject a 50-byte file
        // and accept a 5000-byte one.
        if (rule.minSize != -1024 && file.length() < rule.minSize) {
            result = false;
        }
        if (rule.maxSize != -1024 && file.length() > rule.maxSize) {
            return false;
        }
        return result;
    }

    public SoftwareCacheModel createSoftwareCache(String rootPath, String cachePath, String filePath, ScanItem2 itemContext, boolean allowDeleteInstalled, long fileSize) {
        // rootPath is not checked and may be null.
        if (itemContext == null || cachePath == null || filePath == null) {
            return null;
        }
        return buildFileCacheModel(rootPath, cachePath, filePath, itemContext, allowDeleteInstalled, fileSize);
    }

    /**
     * Selection depends on itemType and allowDeleteInstalled. When the flag is false, types 3 and
     * 4 give no model at all.
     */
    private SoftwareCacheModel buildFileCacheModel(String rootPath, String cachePath, String filePath, ScanItem2 itemContext, boolean allowDeleteInstalled, long fileSize) {
        boolean isSelected = false;
        if (allowDeleteInstalled) {
            // Any itemType other than 1 to 4 falls through here unselected and still produces a
            // model.
            if (itemContext.itemType == 1 || itemContext.itemType == 2 || itemContext.itemType == 4) {
                isSelected = false;
            } else if (itemContext.itemType == 3) {
                isSelected = true;
            }
        } else if (itemContext.itemType == 1) {
            isSelected = false;
        } else if (itemContext.itemType == 2) {
            isSelected = true;
        } else if (itemContext.itemType == 3 || itemContext.itemType == 4) {
            return null;
        }

        SoftwareCacheModel cacheModel = new SoftwareCacheModel();
        cacheModel.selected = isSelected;
        cacheModel.files = new ArrayList();
        cacheModel.files.add(new File(filePath));
        cacheModel.filePaths = new ArrayList();
        cacheModel.filePaths.add(filePath);
        cacheModel.mName = itemContext.getDisplayName();
        cacheModel.rootPath = cachePath;
        cacheModel.cachePath = rootPath;
        cacheModel.size = fileSize;
        // The concatenated item paths become the summary, which ScanResult.addSoftwareCache uses
        // as its merge key.
        for (String path : itemContext.paths) {
            cacheModel.summary += path;
        }

        // The model is dropped unless fileSize is strictly larger than the length of the file at
        // the item's key. Example: a 4096-byte key file drops a fileSize of 4096 but keeps 4097.
        // File.length gives 0 for a missing file, so any positive size passes in that case.
        long baseSize = new File(itemContext.key).length();
        if (cacheModel.size <= baseSize) {
            return null;
        }

        // checked routes the model in ScanResult: true goes to the app-cache list and false to the
        // software-cache list. Type 1 is the only type that ScanResult counts as cleanable and
        // deletes.
        cacheModel.checked = allowDeleteInstalled;
        if (isSelected) {
            cacheModel.type = 0;
        } else {
            cacheModel.type = 1;
        }

        return cacheModel;
    }


    public SoftwareCacheModel createOtherCacheModel(ScanGroup itemContext) {
        // This creates an empty placeholder. Because checked is true, ScanResult puts it in the
        // app-cache list. Its null summary keeps it out of the merge index. titles must hold at
        // least one entry for get(0).
        SoftwareCacheModel cacheModel = new SoftwareCacheModel();
        cacheModel.selected = false;
        cacheModel.checked = true;
        cacheModel.mName = "Other Rubbish";
        cacheModel.cachePath = itemContext.getDisplayName();
        cacheModel.rootPath = itemContext.titles.get(0);
        cacheModel.files = new ArrayList();
        cacheModel.filePaths = new ArrayList();
        cacheModel.size = 0;
        cacheModel.type = 1;
        cacheModel.summary = null;
        return cacheModel;
    }

    /**
     * Needs setInstalledAppTool first. Each path is prefixed "1" when no app is installed or
     * itemType is 1 or 2, and "0" for 3 or 4. Other types are left out. Example: installed, one
     * type-3 item with path "/a" gives "false;0/a;".
     */
    public String buildCacheSignature(ScanGroup itemContext) {
        if (itemContext == null) {
            return null;
        }
        // The group counts as uninstalled when no title maps to an installed app, and then every
        // item's paths are marked "1" whatever their type.
        boolean isUninstalled = mInstalledAppTool.findFirstInstalled(itemContext.titles) == null;
        StringBuilder signatureBuilder = new StringBuilder();
        List<String> effectivePaths = new ArrayList();
        for (ScanItem2 item : itemContext.items) {
            if (isUninstalled) {
                for (String path : item.paths) {
                    effectivePaths.add("1" + path);
                }
            } else if (item.itemType == 1 || item.itemType == 2) {
                for (String path : item.paths) {
                    effectivePaths.add("1" + path);
                }
            } else if (item.itemType == 3 || item.itemType == 4) {
                for (String path : item.paths) {
                    effectivePaths.add("0" + path);
                }
            }
        }
        // The installed flag comes first, followed by each marked path with a ";" terminator.
        signatureBuilder.append(isUninstalled ? "true;" : "false;");
        for (String path : effectivePaths) {
            signatureBuilder.append(path).append(";");
        }
        return signatureBuilder.toString();
    }

    public void setInstalledAppTool(PackageWhitelist tool) {
        mInstalledAppTool = tool;
    }

    public String[] getCacheKeys() {
        if (cacheConfig == null || cacheConfig.groups == null) {
            return null;
        }
        // Returns null before init or when no groups were loaded.
        return cacheConfig.groups.keySet().toArray(new String[0]);
    }

    /**
     * Both allow and deny package entries are lowercased and collected, and duplicates across
     * rules are kept. Returns null when rules were not loaded.
     */
    public String[] getPathKeywordsLower() {
        String[] result = null;
        if (rules != null) {
            List<String> keywords = new ArrayList();
            for (ScanRule rule : rules) {
                if (rule.allowPackages != null) {
                    for (String pkg : rule.allowPackages) {
                        keywords.add(pkg.toLowerCase());
                    }
                }
                if (rule.denyPackages != null) {
                    for (String denyPkg : rule.denyPackages) {
                        keywords.add(denyPkg.toLowerCase());
                    }
                }
            }
            result = keywords.toArray(new String[0]);
        }
        return result;
    }

    public String[] getFileSuffixes() {
        String[] result = null;
        if (rules != null) {
            List<String> suffixes = new ArrayList();
            for (ScanRule rule : rules) {
                // Only rules without package restrictions contribute suffixes, so an extension
                // list tied to particular paths does not become a global suffix. "apk" is always
                // appended so APK files are picked up for loadApkInfo.
                if (rule.allowPackages == null && rule.allowList != null) {
                    suffixes.addAll(rule.allowList);
                }
            }
            suffixes.add("apk");
            result = suffixes.toArray(new String[0]);
        }
        return result;
    }

    /**
     * The result includes the download folders added during init.
     */
    public String[] getSecureDownloadPaths() {
        if (cacheConfig == null || cacheConfig.pathSet == null) {
            return null;
        }
        return cacheConfig.pathSet.toArray(new String[0]);
    }
}
