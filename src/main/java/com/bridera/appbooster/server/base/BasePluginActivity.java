/*
 * Hosts one plugin page inside an activity. onCreate applies the saved language, fixes the screen
 * to portrait, reads the packed "pivid" view id and registers the activity in ActivityStack.
 * createPresenter then finds the plugin through the shared plugin manager and asks it to build the
 * page. The lifecycle callbacks keep ActivityStack pointing at whichever instance is in front,
 * along with its page and plugin state, and finish and onDestroy remove it again. Extras from
 * incoming and returned intents are read with ActivityStack's class loader so that plugin classes
 * inside them can be rebuilt.
 */
package com.bridera.appbooster.server.base;

import com.bridera.appbooster.server.fore.ForePiManager;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import java.util.Locale;

import app.lock.BasePage;
import app.lock.PluginUiUtils;
import app.lock.PresenterActivity;

import com.bridera.appbooster.dao.AppConfigDao;
import com.bridera.appbooster.server.fore.ActivityStack;
import com.bridera.appbooster.server.fore.BackEngineManager;
import com.bridera.appbooster.uilib.components.ToastUtils;
import com.bridera.pluginsdk.PluginActivity;

public abstract class BasePluginActivity extends PresenterActivity {


    /**
     * Shared by every instance. It is set before the first full super.onCreate so that
     * createPresenter can use it.
     */
    protected static PluginManager pluginManager = null;
    protected PluginEntry pluginInfo;
    protected BasePage pluginView;
    /**
     * Holds the plugin id in the high 16 bits and the plugin's own view number in the low 16. It
     * stays -1 until onCreate reads the extra.
     */
    protected int viewId;

    public BasePluginActivity() {
        pluginInfo = null;
        pluginView = null;
        viewId = -1;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //首先初始化语言设置
        String savedLan = AppConfigDao.getInstance().getCurrentLanguage();
        // The locale is changed before super.onCreate so the page is built in the saved language.
        // A missing or empty setting keeps the system language.
        if (null != savedLan && !"".equals(savedLan)) {
            Resources resource = getResources();
            Configuration configuration = resource.getConfiguration();
            DisplayMetrics dm = resource.getDisplayMetrics();
            configuration.locale = new Locale(savedLan);
            resource.updateConfiguration(configuration, dm);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Intent intent = getIntent();
        // Without the plugin class loader, extras holding plugin classes could not be unmarshalled
        // when the intent is read.
        ClassLoader nfLoader = ActivityStack.getClassLoader();
        if (nfLoader != null) {
            intent.setExtrasClassLoader(nfLoader);
        }
        viewId = intent.getIntExtra("pivid", -1);
        // local start cmd
        final int localCmd = intent.getIntExtra("lcmd", 0);
        // Local command 1 for the view that is already current ends here. super.onCreate must
        // still run for the activity to be valid, and the activity finishes without ever being put
        // in ActivityStack.
        if (localCmd == 1) {
            final int currentPid = ActivityStack.getPluginId();
            // current

            if (viewId == currentPid) {
                // With viewId 0, createPresenter would compute plugin 0 and return null, so no
                // page is built for this instance.
                viewId = 0;
                super.onCreate(savedInstanceState);
                finish();
                return;
            }
        }
        ActivityStack.putActivity(viewId, this);
        ActivityStack.setCurrentActivity(this);
        if (pluginManager == null) {
            pluginManager = ForePiManager.getInstance();
        }
        super.onCreate(savedInstanceState);
        // pluginView is only set by createPresenter. If it is still null here, no plugin page was
        // built, so the empty activity closes.
        if (!isFinishing() && pluginView == null) {
            finish();
        }
    }

    @Override
    public void onStart() {
        // Re-registered on both start and resume so that ActivityStack follows this activity again
        // after another one was in front.
        ActivityStack.setCurrentActivity(this);
        ActivityStack.setPluginLoader(viewId, pluginView);
        if (pluginInfo != null) {
            ActivityStack.setPluginInfo(pluginInfo.sdkState);
        }
        super.onStart();
    }

    @Override
    public void onResume() {
        ActivityStack.setCurrentActivity(this);
        ActivityStack.setPluginLoader(viewId, pluginView);
        if (pluginInfo != null) {
            ActivityStack.setPluginInfo(pluginInfo.sdkState);
        }
        super.onResume();
        // Paired with scheduleSecureViewExit in onStop.
        BackEngineManager.getInstance().requestSecureViewSwitch();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        BackEngineManager.getInstance().scheduleSecureViewExit();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // removeActivity may already have run from finish. Any exception is caught so that
        // teardown continues.
        try {
            ActivityStack.removeActivity(this);
        } catch (Exception exception) {
            exception.toString();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs right after super.finish so the activity leaves ActivityStack at once, not only
        // when onDestroy arrives later.
        ActivityStack.removeActivity(this);
    }


    @Override
    public BasePage createPresenter() {
        // The unsigned shift takes the top 16 bits. For example, viewId 0x00030005 gives plugin 3
        // and view 5, while viewId 0 gives plugin 0, which is rejected below.
        int pluginId = viewId >>> 16;
        if (viewId < 0 || pluginId <= 0 || pluginId == 0xffff) {
            // Plugin 0xffff is refused without a toast. Other bad ids show a toast, and only in
            // debuggable builds.
            if (pluginId != 0xffff && ActivityStack.isDebuggable()) {
                String infoString = "plugin(" + pluginId + ") not found with view id:" + (viewId & 0xffff);
                ToastUtils.showShortText(CrashHandler.getContext(), infoString);
            }
            return null;
        }
        // The loaded plugin entry is looked up once and reused on later calls.
        if (pluginInfo == null) {
            pluginInfo = pluginManager.getLoadedPlugin(pluginId);
        }
        if (pluginInfo != null) {
            ActivityStack.setPluginInfo(pluginInfo.sdkState);
            // The plugin state is stored first because the host is read back from ActivityStack,
            // and both are in place before the page is created.
            PluginUiUtils.setPluginHost(ActivityStack.getPluginInfo());
            pluginView = ((PluginActivity) pluginInfo.sdkInfo).createPluginView(viewId, this);

            if (pluginView == null && ActivityStack.isDebuggable()) {
                ToastUtils.showShortText(CrashHandler.getContext(), "plugin(" + pluginId + ")'s view(" + (viewId & 0xffff) + ") is null");
            }

            if (pluginView != null) {
                String infoString = "createPiView " + pluginView.getClass().getName();
            }
        } else {
            String infoString = "plugin(" + pluginId + ") not found with view" + "("
                    + (viewId & 0xffff) + ")";
        }

        return pluginView;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (data != null) {
            // Results from plugin pages can carry plugin classes, so they get the same loader as
            // the launching intent.
            ClassLoader nfLoader = ActivityStack.getClassLoader();
            if (nfLoader != null) {
                data.setExtrasClassLoader(nfLoader);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
