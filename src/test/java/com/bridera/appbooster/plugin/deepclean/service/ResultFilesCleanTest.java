/*
 * Runs the deep-clean storage stage over two Music files, then walks the result pages as a user
 * would and checks both the deletion and the size reported to plugin 119. Each page is started as
 * a StandardActivity, and tapping a row there returns the intent of the next page, which open()
 * starts in turn. The chain goes from the my-files card to the folder list, then to the file list,
 * then select all, delete and confirm.
 */
package com.bridera.appbooster.plugin.deepclean.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bridera.appbooster.server.base.StandardActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.lock.CommElementInfo;
import app.lock.UpdatePlugin;
import app.lock.UpdatePrefs;

/**
 * After the storage scan, the "my files" card of the result: folder list, file list, select all,
 * delete after the confirm dialog; the cleaned size reaches plugin 119's totals.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultFilesCleanTest {

    @Test
    public void myFilesLeadToTheFileListWhoseDeleteCleansAndReports() throws Exception {
        File storage = DeepCleanTestData.storage();
        DeepCleanTestData.loadPlugin();
        // The rule data is written with no rows, so no rule claims the Music files and they reach
        // the my-files card untouched.
        DeepCleanTestData.writeRules(RuntimeEnvironment.getApplication(), 40200, new ArrayList<CommElementInfo>());
        // 2500 + 1500 = 4000 bytes; the pages show this as 3.9KB (4000 / 1024 ≈ 3.9), and 4000 is
        // the total 119 must end with.
        File a = DeepCleanTestData.file(storage, "Music/a.mp3", 2500);
        File b = DeepCleanTestData.file(storage, "Music/b.mp3", 1500);
        // Every callback is left empty because the test reads the scan's outcome from the pages,
        // not from the stage.
        SdCardScanStage stage = new SdCardScanStage(new ScanController.ScanCallback() {
            public void onProgress(int progress, String message, int step, long size, Object data) {
            }

            public void onResult(String message, int step, long size, Object data) {
            }

            public void onCleanProgress(int progress, String message, int step, long size, Object data) {
            }

            public void onCleanResult(String message, int step, long size, Object data) {
            }
        });
        // The scan finishes before any page opens, so the card has results to show.
        stage.init();
        stage.finishScan();
        stage.release();

        Activity myFiles = open(new Intent().putExtra("pivid", 9502732));
        // The card's row is found by the 3.9KB total of the two files.
        Activity folders = open(tap(myFiles.getWindow().getDecorView(), "3.9KB"));
        Activity files = open(tap(folders.getWindow().getDecorView(), storage.getAbsolutePath()));
        tap(files.getWindow().getDecorView(), "Select all");
        // The delete button carries the selected size, so this label matches only once select all
        // has taken both files.
        tap(files.getWindow().getDecorView(), "Delete (3.9KB)");
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm.getWindow().getDecorView(), "OK");
        // The delete runs on its own thread, and the report to 119 loads that plugin.
        for (int i = 0; i < 40 && (UpdatePlugin.getInstance() == null || UpdatePrefs.getInstance().getDeepcleanSdClean() == 0); i++) {
            // Each round sleeps 50 ms of real time for the delete thread and runs 100 ms of queued
            // main-looper work; 40 rounds cap the wait at about 2 s of real time.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertFalse(a.exists() || b.exists());
        assertEquals(4000, UpdatePrefs.getInstance().getDeepcleanSdClean());
    }

    private static Activity open(Intent intent) {
        // setClass points the intent at StandardActivity whatever the page asked for; the 300 ms
        // idle lets work posted during setup run before the page is read.
        intent.setClass(RuntimeEnvironment.getApplication(), StandardActivity.class);
        Activity activity = Robolectric.buildActivity(StandardActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return activity;
    }

    /** Clicks the row that shows text; returns the page it asked for, if any. */
    private static Intent tap(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // found.get(0) throws when no view shows the text, so a missing row fails the test at that
        // tap.
        View v = found.get(0);
        // The click goes to the nearest clickable ancestor, because the text view is usually a
        // label inside the row.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // This is null when the click started no page, as with Select all and Delete.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
