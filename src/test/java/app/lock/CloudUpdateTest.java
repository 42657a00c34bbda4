package app.lock;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridera.appbooster.R;
import com.bridera.appbooster.dao.AppConfigDao;
import com.bridera.appbooster.plugin.cloud.tips.update.UpdateDownloader;
import com.bridera.appbooster.server.back.BackPiManager;
import com.bridera.appbooster.service.AppConfig;
import com.bridera.appbooster.server.base.FrameworkHost;
import com.bridera.appbooster.server.base.PiInfoStore;
import com.bridera.appbooster.server.base.PluginEntry;
import com.bridera.appbooster.server.base.PluginManager;
import com.bridera.appbooster.server.base.QQSecureApplication;
import com.bridera.appbooster.server.base.QuickLoadActivity;
import com.bridera.appbooster.server.base.StandardActivity;
import com.bridera.appbooster.server.fore.ForePiManager;
import com.bridera.pluginsdk.BasePluginActivity;
import com.bridera.pluginsdk.IPiInfo;
import com.tencent.tmsecure.module.update.DownloadListener;
import com.tencent.tmsecure.module.update.UpdateInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Cloud jobs of plugin 115 against the local cloud stand-in. Every WUP call stands behind the
 * licence gate (ManagerFactory refuses without a licence), so each test begins behind it: it
 * builds the WupService that ManagerFactory would have returned and hands it to the requester.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = QQSecureApplication.class)
public class CloudUpdateTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private FrameworkHost host;
    private File data;
    private CloudServerStub server;
    private WupService wup;

    @Before
    public void startHostAndStandIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        host = new FrameworkHost(app);
        host.bindBackEngine();
        try {
            host.settle();
        } catch (SecurityException refused) {
            // The back plugins' load stops at plugin 148, which the licence gate refuses; 160 is up.
        }
        host.advance(1100);
        data = tmp.newFolder("cloud");
        new File(data, "files").mkdirs();
        server = new CloudServerStub(data, 0);
        server.start();
        System.setProperty(WupService.SERVER_PROPERTY, server.getBaseUrl());
        wup = new WupService();
        wup.init(app);
        CloudRequester.instance = new CloudRequester(wup.getHelper());
    }

    @After
    public void stopStandIn() {
        server.stop();
        System.clearProperty(WupService.SERVER_PROPERTY);
        CloudRequester.instance = null;
    }

    /** A data file as the cloud ships it: PacketIo header (version, size, body MD5), then the body. */
    private static byte[] dataFile(int version, String body) {
        byte[] b = body.getBytes(UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PacketIo.writePacket(new Packet(version, b.length, Md5Util.md5Bytes(b)), out);
        out.write(b, 0, b.length);
        return out.toByteArray();
    }

    private ArrayList<ConfigSource> checkConfigs(File local) {
        ArrayList<ConfInfo> confs = new ArrayList<ConfInfo>();
        confs.add(UpdateFileUtil.parseShortHeader(local.getPath()));
        ArrayList<ConfigSource> sources = new ArrayList<ConfigSource>();
        assertEquals(0, wup.submitBatch(confs, sources, new AtomicReference<TipInfo>()));
        return sources;
    }

    @Test
    public void configUpdateDownloadsTheNewerFileAndRecordsTheTime() throws Exception {
        assertNotNull(ForePiManager.getInstance().getLoadedPlugin(115));
        byte[] newer = dataFile(2, "rules v2");
        Files.write(new File(data, "files/nldb.sdb").toPath(), newer);
        File local = new File(app.getFilesDir(), "nldb.sdb");
        Files.write(local.toPath(), dataFile(1, "rules v1"));

        ArrayList<ConfigSource> sources = checkConfigs(local);
        assertEquals(1, sources.size());
        // What UpdateManagerImpl.download does behind its licence check: fetch each file, then
        // report to the config update's listener.
        UpdateInfo info = new UpdateInfo();
        info.fileName = sources.get(0).getFilename();
        info.url = sources.get(0).getUrl();
        UpdateDownloader downloader = new UpdateDownloader(app);
        downloader.setSaveDir(app.getFilesDir().getAbsolutePath() + "/");
        downloader.setFileName(info.fileName);
        int err = downloader.download(null, info.url, false, null);
        DownloadListener listener = ConfUpdateTask.getInstance().updateListener;
        listener.onDownloadStart();
        listener.onItemProgress(info, 50);
        listener.onItemFinished(info, err);
        try {
            listener.onDownloadFinished();
        } catch (SecurityException refused) {
            // After recording the time, plugin 115 hands the updated files to the host, whose
            // UpdateManager the licence gate refuses.
        }

        assertEquals(0, err);
        assertArrayEquals(newer, Files.readAllBytes(local.toPath()));
        assertTrue(AppConfigDao.getInstance().getUploadTime() > 0);
        assertTrue(checkConfigs(local).isEmpty());
    }

    @Test
    public void userUpdateCheckReportsTheLatestVersion() throws Exception {
        StandardActivity about = (StandardActivity) host.launch(StandardActivity.class,
                new Intent(app, StandardActivity.class).putExtra("pivid", 7798791)).get();
        host.advance(200);

        about.findViewById(R.id.check_for_update_item).performClick();

        String latest = app.getString(R.string.check_update_lastest_version_now);
        boolean shown = false;
        for (int i = 0; i < 200 && !shown; i++) {
            Thread.sleep(20);
            host.advance(100);
            Dialog dialog = ShadowDialog.getLatestDialog();
            shown = dialog != null && dialog.isShowing()
                    && FrameworkHost.texts(dialog.getWindow().getDecorView()).contains(latest);
        }
        assertTrue("the About page did not report the latest version", shown);
    }

    @Test
    public void cloudFetchHandsTheUpdateInstructionToItsPlugin() throws Exception {
        assertNotNull(ForePiManager.getInstance().getLoadedPlugin(119));
        Files.write(new File(data, "files/booster-2.1.apk").toPath(), "apk 2.1".getBytes(UTF_8));
        Files.write(new File(data, "softupdate.properties").toPath(), ("pkg=" + app.getPackageName()
                + "\nfile=booster-2.1.apk\nmajor=2\nminor=1\nbuild=0\nbuildno=210\ntips.type=6\n").getBytes(UTF_8));

        // BackService's "action_qqsecure_tips" waits for the engine's start, which the licence gate
        // stops (plugin 148's load is refused); the test sends what BackService sends then.
        Bundle fetch = new Bundle();
        fetch.putInt("todo", 7536641);
        fetch.putInt("cmd.flag", 1);
        ((BackPiManager) BackPiManager.getInstance()).sendStrongRequestToForePlugin(115, fetch);
        // Plugin 119 stores the update on the fetch's thread, the URL after the tips id and the build.
        for (int i = 0; i < 200 && UpdatePrefs.getInstance().getMeriLatestUrl().isEmpty(); i++) {
            Thread.sleep(20);
            try {
                host.advance(100);
            } catch (SecurityException refused) {
                // 3 s after its start the back engine asks for a manager the licence gate refuses.
            }
        }

        // Plugin 119 keeps the automatic check's type-6 update for a later dialog.
        assertEquals(210, UpdatePrefs.getInstance().getMeriLatestBuild());
        assertEquals(server.getBaseUrl() + "/file/booster-2.1.apk", UpdatePrefs.getInstance().getMeriLatestUrl());
        assertEquals("softupdate.210", UpdatePrefs.getInstance().getUpdateCloudTipsId());
    }

    /**
     * Plugin 122 posts the notifications. The back load reaches it only after plugin 148 (refused
     * by the licence gate): behind the gate it is started as that load would have.
     */
    private static void startNotificationPlugin() throws ReflectiveOperationException {
        Method init = PluginManager.class.getDeclaredMethod("initPlugin", IPiInfo.class, PluginEntry.class);
        init.setAccessible(true);
        init.invoke(BackPiManager.getInstance(), new PiInfoStore().queryPiInfo(122),
                BackPiManager.getInstance().getLoadedPlugin(122));
    }

    /** The page the last tap started: plugin 119's link page, which loads the URL; back closes it. */
    private void assertLinkPageOpens(String url) {
        Activity page = host.launchNextActivity();
        assertEquals(7799040, page.getIntent().getIntExtra("pivid", -1));
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.link_web_view)).getLastLoadedUrl());
        page.findViewById(R.id.ll_left_button_area).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void tipLinkOpensItsPageFromTheInfoBarAndTheNotification() throws Exception {
        String url = server.getBaseUrl() + "/file/tip.html";
        // A link tip that came while no task ran is stored; the main screen shows it as its info
        // bar when it resumes, and a tap opens the link.
        CloudPrefs.saveJumpUrl("A new tip##" + url);
        host.launch(StandardActivity.class, new Intent(app, StandardActivity.class).putExtra("pivid", 7798785));
        PopupWindow bar = null;
        for (int i = 0; i < 100 && bar == null; i++) {
            Thread.sleep(20);
            try {
                host.advance(100);
            } catch (SecurityException refused) {
                // 3 s after its start the back engine asks for a manager the licence gate refuses.
            }
            bar = shadowOf(app).getLatestPopupWindow();
        }
        bar.getContentView().performClick();
        assertLinkPageOpens(url);

        // A type-8 tip is posted by plugin 122.
        startNotificationPlugin();
        new OpenLinkInstr(0).openPluginLink("Tip", "A new tip", url);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(nm).getNotification(7536641).contentIntent).getSavedIntent();
        // QuickLoadActivity starts the page through the app's cached context.
        host.takeAppContext();
        host.launch(QuickLoadActivity.class, tap);
        assertLinkPageOpens(url);
    }

    @Test
    public void updateNotificationTapOpensAboutWithItsCheck() throws Exception {
        startNotificationPlugin();
        assertNotNull(ForePiManager.getInstance().getLoadedPlugin(119));
        SoftUpdateInfo info = new SoftUpdateInfo();
        info.fileInfo = new ProductVersion();
        info.fileInfo.major = 2;
        UpdateHelper.showUpdateNotification(info);
        host.advance(100);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(nm).getNotification(7798785).contentIntent).getSavedIntent();

        host.takeAppContext();
        host.launch(QuickLoadActivity.class, tap);
        Activity about = host.launchNextActivity();
        host.advance(100);

        assertTrue(BasePluginActivity.getResourceHolder() instanceof AboutPage);
        assertEquals("Version " + AppConfig.getInstance().getAppVersion(),
                ((TextView) about.findViewById(R.id.app_version)).getText().toString());
        assertTrue(FrameworkHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(app.getString(R.string.check_update_ing)));
    }
}
