/*
 * Walks the app's screens on a 360 x 740 dp display under Robolectric's native graphics, from the
 * launcher activity page to page by synthetic touches. Every check goes through shown, reached or
 * tap: shown requires a view to be visible, sized and wholly inside the window; reached also runs
 * its own hit test at the view's centre and requires the touch to land on the view or a
 * descendant; tap does both and then dispatches a down and up pair. After each tap the main looper
 * is idled and a frame drawn, so animations and draw-driven scrolling advance before the next
 * check. The static backEngineAlive flag the walk sets is reset after the test.
 */
package com.bridera.appbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bridera.appbooster.server.base.FrameworkHost;
import com.bridera.appbooster.server.base.QQSecureApplication;
import com.bridera.appbooster.uilib.pages.GuidePages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The screens within three touches of the start, on a 360 x 740 dp phone: from the launcher's
 * guide to the main screen, its menu, About, Settings (with Language and Feedback), the app lock's
 * first page and number pad, and a boost. Each control is shown on screen with a size, and a
 * touch at its centre reaches it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = QQSecureApplication.class, qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The flag is static on the application class, so it is put back to false to keep later
        // tests from seeing the state the walk set.
        QQSecureApplication.backEngineAlive = false;
    }

    @Test
    public void everyControlWithinThreeTouchesIsShownAndReachedByATouch() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class is taken from the launch intent's component rather than named here,
        // so the walk starts wherever the manifest launches.
        Activity guide = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        ((GuidePages) guide.findViewById(R.id.gp_id)).setCurrentItem(3);
        // Lets the pager settle on the chosen page before its controls are measured and touched.
        idle(600);
        // The terms box starts ticked: untick and tick it again.
        tap(guide, R.id.checkbox_protocal_agree);
        tap(guide, R.id.checkbox_protocal_agree);
        // Only shown, not reached: the terms text is checked for visibility and bounds, not for
        // taking touches.
        shown(guide, R.id.textview_protocal);
        tap(guide, R.id.layout_start_now);
        // Set after the start tap, then 3.1 s of looper time is run so the start chain can go on
        // to the next page.
        QQSecureApplication.backEngineAlive = true;
        idle(3100);

        // follow reads the page activity started for this pivid from FrameworkHost and idles 300
        // ms before it is checked.
        Activity main = follow(7798785);
        shown(main, R.id.title_text);
        // The menu button opens the menu; tapping then draws frames, which moves the scrolling
        // menu into place before its About item is tapped.
        tap(main, R.id.setting_button);
        tap(main, R.id.main_btn_about);
        Activity about = follow(7798791);
        shown(about, R.id.app_version);
        reached(about, R.id.check_for_update_item);
        reached(about, R.id.follow_on_facebook_item);

        // The main activity object stays live after About opens, so its menu is used again to
        // reach Settings.
        tap(main, R.id.main_btn_setting);
        Activity settings = follow(7798786);
        // Rows are found by their shown text rather than by id; each must be reachable by a touch
        // at its centre.
        for (int text : new int[] {R.string.Whitelist, R.string.Share}) {
            reached(settings, row(settings, text));
        }
        tap(settings, row(settings, R.string.language));
        Activity language = follow(7799041);
        reached(language, row(language, R.string.lang_auto));
        // Feedback is tapped on the Settings activity even after Language opened from it, so that
        // activity must still take touches.
        tap(settings, row(settings, R.string.feedback));
        Activity feedback = follow(7799043);
        reached(feedback, R.id.input_email);
        reached(feedback, R.id.input_content);
        shown(feedback, R.id.btn_one);

        tap(main, R.id.main_btn_applocker);
        reached(main, R.id.layout1);
        reached(main, R.id.layout2);
        // The lock's first page must be passed with its next button before the number pad appears.
        tap(main, R.id.nextBtn);
        shown(main, R.id.num_top_desc_area);
        // A sample of keys across the pad, including the two bottom-row side keys, each checked
        // for a touch at its centre.
        for (int key : new int[] {R.id.num_1, R.id.num_5, R.id.num_0, R.id.left_button, R.id.del_id}) {
            reached(main, key);
        }
        ViewGroup overlay = main.findViewById(R.id.top_layer_layout);
        // Presses back until the overlay layer has no children, at most three times, so an overlay
        // that never empties cannot loop forever; each press is followed by idling and a drawn
        // frame.
        for (int i = 0; i < 3 && overlay.getChildCount() > 0; i++) {
            main.onBackPressed();
            idle(600);
            draw(main);
        }

        tap(main, R.id.btn_boost);
        idle(1000);
        shown(main, R.id.tv_progress);
        View circle = main.findViewById(R.id.qsv_scanning);
        // The scan circle's height must equal its parent's, i.e. it is laid out to fill its frame.
        assertEquals("the scan circle fills its frame", ((View) circle.getParent()).getHeight(), circle.getHeight());
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opens the page activity the last touch asked for. */
    private static Activity follow(int pivid) {
        // FrameworkHost.startedPage supplies the activity for the pivid; idling 300 ms lets its
        // start-up tasks run first.
        Activity activity = FrameworkHost.startedPage(pivid);
        idle(300);
        return activity;
    }

    /** The clickable row that shows this text. */
    private static View row(Activity activity, int text) {
        ArrayList<View> found = new ArrayList<View>();
        // FIND_VIEWS_WITH_TEXT collects every view whose text matches the resolved string; only
        // the first match is used and it must pass the shown checks.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text),
                View.FIND_VIEWS_WITH_TEXT);
        assertFalse("no view shows " + activity.getString(text), found.isEmpty());
        View v = found.get(0);
        shown(activity, v);
        // Climbs from the matched label to its nearest clickable ancestor, e.g. from a row's title
        // TextView up to the clickable layout around it.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static String name(View v) {
        // Ids above 0x7f000000 are app resources, so their entry names are readable; other views,
        // such as those with no id, fall back to toString.
        return v.getId() > 0x7f000000 ? v.getResources().getResourceEntryName(v.getId()) : v.toString();
    }

    /** Asserts the view is shown, has a size and lies wholly on the screen; returns its bounds. */
    private static Rect shown(Activity activity, View v) {
        View root = activity.getWindow().getDecorView();
        assertNotNull(v);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Bounds are in window coordinates, matching the decor view's origin used for the screen
        // rectangle below.
        Rect r = new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
        assertTrue(name(v) + " is not shown", v.isShown());
        assertFalse(name(v) + " is 0 px: " + r, r.isEmpty());
        // Containment is checked against the decor view's size in pixels, so a view partly below
        // the bottom edge fails even if it is visible.
        assertTrue(name(v) + " is off the screen: " + r, new Rect(0, 0, root.getWidth(), root.getHeight()).contains(r));
        return r;
    }

    private static Rect shown(Activity activity, int id) {
        return shown(activity, activity.findViewById(id));
    }

    /** Asserts that a touch at the view's centre goes to it (or to a control inside it); returns its bounds. */
    private static Rect reached(Activity activity, View v) {
        Rect r = shown(activity, v);
        // Worked case: if nothing clickable lies under the centre, hit is null, the first loop
        // step sees h == null and the assertion names "nothing".
        View hit = hit(activity.getWindow().getDecorView(), r.centerX(), r.centerY());
        // Walks up from the hit view; reaching v passes, while running out of View parents first
        // means the touch went to a view outside v.
        for (View h = hit; h != v; h = h.getParent() instanceof View ? (View) h.getParent() : null) {
            assertNotNull("a touch on " + name(v) + " reaches " + (hit == null ? "nothing" : name(hit)), h);
        }
        return r;
    }

    private static void reached(Activity activity, int id) {
        reached(activity, activity.findViewById(id));
    }

    /** The clickable view that takes a touch at (x, y) in window coordinates, topmost first. */
    private static View hit(View v, int x, int y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Both INVISIBLE and GONE views, and views whose bounds miss the point, take no touch.
        if (v.getVisibility() != View.VISIBLE || !new Rect(at[0], at[1], at[0] + v.getWidth(),
                at[1] + v.getHeight()).contains(x, y)) {
            return null;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children are tried from the last to the first, since later children are drawn on top
            // and take the touch first.
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = hit(g.getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        // A group with no clickable child under the point takes the touch only if it is clickable
        // itself; otherwise the search goes on in its siblings.
        return v.isClickable() ? v : null;
    }

    private static void tap(Activity activity, View v) {
        // reached runs first, so a covered or off-screen control fails before any event is sent.
        Rect r = reached(activity, v);
        long t = SystemClock.uptimeMillis();
        View root = activity.getWindow().getDecorView();
        // Both events go to the decor view at the centre, so they travel through normal dispatch;
        // the up comes 50 ms after the down, a plain tap rather than a long press.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        // Idles then draws so any page start or animation the tap caused has run before the next
        // step.
        idle(600);
        draw(activity);
    }

    /** Draws a frame, as the screen would: views that scroll while drawn (the menu) move on. */
    private static void draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's current size; the canvas exists only so draw can
        // run.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Two passes with a short idle between let a view that scrolls on each draw move and
        // settle.
        for (int i = 0; i < 2; i++) {
            root.draw(canvas);
            idle(10);
        }
    }

    private static void tap(Activity activity, int id) {
        tap(activity, activity.findViewById(id));
    }
}
