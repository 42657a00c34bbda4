/*
 * Collects per-package cache sizes from the shared PackageCacheManager, reports them as category 4
 * scan results, and asks the manager to clear all caches during cleanup. resetState empties the
 * lists and counters before a scan. doScan adds each non-empty package to a running total and a
 * model list, and hands the list over when the scan ends. The getters measure sizes since the last
 * clear: previousTotal holds the total at that clear, so totalSize minus previousTotal is what
 * remains.
 */
package com.bridera.appbooster.plugin.deepclean.service;

import android.content.pm.IPackageDataObserver;
import android.os.RemoteException;

import com.bridera.appbooster.plugin.deepclean.model.rubbish.SystemCacheModel;
import com.bridera.appbooster.service.PackageCacheManager;
import com.bridera.appbooster.service.PackageCacheManager.PackageCacheInfo;
import com.bridera.appbooster.service.PackageCacheManager.ScanListener;

import java.util.ArrayList;

public final class CacheScanTask extends BaseScanTask {
    private final String TAG = "CacheScanTask";
    /**
     * Set to 0 at the start of each cleanup and to the freed amount when the clear callback fires;
     * read through getCleanSize.
     */
    long cleanedSize = 0;
    /**
     * 缓存的总大小
     */
    private long totalSize;
    /**
     * 上一次清除时的缓存总大小
     */
    private long previousTotal;
    /**
     * Per-category running sums kept by addCategorySize; doScan only uses category 4, which
     * resetState zeroes before each scan.
     */
    private long categorySize0;
    private long categorySize1;
    private long categorySize2;
    private long categorySize3;
    private long categorySize4;

    /**
     * 已扫描缓存项
     */
    private ArrayList<PackageCacheInfo> scannedItems;
    /**
     * 扫描到缓存结果
     */
    private ArrayList<SystemCacheModel> cacheModels;

    public CacheScanTask(int taskType) {
        super(taskType);
    }

    /**
     * Existing lists are cleared rather than replaced, so a list returned earlier by
     * getCacheModels is the same object and is emptied too.
     */
    @Override
    protected void resetState() {
        if (null == scannedItems) {
            scannedItems = new ArrayList<>();
        } else {
            scannedItems.clear();
        }
        if (null == cacheModels) {
            cacheModels = new ArrayList<>();
        } else {
            cacheModels.clear();
        }
        totalSize = 0;
        previousTotal = 0;
        categorySize4 = 0;
    }

    @Override
    protected void doScan() {
        PackageCacheManager.getInstance().scan(new ScanListener() {
            @Override
            public void onScanStart(int total) {

            }

            @Override
            public void onScanItem(PackageCacheInfo item, int progress) {
                // Null items are skipped entirely, and items with a cache size of zero or less
                // advance progress but add nothing. Example: sizes 300, then 0, then 200 give
                // running totals 300 and 500, with two models listed.
                if (null != item) {
                    if (item.cacheSize > 0) {
                        totalSize += item.cacheSize;
                        long cacheSize = addCategorySize(4, item.cacheSize);
                        scannedItems.add(item);
                        SystemCacheModel temp = new SystemCacheModel();
                        temp.mName = item.packageName;
                        temp.size = item.cacheSize;
                        temp.type = 1;
                        cacheModels.add(temp);
                        // Reports the new running total together with the category 4 sum;
                        // getScanCount here equals totalSize minus previousTotal.
                        notifyResult(4, totalSize, getScanCount(), 4, cacheSize);
                    }
                    notifyProgress(4, progress, item.packageName);
                }
            }

            @Override
            public void onScanFinished() {
                // Delivers the same model list that buildResult returns.
                notifyObject(4, totalSize, getScanCount(), cacheModels);
            }
        });
    }

    /**
     * Adds size to the counter of the given category and returns the new sum; any other category
     * changes nothing and returns 0.
     */
    private long addCategorySize(int category, long size) {
        long temp = 0;
        switch (category) {
            case 0:
                categorySize0 += size;
                temp = categorySize0;
                break;
            case 1:
                categorySize1 += size;
                temp = categorySize1;
                break;
            case 2:
                categorySize2 += size;
                temp = categorySize2;
                break;
            case 3:
                categorySize3 += size;
                temp = categorySize3;
                break;
            case 4:
                categorySize4 += size;
                temp = categorySize4;
                break;
        }
        return temp;
    }

    @Override
    protected void runCleanup() {
        PackageCacheManager.getInstance().cancel();
    }

    @Override
    void runTask() {
    }

    @Override
    protected void runCleanupStages() {
        cleanedSize = 0;
        // Nothing is cleared unless some size has been found since the last clear.
        if (getScanCount() > 0) {
            notifyCount(4, 0, 1);
            PackageCacheManager.getInstance().clearAllCache(new IPackageDataObserver.Stub() {
                @Override
                public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
                    // The freed amount is everything found since the last clear, and storing
                    // totalSize as previousTotal drops getScanSize and getScanCount to 0. Example:
                    // totalSize 500 and previousTotal 200 give cleanedSize 300 and previousTotal
                    // 500.
                    cleanedSize = totalSize - previousTotal;
                    previousTotal = totalSize;
                    scannedItems.clear();
                    cacheModels.clear();
                    notifyCount(4, cleanedSize, 100);
                }
            });
        }
    }

    @Override
    protected Object buildResult() {
        return getCacheModels();
    }

    protected ArrayList<SystemCacheModel> getCacheModels() {
        return cacheModels;
    }

    @Override
    long getScanSize() {
        return totalSize - previousTotal;
    }

    /**
     * Returns the total that had been found as of the last clear.
     */
    @Override
    long getCleanCount() {
        return previousTotal;
    }

    @Override
    long getScanCount() {
        return totalSize - previousTotal;
    }

    @Override
    long getCleanSize() {
        return cleanedSize;
    }

}
