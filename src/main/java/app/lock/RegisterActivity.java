/*
 * Page for setting up a password. onCreate reads an optional next-page id from the intent, builds
 * the register page with a listener, attaches it and opens its password-selection step. On finish
 * this page closes and, if the id is positive, starts that plugin page; cancel only closes it.
 * Back presses go to the register page, and its result decides whether the key is consumed.
 */
package app.lock;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bridera.appbooster.R;
import com.bridera.appbooster.uilib.pages.password.PasswordViewFactory;
import com.bridera.appbooster.uilib.pages.password.RegisgerPage;
import com.bridera.appbooster.uilib.templates.ContentTemplate;
import com.bridera.pluginsdk.PluginIntent;

public class RegisterActivity extends BasePage {
    private RegisgerPage registerPage;
    
    public RegisterActivity(Context context) {
        super(context, R.layout.layout_passwordregister);
    }
    
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Set to 0 when the extra is absent; it is final so the posted runnable can capture it.
        final int registerNextViewId = getActivity().getIntent().getIntExtra("key_register_next_view_id", 0);
        registerPage = PasswordViewFactory.createRegisterPage(new RegisgerPage.RegisterListener() {
            @Override
            public void onFinish() {
                // Posted to the page handler, so closing this page and starting the next one
                // happen after the callback returns.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().finish();
                        // An id of zero or less means there is no follow-up page.
                        if (registerNextViewId > 0) {
                            PluginIntent intent = new PluginIntent(registerNextViewId);
                            PluginMain.getInstance().startPluginIntent(intent, false);
                        }
                    }
                });
            }
            
            @Override
            public void onCancel() {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().finish();
                    }
                });
            }
        }, super.getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
        ((ViewGroup)contentView).addView(registerPage, lp);
        // Shows the password-selection step right after the view is added.
        registerPage.showPasswrodSelect();
    }

	public void onResume()
	{
		super.onResume();
	}
	
    @Override
    public ViewPresenter createTemplate() {
        return new ContentTemplate(getActivity());
    }
    
    @Override
    public boolean onBackPressed() {
        // The register page's return value tells the caller whether back was consumed.
        return registerPage.onBackPressed();
    }

}
