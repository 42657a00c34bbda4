/*
 * Installs a WeChat package, writes rule rows for it and for the uninstalled com.gone.app, lays
 * out nine files and runs the storage stage once. It then checks which files were deleted, the
 * static totals and app list in ScanResultHolder, the single onResult size, and the per-type
 * summary that DeepCleanDao stores for WeChat. The rules must be written and the package installed
 * before the stage starts, since the walk reads both.
 */
package com.bridera.appbooster.plugin.deepclean.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.SparseArray;

import com.bridera.appbooster.plugin.deepclean.dao.DeepCleanDao;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.lock.CommElementInfo;

import static org.robolectric.Shadows.shadowOf;

/**
 * The storage stage of the one-tap boost (after the memory stage of plugin 148, which lies behind
 * the licence gate): the walk by the 40200 rule data deletes what the rules clean, lists the rest
 * in deepclean.db and reports the sizes.
 */
@RunWith(RobolectricTestRunner.class)
public class SdCardScanStageTest {
    private File storage;
    /**
     * Collects the size passed to each onResult call; the stage is expected to call it once.
     */
    private final List<Long> results = new ArrayList<Long>();

    @Before
    public void setUp() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        storage = DeepCleanTestData.storage();
        DeepCleanTestData.loadPlugin();

        // Only com.tencent.mm is installed through the shadow package manager, so com.gone.app's
        // rules describe a removed app.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.nonLocalizedLabel = "WeChat";
        shadowOf(app.getPackageManager()).installPackage(wechat);

        List<CommElementInfo> rules = new ArrayList<CommElementInfo>();
        // Kind-3 rows name their root row's path in the third argument; the fifth argument is the
        // rule type, which the assertions tie to 1 deleted, 2 listed and 3 kept.
        rules.add(DeepCleanTestData.row("2", "/tencent/MicroMsg", "com.tencent.mm", "WeChat", "", "5;1;3"));
        // The sub-path is lower case while the folder on disk is MicroMsg, yet the cache file is
        // still deleted below.
        rules.add(DeepCleanTestData.row("3", "/tencent/micromsg/cache", "/tencent/MicroMsg", "Cache", "1", "1;9;5"));
        rules.add(DeepCleanTestData.row("3", "/tencent/micromsg/log", "/tencent/MicroMsg", "Logs", "2", "3;2;5"));
        rules.add(DeepCleanTestData.row("2", "/gone/app", "com.gone.app", "Gone", "", "0;1;9"));
        rules.add(DeepCleanTestData.row("3", "/gone/app/keep", "/gone/app", "Saved", "3", "1;9;5"));
        DeepCleanTestData.writeRules(app, 40200, rules);
    }

    @Test
    public void scanCleansByRulesListsTheRestAndReportsSizes() throws IOException {
        File cache = DeepCleanTestData.file(storage, "tencent/MicroMsg/cache/a.tmp", 1000);
        File log = DeepCleanTestData.file(storage, "tencent/MicroMsg/log/b.log", 2000);
        File userData = DeepCleanTestData.file(storage, "tencent/MicroMsg/chat.db", 500);
        File orphan = DeepCleanTestData.file(storage, "gone/app/x.bin", 300);
        File kept = DeepCleanTestData.file(storage, "gone/app/keep/y.bin", 400);
        File clip = DeepCleanTestData.file(storage, "gone/app/clip.mp4", 400);
        File junk = DeepCleanTestData.file(storage, "LOST.DIR/123", 700);
        File song = DeepCleanTestData.file(storage, "Music/song.mp3", 1500);
        File doc = DeepCleanTestData.file(storage, "Documents/readme.doc", 900);

        SdCardScanStage stage = new SdCardScanStage(new ScanController.ScanCallback() {
            public void onProgress(int progress, String message, int step, long size, Object data) {
            }

            public void onResult(String message, int step, long size, Object data) {
                results.add(size);
            }

            public void onCleanProgress(int progress, String message, int step, long size, Object data) {
            }

            public void onCleanResult(String message, int step, long size, Object data) {
            }
        });
        // ScanResultHolder keeps its figures in static fields; the memory figure is zeroed because
        // no memory stage runs here.
        ScanResultHolder.cleanedMemory = 0;
        stage.init();
        stage.finishScan();
        stage.release();

        // Rule type 1 of an installed app, every unruled file of a removed app and LOST.DIR go.
        assertFalse(cache.exists());
        assertFalse(orphan.exists());
        assertFalse(junk.exists());
        // Listed, kept by rule type 3 of the removed app, media of the removed app (listed with
        // the user files) or outside the rules: they stay.
        assertTrue(log.exists() && userData.exists() && kept.exists() && clip.exists() && song.exists() && doc.exists());

        // 1000 (cache) + 300 (orphan) + 700 (LOST.DIR) = 2000 deleted bytes.
        assertEquals(1000 + 300 + 700, ScanResultHolder.cleanedSdCard);
        // 5900 = the 2000 deleted, WeChat's 2000 and the 1900 entry; readme.doc, chat.db and the
        // kept file are not counted.
        assertEquals(2000 + 2000 + 1900, ScanResultHolder.totalSdCard);
        assertEquals(1, results.size());
        // The one onResult carries WeChat's 2000 listed bytes, the log file.
        assertEquals(2000L, (long) results.get(0));
        assertEquals(2, ScanResultHolder.appList.size());
        assertEquals("com.tencent.mm", ScanResultHolder.appList.get(0).getPackageName());
        assertEquals(2000, ScanResultHolder.appList.get(0).getSize());
        // The entry with an empty package holds 1900 = song.mp3 1500 + clip.mp4 400.
        assertEquals("", ScanResultHolder.appList.get(1).getPackageName());
        assertEquals(1900, ScanResultHolder.appList.get(1).getSize());

        // The log folder is listed for the app's detail page with the rule's select fields.
        SparseArray<List<DeepCleanDao.TypeSummary>> summaries =
                DeepCleanDao.getInstance(RuntimeEnvironment.getApplication()).queryTypeSummaries("com.tencent.mm");
        // Key 3 and the expected 2 and 5 all appear in the log row ("2" and "3;2;5"), and 2000 is
        // b.log's size.
        DeepCleanDao.TypeSummary logs = summaries.get(3).get(0);
        assertArrayEquals(new long[]{2, 5, 2000}, new long[]{logs.type2, logs.fileType, logs.size});
    }
}
