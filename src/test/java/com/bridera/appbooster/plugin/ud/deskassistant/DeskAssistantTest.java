package com.bridera.appbooster.plugin.ud.deskassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.bridera.appbooster.R;
import com.bridera.appbooster.plugin.ud.deskassistant.service.PerformanceView;
import com.bridera.appbooster.plugin.ud.deskassistant.window.MiniWindow;
import com.bridera.appbooster.plugin.ud.deskassistant.window.expanded.DeskAssistanceMainView;
import com.bridera.appbooster.server.back.BackPiManager;
import com.bridera.appbooster.server.fore.BackEngineManager;
import com.bridera.appbooster.server.base.FrameworkHost;
import com.bridera.appbooster.server.base.PiInfoStore;
import com.bridera.appbooster.server.base.PluginEntry;
import com.bridera.appbooster.server.base.PluginManager;
import com.bridera.appbooster.server.base.QQSecureApplication;
import com.bridera.appbooster.server.base.StandardActivity;
import com.bridera.appbooster.uilib.components.item.QSLSwitchItemView;
import com.bridera.pluginsdk.IPiInfo;
import com.bridera.pluginsdk.PluginMessageHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The desk assistant from the settings switch: plugin 121 stores the switch and wakes plugin 122,
 * whose floating window goes into (and out of) the window manager; a tap opens the panel, and
 * dropping the window on the launch pad asks plugin 148 to kill and shows the result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = QQSecureApplication.class)
public class DeskAssistantTest {

    private static final String LAUNCHER = "com.example.launcher";

    private Application application;
    private FrameworkHost host;

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        // The launcher is in front, so the window shows (mode 1, on the desk).
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = LAUNCHER;
        ri.activityInfo.name = LAUNCHER + ".Home";
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(home, ri);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(LAUNCHER, LAUNCHER + ".Home");
        task.baseActivity = task.topActivity;
        shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));

        host = new FrameworkHost(application);
        host.bindBackEngine();
        idle(1100);
        // Without a licence the back plugins' start stops at plugin 148, whose memory monitor the
        // gate refuses. Behind the gate: plugin 122 is started as the back load would have done
        // next. Requests to 148 stay unanswered (queued), so the window shows its defaults.
        IPiInfo info = new PiInfoStore().queryPiInfo(122);
        PluginEntry entry = BackPiManager.getInstance().getLoadedPlugin(122);
        Method init = PluginManager.class.getDeclaredMethod("initPlugin", IPiInfo.class, PluginEntry.class);
        init.setAccessible(true);
        init.invoke(BackPiManager.getInstance(), info, entry);
        // With the back plugins up the UI side is told so (openSecureView); 2 s later it ends the
        // engine's start-up boost, which holds the back plugins' tasks, and 122 gets ready.
        BackEngineManager.getInstance().openSecureView();
    }

    /**
     * Lets time pass. The licence gate's refusals (148's memory monitor, the engine's path
     * watcher) are thrown from the looper as written; they are passed over and time goes on.
     */
    private void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                host.settle();
                // The plugin pools' threads post back to the main looper.
                Thread.sleep(2);
            } catch (SecurityException refused) {
                // as written: no licence
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets time pass until the view is (or is no longer) in the window manager, at most 20 s. */
    private <T extends View> T await(Class<T> cls, boolean present) {
        for (int t = 0; t < 20000 && (overlay(cls) != null) != present; t += 100) {
            idle(100);
        }
        return overlay(cls);
    }

    private List<View> overlays() {
        WindowManager wm = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        return new ArrayList<View>(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews());
    }

    private <T extends View> T overlay(Class<T> cls) {
        for (View v : overlays()) {
            if (cls.isInstance(v)) {
                return cls.cast(v);
            }
        }
        return null;
    }

    /** Taps the switch of the settings page's Floating Window row, once it shows the setting. */
    private void tapFloatingWindowSwitch() {
        Activity settings = Robolectric.buildActivity(StandardActivity.class,
                new Intent(application, StandardActivity.class).putExtra("pivid", 7798786)).setup().get();
        ArrayList<View> found = new ArrayList<View>();
        settings.getWindow().getDecorView().findViewsWithText(found, application.getString(R.string.Floating_Window),
                View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (!(row instanceof QSLSwitchItemView)) {
            row = (View) row.getParent();
        }
        CompoundButton box = row.findViewById(17);
        // The page reads the setting from plugin 121 on a worker thread.
        for (int t = 0; t < 2000 && box.isChecked() != switchStored(); t += 100) {
            idle(100);
        }
        assertEquals(switchStored(), box.isChecked());
        box.performClick();
    }

    private boolean switchStored() {
        return application.getSharedPreferences("DeskAssistantSettingInfo", Context.MODE_PRIVATE)
                .getBoolean("desk_assis_window", true);
    }

    /**
     * One flow, as the desk assistant's singletons live on between tests: the window is on by
     * default, a tap opens the panel and its close button brings the window back, the settings
     * switch removes and adds it, and a drop on the launch pad boosts through plugin 148.
     */
    @Test
    public void floatingWindowPanelAndSettingsSwitch() {
        // On by default: the window comes up a few seconds after plugin 122 is ready.
        MiniWindow window = await(MiniWindow.class, true);
        assertNotNull(window);
        idle(1500);
        assertEquals(View.VISIBLE, window.getVisibility());

        window.performClick();
        DeskAssistanceMainView panel = await(DeskAssistanceMainView.class, true);
        assertNotNull(panel);
        assertNull(overlay(MiniWindow.class));
        panel.findViewById(R.id.btn_close).performClick();
        assertNull(await(DeskAssistanceMainView.class, false));
        assertNotNull(await(MiniWindow.class, true));

        tapFloatingWindowSwitch();
        assertNull(await(MiniWindow.class, false));
        assertFalse(switchStored());

        tapFloatingWindowSwitch();
        window = await(MiniWindow.class, true);
        assertNotNull(window);
        assertTrue(switchStored());
        idle(1500);

        // Boost: drag the window onto the launch pad (80% down the screen) and let go.
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
        int padX = 160;
        int padY = 439;
        touch(window, MotionEvent.ACTION_DOWN, lp.x + 10, lp.y + 10, lp);
        touch(window, MotionEvent.ACTION_MOVE, lp.x + 60, lp.y + 60, lp);
        idle(200);
        touch(window, MotionEvent.ACTION_MOVE, padX, padY, lp);
        idle(200);
        touch(window, MotionEvent.ACTION_UP, padX, padY, lp);
        // The rocket flies off; then the window asks plugin 148 to kill.
        PluginMessageHandler killRequest = null;
        for (int t = 0; t < 5000 && killRequest == null; t += 100) {
            idle(100);
            killRequest = pendingRequestTo(148, 9699330);
        }
        assertNotNull(killRequest);

        // Behind the licence gate: 148 reports the kill as its callback adapter does.
        Message result = new Message();
        result.what = 1;
        result.arg1 = 2;
        result.arg2 = 50 * 1024 * 1024;
        killRequest.handleMessage(result);
        PerformanceView shown = await(PerformanceView.class, true);
        assertNotNull(shown);
        assertTrue(FrameworkHost.texts(shown).toString(), FrameworkHost.texts(shown).get(0).startsWith("Closed 2 apps, freed 50"));
        assertNull(await(PerformanceView.class, false));
        assertNotNull(await(MiniWindow.class, true));
    }

    private void touch(View view, int action, float rawX, float rawY, WindowManager.LayoutParams start) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
        event.offsetLocation(-start.x, -start.y);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A callback plugin 122 registered with plugin 148 for todo, held while 148 is not up. */
    @SuppressWarnings("unchecked")
    private PluginMessageHandler pendingRequestTo(int plugin, int todo) {
        try {
            Field f = BackPiManager.class.getDeclaredField("pendingCallbacks");
            f.setAccessible(true);
            HashMap<Integer, ArrayList<PluginMessageHandler>> pending =
                    (HashMap<Integer, ArrayList<PluginMessageHandler>>) f.get(BackPiManager.getInstance());
            if (pending != null && pending.get(plugin) != null) {
                for (PluginMessageHandler h : pending.get(plugin)) {
                    if (h.getBundle() != null && h.getBundle().getInt("todo") == todo) {
                        return h;
                    }
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
