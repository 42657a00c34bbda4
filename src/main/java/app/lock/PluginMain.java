/*
 * Entry point for the plugin host: it records the running instance, builds pages for page ids and
 * answers external commands. setHost and onAttach both store this object as the static instance.
 * setHost also attaches PluginInstanceHolder and sets up the password session handler.
 * createPluginView maps five ids to their pages and returns null for any other id. handleCommand
 * accepts one command, which opens the unlock page for a given package.
 */
package app.lock;

import android.app.Activity;
import android.os.Bundle;

import com.bridera.pluginsdk.BasePluginActivity;
import com.bridera.pluginsdk.DesktopBaseView;
import com.bridera.pluginsdk.PluginContext2;
import com.bridera.pluginsdk.PluginIntent;

public class PluginMain extends BasePluginActivity {

    private static PluginMain instance = null;

    /**
     * Usually returns the object stored by setHost or onAttach; it constructs one itself only if
     * called before either has run.
     */
    public static PluginMain getInstance() {
        if (instance == null) {
            synchronized (PluginMain.class) {
                if (instance == null) {
                    instance = new PluginMain();
                }
            }
        }

        return instance;
    }

    @Override
    public void setHost(PluginContext2 context) {
        super.setHost(context);
        instance = this;
        PluginInstanceHolder.getInstance().attach(context);//进行初始化

        PasswordSession.getInstance().initHandler();
    }

    @Override
    public void onAttach(PluginContext2 context, boolean first) {
        super.onAttach(context, first);
        instance = this;
    }

    @Override
    public void onUninstall() {
        super.onUninstall();
    }

    @Override
    public void onDestroy() throws Exception {
        // Released before the base teardown, so a later getInstance creates a fresh holder.
        PluginInstanceHolder.release();
        super.onDestroy();
    }

    //实现createPluginView方法，创建插件页面
    @Override
    public BasePage createPluginView(int id, Activity activity) {

        BasePage view = null;
        switch (id) {

            case 8060929:
                view = new LockSettingsPage(activity);

                break;

            case 8060930:
                view = new AppUnlockActivity(activity);

                break;
                
            case 8060931:
                view = new PasswordLoginActivity(activity);
                
                break;
                
            case 8060932:
                view = new RegisterActivity(activity);
                
                break;
                
            case 8060933:
                view = new FindPasswordActivity(activity);
                
                break;
                
            default:
                break;
        }

        return view;
    }

    ////实现createDesktopView方法, 创建插件桌面页面
    @Override
    public DesktopBaseView createDesktopView(int desktopID, Bundle params, Activity activity) {

        return null;
    }

    //实现handleCommand方法，处理外部发送的request
    @Override
    public int handleCommand(Bundle request, Bundle reply) {

        if (request == null || reply == null) {
            return -3;
        }

        int todo_id = request.getInt("todo");

        switch (todo_id) {
            case 8060930:
                String packageName = request.getString("key_app_unlock_packagename");
                
                PluginIntent intent = new PluginIntent(8060930);
                intent.putExtra("activity_transition_animation", -1);
                intent.putExtra("key_app_unlock_packagename", packageName);
                intent.setStartMode(3);
                intent.setFlags(8388608);
                // The package name is passed on as read, null if the key is absent, and the page
                // starts through the shared instance.
                PluginMain.getInstance().startPluginIntent(intent, false);
                break;

            default:
                return -9;

        }//end switch

        return 0;
    }

}
