/*
 * Shows a password login screen for another app and records usage counters while the screen is
 * built. The app's package name comes from the launching intent. onCreate builds the login view
 * through the factory with a listener and adds it to the template's content view. Cancel or the
 * back key sends the user to the home screen and finishes the page. A successful login finishes
 * the page and sends the host an async message that carries the package name.
 */
package app.lock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bridera.appbooster.R;
import com.bridera.appbooster.service.StatsManager;
import com.bridera.appbooster.uilib.pages.password.AppUnlockLoginView;
import com.bridera.appbooster.uilib.pages.password.PasswordLoginView;
import com.bridera.appbooster.uilib.pages.password.PasswordViewFactory;
import com.bridera.appbooster.uilib.templates.ContentTemplate;
import com.bridera.pluginsdk.PluginIntent;

public class AppUnlockActivity extends BasePage {
    /**
     * Created in onCreate and added to contentView; it is null before then.
     */
    private AppUnlockLoginView loginView;
    /**
     * Read from the "key_app_unlock_packagename" extra, so it is null when the extra is absent. It
     * is passed to the login view and forwarded to the host on success.
     */
    private String packageName;

    public AppUnlockActivity(Context context) {
        super(context, R.layout.layout_passwordregister);
    }

    public void onDestroy() {

        super.onDestroy();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        StatsManager.countSwitch(29286);
        StatsManager.countAction(29295);
        StatsReporter.report("EMID_Secure_Eng_AppLocker_All_Software_Lock_User_Count", true, -1L, -1L, null, true);
        packageName = getActivity().getIntent().getStringExtra("key_app_unlock_packagename");
        loginView = PasswordViewFactory.createUnlockAppLoginView(new PasswordLoginView.LoginListener() {
            @Override
            public void onLoginCancel() {
                goToHome();
                getActivity().finish();
            }

            @Override
            public void onLoginSuccess() {
                // Posted to the page handler, so finishing and messaging the host run after the
                // view's callback returns.
                getHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        StatsManager.countAction(29296);
                        getActivity().finish();
                        Bundle bundle = new Bundle();
                        bundle.putInt("todo", 8060931);
                        bundle.putString("key_app_unlock_packagename",packageName);
                        Bundle outBundle = new Bundle();
                        // outBundle is created empty and is not read afterwards.
                        PluginMain.getInstance().sendToHostAsync(205, bundle, outBundle);
                    }
                });
            }

            @Override
            public PluginIntent wrapForgotIntent(PluginIntent forgotIntent) {
                return forgotIntent;
            }
        }, packageName, PluginMain.getInstance());
        // -1 for both sizes is MATCH_PARENT, so the login view fills the content area.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
        ((ViewGroup) contentView).addView(loginView, lp);
        
        StatsManager.countAction(29270);
        StatsReporter.report("EMID_Secure_Eng_All_In_View_Count", true, -1L, -1L, null, true);
    }

    @Override
    public ViewPresenter createTemplate() {
        return new ContentTemplate(getActivity());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back works like cancel (home, then finish) and returns true so the base class never sees
        // the key.
        if (keyCode == event.KEYCODE_BACK) {
            goToHome();
            getActivity().finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Starts the launcher with a MAIN/HOME intent. Any exception from startActivity is printed and
     * swallowed, so the callers still go on to finish the activity.
     */
    private void goToHome() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
