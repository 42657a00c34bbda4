/*
 * Drives the app lock end to end under Robolectric, with static helpers that AppLockSwitchTest
 * also uses. startBehindTheGate starts the back engine; when settle throws SecurityException, it
 * initialises plugin 205 by hand and advances time. install adds labelled packages to the shadow
 * package manager, and toFront makes a package the single running task and polls TaskMonitor2 at
 * once. The test enters the lock list through the main screen's keypad, ticks an app's row, brings
 * that app to the front, and unlocks it on the page that opens.
 */
package app.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.bridera.appbooster.R;
import com.bridera.appbooster.dao.AppConfigDao;
import com.bridera.appbooster.server.back.BackPiManager;
import com.bridera.appbooster.server.base.FrameworkHost;
import com.bridera.appbooster.server.base.PluginEntry;
import com.bridera.appbooster.server.base.StandardActivity;
import com.bridera.appbooster.service.TaskMonitor2;
import com.bridera.pluginsdk.AbsPluginInstance;
import com.bridera.pluginsdk.BasePluginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * App lock from the main screen's app-locker button: log in, lock a recommended app in the lock
 * list, and the unlock page shows when that app comes to the foreground.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockFlowTest {

    private static final String LOCKED = "com.whatsapp";

    /** Runs what is due without letting time pass: 3 s after its start the engine meets the licence gate. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity follow(int pivid) {
        // The idle afterwards lets the page's posted work run before the caller reads its views.
        Activity activity = FrameworkHost.startedPage(pivid);
        idle();
        return activity;
    }

    private static void typeDigits(View root, String digits) {
        // Each digit indexes this array by its value, so '7' - '0' = 7 clicks R.id.num_7; a
        // character outside '0'..'9' throws ArrayIndexOutOfBoundsException.
        int[] ids = { R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5, R.id.num_6,
                R.id.num_7, R.id.num_8, R.id.num_9 };
        for (char c : digits.toCharArray()) {
            root.findViewById(ids[c - '0']).performClick();
        }
        idle();
    }

    private static View rowOf(View root, String text) throws InterruptedException {
        ArrayList<View> found = new ArrayList<View>();
        // Tries at most 100 rounds of a 20 ms sleep and an idle, about 2 s of real time, and stops
        // at the first round that finds the text.
        for (int i = 0; i < 100 && found.isEmpty(); i++) {
            Thread.sleep(20);
            idle();
            root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        assertFalse("no row shows " + text, found.isEmpty());
        // The row is two parents up from the matching text view; the test looks for the row's
        // check box in it.
        return (View) found.get(0).getParent().getParent();
    }

    /**
     * The back plugins' init stops at plugin 148, whose memory monitor the licence gate refuses.
     * Behind the gate, the back side's 205 (AppLockPlugin) is initialised as the loader would have
     * done after 148.
     */
    static AbsPluginInstance startBehindTheGate() {
        FrameworkHost host = new FrameworkHost(RuntimeEnvironment.getApplication());
        host.bindBackEngine();
        try {
            host.settle();
        } catch (SecurityException refused) {
            // Only reached when settle refuses: attach, then setHost, then processType 3 are
            // applied to plugin 205 in that order.
            PluginEntry lock = BackPiManager.getInstance().getLoadedPlugin(205);
            lock.sdkInfo.onAttach(lock.sdkState, true);
            lock.sdkInfo.setHost(lock.sdkState);
            ((AbsPluginInstance) lock.sdkInfo).processType = 3;
        }
        // Runs on both paths, so plugin 205 has had 1100 ms of clock whether or not settle threw.
        host.advance(1100);
        return (AbsPluginInstance) BackPiManager.getInstance().getLoadedPlugin(205).sdkInfo;
    }

    static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The label is what rowOf later searches for, e.g. "WhatsApp".
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Puts pkg in front, as TaskMonitor2's next poll sees it. */
    private static void toFront(String pkg) {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, pkg + ".Main");
        // setTasks replaces the whole task list with this one task; checkTopTask then polls now
        // instead of waiting for its next round.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        TaskMonitor2.getInstance().checkTopTask();
        idle();
    }

    /** Brings pkg to the front and returns how many lock screens were started for it. */
    static int bringToFront(String pkg) {
        toFront(pkg);
        int lockScreens = 0;
        Intent next;
        // getNextStartedActivity removes each intent it returns, so the loop drains the queue and
        // a later call counts only new starts; intents without "pivid" read as -1 and are not
        // counted.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getIntExtra("pivid", -1) == 8060930) {
                lockScreens++;
            }
        }
        return lockScreens;
    }

    @Test
    public void lockedAppComingToTheFrontShowsTheUnlockPage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        startBehindTheGate();
        install(LOCKED, "WhatsApp");
        AppConfigDao.getInstance().setProcessType(1);
        // Stores the MD5 of "1,2,3,4,"; both keypads later get the digits 1234.
        AppConfigDao.getInstance().setNotifyProcessData(Md5Util.md5Hex("1,2,3,4,"));

        Activity main = Robolectric.buildActivity(StandardActivity.class,
                new Intent(app, StandardActivity.class).putExtra("pivid", 7798785)).setup().get();
        idle();
        main.findViewById(R.id.main_btn_applocker).performClick();
        idle();
        typeDigits(main.getWindow().getDecorView(), "1234");

        Activity lockList = follow(13434881);
        // getResourceHolder tells which plugin page the host currently shows.
        assertTrue(BasePluginActivity.getResourceHolder() instanceof AppLockPage);
        View row = rowOf(lockList.getWindow().getDecorView(), "WhatsApp");
        row.findViewById(R.id.app_check_box_id).performClick();
        idle();
        // After the check box click, the first locked entry must be the test's package.
        assertEquals(LOCKED, SoftwareLockController.getInstance().getAllSwLocked(true).get(0).packageName);

        toFront(LOCKED);

        // peek leaves the intent queued; follow then opens that unlock page.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertNotNull(next);
        assertEquals(LOCKED, next.getStringExtra("key_app_unlock_packagename"));
        Activity unlock = follow(8060930);
        assertTrue(BasePluginActivity.getResourceHolder() instanceof AppUnlockActivity);
        // Counted before typing, so the assertion below demands exactly one new record.
        int unlocks = new UsageStallDao().getCount();
        typeDigits(unlock.getWindow().getDecorView(), "1234");
        assertTrue(unlock.isFinishing());
        assertEquals("the unlock is reported to plugin 160", unlocks + 1, new UsageStallDao().getCount());
    }
}
