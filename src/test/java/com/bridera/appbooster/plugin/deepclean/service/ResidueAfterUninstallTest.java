package com.bridera.appbooster.plugin.deepclean.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteCallbackList;
import android.view.View;

import com.bridera.appbooster.R;
import com.bridera.appbooster.plugin.deepclean.model.RootPathInfo;
import com.bridera.appbooster.server.back.BackEngine;
import com.bridera.appbooster.server.base.DeskTopActivity;
import com.bridera.appbooster.server.base.FrameworkHost;
import com.bridera.appbooster.server.base.PluginManagerCallback;
import com.bridera.appbooster.server.fore.BackEngineManager;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.lock.CommElementInfo;
import app.lock.ScanManager;
import app.lock.SizeFormatter;

/**
 * Leftovers after an uninstall: the package-removed event 272 reaches plugin 146, which asks 145
 * (todo 9502755) for the package's leftovers, raises the desktop dialog 9502721, and deletes the
 * leftovers when the user confirms; a cancel keeps them. The removed-package feed and 145's whitelist check ask the
 * licence gate, so the test begins behind it: it sends event 272 itself, and the UI process
 * answers 145's part with the ScanManager the test built.
 */
@RunWith(RobolectricTestRunner.class)
public class ResidueAfterUninstallTest {
    private File kept;
    private File cleaned;
    private FrameworkHost host;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File storage = DeepCleanTestData.storage();
        List<CommElementInfo> rules = new ArrayList<CommElementInfo>();
        rules.add(DeepCleanTestData.row("2", "/gone/one", "com.gone.one", "One", "", "0;1;9"));
        rules.add(DeepCleanTestData.row("2", "/gone/two", "com.gone.two", "Two", "", "0;1;9"));
        DeepCleanTestData.writeRules(app, 40200, rules);
        kept = DeepCleanTestData.file(storage, "gone/one/a.bin", 1000);
        cleaned = DeepCleanTestData.file(storage, "gone/two/data/a.bin", 3000);
        DeepCleanTestData.file(storage, "gone/two/b.log", 2000);

        host = new FrameworkHost(app);
        host.bindBackEngine();
        try {
            host.settle();
        } catch (SecurityException refused) {
            // The back plugins' load stops at plugin 148, which the licence gate refuses; 146 is up.
        }
        host.advance(1100);
        // Behind the gate, as after the back plugins' load: the UI side is told (openSecureView),
        // and 2 s later the engine's start-up boost, which holds the back plugins' tasks, ends.
        BackEngineManager.getInstance().openSecureView();
        idle(2100);
        DeepCleanTestData.loadPlugin();
        answerForPlugin145BehindTheGate();
    }

    /**
     * The UI process's answer to the back side: todo 9502755 is answered as plugin 145 does it,
     * with the whitelist check asked of a ScanManager the test built; the rest goes on to the UI
     * side as usual.
     */
    @SuppressWarnings("unchecked")
    private static void answerForPlugin145BehindTheGate() throws Exception {
        Field uiField = BackEngineManager.class.getDeclaredField("engineCallback");
        uiField.setAccessible(true);
        final PluginManagerCallback ui = (PluginManagerCallback) uiField.get(BackEngineManager.getInstance());
        Field listField = BackEngine.class.getDeclaredField("callbackList");
        listField.setAccessible(true);
        RemoteCallbackList<PluginManagerCallback> list =
                (RemoteCallbackList<PluginManagerCallback>) listField.get(BackEngine.getInstance());
        list.unregister(ui);
        list.register(new PluginManagerCallback.Stub() {
            @Override
            public int onCallback(int sid, Bundle data, Bundle reply) throws android.os.RemoteException {
                if (sid != 3 || data.getInt("todo") != 9502755) {
                    return ui.onCallback(sid, data, reply);
                }
                reply.clear();
                ScanManager scanManager = new ScanManager();
                scanManager.init(RuntimeEnvironment.getApplication());
                String pkg = data.getString("PKG_NAME");
                RootPathInfo info = scanManager.isWhitelisted(pkg) ? null : new RubbishFileScanner().findRubbishDetail(pkg);
                if (info != null) {
                    reply.putString("RUBBISH_PKG", info.getRootPath());
                    reply.putString("RUBBISH_APP_NAME", info.getAppName());
                    reply.putStringArray("RUBBISH_PATHS", info.paths.toArray(new String[0]));
                    reply.putLong("TOTAL_RUBBISH_SIZE", info.getSize());
                }
                return 0;
            }
        });
    }

    @Test
    public void cancelKeepsTheLeftoversAndConfirmDeletesThem() throws Exception {
        answerDialog("com.gone.one", "One", R.id.dialog_button_one);
        File two = cleaned.getParentFile().getParentFile();
        long size = 3000 + 2000 + cleaned.getParentFile().length() + two.length();
        answerDialog("com.gone.two", "Two", R.id.dialog_button_two);
        for (int t = 0; t < 5000 && two.exists(); t += 50) {
            idle(50);
        }
        // The toast is posted to the main thread after the delete.
        idle(100);

        assertFalse(two.exists());
        assertTrue(kept.exists());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(SizeFormatter.formatSizeShort(size, false) + " of junk cleaned", ShadowToast.getTextOfLatestToast());
    }

    /** Sends event 272 for the removed package, opens the dialog it raises and presses a button. */
    private void answerDialog(String pkg, String appName, int button) throws Exception {
        Bundle removed = new Bundle();
        removed.putString("ret", pkg);
        BackEngine.getInstance().getPluginManager().dispatchEvent(272, removed);
        Intent dialog = null;
        for (int t = 0; t < 5000 && dialog == null; t += 50) {
            idle(50);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && DeskTopActivity.class.getName().equals(next.getComponent().getClassName())) {
                dialog = next;
            }
        }
        assertNotNull("no dialog was raised", dialog);
        assertEquals("p.id:9502721", dialog.getDataString());

        ActivityController<DeskTopActivity> desk = Robolectric.buildActivity(DeskTopActivity.class, dialog).setup();
        ShadowWindowManagerImpl wm = Shadow.extract(desk.get().getWindowManager());
        View window = wm.getViews().get(0);
        assertTrue(FrameworkHost.texts(window).toString(), FrameworkHost.texts(window).toString().contains(appName + " was removed"));
        window.findViewById(button).performClick();
        desk.pause().stop().destroy();
    }

    /** Lets time pass; the engine's path watcher, asked for 3 s after its start, is refused as written. */
    private void idle(long ms) throws InterruptedException {
        Thread.sleep(ms);
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
            host.settle();
        } catch (SecurityException refused) {
            // no licence
        }
    }
}
