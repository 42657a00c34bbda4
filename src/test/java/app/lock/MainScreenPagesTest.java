/*
 * Opens pages through StandardActivity by their pivid extra, drives them with clicks, and advances
 * the paused main looper by hand through idle. Pages reached by a tap are picked up with
 * FrameworkHost.startedPage. The page object behind the current activity comes from
 * BasePluginActivity.getResourceHolder. Tests that post feedback or need root set system
 * properties that the app reads: the support URL, the su path and the root-granted flag. tearDown
 * clears those properties, stops the SupportServer and resets backEngineAlive, so no test carries
 * state into the next. Several tests alternate real sleeps with looper idles because work on
 * background threads posts its results back to the main looper.
 */
package app.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridera.appbooster.R;
import com.bridera.appbooster.dao.AppConfigDao;
import com.bridera.appbooster.plugin.main.pages.page.DeskAssistantSettingsPage;
import com.bridera.appbooster.server.back.BackEngine;
import com.bridera.appbooster.server.base.FrameworkHost;
import com.bridera.appbooster.server.base.QQSecureApplication;
import com.bridera.appbooster.server.base.QuickLoadActivity;
import com.bridera.appbooster.server.base.StandardActivity;
import com.bridera.appbooster.stubs.SupportServer;
import com.bridera.appbooster.uilib.components.QCheckBox2;
import com.bridera.appbooster.uilib.components.QEditTextSimple;
import com.bridera.appbooster.uilib.components.QLoadingView;
import com.bridera.appbooster.uilib.components.QOpButton;
import com.bridera.appbooster.uilib.pages.GuidePages;
import com.bridera.pluginsdk.BasePluginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Plugin 119's pages from their entries: the main screen's menu, the settings rows, the feedback
 * form (checks and a post to the support stand-in, also from the exit popup) and the language
 * switch; how a template page lays out its title bar, content and bottom bar; and that a
 * page's spinner stops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = QQSecureApplication.class)
public class MainScreenPagesTest {

    /**
     * Only the posting tests start one; tearDown stops it when it is set.
     */
    private SupportServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        // Cleared after every test, so a later test never sees an earlier one's URL or root state.
        System.clearProperty("appbooster.support.url");
        System.clearProperty("appbooster.su.path");
        System.clearProperty("appbooster.root.granted");
        // The guide test sets this to true; resetting it makes each test start with the back
        // engine reported down.
        QQSecureApplication.backEngineAlive = false;
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task that falls due in that
     * window.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Activity open(Intent intent) {
        // setup() takes the activity through create, start, resume and visible; the 100 ms idle
        // then runs whatever the page posted while starting.
        Activity activity = Robolectric.buildActivity(StandardActivity.class, intent).setup().get();
        idle(100);
        return activity;
    }

    private static Activity openPage(int pivid) {
        return open(new Intent(RuntimeEnvironment.getApplication(), StandardActivity.class).putExtra("pivid", pivid));
    }

    /** The page activity the last tap asked for, opened; asserts its pivid. */
    private static Activity follow(int pivid) {
        Activity activity = FrameworkHost.startedPage(pivid);
        // Gives the newly opened page the same 100 ms of looper time as open does.
        idle(100);
        return activity;
    }

    private static BasePage page() {
        // Read right after each open or follow, so that it refers to the page just shown.
        return BasePluginActivity.getResourceHolder();
    }

    /** The clickable row (or its ancestor) that shows this text. */
    private static View row(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // Matches views whose text contains the string, ignoring case; only the first match is
        // used.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse("no view shows " + text, found.isEmpty());
        View v = found.get(0);
        // Climbs to the first clickable ancestor, so that performClick reaches the row's listener
        // rather than a plain label.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void menuAndSettingsOpenTheirPages() throws Exception {
        Activity main = openPage(7798785);
        assertTrue(page() instanceof BoostMainPage);

        // Each menu tap records a page request, which follow then opens and checks by pivid.
        main.findViewById(R.id.main_btn_about).performClick();
        Activity about = follow(7798791);
        assertTrue(page() instanceof AboutPage);
        String version = ((TextView) about.findViewById(R.id.app_version)).getText().toString();
        // Only the prefix is compared, so the check does not depend on the build's version number.
        assertTrue(version, version.startsWith(string(R.string.version)));

        main.findViewById(R.id.main_btn_setting).performClick();
        Activity settings = follow(7798786);
        assertTrue(page() instanceof DeskAssistantSettingsPage);
        // The settings decor view is taken once and searched again for each of the rows tapped
        // below.
        View root = settings.getWindow().getDecorView();

        row(root, string(R.string.language)).performClick();
        follow(7799041);
        assertTrue(page() instanceof LanguagePage);

        row(root, string(R.string.feedback)).performClick();
        follow(7799043);
        assertTrue(page() instanceof FeedbackPage);

        row(root, string(R.string.Whitelist)).performClick();
        // Read from the shadow application's queue of started activities; only its pivid extra is
        // checked.
        Intent whitelist = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(9633794, whitelist.getIntExtra("pivid", -1));
    }

    /**
     * Bounds of v in window coordinates, so that views under different parents can be compared top
     * to bottom.
     */
    private static Rect inWindow(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    @Test
    @Config(application = Application.class)
    public void aSpinnerStoppedBeforeAnyStartDrawsNoFurtherTicks() {
        // A spinner spins from its first draw; stopping it must end that too. (A plain application,
        // so only the spinner could have a task waiting on the main looper.)
        QLoadingView spinner = new QLoadingView(RuntimeEnvironment.getApplication(), QLoadingView.TYPE_NOMAL);
        // Stopped before any draw, so the first draw must not schedule a rotation frame.
        spinner.stopRotationAnimation();

        spinner.draw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));

        // getNextScheduledTaskTime returns Duration.ZERO when nothing is queued on the main
        // looper.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void runningProcessesListSitsBetweenItsTitleBarAndItsCleanBar() {
        Activity activity = openPage(9633795);
        Rect title = inWindow(activity.findViewById(R.id.title_text));
        TextView clean = activity.findViewById(R.id.btn_single);
        assertEquals(string(R.string.killprocesses_button_text), clean.getText().toString());
        Rect list = inWindow(page().getContentView());
        // The content view must overlap neither bar: its top sits at or below the title's bottom,
        // and its bottom at or above the Clean button's top.
        assertTrue("list " + list + " under the title " + title, list.top >= title.bottom);
        assertTrue("list " + list + " over the Clean bar " + inWindow(clean), list.bottom <= inWindow(clean).top);
        // A zero height would pass both bounds checks, so this rules out a collapsed list.
        assertTrue(list.height() > 0);
    }

    @Test
    public void rootRowOpensTheRootStatementWhenRootIsGranted() throws Exception {
        // The temporary file serves as su; its path and the granted flag reach the app as system
        // properties.
        File su = File.createTempFile("rootsu", "");
        System.setProperty("appbooster.su.path", su.getPath());
        System.setProperty("appbooster.root.granted", "true");
        Activity settings = openPage(7798786);
        idle(200);
        row(settings.getWindow().getDecorView(), string(R.string.Re_acquire_Root_access)).performClick();
        follow(7799042);
        assertTrue(page() instanceof RootStatementPage);
    }

    @Test
    public void feedbackFormChecksAndPosts() throws Exception {
        server = new SupportServer(0).start();
        // The feedback page posts to whatever URL this property names, here the local
        // SupportServer.
        System.setProperty("appbooster.support.url", server.url());
        Activity activity = openPage(7799043);
        QEditTextSimple email = activity.findViewById(R.id.input_email);
        QEditTextSimple content = activity.findViewById(R.id.input_content);
        QOpButton submit = activity.findViewById(R.id.btn_one);
        TextView tip = activity.findViewById(R.id.tips_text);

        // With whitespace only, submit stays disabled, so no click is attempted.
        content.setText("   ");
        assertFalse("blank content keeps submit off", submit.isEnabled());

        // A 9-character text and a 1001-character text both get the content-length tip, while the
        // 40-character text below passes.
        content.setText("too short");
        submit.performClick();
        assertEquals(string(R.string.feedback_alert_content_num), tip.getText().toString());

        // new String(new char[n]).replace('\0', c) builds a string of n copies of c.
        content.setText(new String(new char[1001]).replace('\0', 'x'));
        submit.performClick();
        assertEquals(string(R.string.feedback_alert_content_num), tip.getText().toString());

        content.setText("The boost button works well on my phone.");
        // A 301-character address gets the email-length tip instead.
        email.setText(new String(new char[301]).replace('\0', 'e'));
        submit.performClick();
        assertEquals(string(R.string.feedback_alert_email_num), tip.getText().toString());
        // None of the rejected attempts reached the server.
        assertTrue(server.posts().isEmpty());

        email.setText("user@example.com");
        submit.performClick();
        // The post runs off the main thread. Up to 100 rounds of a 20 ms sleep plus a 10 ms idle
        // give its reply time to post back, until the page finishes.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            idle(10);
        }
        idle(10);
        List<Map<String, String>> posts = server.posts();
        assertEquals(1, posts.size());
        // The server receives the email with _APPBOOSTER appended as the title, and the content as
        // the text.
        assertEquals("user@example.com_APPBOOSTER", posts.get(0).get("title"));
        assertEquals("The boost button works well on my phone.", posts.get(0).get("text"));
        assertEquals(string(R.string.feedback_submit_suc), ShadowToast.getTextOfLatestToast());
        // Success closes the page as well as showing the toast.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fifthExitShowsTheFeedbackPopupThatPostsTheRating() throws Exception {
        server = new SupportServer(0).start();
        System.setProperty("appbooster.support.url", server.url());
        openPage(7798785);
        BoostMainPage main = (BoostMainPage) page();
        // The first four back presses return false; the fifth returns true, and the popup read
        // below is then shown.
        for (int i = 0; i < 4; i++) {
            assertFalse(main.onBackPressed());
        }
        assertTrue(main.onBackPressed());
        assertFalse(AppConfigDao.getInstance().isExitFeedback());

        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Picks the fourth star, writes a comment, then taps the first child of the button field.
        popup.findViewById(R.id.star_4).performClick();
        ((TextView) popup.findViewById(R.id.edit_content)).setText("Fast and simple");
        ((ViewGroup) popup.findViewById(R.id.btn_field)).getChildAt(0).performClick();
        // Polls for the rating post with up to 100 rounds of a 10 ms idle plus a 20 ms sleep.
        for (int i = 0; i < 100 && server.posts().isEmpty(); i++) {
            idle(10);
            Thread.sleep(20);
        }
        // The posted text joins the star count and the comment as "star : N ; comment".
        assertEquals("star : 4 ; Fast and simple", server.posts().get(0).get("text"));
    }

    @Test
    public void languageSwitchStoresTheLanguageAndTellsTheBackEngine() throws Exception {
        Activity activity = openPage(7799041);
        View chinese = null;
        // The language list fills in while the loop runs, so it waits up to 100 rounds of 20 ms
        // sleep plus 20 ms idle for the row showing 中文.
        for (int i = 0; i < 100 && chinese == null; i++) {
            Thread.sleep(20);
            idle(20);
            ArrayList<View> found = new ArrayList<View>();
            activity.getWindow().getDecorView().findViewsWithText(found, "中文", View.FIND_VIEWS_WITH_TEXT);
            // row is called only once the text has been found, because row asserts that at least
            // one view matches.
            chinese = found.isEmpty() ? null : row(activity.getWindow().getDecorView(), "中文");
        }
        assertNotNull(chinese);
        chinese.performClick();
        // Picking a language shows a confirmation dialog, and its OK row is tapped.
        Dialog confirm = ShadowDialog.getLatestDialog();
        row(confirm.getWindow().getDecorView(), string(R.string.ok)).performClick();
        idle(600);

        assertEquals("zh", AppConfigDao.getInstance().getCurrentLanguage());
        Intent toEngine;
        // Skips started services until one carries b.s.st.id 16 or the queue runs out; other
        // services started along the way are ignored.
        do {
            toEngine = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (toEngine != null && toEngine.getIntExtra("b.s.st.id", -1) != 16);
        assertNotNull("the back engine was not told", toEngine);
        assertEquals(BackEngine.class.getName(), toEngine.getComponent().getClassName());
        // The language page also closes itself after the switch.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstStartGuideWaitsForTheTermsThenHandsOver() {
        Activity quick = Robolectric.buildActivity(QuickLoadActivity.class).setup().get();
        GuidePages pages = quick.findViewById(R.id.gp_id);
        // Moves the pager to index 3 and gives it 500 ms before the start controls are looked up.
        pages.setCurrentItem(3);
        idle(500);
        View start = quick.findViewById(R.id.layout_start_now);
        QCheckBox2 agree = quick.findViewById(R.id.checkbox_protocal_agree);
        // After one click the start button is off, and after a second click it is on, so the box
        // begins ticked.
        agree.performClick();
        assertFalse("the start button needs the terms", start.isEnabled());
        agree.performClick();
        assertTrue(start.isEnabled());

        start.performClick();
        assertTrue(AppConfigDao.getInstance().isHaveShownNewGuide());
        // The back engine reports itself up; the guide's next poll then opens the main screen.
        QQSecureApplication.backEngineAlive = true;
        // 3.1 s of looper time gives the guide's next poll a chance to see the engine up.
        idle(3100);
        assertTrue("the guide did not hand over to the main screen", quick.isFinishing());
    }

    @Test
    public void mainScreenAddsTheShortcutOnceAndItsRootPromptHonoursDontAsk() throws Exception {
        // The su path is set but root-granted is not, which the assertion message below calls
        // rooted without a grant.
        File su = File.createTempFile("rootsu", "");
        System.setProperty("appbooster.su.path", su.getPath());
        openPage(7798785);
        // 3.1 s of looper time lets the main screen's delayed start-up work run, including adding
        // the shortcut.
        idle(3100);
        ShortcutManager shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        // Exactly one pinned shortcut exists, and UpdatePrefs records it as installed.
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
        assertTrue(UpdatePrefs.getInstance().isShortcutInstalled());

        // The root check runs on its own thread and posts the prompt back.
        Dialog ask = null;
        // Up to 100 rounds of a 10 ms sleep plus a 10 ms idle give the prompt time to arrive from
        // the check's thread.
        for (int i = 0; i < 100 && ask == null; i++) {
            Thread.sleep(10);
            idle(10);
            ask = ShadowDialog.getLatestDialog();
        }
        assertTrue("rooted without a grant: the root prompt shows", ask != null && ask.isShowing());
        // root_button is clicked before Cancel; reopening the page below then checks that no new
        // prompt appears.
        ask.findViewById(R.id.root_button).performClick();
        row(ask.getWindow().getDecorView(), string(R.string.cancel)).performClick();
        assertFalse(ask.isShowing());

        // Opens the main screen a second time, then runs about 3.3 s of looper time in 110 ms
        // steps with short sleeps between them.
        openPage(7798785);
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            idle(110);
        }
        // The latest dialog is still the first prompt, so none was shown again; the shortcut count
        // staying at 1 shows it was not pinned twice.
        assertTrue("the prompt came back after don't ask", ShadowDialog.getLatestDialog() == ask);
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
    }
}
