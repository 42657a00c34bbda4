package com.bridera.appbooster.server.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridera.appbooster.server.back.BackEngine;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the system's part for the app under Robolectric, where both sides run in one process:
 * it creates the services the app starts and hands them their start intents, answers the UI
 * side's bind of BackEngine with the engine's binder, and launches the activities the app starts.
 */
public class FrameworkHost {
    private final Application app;
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private int startId = 0;

    public FrameworkHost(Application app) {
        this.app = app;
    }

    /**
     * The app caches its context in a static (CrashHandler, ActivityStack) from the first test of
     * the class, and what it starts through it goes to that test's system: this points it at this
     * test's application, as a new process would have it.
     */
    public void takeAppContext() {
        CrashHandler.context = app;
    }

    /**
     * BackEngine is created on the UI side's bind, as BIND_AUTO_CREATE does. The application's
     * start has already sent its first bind, which finds no binder; the UI side binds again a
     * second later.
     */
    public BackEngine bindBackEngine() {
        BackEngine engine = service(BackEngine.class);
        Intent bind = new Intent("com.bridera.appbooster.server.back.BackEngine").setClass(app, BackEngine.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, BackEngine.class), engine.onBind(bind));
        return engine;
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> cls) {
        ServiceController<T> c = (ServiceController<T>) services.get(cls);
        if (c == null) {
            c = Robolectric.buildService(cls).create();
            services.put(cls, c);
        }
        return c.get();
    }

    /** Hands every started service its intent; returns how many were delivered. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public int deliverServices() {
        int n = 0;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                service(cls);
                ((ServiceController) services.get(cls)).withIntent(intent).startCommand(0, ++startId);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            n++;
        }
        return n;
    }

    /** Runs the main looper and the services until both are quiet. */
    public void settle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (deliverServices() > 0);
    }

    /** Lets time pass in steps of 100 ms, settling after each. */
    public void advance(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            settle();
        }
    }

    /** Launches the next activity the app started (without settling), or returns null. */
    public Activity launchNextActivity() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            activities.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public ActivityController<? extends Activity> launch(Class<? extends Activity> cls, Intent intent) {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        activities.add(c);
        return c;
    }

    /** Builds the page activity that the app started last, after asserting that it asked for this pivid. */
    public static Activity startedPage(int pivid) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no page was started for " + pivid, next);
        assertEquals(pivid, next.getIntExtra("pivid", -1));
        return Robolectric.buildActivity(StandardActivity.class, next).setup().get();
    }

    /**
     * On the first start the launcher shows the guide: go to its last page and tap "start now".
     * False when no guide is shown.
     */
    public static boolean finishGuide(Activity launcher) {
        View pages = launcher.findViewById(com.bridera.appbooster.R.id.gp_id);
        if (pages == null) {
            return false;
        }
        com.bridera.appbooster.uilib.pages.GuidePages guide = (com.bridera.appbooster.uilib.pages.GuidePages) pages;
        guide.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        View start = launcher.findViewById(com.bridera.appbooster.R.id.layout_start_now);
        return start != null && start.performClick();
    }

    /** The texts of the visible text views under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
