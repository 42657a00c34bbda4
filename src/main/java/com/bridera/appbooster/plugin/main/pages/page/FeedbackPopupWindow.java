/*
 * A full-screen popup that collects a star rating, free text and an email address, then submits
 * them in the background. The constructor inflates the layout and sets up the window. bind must be
 * called next to wire the stars, the close button and the submit button, and it returns false when
 * inflation gave no view. Tapping a star records the rating and enables submit, so feedback can
 * only be sent after a rating is chosen. Submit checks lengths, hands a SubmitTask to the
 * foreground thread pool and dismisses at once; the task later reports its outcome with a toast.
 */
package com.bridera.appbooster.plugin.main.pages.page;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bridera.appbooster.R;
import com.bridera.appbooster.server.fore.ForeThreadPool;
import com.bridera.appbooster.uilib.components.QButton;
import com.bridera.appbooster.uilib.components.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import app.lock.FeedbackPage;
import app.lock.TextAction;
import app.lock.UpdateServiceManager;

public class FeedbackPopupWindow extends PopupWindow {

    /**
     * Called once the popup has been dismissed, whether by submitting or by the close button.
     */
    public static interface FeedbackCallback {
        void onFinished();
    }

    private Context mContext;

    private View contentView;

    private EditText contentEdit;
    private EditText emailEdit;

    private QButton feedbackButton;

    private List<ImageView> starViews = new ArrayList<>();

    /**
     * Zero-based index of the chosen star, 0 to 4. It stays -1 until a star is tapped, which is
     * also when submit becomes enabled.
     */
    private int rating = -1;

    public FeedbackPopupWindow(Context context) {
        super(context);
        mContext = context;
        super.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        super.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // Inflation can yield null, so setContentView is skipped and bind later returns false
        // instead of touching views that do not exist.
        contentView = UpdateServiceManager.getInstance().inflate(R.layout.layout_feed_back_pop, null);
        if (null != contentView) {
            setContentView(contentView);
        }
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    public boolean bind(final FeedbackCallback callback) {
        if (contentView == null) { return false; }

        contentEdit = (EditText) contentView.findViewById(R.id.edit_content);
        emailEdit = (EditText) contentView.findViewById(R.id.edit_user_emailAddress);
        LinearLayout btnfield = (LinearLayout) contentView.findViewById(R.id.btn_field);
        // The submit button is taken as the first child of the button row, not looked up by id.
        feedbackButton = (QButton) btnfield.getChildAt(0);

        String buttonText = UpdateServiceManager.getInstance().getString(R.string.feedback_submit);
        // Limits apply to trimmed text. Content over 1000 characters or an email over 300 shows a
        // toast and keeps the popup open; otherwise the feedback is queued and the popup closes.
        TextAction action = new TextAction(buttonText, 2, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String content = contentEdit.getText() == null ? "" : contentEdit.getText().toString();
                String email = emailEdit.getText() == null ? "" : emailEdit.getText().toString();
                if (content.trim().length() > 1000) {
                    ToastUtils.showShortText(mContext, UpdateServiceManager.getInstance().getString(R.string.feedback_pop_alert_content_num));
                } else if (email != null && email.trim().length() > 300) {
                    ToastUtils.showShortText(mContext, UpdateServiceManager.getInstance().getString(R.string.feedback_alert_email_num));
                } else {
                    submitFeedback(contentView);
                    dismissAndNotify(callback);
                }
            }
        });

        feedbackButton.setModel(action);
        // Stays disabled until a star tap sets the rating, so -1 never reaches SubmitTask.
        feedbackButton.setEnabled(false);

        Button closeButton = (Button) contentView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissAndNotify(callback);
            }
        });

        // Stars are bound in order 0 to 4, so each star's position in starViews equals its value,
        // which the highlight loop relies on.
        bindStar(R.id.star_1, 0, contentView);
        bindStar(R.id.star_2, 1, contentView);
        bindStar(R.id.star_3, 2, contentView);
        bindStar(R.id.star_4, 3, contentView);
        bindStar(R.id.star_5, 4, contentView);
        return true;
    }

    /**
     * Reads the fields again at submit time and copies rating, content and email into the task, so
     * edits made after queuing are not sent.
     */
    private void submitFeedback(View v) {
        String content = contentEdit.getText() == null ? "" : contentEdit.getText().toString();
        String email = emailEdit.getText() == null ? "" : emailEdit.getText().toString();
        SubmitTask task = new SubmitTask(rating, content, email);
        ForeThreadPool.getInstance().postNamedTask(task, "email Task");
    }

    private void dismissAndNotify(FeedbackCallback callback) {

        dismiss();

        if (callback != null) {
            callback.onFinished();
        }

    }

    private void bindStar(int viewId, final int value, View root) {
        final ImageView star = (ImageView) root.findViewById(viewId);
        star.setTag(value);
        star.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: tapping the third star gives value 2, so the stars at indices 0, 1 and
                // 2 turn on and 3 and 4 turn off.
                rating = value;
                feedbackButton.setEnabled(true);
                for (int i = 0; i < starViews.size(); ++i) {
                    ImageView starView = starViews.get(i);
                    if (i <= value) {
                        starView.setImageResource(R.drawable.icon_star_on);
                    } else {
                        starView.setImageResource(R.drawable.btn_star);
                    }
                }
            }
        });
        starViews.add(star);
    }

    private class SubmitTask implements Runnable {

        private int rating;
        private String content;
        private String email;

        private SubmitTask(int rating, String content, String email) {
            this.rating = rating;
            this.content = content;
            this.email = email;
        }

        @Override
        public void run() {
            // The zero-based rating is shifted to 1 to 5 and placed before the text. For example,
            // value 2 with content "slow" becomes "star : 3 ; slow".
            StringBuilder builder = new StringBuilder("star : ").append(rating + 1).append(" ; ").append(content);
            // Runs on a pool thread; the boolean result only decides which toast is shown.
            boolean ok = FeedbackPage.submitFeedback(email, builder.toString());
            if (ok) {
                ToastUtils.showShortText(mContext, UpdateServiceManager.getInstance().getString(R.string.feedback_submit_suc));
            } else {
                ToastUtils.showShortText(mContext, UpdateServiceManager.getInstance().getString(R.string.feedback_submit_fail));
            }
        }
    }
}
