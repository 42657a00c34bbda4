package app.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.bridera.appbooster.R;
import com.bridera.appbooster.server.back.BackPiManager;
import com.bridera.appbooster.server.base.FrameworkHost;
import com.bridera.appbooster.server.base.PiInfoStore;
import com.bridera.appbooster.server.base.PluginEntry;
import com.bridera.appbooster.server.base.PluginManager;
import com.bridera.appbooster.server.base.QQSecureApplication;
import com.bridera.appbooster.server.base.QuickLoadActivity;
import com.bridera.appbooster.server.fore.ForePiManager;
import com.bridera.appbooster.service.AppConfig;
import com.bridera.pluginsdk.BasePluginActivity;
import com.bridera.pluginsdk.IPiInfo;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plugin 119's update notification: its tap goes through the launcher activity to the About page,
 * which starts its update check at once. (A class of its own: the activities are started through
 * the first Application that the app's singletons keep.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = QQSecureApplication.class)
public class UpdateNotificationTest {

    @Test
    public void updateNotificationTapOpensAboutWithItsCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FrameworkHost host = new FrameworkHost(app);
        host.bindBackEngine();
        try {
            host.settle();
        } catch (SecurityException refused) {
            // The back plugins' load stops at plugin 148, which the licence gate refuses. Behind
            // the gate plugin 122, which posts the notifications, is started as the load would
            // have done after 148.
            Method init = PluginManager.class.getDeclaredMethod("initPlugin", IPiInfo.class, PluginEntry.class);
            init.setAccessible(true);
            init.invoke(BackPiManager.getInstance(), new PiInfoStore().queryPiInfo(122),
                    BackPiManager.getInstance().getLoadedPlugin(122));
        }
        // The UI side binds the engine again a second later.
        host.advance(1100);
        assertNotNull(ForePiManager.getInstance().getLoadedPlugin(119));
        SoftUpdateInfo info = new SoftUpdateInfo();
        info.fileInfo = new ProductVersion();
        info.fileInfo.major = 2;
        UpdateHelper.showUpdateNotification(info);
        host.advance(100);
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(7798785);

        host.launch(QuickLoadActivity.class, shadowOf(posted.contentIntent).getSavedIntent());
        Activity about = host.launchNextActivity();
        host.advance(100);

        assertTrue(BasePluginActivity.getResourceHolder() instanceof AboutPage);
        assertEquals("Version " + AppConfig.getInstance().getAppVersion(),
                ((TextView) about.findViewById(R.id.app_version)).getText().toString());
        assertTrue(FrameworkHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(app.getString(R.string.check_update_ing)));
    }
}
