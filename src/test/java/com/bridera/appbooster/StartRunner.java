/*
 * Runs the start-up chain once under Robolectric and reports it on standard output instead of
 * asserting. A FrameworkHost binds the back engine, launches QuickLoadActivity with the launcher
 * intent, completes the guide if it is shown, then repeatedly settles the app and asks the host
 * for the next activity. If none comes within 2000 ms of advanced time, a StandardActivity is
 * opened with the pivid ActivityStack reports. A SecurityException from the host is printed as a
 * licence-gate refusal and running continues. The final screen is rendered to a PNG only when it
 * is a StandardActivity that is not finishing.
 */
package com.bridera.appbooster;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

import com.bridera.appbooster.server.base.FrameworkHost;
import com.bridera.appbooster.server.base.QQSecureApplication;
import com.bridera.appbooster.server.base.QuickLoadActivity;
import com.bridera.appbooster.server.base.StandardActivity;
import com.bridera.appbooster.server.fore.ActivityStack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (not a test; run it with {@code mvn -B test -Dtest=StartRunner}): starts the
 * app from the launcher activity in Robolectric, follows the start chain to the main screen,
 * prints the texts each screen shows and saves the main screen as target/main-screen.png.
 * Where the chain meets the licence gate, the refusal is printed and the run goes on behind it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = QQSecureApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FrameworkHost host = new FrameworkHost(app);
        // The back engine is bound before any activity starts, since the splash waits on it.
        host.bindBackEngine();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher's class name is only printed; the launch below always uses
        // QuickLoadActivity with that intent.
        System.out.println("== launcher: " + launch.getComponent().getClassName());
        Activity screen = host.launch(QuickLoadActivity.class, launch).get();
        print(screen);
        // finishGuide returns true only when it completed a guide; otherwise the chain simply
        // continues.
        if (FrameworkHost.finishGuide(screen)) {
            System.out.println("== guide: started from its last page");
        }
        settle(host);
        Activity next;
        // The splash polls for the back engine; the chain goes on once its plugins are loaded.
        for (int waited = 0; (next = host.launchNextActivity()) == null && waited < 2000; waited += 100) {
            // Each try asks for the next activity first and only then advances 100 ms, so at most
            // 20 advances happen before giving up.
            advance(host, 100);
        }
        // Fallback when the splash never moves on: the page is opened directly with the pivid
        // ActivityStack currently reports.
        if (next == null) {
            System.out.println("== the launcher is still waiting for the back engine (backEngineAlive="
                    + QQSecureApplication.backEngineAlive + "); going on behind the gate with the page"
                    + " it opens: pivid " + ActivityStack.getPivId());
            next = host.launch(StandardActivity.class, new Intent(app, StandardActivity.class)
                    .putExtra("pivid", ActivityStack.getPivId())).get();
        }
        // Each new screen is settled before printing so its texts reflect finished start-up work;
        // the loop ends when the host has no further activity.
        while (next != null) {
            screen = next;
            settle(host);
            print(screen);
            next = host.launchNextActivity();
        }
        // The last screen is saved only if it is a live StandardActivity; anything else is printed
        // and the run ends.
        if (!(screen instanceof StandardActivity) || screen.isFinishing()) {
            System.out.println("== the chain stopped at " + screen.getClass().getName());
            return;
        }
        // The path is relative to the working directory, which under Maven is the project folder.
        saveScreen(screen, new File("target/main-screen.png"));
    }

    private static void advance(FrameworkHost host, long millis) {
        try {
            host.advance(millis);
        } catch (SecurityException refused) {
            // A refusal while advancing is printed, then settle lets whatever was queued still
            // run.
            System.out.println("== refused by the licence gate: " + refused.getMessage());
            settle(host);
        }
    }

    /** Runs the app until quiet; a licence-gate refusal on the way is printed. */
    private static void settle(FrameworkHost host) {
        // Up to 10 tries: the first settle that returns normally ends the method, and after 10
        // refusals it gives up without further output.
        for (int i = 0; i < 10; i++) {
            try {
                host.settle();
                return;
            } catch (SecurityException refused) {
                System.out.println("== refused by the licence gate: " + refused.getMessage());
                StackTraceElement[] trace = refused.getStackTrace();
                // Only the top 8 frames are printed, fewer if the trace is shorter.
                for (int j = 0; j < Math.min(8, trace.length); j++) {
                    System.out.println("     at " + trace[j]);
                }
            }
        }
    }

    private static void print(Activity activity) {
        Intent intent = activity.getIntent();
        // The pivid is shown only when the intent carries one; the -1 default is never printed
        // because hasExtra is checked first.
        System.out.println("== screen: " + activity.getClass().getSimpleName()
                + (intent.hasExtra("pivid") ? " pivid " + intent.getIntExtra("pivid", -1) : "")
                + (activity.isFinishing() ? " (finishing)" : ""));
        for (String t : FrameworkHost.texts(activity.getWindow().getDecorView())) {
            System.out.println("   " + t);
        }
    }

    private static void saveScreen(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int w = dm.widthPixels, h = dm.heightPixels;
        // Measured and laid out to exactly the display's pixel size so the capture has the full
        // screen size whatever the window had.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target if it does not exist; the stream is closed by try-with-resources even if
        // compression throws.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== main screen saved to " + file.getAbsolutePath());
    }
}
