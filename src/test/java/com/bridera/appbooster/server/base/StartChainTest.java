package com.bridera.appbooster.server.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bridera.appbooster.R;
import com.bridera.appbooster.server.back.BackPiManager;
import com.bridera.appbooster.server.fore.ActivityStack;
import com.bridera.appbooster.server.fore.ForePiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.lock.BoostMainPage;

/** From the launcher, the start chain runs both sides and reaches the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = QQSecureApplication.class)
public class StartChainTest {

    @Test
    public void launcherRunsBothSidesUpToTheGateAndTheMainScreenOpensBehindIt() {
        FrameworkHost host = new FrameworkHost(RuntimeEnvironment.getApplication());
        host.bindBackEngine();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), QuickLoadActivity.class);
        Activity launcher = host.launch(QuickLoadActivity.class, launch).get();
        // First start: the guide's last page starts the app.
        assertTrue(FrameworkHost.finishGuide(launcher));

        // Both sides start with their own managers: the UI side loads plugin 119 from the
        // plugin-info store, the back engine loads the back plugins until ProcessPlugin's memory
        // monitor asks the licence gate, which refuses, as written.
        try {
            host.settle();
            fail("the back plugins' load passed the licence gate");
        } catch (SecurityException refused) {
            assertTrue(refused.getMessage().contains("ProcessManager"));
        }
        host.settle();
        assertNotSame(ForePiManager.getInstance(), BackPiManager.getInstance());
        assertNotNull(BackPiManager.getInstance().getLoadedPlugin(148));
        assertNull(ForePiManager.getInstance().getLoadedPlugin(148));
        assertFalse(QQSecureApplication.backEngineAlive);

        // Behind the gate: the page the launcher opens once the back engine is up.
        Intent page = new Intent(RuntimeEnvironment.getApplication(), StandardActivity.class)
                .putExtra("pivid", ActivityStack.getPivId());
        Activity main = host.launch(StandardActivity.class, page).get();
        assertEquals(7798785, main.getIntent().getIntExtra("pivid", -1));
        assertTrue(((BasePluginActivity) main).pluginView instanceof BoostMainPage);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_boost).getVisibility());
        assertNotNull(main.findViewById(R.id.main_btn_setting));
    }
}
