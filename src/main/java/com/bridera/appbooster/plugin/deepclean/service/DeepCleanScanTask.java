/*
 * Runs a storage rubbish scan and clean over four categories through the hooks of BaseScanTask.
 * Category 0 is system rubbish, 1 is software cache, 2 is app cache and 3 is APK files. runTask
 * calls init on the rule manager and the installed-app tool. doScan then waits until both report
 * that they are initialized, runs mScanEngine and reports the figures for each category. Callbacks
 * registered in the constructor pass engine progress and result-holder totals on to the base
 * notify methods. The public counters of mSdcardRubbishManager are the shared state that the
 * notifications and the size and count getters read.
 */
package com.bridera.appbooster.plugin.deepclean.service;

import com.tencent.tmsecure.common.TMSApplication;
import com.bridera.appbooster.R;
import com.bridera.appbooster.plugin.deepclean.common.DeepCleanPlugin;
import com.bridera.appbooster.plugin.deepclean.common.PackageWhitelist;

public class DeepCleanScanTask extends BaseScanTask {
    /**
     * Rule manager, shared with mScanEngine and with the installed-app tool, which the constructor
     * wires into it.
     */
    private RubbishRules mScanRuleManager = new RubbishRules();

    /**
     * Result holder that owns the per-category lists, totals, cleanable counts and cleaned
     * counters read throughout this class.
     */
    private ScanResult mSdcardRubbishManager = new ScanResult();

    private PackageWhitelist mInstalledAppTool = new PackageWhitelist();

    private SS mScanEngine = new SS();
    private int mNowPercent;

    /**
     * Wires the same rule, result and app-tool instances into mScanEngine, so the scan and the
     * result holder see the same data. It also routes both callback streams to the base class
     * notifications.
     */
    public DeepCleanScanTask(int scanType) {
        super(scanType);
        this.mScanEngine.setSdcardRubbishManager(this.mSdcardRubbishManager);
        this.mScanEngine.setScanRuleManager(this.mScanRuleManager);
        this.mScanEngine.setInstalledAppTool(this.mInstalledAppTool);
        this.mScanEngine.setScannerCallback(new SS.ScanListener() {
            @Override
            public void onProgress(int category, int percent, String currentPath) {
                notifyProgress(category, percent, currentPath);
            }
        });
        this.mSdcardRubbishManager.setListener(new ScanResult.ProgressListener() {
            @Override
            public void onCleanProgress(int category, long cleanedSize, int cleanedCount) {
                notifyCount(category, cleanedSize, cleanedCount);
            }

            @Override
            public void onTotalsChanged(int category, long cleaned, long total, int count, long totalCount) {
                notifyResult(category, cleaned, total, count, totalCount);
            }
        });
        this.mScanRuleManager.setInstalledAppTool(this.mInstalledAppTool);
    }

    @Override
    void resetState() {

    }

    @Override
    void runTask() {
        this.mScanRuleManager.init(TMSApplication.getApplicaionContext());
        this.mInstalledAppTool.init();
    }

    @Override
    void doScan() {
        // All four categories are marked started before any work, so listeners see each category
        // as active during the initialization wait.
        markScanStart(0);
        markScanStart(1);
        markScanStart(2);
        markScanStart(3);

        this.mSdcardRubbishManager.init();
        waitForInitialization();
        // If the task finished while waiting, nothing is scanned and no category results are
        // reported.
        if (isFinished()) {
            return;
        }
        this.mScanEngine.doScan();
        this.mInstalledAppTool.clear();

        // The arguments are the category, its total size, its cleanable count and its item list.
        // getScanCount sums the same cleanable fields as counts.
        notifyObject(0, this.mSdcardRubbishManager.systemRubbishTotal, this.mSdcardRubbishManager.systemRubbishCleanable, this.mSdcardRubbishManager.getSystemRubbishList());
        notifyObject(1, this.mSdcardRubbishManager.softwareCacheTotal, this.mSdcardRubbishManager.softwareCacheCleanable, this.mSdcardRubbishManager.getSoftwareCaches());
        notifyObject(2, this.mSdcardRubbishManager.appCacheTotal, this.mSdcardRubbishManager.appCacheCleanable, this.mSdcardRubbishManager.getAppCaches());
        notifyObject(3, this.mSdcardRubbishManager.apkTotal, this.mSdcardRubbishManager.apkCleanable, this.mSdcardRubbishManager.getApkList());

        // The big-file upload runs only after every category result has been reported.
        this.mScanEngine.doUploadBigFiles();
    }

    @Override
    Object buildResult() {
        return this.mSdcardRubbishManager.getResult();
    }


    @Override
    void runCleanup() {
        // Categories are marked finished before the engine is cancelled. Whatever totals were
        // gathered so far are then reported, so a cancelled scan still delivers partial lists.
        markFinished(0);
        markFinished(1);
        markFinished(2);
        markFinished(3);
        this.mScanEngine.doScanCancle();
        notifyObject(0, this.mSdcardRubbishManager.systemRubbishTotal, this.mSdcardRubbishManager.systemRubbishCleanable, this.mSdcardRubbishManager.getSystemRubbishList());
        notifyObject(1, this.mSdcardRubbishManager.softwareCacheTotal, this.mSdcardRubbishManager.softwareCacheCleanable, this.mSdcardRubbishManager.getSoftwareCaches());
        notifyObject(2, this.mSdcardRubbishManager.appCacheTotal, this.mSdcardRubbishManager.appCacheCleanable, this.mSdcardRubbishManager.getAppCaches());
        notifyObject(3, this.mSdcardRubbishManager.apkTotal, this.mSdcardRubbishManager.apkCleanable, this.mSdcardRubbishManager.getApkList());
    }

    @Override
    void runCleanupStages() {
        // cleanAll runs once for all categories. After it, each category reports its cleaned
        // total, cleaned count and cleanable count, with no item list.
        markCleanStart(0);
        markCleanStart(1);
        markCleanStart(2);
        markCleanStart(3);
        this.mSdcardRubbishManager.cleanAll();
        notifyDetail(0, this.mSdcardRubbishManager.systemRubbishCleanedTotal, this.mSdcardRubbishManager.systemRubbishCleaned, this.mSdcardRubbishManager.systemRubbishCleanable, null);
        notifyDetail(1, this.mSdcardRubbishManager.softwareCacheCleanedTotal, this.mSdcardRubbishManager.softwareCacheCleaned, this.mSdcardRubbishManager.softwareCacheCleanable, null);
        notifyDetail(2, this.mSdcardRubbishManager.appCacheCleanedTotal, this.mSdcardRubbishManager.appCacheCleaned, this.mSdcardRubbishManager.appCacheCleanable, null);
        notifyDetail(3, this.mSdcardRubbishManager.apkCleanedTotal, this.mSdcardRubbishManager.apkCleaned, this.mSdcardRubbishManager.apkCleanable, null);
    }

    @Override
    long getScanSize() {
        // Sum of the four category totals. For example, 10 + 20 + 30 + 40 gives 100.
        return this.mSdcardRubbishManager.apkTotal + this.mSdcardRubbishManager.softwareCacheTotal + this.mSdcardRubbishManager.systemRubbishTotal + this.mSdcardRubbishManager.appCacheTotal;
    }

    @Override
    long getScanCount() {
        return this.mSdcardRubbishManager.apkCleanable + this.mSdcardRubbishManager.softwareCacheCleanable + this.mSdcardRubbishManager.systemRubbishCleanable + this.mSdcardRubbishManager.appCacheCleanable;
    }

    @Override
    long getCleanSize() {
        // Stays 0 even after runCleanupStages; cleaned figures reach listeners only through
        // notifyDetail.
        return 0L;
    }

    @Override
    long getCleanCount() {
        return 0L;
    }

    /**
     * Posts an initializing status on category 0, then polls every 10 ms until both managers are
     * initialized or the task is finished. An interrupt is printed and the loop keeps polling.
     */
    private void waitForInitialization() {
        notifyProgress(0, this.mNowPercent, DeepCleanPlugin.getInstance().getString(R.string.deep_clean_initializing));
        while ((!this.mScanRuleManager.isInitialized() || !this.mInstalledAppTool.isInitialized()) && !isFinished())
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
    }
}
