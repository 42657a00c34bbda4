/*
 * Page that asks for the password and closes when the user cancels or logs in. onCreate reads a
 * login type from the intent, builds the login view with a listener and fills the content area
 * with it. On success with login type 1, the page also sends the host an async message before it
 * finishes.
 */
package app.lock;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bridera.appbooster.R;
import com.bridera.appbooster.uilib.pages.password.PasswordLoginView;
import com.bridera.appbooster.uilib.pages.password.PasswordViewFactory;
import com.bridera.appbooster.uilib.templates.ContentTemplate;
import com.bridera.pluginsdk.PluginIntent;

public class PasswordLoginActivity extends BasePage {
    private PasswordLoginView loginView;
    /**
     * Set to -1 when the intent has no "key_login_type" extra; only the value 1 makes
     * reportLoginType send anything.
     */
    private int loginType;

    public PasswordLoginActivity(Context context) {
        super(context, R.layout.layout_passwordregister);

    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        loginType = getActivity().getIntent().getIntExtra("key_login_type", -1);
        loginView = PasswordViewFactory.createPasswordLoginView(new PasswordLoginView.LoginListener() {
            @Override
            public void onLoginCancel() {
                // Both callbacks post to the page handler, so finishing runs after the view's
                // callback returns instead of inside it.
                getHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        getActivity().finish();
                    }
                });
            }

            @Override
            public void onLoginSuccess() {
                getHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        // The host message is sent first, then the page finishes.
                        reportLoginType();
                        getActivity().finish();
                    }
                });
            }

            @Override
            public PluginIntent wrapForgotIntent(PluginIntent forgotIntent) {
                return forgotIntent;
            }
        }, PluginMain.getInstance());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
        ((ViewGroup) contentView).addView(loginView, lp);
    }

    private void reportLoginType() {
        if (loginType == 1) {
            Bundle bundle = new Bundle();
            Bundle outBundle = new Bundle();
            bundle.putInt("todo", 13434882);
            bundle.putBoolean("software_lock_option", false);
            PluginMain.getInstance().sendToHostAsync(205, bundle, outBundle);
        }
    }

    @Override
    public ViewPresenter createTemplate() {
        return new ContentTemplate(getActivity());
    }

}
