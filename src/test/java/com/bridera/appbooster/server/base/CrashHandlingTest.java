package com.bridera.appbooster.server.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The application installs CrashReporter2's uncaught-exception handler and the crash reporter at
 * start: an exception that escapes a worker thread of a page leaves a crash record and goes to
 * CrashHandler, which ends the process (after asking for the reboot that fits the process).
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlingTest {

    @Test
    public void uncaughtExceptionInAPageIsRecordedAndReachesCrashHandler() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("page worker failed");
            }
        }, "page-worker");
        worker.start();
        worker.join(15000);

        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(1, app.getDir("crash_records", Context.MODE_PRIVATE).list().length);
    }

    @Test
    public void backLeavesTheCrashDialogUpUntilItIsAnswered() {
        Robolectric.buildActivity(RebootActivity.class, new Intent()).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.onBackPressed();

        assertTrue(dialog.isShowing());
    }
}
