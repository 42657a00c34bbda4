/*
 * Scans an emptied temporary external storage with rule files written in setUp, then checks what
 * ScanResult lists and what cleanAll deletes. Each scan builds fresh ScanResult, RubbishRules,
 * PackageWhitelist and SS objects, connects them by setters, initialises the rules and the result
 * and calls doScan. Nothing is added to the whitelist, so the QQ folder from the 40200 rows
 * belongs to no installed app. The second test rewrites the 40200 data with a name key and adds
 * 40201 data so the listed name comes from it under a Japanese locale.
 */
package com.bridera.appbooster.plugin.deepclean.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bridera.appbooster.plugin.deepclean.common.PackageWhitelist;
import com.bridera.appbooster.plugin.deepclean.model.rubbish.SoftwareCacheModel;
import com.bridera.appbooster.plugin.deepclean.model.rubbish.SystemRubbishTypeModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.lock.CommElementInfo;

/**
 * The manual deep clean's scan (the SS engine of DeepCleanScanTask) by the 40200 and 40004 rule
 * data, with names from the language's rule data, then the clean of what is chosen. The installed-app list comes from the licence-gated
 * ScanManager, so the test builds the scan parts as DeepCleanScanTask wires them, with no app
 * installed.
 */
@RunWith(RobolectricTestRunner.class)
public class ManualScanTest {
    private File storage;

    @Before
    public void setUp() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // Empties the shared storage folder, so files from an earlier test do not enter this scan.
        storage = DeepCleanTestData.storage();
        List<CommElementInfo> apps = new ArrayList<CommElementInfo>();
        // Columns go by position: the path, package and name sit in the slots named version, md5
        // and size.
        apps.add(DeepCleanTestData.row("2", "/tencent/qq", "com.tencent.qq", "QQ", "", ""));
        // The cache row's path lies under the first row's path and it carries that row's id "2" in
        // the url slot.
        apps.add(DeepCleanTestData.row("3", "/tencent/qq/cache", "/tencent/qq", "Cache", "2", ""));
        DeepCleanTestData.writeRules(app, 40200, apps);
        List<CommElementInfo> rules = new ArrayList<CommElementInfo>();
        // The size slot holds the range: x.tmp at 50 bytes falls within 10 to 100000 and is
        // listed, while y.tmp at 5 bytes is below 10 and stays.
        rules.add(DeepCleanTestData.row("Temp files", "0tmp", "", ">=10,<=100000", "1", ""));
        // A rule whose size range doesn't parse is kept without bounds.
        rules.add(DeepCleanTestData.row("Logs", "0log", "", "<=10M", "1", ""));
        // These rules are written before every test, including the Japanese one, which then
        // overwrites only 40200 and adds 40201.
        DeepCleanTestData.writeRules(app, 40004, rules);
    }

    /** Scans the storage with the parts wired as DeepCleanScanTask wires them. */
    private static ScanResult scan() {
        ScanResult result = new ScanResult();
        // The rules and the SS instance get the same whitelist object, so both see the same
        // installed-app list.
        RubbishRules rules = new RubbishRules();
        PackageWhitelist installed = new PackageWhitelist();
        SS engine = new SS();
        engine.setSdcardRubbishManager(result);
        engine.setScanRuleManager(rules);
        engine.setInstalledAppTool(installed);
        rules.setInstalledAppTool(installed);
        // Rules and result are initialised only after all wiring is done, then the scan runs.
        rules.init(RuntimeEnvironment.getApplication());
        result.init();
        engine.doScan();
        return result;
    }

    @Test
    public void listsRubbishByKindAndCleansTheChosen() throws IOException {
        File cacheA = DeepCleanTestData.file(storage, "tencent/qq/cache/a", 3000);
        File cacheB = DeepCleanTestData.file(storage, "tencent/qq/cache/img/b", 3000);
        File other = DeepCleanTestData.file(storage, "tencent/qq/note.dat", 700);
        // A media file under the QQ folder is neither cache nor Other Rubbish, so it survives the
        // clean.
        File video = DeepCleanTestData.file(storage, "tencent/qq/clip.mp4", 900);
        File tmp = DeepCleanTestData.file(storage, "Download/x.tmp", 50);
        File tiny = DeepCleanTestData.file(storage, "Download/y.tmp", 5);
        File keep = DeepCleanTestData.file(storage, "Download/z.pdf", 80);
        // An empty folder, listed under Empty dir by the system scan.
        File empty = new File(storage, "Empty");
        empty.mkdirs();

        ScanResult result = scan();

        // Leftovers of the removed QQ: its cache folder as one item, its other files (not media)
        // as "Other Rubbish".
        List<SoftwareCacheModel> orphans = result.getAppCaches();
        assertEquals(2, orphans.size());
        // 6000 = 3000 for cache/a plus 3000 for cache/img/b, so files in subfolders count toward
        // the one cache item.
        assertEquals(6000, orphans.get(0).size);
        assertEquals(new File(storage, "tencent/qq/cache").getAbsolutePath(), orphans.get(0).filePaths.get(0));
        assertEquals("Other Rubbish", orphans.get(1).mName);
        assertEquals(700, orphans.get(1).size);
        // System rubbish by the 40004 rule (size range kept) and the empty folder.
        List<SystemRubbishTypeModel> system = result.getSystemRubbishList();
        assertEquals(2, system.size());
        // The two system entries may come in either order, so the temp entry is picked by name and
        // the other by index.
        SystemRubbishTypeModel temp = system.get(0).mName.equals("Temp files") ? system.get(0) : system.get(1);
        assertEquals("Temp files", temp.mName);
        assertEquals(50, temp.size);
        SystemRubbishTypeModel emptyDirs = system.get(1 - system.indexOf(temp));
        assertEquals("Empty dir", emptyDirs.mName);
        assertTrue(emptyDirs.filePaths.contains(empty.getAbsolutePath()));
        // The empty folder's size is taken as reported rather than assumed, since it is added to
        // the cleaned total below.
        long emptySize = emptyDirs.size;

        result.cleanAll();

        // Everything listed is deleted, including the empty folder itself.
        assertFalse(cacheA.exists() || cacheB.exists() || other.exists() || tmp.exists() || empty.exists());
        assertTrue(video.exists() && tiny.exists() && keep.exists());
        // 6700 = 6000 of cache plus 700 of note.dat; clip.mp4's 900 bytes are not included.
        assertEquals(6700, result.appCacheCleanedTotal);
        // 50 bytes of x.tmp plus whatever size was reported for the empty folder.
        assertEquals(50 + emptySize, result.systemRubbishCleanedTotal);
    }

    @Test
    @Config(qualifiers = "ja")
    public void namesComeFromTheJapaneseRuleDataInAJapaneseLocale() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        List<CommElementInfo> apps = new ArrayList<CommElementInfo>();
        apps.add(DeepCleanTestData.row("2", "/tencent/qq", "com.tencent.qq", "QQ", "", ""));
        // The description slot holds the key "qq_thumb" that the 40201 row is filed under.
        CommElementInfo thumbnails = DeepCleanTestData.row("3", "/tencent/qq/thumb", "/tencent/qq", "Thumbnails", "2", "");
        thumbnails.description = "qq_thumb";
        apps.add(thumbnails);
        DeepCleanTestData.writeRules(app, 40200, apps);
        List<CommElementInfo> names = new ArrayList<CommElementInfo>();
        // The name row's id is that key, and its second slot holds the Japanese text.
        names.add(DeepCleanTestData.row("qq_thumb", "\u30b5\u30e0\u30cd\u30a4\u30eb", "", "", "", ""));
        DeepCleanTestData.writeRules(app, 40201, names);
        // An 8000-byte file makes the thumb folder non-empty so the scan lists it.
        DeepCleanTestData.file(storage, "tencent/qq/thumb/a", 8000);

        // The listed name must be the 40201 text instead of "Thumbnails" from the 40200 row.
        assertEquals("\u30b5\u30e0\u30cd\u30a4\u30eb", scan().getAppCaches().get(0).mName);
    }
}
