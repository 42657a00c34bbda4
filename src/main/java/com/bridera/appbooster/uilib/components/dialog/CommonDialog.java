/*
 * Builds a general-purpose card dialog from one inflated layout. The card has a message or custom
 * content area, an image slot for an icon, spinner or waiting view, and either a bottom bar, one
 * button or two buttons. Each constructor inflates the layout, caches its child views, chooses
 * which parts are visible and then calls setButtons. onCreate later installs the root at screen
 * width minus 40 dp. Methods that change text, icons or buttons work on the cached views, so they
 * act whether or not the dialog has been shown yet.
 */
package com.bridera.appbooster.uilib.components.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.appbooster.R;
import com.bridera.appbooster.uilib.components.QLoadingView;
import com.bridera.appbooster.uilib.components.QWaitingView;

import java.util.List;

import app.lock.BitmapUtils;
import app.lock.PluginUiUtils;
import app.lock.ScreenUtil;

public class CommonDialog extends Dialog {
    private Context mContext;
    private TextView messageView = null;
    private LinearLayout rootLayout;
    private LinearLayout contentLayout;
    private View twoButtonArea = null;
    private Button singleButton = null;
    private Button leftButton = null;
    private Button rightButton = null;
    private LinearLayout buttonLayout;
    private LinearLayout bottomLayout;
    private QLoadingView loadingView;
    private QWaitingView waitingView;
    private ImageView logoImage;
    /**
     * Icon codes understood by getIconDrawable; any other value means no icon.
     */
    public static final int ICON_SUCCESS = 0;
    public static final int ICON_FAILED = 1;

    private LinearLayout imageLayout;

    private LinearLayout textUpSpace;

    /**
     * Message-and-icon dialog: the icon type decides whether the image slot is shown, the
     * two-button row is hidden, and setButtons(null) leaves only the bottom bar. contentLayout is
     * not looked up on this path.
     */
    public CommonDialog(Context context, String msg, int iconType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.null_color);
        mContext = context;
        rootLayout = (LinearLayout) PluginUiUtils.inflateAppViewDefault(R.layout.layout_we_common_dialog, null);
        messageView = (TextView) rootLayout.findViewById(R.id.dialog_content);
        messageView.setText(msg);
        twoButtonArea = rootLayout.findViewById(R.id.btn_two_area);
        singleButton = (Button) rootLayout.findViewById(R.id.btn_single);
        leftButton = (Button) rootLayout.findViewById(R.id.btn_left);
        rightButton = (Button) rootLayout.findViewById(R.id.btn_right);
        logoImage = (ImageView) rootLayout.findViewById(R.id.logo_img);
        bottomLayout = (LinearLayout) rootLayout.findViewById(R.id.pop_bottom);
        buttonLayout = (LinearLayout) rootLayout.findViewById(R.id.btn_layout);
        imageLayout = (LinearLayout) rootLayout.findViewById(R.id.img_layout);

        // A null drawable, which any icon type other than 0 or 1 produces, leaves imageLayout at
        // the visibility set in the layout file.
        Drawable bgUri = getIconDrawable(iconType);
        if (null != bgUri) {
            logoImage.setImageDrawable(bgUri);
            imageLayout.setVisibility(View.VISIBLE);
        }
        textUpSpace = (LinearLayout) rootLayout.findViewById(R.id.text_up_space);
        textUpSpace.setVisibility(View.GONE);
        twoButtonArea.setVisibility(View.GONE);

        setButtons(null);

    }

    /**
     * Custom-content dialog: the message view is hidden and contentView fills the width of
     * content_layout. contentView must not already have a parent, because addView rejects a child
     * that is attached elsewhere.
     */
    public CommonDialog(Context context, List<DialogButton> btns, View contentView) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.null_color);
        mContext = context;
        rootLayout = (LinearLayout) PluginUiUtils.inflateAppViewDefault(R.layout.layout_we_common_dialog, null);
        messageView = (TextView) rootLayout.findViewById(R.id.dialog_content);
        twoButtonArea = rootLayout.findViewById(R.id.btn_two_area);
        singleButton = (Button) rootLayout.findViewById(R.id.btn_single);
        leftButton = (Button) rootLayout.findViewById(R.id.btn_left);
        rightButton = (Button) rootLayout.findViewById(R.id.btn_right);
        logoImage = (ImageView) rootLayout.findViewById(R.id.logo_img);
        bottomLayout = (LinearLayout) rootLayout.findViewById(R.id.pop_bottom);
        buttonLayout = (LinearLayout) rootLayout.findViewById(R.id.btn_layout);
        contentLayout = (LinearLayout) rootLayout.findViewById(R.id.content_layout);
        imageLayout = (LinearLayout) rootLayout.findViewById(R.id.img_layout);

        messageView.setVisibility(View.GONE);
        contentLayout.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        textUpSpace = (LinearLayout) rootLayout.findViewById(R.id.text_up_space);
        textUpSpace.setVisibility(View.GONE);
        setButtons(btns);
    }

    /**
     * Message-with-buttons dialog. Unlike the other constructors, it leaves text_up_space and the
     * two-button row at their layout defaults until setButtons changes them.
     */
    public CommonDialog(Context context, List<DialogButton> btns, String msg) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.null_color);
        mContext = context;
        rootLayout = (LinearLayout) PluginUiUtils.inflateAppViewDefault(R.layout.layout_we_common_dialog, null);
        messageView = (TextView) rootLayout.findViewById(R.id.dialog_content);
        messageView.setText(msg);
        twoButtonArea = rootLayout.findViewById(R.id.btn_two_area);
        singleButton = (Button) rootLayout.findViewById(R.id.btn_single);
        leftButton = (Button) rootLayout.findViewById(R.id.btn_left);
        rightButton = (Button) rootLayout.findViewById(R.id.btn_right);
        logoImage = (ImageView) rootLayout.findViewById(R.id.logo_img);
        bottomLayout = (LinearLayout) rootLayout.findViewById(R.id.pop_bottom);
        buttonLayout = (LinearLayout) rootLayout.findViewById(R.id.btn_layout);
        contentLayout = (LinearLayout) rootLayout.findViewById(R.id.content_layout);
        imageLayout = (LinearLayout) rootLayout.findViewById(R.id.img_layout);
        textUpSpace = (LinearLayout) rootLayout.findViewById(R.id.text_up_space);
        setButtons(btns);
    }

    public void setMessage(String msg) {
        if (messageView != null) {
            messageView.setText(msg);
        }
    }

    /**
     * Only switches the text to centred; passing false does not restore an earlier gravity.
     */
    public void centerMessage(boolean isCenter) {
        if (messageView != null) {
            if (isCenter) {
                messageView.setGravity(Gravity.CENTER);
            }
        }
    }

    /**
     * Hides the logo and puts a newly started QLoadingView in the image slot. Each call adds
     * another view without removing the earlier ones, and the field keeps only the latest.
     */
    public void showLoading() {
        logoImage.setVisibility(View.GONE);
        imageLayout.setVisibility(View.VISIBLE);
        loadingView = new QLoadingView(mContext, 4);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        loadingView.startRotationAnimation();
        imageLayout.addView(loadingView, params);
    }

    /**
     * Hides the logo and adds an 80 dp square QWaitingView to the image slot; repeated calls stack
     * more views in the same way.
     */
    public void showWaiting() {
        logoImage.setVisibility(View.GONE);
        imageLayout.setVisibility(View.VISIBLE);
        waitingView = new QWaitingView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                BitmapUtils.dpToPx(mContext, 80), BitmapUtils.dpToPx(mContext, 80));
        params.gravity = Gravity.CENTER;
        imageLayout.addView(waitingView, params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Card width is screen width minus 40 dp. For example, 1080 − 120 = 960 pixels where 40 dp
        // converts to 120. The root is installed only here, so every visibility and text choice
        // made in the constructor is already in place when the card first appears.
        int width = ScreenUtil.screenWidth - BitmapUtils.dpToPx(mContext, 40);
        LinearLayout.LayoutParams fp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
        fp.width = width;
        super.setContentView(rootLayout, fp);
    }

    /**
     * A null or empty list shows only bottomLayout. One entry fills the single button. Two or more
     * fill the left and right buttons from the first two entries and ignore the rest. bottomLayout
     * and buttonLayout are only ever made visible here, never hidden, so a later call with a
     * different list leaves them as an earlier call set them.
     */
    public void setButtons(List<DialogButton> btns) {
        if (btns == null || btns.size() == 0) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            buttonLayout.setVisibility(View.VISIBLE);
            if (btns.size() == 1) {
                twoButtonArea.setVisibility(View.GONE);
                singleButton.setVisibility(View.VISIBLE);
                // bindButton returns the same Button it was given, so the fields keep pointing at
                // the layout's own views.
                singleButton = DialogButton.bindButton(singleButton, btns.get(0));
            } else {
                twoButtonArea.setVisibility(View.VISIBLE);
                singleButton.setVisibility(View.GONE);
                leftButton = DialogButton.bindButton(leftButton, btns.get(0));
                rightButton = DialogButton.bindButton(rightButton, btns.get(1));
            }
        }

    }

    /**
     * Loads from the dialog's context: ICON_SUCCESS and ICON_FAILED map to their two drawables,
     * and any other value returns null.
     */
    public Drawable getIconDrawable(int iconType) {
        Drawable bgUri = null;
        if (iconType == ICON_SUCCESS) {
            bgUri = mContext.getResources().getDrawable(R.drawable.green_nike);
        } else if (iconType == ICON_FAILED) {
            bgUri = mContext.getResources().getDrawable(R.drawable.yellow_failed);
        }
        return bgUri;
    }

    /**
     * Unlike the constructor, this makes logoImage visible but not imageLayout, so the icon
     * appears only if the image slot is already shown. An unknown icon type changes only the text.
     */
    public void setIconAndMessage(int iconType, String msg) {
        TextView messageView = (TextView) rootLayout.findViewById(R.id.dialog_content);
        messageView.setText(msg);
        Drawable bgUri = getIconDrawable(iconType);
        if (null != bgUri) {
            logoImage.setImageDrawable(bgUri);
            logoImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        super.show();
        // Once the window is up, the spinner added by showLoading has startRotationAnimation
        // called again, and the field is then cleared.
        if (loadingView != null) {
            loadingView.startRotationAnimation();
            loadingView = null;
        }
    }

    @Override
    public void dismiss() {
        if (loadingView != null) {
            loadingView.stopRotationAnimation();
            loadingView = null;
        }
        // Only a showing window is closed, and any exception from the platform dismiss is
        // discarded.
        if (isShowing()) {
            try {
                super.dismiss();
            } catch (Exception e) {
            }
        }
    }
}
