/*
 * Collects scan findings in four categories and later deletes them. The listener category codes
 * are 0 for system rubbish, 1 for software cache, 2 for app cache and 3 for APK. Each add method
 * appends to a RubbishResult list, raises that category's total and cleanable counters, and
 * reports the new totals through onTotalsChanged. cleanAll then deletes the entries marked
 * cleanable (type 1, or status 1 for APKs), reports a cumulative percentage through
 * onCleanProgress, and removes the deleted entries from their lists. init resets every list and
 * counter, and the constructor calls it.
 */
package com.bridera.appbooster.plugin.deepclean.service;

import com.bridera.appbooster.plugin.deepclean.common.FileUtils2;
import com.bridera.appbooster.plugin.deepclean.model.APKModel;
import com.bridera.appbooster.plugin.deepclean.model.rubbish.RubbishEntry;
import com.bridera.appbooster.plugin.deepclean.model.rubbish.RubbishResult;
import com.bridera.appbooster.plugin.deepclean.model.rubbish.SoftwareCacheModel;
import com.bridera.appbooster.plugin.deepclean.model.rubbish.SystemRubbishTypeModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ScanResult {
    public long appCacheCleanable;
    public long appCacheCleaned;
    public long appCacheCleanedTotal;
    public long appCacheTotal;
    public long apkCleanable;
    public long apkCleaned;
    public long apkCleanedTotal;
    public long apkTotal;
    /**
     * Maps a summary string to the first software or app cache model with that summary, so later
     * models with the same summary merge into it.
     */
    private Map<String, SoftwareCacheModel> cacheIndex;
    private ProgressListener listener;
    private RubbishResult result;
    public long softwareCacheCleanable;
    public long softwareCacheCleaned;
    public long softwareCacheCleanedTotal;
    public long softwareCacheTotal;
    public long systemRubbishCleanable;
    public long systemRubbishCleaned;
    public long systemRubbishCleanedTotal;
    public long systemRubbishTotal;

    /**
     * In every call made here, the index and value arguments of onTotalsChanged are -1.
     */
    public interface ProgressListener {
        void onTotalsChanged(int category, long total, long cleanable, int index, long value);

        void onCleanProgress(int category, long size, int percent);
    }

    public ScanResult() {
        init();
    }

    public void init() {
        result = new RubbishResult();
        result.appCaches = new ArrayList();
        result.systemRubbishTypes = new ArrayList();
        result.softwareCacheItems = new ArrayList();
        result.apkModels = new ArrayList();
        cacheIndex = new HashMap();
        appCacheCleanable = 0;
        appCacheTotal = 0;
        softwareCacheCleanable = 0;
        softwareCacheTotal = 0;
        systemRubbishCleanable = 0;
        systemRubbishTotal = 0;
        apkCleanable = 0;
        apkTotal = 0;
        systemRubbishCleaned = 0;
        systemRubbishCleanedTotal = 0;
        softwareCacheCleaned = 0;
        softwareCacheCleanedTotal = 0;
        appCacheCleaned = 0;
        appCacheCleanedTotal = 0;
        apkCleaned = 0;
        apkCleanedTotal = 0;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public List<SoftwareCacheModel> getAppCaches() {
        return result.appCaches;
    }

    public List<SystemRubbishTypeModel> getSystemRubbishList() {
        return result.systemRubbishTypes;
    }

    public List<SoftwareCacheModel> getSoftwareCaches() {
        return result.softwareCacheItems;
    }

    public List<APKModel> getApkList() {
        return result.apkModels;
    }

    /**
     * On a summary match, the new item's files and size are merged into the existing model and the
     * item itself is not listed. The totals below still grow by the item's size, judged by the
     * item's own checked and type fields. Example: an existing model of 100 bytes plus a matching
     * item of 50 bytes becomes 150 bytes, and the total rises by 50. An item with a null summary
     * is never indexed, so it always becomes a separate entry.
     */
    public void addSoftwareCache(SoftwareCacheModel item) {
        if (item != null) {
            if (cacheIndex != null) {
                SoftwareCacheModel existingModel = cacheIndex.get(item.summary);
                if (existingModel != null) {
                    existingModel.files.addAll(item.files);
                    existingModel.filePaths.addAll(item.filePaths);
                    existingModel.size += item.size;
                } else {
                    if (item.summary != null) {
                        cacheIndex.put(item.summary, item);
                    }

                    // A checked item goes to the app-cache list (category 2); an unchecked one
                    // goes to the software-cache list (category 1).
                    if (item.checked) {
                        result.appCaches.add(item);
                    } else {
                        result.softwareCacheItems.add(item);
                    }
                }
            }

            if ( item.checked) {
                // Only type 1 counts as cleanable, matching what cleanSoftwareCache and
                // cleanAppCache delete.
                if (item.type == 1) {
                    appCacheCleanable += item.size;
                }
                appCacheTotal += item.size;
                if (listener != null) {
                    listener.onTotalsChanged(2, appCacheTotal, appCacheCleanable, -1, -1);
                }
            } else {
                if (item.type == 1) {
                    softwareCacheCleanable += item.size;
                }

                softwareCacheTotal += item.size;
                if (listener != null) {
                    listener.onTotalsChanged(1, softwareCacheTotal, softwareCacheCleanable, -1, -1);
                }
            }
        }
    }

    /**
     * Entries are grouped by description: the first model with an equal name absorbs the file.
     * Cleanable is counted by that model's type, which the first entry fixed. Sizes are taken from
     * the file length at the time of adding.
     */
    public void addSystemRubbish(RubbishEntry item) {
        if (item != null) {
            Iterator<SystemRubbishTypeModel> it = result.systemRubbishTypes.iterator();
            while (it.hasNext()) {
                SystemRubbishTypeModel model = it.next();
                if (model.mName.equals(item.description)) {
                    model.files.add(item.file);
                    model.filePaths.add(item.file.getAbsolutePath());
                    model.size += item.file.length();
                    if (1 == model.type) {
                        systemRubbishCleanable += item.file.length();
                    }
                    systemRubbishTotal += item.file.length();
                    if (listener != null) {
                        listener.onTotalsChanged(0, systemRubbishTotal, systemRubbishCleanable, -1, -1);
                        return;
                    }
                    return;
                }
            }
            SystemRubbishTypeModel newModel = new SystemRubbishTypeModel();
            newModel.mName = item.description;
            newModel.files = new ArrayList();
            newModel.files.add(item.file);
            newModel.filePaths = new ArrayList();
            newModel.filePaths.add(item.file.getAbsolutePath());
            newModel.size = item.file.length();
            newModel.count = item.type;
            // A preselected entry gives type 0, which cleanSystemRubbish skips; otherwise type 1
            // marks the whole group for deletion.
            if (item.selected) {
                newModel.selected = true;
                newModel.type = 0;
            } else {
                newModel.selected = false;
                newModel.type = 1;
            }

            result.systemRubbishTypes.add(newModel);
            if (1 == newModel.type) {
                systemRubbishCleanable += item.file.length();
            }
            systemRubbishTotal += item.file.length();
            if (listener != null) {
                listener.onTotalsChanged(0, systemRubbishTotal, systemRubbishCleanable, -1, -1);
            }
        }
    }

    /**
     * Sizes come from the source app info and not the model, and only status 1 counts toward
     * cleanable.
     */
    public void addApk(APKModel apk) {
        if (apk != null) {
            result.apkModels.add(apk);
            if (apk.getStatus() == 1) {
                apkCleanable += apk.getSource().getSize();
            }
            apkTotal += apk.getSource().getSize();
            if (listener != null) {
                listener.onTotalsChanged(3, apkTotal, apkCleanable, -1, -1);
            }
        }
    }

    public RubbishResult getResult() {
        return result;
    }

    /**
     * Each clean step resets its Cleaned counter to 0 and adds it to its CleanedTotal, so the
     * totals accumulate across calls while the per-run counters do not.
     */
    public void cleanAll() {
        cleanSystemRubbish();
        cleanSoftwareCache();
        cleanAppCache();
        cleanApks();
    }

    private void cleanSystemRubbish() {
        systemRubbishCleaned = 0;
        List<SystemRubbishTypeModel> delList = new ArrayList();

        List<SystemRubbishTypeModel> models = result.systemRubbishTypes;
        String logInfo = "mSystemRubbishList is " + models.size();
        for (SystemRubbishTypeModel model : models) {
            logInfo = "mStatus is " + model.type + " mNameis" + model.mName + "size is " + model.size;
            // Models of type 0 and models without a file list are kept.
            if (!(model.files == null || model.type != 1)) {
                // Each file leaves the list whether or not delete succeeds, so the loop always
                // ends. The model's full size is counted as cleaned even when some deletes fail.
                while (model.files.size() > 0) {
                    File file = model.files.get(0);
                    if (file != null) {
                        boolean isOK = file.delete();
                        if (!isOK) {
                            logInfo = "Can not delete it.  " + file.getAbsolutePath() + file.getName();
                        }
                    }

                    model.files.remove(file);
                }
                systemRubbishCleaned += model.size;
                if (listener != null) {
                    // The percentage is cumulative cleaned over cleanable. Example: with 400
                    // cleanable bytes, a first 100-byte model reports 25.
                    listener.onCleanProgress(0, model.size, (int) ((((float) systemRubbishCleaned) * 100.0f) / ((float) systemRubbishCleanable)));
                }

                delList.add(model);
            }
        }

        // Removal happens after the loop because removing from the list while iterating it with
        // for-each would throw ConcurrentModificationException.
        for(SystemRubbishTypeModel model:delList){
            result.systemRubbishTypes.remove(model);
        }

        systemRubbishCleanedTotal += systemRubbishCleaned;
    }

    private void cleanSoftwareCache() {
        softwareCacheCleaned = 0;

        List<SoftwareCacheModel> delList = new ArrayList();

        for (SoftwareCacheModel model : result.softwareCacheItems) {
            if (!(model.type != 1 || model.files == null)) {

                for (File file : model.files) {
                    if (file != null) {
                        // The deletion is recursive because a cache entry may be a directory.
                        FileUtils2.deleteRecursively(file);
                    }
                }
                softwareCacheCleaned += model.size;
                if (listener != null) {
                    listener.onCleanProgress(1, model.size, (int) ((((float) softwareCacheCleaned) * 100.0f) / ((float) softwareCacheCleanable)));
                }
                // Type 2 marks the model as cleaned, and it is then removed from the list after
                // the loop.
                model.type = 2;
                delList.add(model);
            }
        }
        for (SoftwareCacheModel model : delList) {
            result.softwareCacheItems.remove(model);
        }
        softwareCacheCleanedTotal += softwareCacheCleaned;
    }

    private void cleanAppCache() {
        appCacheCleaned = 0;
        List<SoftwareCacheModel> delList = new ArrayList();

        // This works like cleanSoftwareCache but on the app-cache list, reporting category 2.
        for (SoftwareCacheModel model : result.appCaches) {
            if (!(model.type != 1 || model.files == null)) {
                for (File file : model.files) {
                    if (file != null) {
                        FileUtils2.deleteRecursively(file);
                    }
                }
                appCacheCleaned += model.size;
                if (listener != null) {
                    listener.onCleanProgress(2, model.size, (int) ((((float) appCacheCleaned) * 100.0f) / ((float) appCacheCleanable)));
                }

                model.type = 2;
                delList.add(model);
            }
        }

        for (SoftwareCacheModel model : delList) {
            result.appCaches.remove(model);
        }

        appCacheCleanedTotal += appCacheCleaned;
    }

    private void cleanApks() {
        apkCleaned = 0;

        List<APKModel> delList = new ArrayList();
        for (APKModel model : result.apkModels) {
            // The APK's source size is counted as cleaned even if delete returns false, and status
            // 2 marks it as cleaned.
            if (model.getStatus() == 1) {
                File file = new File(model.getFilePath());
                long fileLength = model.getSource().getSize();
                file.delete();
                apkCleaned += fileLength;
                if (listener != null) {
                    listener.onCleanProgress(3, fileLength, (int) ((((float) apkCleaned) * 100.0f) / ((float) apkCleanable)));
                }
                model.setStatus(2);
                delList.add(model);
            }
        }

        for (APKModel model : delList) {
            result.apkModels.remove(model);
        }

        apkCleanedTotal += apkCleaned;
    }

    /**
     * Only the merge index is cleared; lists and totals stay, so a later item with a previously
     * seen summary becomes a new entry instead of merging.
     */
    public void clearCache() {
        cacheIndex.clear();
    }
}
