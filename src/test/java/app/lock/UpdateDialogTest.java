/*
 * Drives the About page's update check end to end against a local CloudServerStub, serving a
 * temporary folder that holds a soft-update properties file and an APK. Setup writes the data,
 * starts the server, points WupService at it through a system property and installs a
 * CloudRequester built from that service's helper as the shared instance; teardown undoes all
 * three. The test clicks the check item and pumps the main looper while waiting in real time for a
 * DeskTopActivity start. It then checks the intent's data, the values saved in UpdatePrefs and the
 * texts of the windows that activity puts up.
 */
package app.lock;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bridera.appbooster.R;
import com.bridera.appbooster.server.base.DeskTopActivity;
import com.bridera.appbooster.server.base.StandardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The user's update check from the About page: plugin 119 asks plugin 115, which fetches the
 * soft-update tips from the cloud stand-in (the WUP call stands behind the licence gate, so the
 * test builds the requester that ManagerFactory would have made), and the update instruction of
 * that user check comes back to 119, which raises the update dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards, so the served data never
     * outlives one test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private CloudServerStub server;

    @Before
    public void startStandIn() throws Exception {
        // The server is given this folder; the APK goes in its files subfolder and the properties
        // file at its top.
        File data = tmp.newFolder("cloud");
        new File(data, "files").mkdirs();
        // 300 KiB of zero bytes: only the file's presence and name matter, since the test checks
        // the URL built from the name, not the download.
        Files.write(new File(data, "files/booster-2.1.apk").toPath(), new byte[300 * 1024]);
        // The pkg line uses the running app's own package name so the entry applies to this app;
        // major, buildno and hint are the values asserted later (2, 210 and the dialog text).
        Files.write(new File(data, "softupdate.properties").toPath(), ("pkg="
                + RuntimeEnvironment.getApplication().getPackageName()
                + "\nfile=booster-2.1.apk\nmajor=2\nminor=1\nbuild=0\nbuildno=210\nhint=Faster boost\n")
                .getBytes(UTF_8));
        // The base URL is read back from the server after start instead of being fixed here, so
        // every use goes through getBaseUrl.
        server = new CloudServerStub(data, 0);
        server.start();
        // Order matters: the property is set before WupService is created and initialised, and the
        // requester is built from that service's helper afterwards.
        System.setProperty(WupService.SERVER_PROPERTY, server.getBaseUrl());
        WupService wup = new WupService();
        wup.init(RuntimeEnvironment.getApplication());
        // CloudRequester.instance is static and shared, so it is reset to null in teardown to keep
        // it from leaking into other tests.
        CloudRequester.instance = new CloudRequester(wup.getHelper());
    }

    @After
    public void stopStandIn() {
        // Teardown reverses setup: stop the server, drop the property, clear the shared requester.
        server.stop();
        System.clearProperty(WupService.SERVER_PROPERTY);
        CloudRequester.instance = null;
    }

    /**
     * Advances the paused main looper's clock by ms, running the posted and delayed tasks that
     * fall due in that span.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void userCheckInstructionShowsTheUpdateDialog() throws Exception {
        Activity about = Robolectric.buildActivity(StandardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StandardActivity.class).putExtra("pivid", 7798791))
                .setup().get();
        // Lets the page finish its posted start-up work before the click.
        idle(100);

        about.findViewById(R.id.check_for_update_item).performClick();

        // The cloud reply arrives on other threads, so the loop mixes real sleeps with looper
        // idling for up to 10 s of wall time. getNextStartedActivity consumes each started intent,
        // so any start of another class is dropped while polling.
        Intent dialog = null;
        long deadline = System.currentTimeMillis() + 10000;
        while (dialog == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            idle(50);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && DeskTopActivity.class.getName().equals(next.getComponent().getClassName())) {
                dialog = next;
            }
        }
        assertNotNull("the update dialog was not raised", dialog);
        // The exact data string the update instruction puts on the dialog intent.
        assertEquals("p.id:7798865", dialog.getDataString());
        // What the dialog shows comes from the saved instruction.
        assertEquals(2, UpdatePrefs.getInstance().getMeriLatestVersionP());
        assertEquals(210, UpdatePrefs.getInstance().getMeriLatestBuild());
        // The saved URL is the server base plus /file/ and the file name, although the file sits
        // in the files subfolder on disk.
        assertEquals(server.getBaseUrl() + "/file/booster-2.1.apk", UpdatePrefs.getInstance().getMeriLatestUrl());

        // The captured intent is replayed into a real DeskTopActivity so its windows can be
        // inspected.
        Activity desk = Robolectric.buildActivity(DeskTopActivity.class, dialog).setup().get();
        idle(100);
        String texts = textsOf(desk);
        // The hint line of the properties file must reach the dialog's texts; on failure the
        // message shows everything collected.
        assertTrue(texts, texts.contains("Faster boost"));
    }

    /** The texts of the views the activity put up as windows (the desktop dialog). */
    private static String textsOf(Activity activity) {
        StringBuilder sb = new StringBuilder();
        // The Robolectric shadow of the window manager lists each view added as a window, which is
        // where the dialog's views live rather than in the content view.
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
        for (android.view.View v : wm.getViews()) {
            collect(v, sb);
        }
        return sb.toString();
    }

    private static void collect(android.view.View v, StringBuilder sb) {
        // Any TextView subclass, such as a Button, also adds its text, one per line.
        if (v instanceof android.widget.TextView) {
            sb.append(((android.widget.TextView) v).getText()).append('\n');
        }
        // Depth-first over children in index order, so texts appear in tree order.
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }
}
