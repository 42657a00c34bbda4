package com.bridera.appbooster.plugin.deepclean.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.bridera.appbooster.plugin.deepclean.model.RootPathInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.lock.CommElementInfo;

/**
 * Leftovers of a removed package (todo 9502755 of plugin 145, behind its whitelist check, which
 * asks the licence-gated ScanManager): the app root of the 40200 data is walked, its excluded
 * sub-path kept, media files outside the listed sub-paths kept.
 */
@RunWith(RobolectricTestRunner.class)
public class RubbishFileScannerTest {
    private File root;

    @Before
    public void setUp() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        root = new File(DeepCleanTestData.storage(), "gone/app");
        List<CommElementInfo> rules = new ArrayList<CommElementInfo>();
        rules.add(DeepCleanTestData.row("2", "/gone/app", "com.gone.app", "Gone", "", "0;1;9"));
        rules.add(DeepCleanTestData.row("3", "/gone/app/keep", "/gone/app", "Saved", "3", ""));
        rules.add(DeepCleanTestData.row("3", "/gone/app/data", "/gone/app", "Data", "1", ""));
        DeepCleanTestData.writeRules(app, 40200, rules);
    }

    @Test
    public void findsTheRemovedAppsFilesButNotKeptOnes() throws IOException {
        DeepCleanTestData.file(root, "data/a.bin", 100);
        DeepCleanTestData.file(root, "data/movie.mp4", 200);
        DeepCleanTestData.file(root, "keep/k.bin", 300);
        // The rule paths are lower case; a folder named in another case is the same folder.
        DeepCleanTestData.file(root, "Keep/k2.bin", 300);
        DeepCleanTestData.file(root, "media/song.mp3", 400);
        DeepCleanTestData.file(root, "media/c.dat", 500);
        DeepCleanTestData.file(root, "top.log", 50);

        RootPathInfo info = new RubbishFileScanner().findRubbishDetail("com.gone.app");

        assertEquals("com.gone.app", info.getRootPath());
        assertEquals("Gone", info.getAppName());
        String base = root.getAbsolutePath() + "/";
        assertEquals(new HashSet<String>(Arrays.asList(base + "data/a.bin", base + "data/movie.mp4", base + "data",
                base + "media/c.dat", base + "media", base + "top.log", root.getAbsolutePath())),
                new HashSet<String>(info.paths));
        // A folder comes after its files, so deleting in order empties it first.
        assertEquals(root.getAbsolutePath(), info.paths.get(info.paths.size() - 1));
        long dirs = new File(root, "data").length() + new File(root, "media").length() + root.length();
        assertEquals(100 + 200 + 500 + 50 + dirs, info.getSize());

        assertNull(new RubbishFileScanner().findRubbishDetail("com.not.listed"));
    }
}
