/*
 * An activity that calls finish() straight after the superclass setup in onCreate, so it never
 * stays on screen.
 */
package com.bridera.appbooster.ui.activity;

import android.app.Activity;
import android.os.Bundle;

public class SplashActivity extends Activity {

    private static final String EXTRA_OPTIMIZE_IGNORE_PKG = "extra_optimize_ignore_pkg";

    private static final String ACTION_VIRUS_SCAN = "com.bridera.action.virus_scan";

    private static final String ACTION_MAIN = "android.intent.action.MAIN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pid = "SplashActivity android.os.Process.myPid():" + android.os.Process.myPid();
        // finish() comes after super.onCreate and before any content view is set, so the activity
        // is torn down without drawing anything.
        finish();
    }

}
