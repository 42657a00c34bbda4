/*
 * Builds the feedback form and sends its text as a form post to a support endpoint. onCreate binds
 * the views and styles the hints. It also enables the title's submit button only while the content
 * has non-blank text, and it starts a background lookup that prefills the email box with the first
 * account name. getTitleBar creates that submit button, and it must run before the first content
 * edit, since the text watcher reads menuItems.get(0). A valid form shows a waiting dialog, and
 * SubmitThread calls submitFeedback off the main thread. Background results return through one
 * handler keyed by msg.what: 1 success, 2 failure, 3 prefilled email.
 */
package app.lock;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bridera.appbooster.R;
import com.bridera.appbooster.uilib.components.QEditTextSimple;
import com.bridera.appbooster.uilib.components.ToastUtils;
import com.bridera.appbooster.uilib.components.dialog.CommonDialog;
import com.bridera.appbooster.uilib.components.dialog.DialogButton;
import com.bridera.appbooster.uilib.templates.BaseTitleTemplate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class FeedbackPage extends BasePage implements android.view.View.OnClickListener {

    private TextView tipsText;

    private LinearLayout tipsLayout;

    private ImageView tipsClose;

    private QEditTextSimple emailInput;

    private QEditTextSimple contentInput;

    /**
     * Holds the submit button made in getTitleBar; the text watcher toggles index 0 and passes the
     * whole list back to the title template.
     */
    private List<DialogButton> menuItems = new ArrayList<DialogButton>();

    private BaseTitleTemplate pageTemplate;

    private CommonDialog submitDialog;

    private Activity mActivity;

    private ScrollView rootView;

    public FeedbackPage(Activity activity) {
        super(activity, R.layout.layout_feedback);

        mActivity = activity;

    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        rootView = (ScrollView) UpdateServiceManager.findView(this, R.id.rootview);
        tipsLayout = (LinearLayout) UpdateServiceManager.findView(this, R.id.tips_layout);
        tipsText = (TextView) UpdateServiceManager.findView(this, R.id.tips_text);
        tipsClose = (ImageView) UpdateServiceManager.findView(this, R.id.tips_close);

        tipsClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tipsLayout.setVisibility(View.GONE);

            }
        });

        Context context = mContext;
        // 11 dp converted to pixels pads both inputs: the email box only on its sides, the content
        // box on all four sides.
        int padding = Tools.dpToPx(context, 11);

        emailInput = (QEditTextSimple) UpdateServiceManager.findView(this, R.id.input_email);
        emailInput.setContentPadding(padding, 0, padding, 0);

        String emailHint = UpdateServiceManager.getInstance().getString(R.string.feedback_email);

        SpannableString ss = new SpannableString(emailHint);
        // Both hints are sized 16 dp and set in italics over their full length; AbsoluteSizeSpan
        // takes the pixel value that dpToPx returns.
        ss.setSpan(new AbsoluteSizeSpan(Tools.dpToPx(context, 16)), 0, emailHint.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.ITALIC), 0, emailHint.length(), 0);

        emailInput.setHint(ss);

        contentInput = (QEditTextSimple) UpdateServiceManager.findView(this, R.id.input_content);
        contentInput.setContentPadding(padding, padding, padding, padding);

        String contentHint = UpdateServiceManager.getInstance().getString(R.string.feedback_intro_txt);

        SpannableString contentSS = new SpannableString(contentHint);
        contentSS.setSpan(new AbsoluteSizeSpan(Tools.dpToPx(context, 16)), 0, contentHint.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentSS.setSpan(new StyleSpan(Typeface.ITALIC), 0, contentHint.length(), 0);
        contentInput.setHint(contentSS);
        // 0x99000000 is black at alpha 0x99, about 60% opacity.
        contentInput.setHintTextColor(0x99000000);

        contentInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Whitespace-only content counts as empty, so typing only spaces keeps submit
                // disabled. Both branches set type 1 again and hand the list back to the template.
                if (contentInput != null && contentInput.getText().toString().trim().length() > 0) {
                    DialogButton item = menuItems.get(0);
                    item.setEnabled(true);
                    item.setType(1);
                    pageTemplate.setOperationButtons(menuItems);

                } else {
                    DialogButton item = menuItems.get(0);
                    item.setEnabled(false);
                    item.setType(1);
                    pageTemplate.setOperationButtons(menuItems);
                }
            }
        });

        String res = UpdateServiceManager.getInstance().getString(R.string.feedback_submitting);
        submitDialog = new CommonDialog(mContext, res, -1);
        submitDialog.showWaiting();

        loadAccountEmail();
    }

    private void loadAccountEmail() {
        // AccountManager is queried on a worker thread, and the name is posted as message 3
        // because the handler updates emailInput on the thread that created it. Any exception is
        // swallowed and the email box keeps whatever it holds.
        Thread thread = new Thread() {
            public void run() {
                try {
                    AccountManager accountManager = AccountManager.get(mActivity);
                    if (accountManager != null) {
                        // Only the first account of this type is used; when there are none, no
                        // message is sent.
                        Account[] accounts = accountManager.getAccountsByType("com.google");
                        if (0 < accounts.length) {
                            Account account = accounts[0];
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            msg.obj = account.name;
                            msg.sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    // do nothing
                }

            }
        };
        thread.start();
    }

    private void showTip(String str) {
        tipsText.setText(str);
        tipsLayout.setVisibility(View.VISIBLE);
        // Scrolls the form back to its top once the tip is visible.
        rootView.scrollTo(0, 0);
    }

    private void hideTip() {
        tipsLayout.setVisibility(View.GONE);
    }

    /**
     * Turns the email into the post title, then returns true only if the response body contains
     * resultcode" : 0 at an index above zero; any exception returns false.
     */
    public static boolean submitFeedback(String email, String context) {
        // An email longer than 50 characters is moved to the end of the body after "##" and
        // replaced by a fixed marker; for example, a 60-character address ends up appended to the
        // text.
        if (email != null && email.length() > 50) {
            context = context + "##" + email;
            email = "LONG EMAIL";
        }

        // A null or blank email becomes a fixed placeholder.
        if (email == null || email.trim().length() == 0) {
            email = "EMPTY......";
        }

        // An email that is one character after trimming gets "#" appended, so "a" becomes "a#" and
        // then "a#_APPBOOSTER".
        if (email != null && email.trim().length() == 1) {
            email = email + "#";
        }

        // Every title ends with this suffix, so a blank email is posted as
        // "EMPTY......_APPBOOSTER".
        email = email + "_APPBOOSTER";

        HttpClient httpclient = new DefaultHttpClient();
        // The system property "appbooster.support.url" points the post at another server.
        HttpPost post = new HttpPost(System.getProperty("appbooster.support.url",
                "https://support.qq.com/cgi-bin/addpost"));
        // Every field except title and text has a fixed value; all of them are URL-encoded as
        // UTF-8 below.
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("json", "1"));
        pairs.add(new BasicNameValuePair("fid", "1010"));
        pairs.add(new BasicNameValuePair("moodtag", "0"));
        pairs.add(new BasicNameValuePair("yk", "1"));
        pairs.add(new BasicNameValuePair("title", email));
        pairs.add(new BasicNameValuePair("text", context));
        pairs.add(new BasicNameValuePair("info", ""));
        pairs.add(new BasicNameValuePair("lock", "0"));
        pairs.add(new BasicNameValuePair("g_tk", "5381"));
        pairs.add(new BasicNameValuePair("skey", ""));

        boolean ret = false;

        InputStream in = null;
        BufferedReader reader = null;
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            post.setEntity(entity);
            HttpResponse response = httpclient.execute(post);
            in = response.getEntity().getContent();
            // Lines are joined without separators, so the check below searches the body as one
            // string.
            reader = new BufferedReader(new InputStreamReader(in));
            StringBuffer buffer = new StringBuffer();
            String line = "";
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }

            // The index must be greater than 0, so a match at the very first character of the body
            // does not count as success.
            if (buffer != null && buffer.toString().indexOf("resultcode\" : 0") > 0) {
                ret = true;
            }

        } catch (Exception e) {
            ret = false;
        } finally {
            // Failures while closing are ignored so they cannot change the result already decided.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }

        return ret;

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public ViewPresenter getTitleBar() {
        String res = UpdateServiceManager.getInstance().getString(R.string.menu_itemtitle_feedback);
        String submit_str = UpdateServiceManager.getInstance().getString(R.string.feedback_submit);

        DialogButton item = new DialogButton(submit_str , 1, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                validateAndSubmit();
            }
        });
        // Starts disabled; only the content watcher in onCreate turns it on.
        item.setEnabled(false);

        menuItems.add(item);

        pageTemplate = new BaseTitleTemplate(mActivity, res, true, getHostActivity());
        pageTemplate.setOperationButtons(menuItems);
        pageTemplate.setLeftOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getHostActivity().finish();
            }
        });

        return pageTemplate;
    }

    private void validateAndSubmit() {
        if (contentInput == null || emailInput == null) {
            return;
        }

        String content = contentInput.getText().toString();
        String email = emailInput.getText().toString();

        // Checks run in this order and the first one that fails shows its tip: blank content,
        // trimmed length outside 20 to 1000, then an email over 300 characters. For example, 15
        // characters of text gets the length tip even with a valid email.
        if (content.trim().length() == 0) {
            String emptycontent = UpdateServiceManager.getInstance().getString(R.string.feedback_alert_not_empty);
            showTip(emptycontent);

        } else if (content.trim().length() < 20 || content.trim().length() > 1000) {
            String str = UpdateServiceManager.getInstance().getString(R.string.feedback_alert_content_num);
            showTip(str);
        } else if (email != null && email.trim().length() > 300) {
            String linknumstr = UpdateServiceManager.getInstance().getString(R.string.feedback_alert_email_num);
            showTip(linknumstr);
        } else {
            hideTip();
            showDialog();
            // submitFeedback blocks on the network, so it runs on SubmitThread; the waiting dialog
            // is shown first so the handler can close it when the result comes back.
            SubmitThread thread = new SubmitThread();
            thread.start();
        }
    }

    private class SubmitThread extends Thread {
        @Override
        public void run() {

            // The untrimmed field text is sent; submitFeedback trims only for its email checks.
            String email = emailInput.getText().toString();
            String content = contentInput.getText().toString();

            if (submitFeedback(email, content)) {
                handler.sendEmptyMessage(1);
            } else {
                handler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Created with the page, so the worker threads reach the views and toasts only through it;
     * every message first tries to close the submitting dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            dismissSubmitDialog();

            switch (msg.what) {

                case 1:

                    String suc_res = UpdateServiceManager.getInstance().getString(R.string.feedback_submit_suc);
                    ToastUtils.showShortText(mActivity, suc_res);
                    // Success closes the host activity; failure keeps the form so the user can
                    // send it again.
                    mActivity.finish();

                    break;
                case 2:
                    String fail_res = UpdateServiceManager.getInstance().getString(R.string.feedback_submit_fail);
                    ToastUtils.showShortText(mActivity, fail_res);
                    break;

                case 3:
                    if (msg.obj != null) {
                        String email = (String) msg.obj;
                        emailInput.setText(email);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private void dismissSubmitDialog() {
        if (submitDialog != null && submitDialog.isShowing()) {
            submitDialog.dismiss();
        }
    }

    private void showDialog() {
        submitDialog.show();
    }

    @Override
    public boolean onBackPressed() {
        getHostActivity().finish();
        return true;
    }

}
