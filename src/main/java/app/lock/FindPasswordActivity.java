/*
 * Page that shows the password-recovery view and receives its finish and cancel callbacks as a
 * RegisterListener. onCreate builds the view with this page as the listener, attaches it and reads
 * an action code from the intent. Back presses go to the view. On finish the page closes, and if
 * no action code was passed it also starts a follow-up plugin page.
 */
package app.lock;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bridera.appbooster.R;
import com.bridera.appbooster.uilib.pages.password.FindPasswordView;
import com.bridera.appbooster.uilib.pages.password.PasswordViewFactory;
import com.bridera.appbooster.uilib.pages.password.RegisgerPage;
import com.bridera.appbooster.uilib.templates.ContentTemplate;
import com.bridera.pluginsdk.PluginIntent;

public class FindPasswordActivity extends BasePage implements RegisgerPage.RegisterListener {
    /**
     * Set to -1 when the intent has no "key_forgot_password_action" extra; onFinish starts the
     * follow-up page only in that case.
     */
    private int forgotAction;
    private FindPasswordView findPasswordView;

    public FindPasswordActivity(Context context) {
        super(context, R.layout.layout_passwordregister);

    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        findPasswordView = PasswordViewFactory.createFindPasswordView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
        ((ViewGroup) contentView).addView(findPasswordView, lp);
        forgotAction = super.getActivity().getIntent().getIntExtra("key_forgot_password_action", -1);
    }

    @Override
    public ViewPresenter createTemplate() {
        return new ContentTemplate(getActivity());
    }

    @Override
    public boolean onBackPressed() {
        // Always consumes back and leaves it to the view to decide what back does.
        findPasswordView.onBackPress();
        return true;
    }

    @Override
    public void onCancel() {
        getActivity().finish();
    }

    @Override
    public void onFinish() {
        getActivity().finish();
        if (forgotAction == -1) {
            // Any action code other than -1 skips this step, so callers that pass a code get only
            // the page closing.
            PluginIntent intent = new PluginIntent(13434881);
            PluginMain.getInstance().startPluginIntent(intent, false);
        }
    }
}
