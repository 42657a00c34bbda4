/*
 * Plugin entry activity that keeps itself in a static field once the host is set, so pages can
 * reach it through getInstance to send requests to the host. It attaches the shared
 * LockPluginHolder to the host, releases that holder on destroy, and maps view ids to the four
 * pages it can build.
 */
package app.lock;

import android.app.Activity;

import com.bridera.pluginsdk.BasePluginActivity;
import com.bridera.pluginsdk.PluginContext2;

public class LockPlugin extends BasePluginActivity {

    /**
     * Stays null until setHost runs, so getInstance must not be called before that.
     */
    private static LockPlugin instance;

    public static LockPlugin getInstance() {
        return instance;
    }

    @Override
    public void setHost(PluginContext2 host) {
        super.setHost(host);
        instance = this;
        LockPluginHolder.getInstance().attach(host);
    }

    @Override
    public void onDestroy() throws Exception {
        super.onDestroy();
        LockPluginHolder.release();
    }

    @Override
    public BasePage createPluginView(int viewId, Activity host) {
        BasePage view = null;
        // A view id that matches no case returns null.
        switch (viewId) {
            case 9633793:
                view = new AppLockPage(host);
                break;
            case 9633794:
                view = new WhiteListPage(host);
                break;
            case 9633795:
                view = new RunningProcessPage(host);
                break;
            case 9633796:
                view = new AppLockListPage(host);
                break;
        }
        return view;
    }
}
