/*
 * A desktop dialog view built from an inflated layout with a title row, a content area and two
 * buttons. Callers fill it piece by piece through the setters. The title setters hide the top
 * spacer, and the button setters pick a background from four codes. After the content icon or a
 * button changes, updateButtonVisibility hides any button without text. Touches outside finish the
 * host activity unless setOutsideCancel(false) was called.
 */
package com.bridera.appbooster.uilib.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridera.appbooster.R;
import com.bridera.pluginsdk.DesktopBaseView;

import app.lock.BitmapUtils;
import app.lock.PluginUiUtils;

public class QDesktopDialogView extends DesktopBaseView {


    /**
     * Codes passed as the type argument of the button setters; any other value leaves the button's
     * layout background as it is.
     */
    private static final int BUTTON_BACKGROUND_GREEN = 1;
    private static final int BUTTON_BACKGROUND_GRAY = 2;
    private static final int BUTTON_BACKGROUND_RED = 3;
    private static final int BUTTON_BACKGROUND_WHITE = 4;
    private Context mContext;
    private LinearLayout rootLayout;
    private LinearLayout titleLayout;
    private LinearLayout contentLayout;
    private ImageView contentImg;
    private ImageView titleIcon;
    private TextView titleText;
    private TextView messageView;
    private View contentImgLayout;
    protected View mTopSpace;
    protected Button mButtonOne;
    protected Button mButtonTwo;
    private boolean outsideCancel = true;

    public QDesktopDialogView(Bundle bundle, Activity activity) {
        super(bundle, activity);
        mContext = activity;
        init();
    }

    /**
     * Inflates through the app context and adds the dialog with a 40dp margin on each side and the
     * width matching the parent.
     */
    private void init() {

        rootLayout = (LinearLayout) LayoutInflater.from(PluginUiUtils.appContext).inflate(
                R.layout.layout_desktop_dialog, null
        );
        mTopSpace = rootLayout.findViewById(R.id.top_space);
        titleLayout = (LinearLayout) rootLayout.findViewById(R.id.dialog_title_layout);
        titleIcon = (ImageView) rootLayout.findViewById(R.id.dialog_title_icon);
        titleText = (TextView) rootLayout.findViewById(R.id.dialog_title_text);
        contentLayout = (LinearLayout) rootLayout.findViewById(R.id.dialog_content_layout);
        mButtonOne = (Button) rootLayout.findViewById(R.id.dialog_button_one);
        mButtonTwo = (Button) rootLayout.findViewById(R.id.dialog_button_two);
        contentImg = (ImageView) rootLayout.findViewById(R.id.content_img);
        contentImgLayout = rootLayout.findViewById(R.id.content_img_layout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.leftMargin = BitmapUtils.dpToPx(mActivity, 40);
        params.rightMargin = BitmapUtils.dpToPx(mActivity, 40);
        addView(rootLayout, params);
    }

    public void setOutsideCancel(boolean isCancel){
        outsideCancel = isCancel;
    }

    @Override
    public void onTouchOutside(Activity activity) {
        if(outsideCancel && activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Ids of 0 or below hide the icon instead of loading a drawable.
     */
    public void setIcon(int resID) {
        if (resID <= 0) {
            titleIcon.setVisibility(View.GONE);
        } else {
            titleIcon.setVisibility(View.VISIBLE);
            titleIcon.setImageDrawable(PluginUiUtils.getPluginDrawable(resID));
        }
    }

    public void setIcon(Drawable titleImg) {
        if (titleImg == null) {
            titleIcon.setVisibility(View.GONE);
        } else {
            titleIcon.setVisibility(View.VISIBLE);
            titleIcon.setImageDrawable(titleImg);
        }
    }

    /**
     * Showing the title row hides the top spacer, which takes the title's place when there is no
     * title.
     */
    public void setTitle(CharSequence title) {
        if (titleLayout != null) {
            titleLayout.setVisibility(View.VISIBLE);
            mTopSpace.setVisibility(View.GONE);
        }
        titleText.setText(title);
    }

    public void setTitle(int titleID) {
        if (titleLayout != null) {
            titleLayout.setVisibility(View.VISIBLE);
            mTopSpace.setVisibility(View.GONE);
        }
        titleText.setText(PluginUiUtils.getPluginString(titleID));
    }

    public void setMessage(int resID) {
        setMessage(PluginUiUtils.getPluginString(resID));
    }

    /**
     * Call this before the first setMessage, because that call reads this layout's visibility once
     * to choose the message margins.
     */
    public void setContentIcon(Drawable drawable) {
        contentImgLayout.setVisibility(View.VISIBLE);
        contentImg.setImageDrawable(drawable);
        updateButtonVisibility();
    }

    /**
     * The message view is created once, on the first call, and later calls only replace its text.
     * With the content image visible, the margins are 20dp on top and 25dp below; otherwise they
     * are 40dp on top and 40dp below, with 20dp at each side either way.
     */
    public void setMessage(CharSequence message) {
        if (messageView == null) {
            messageView = new TextView(mContext);
            messageView.setText(message);
            messageView.setTextColor(PluginUiUtils.appContext.getResources().getColor(R.color.f24_05_text));
            messageView.setTextSize(16);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
            params.leftMargin = BitmapUtils.dpToPx(mContext, 20);
            params.rightMargin = BitmapUtils.dpToPx(mContext, 20);
            params.topMargin = BitmapUtils.dpToPx(mContext, 20);
            if (contentImgLayout.getVisibility() == View.VISIBLE) {
                params.bottomMargin = BitmapUtils.dpToPx(mContext, 25);
            } else {
                params.topMargin = BitmapUtils.dpToPx(mContext, 40);
                params.bottomMargin = BitmapUtils.dpToPx(mContext, 40);
            }
            contentLayout.addView(messageView, params);
        }
        messageView.setText(message);
    }

    public void setPositiveButton(int strID, View.OnClickListener onClickListener) {
        setPositiveButton(PluginUiUtils.getPluginString(strID), onClickListener);
    }

    /**
     * Uses the white background by default.
     */
    public void setPositiveButton(String str, View.OnClickListener onClickListener) {
        mButtonOne.setVisibility(View.VISIBLE);
        mButtonOne.setText(str);
        mButtonOne.setOnClickListener(onClickListener);
        applyButtonBackground(mButtonOne, BUTTON_BACKGROUND_WHITE);
        updateButtonVisibility();
    }

    /**
     * type is one of the button background codes; an unknown value keeps the current background.
     */
    public void setPositiveButton(String str, View.OnClickListener onClickListener, int type) {
        mButtonOne.setVisibility(View.VISIBLE);
        mButtonOne.setText(str);
        mButtonOne.setOnClickListener(onClickListener);
        applyButtonBackground(mButtonOne, type);
        updateButtonVisibility();
    }

    /**
     * Changes only the text; visibility is not re-evaluated, so empty text here leaves the button
     * shown.
     */
    public void setPositiveButtonText(String str) {
        mButtonOne.setText(str);
    }

    public void setNegativeButton(int strID, View.OnClickListener onClickListener, int type) {
        setNegativeButton(PluginUiUtils.getPluginString(strID), onClickListener, type);
    }

    public void setNegativeButton(String str, View.OnClickListener onClickListener, int type) {
        mButtonTwo.setVisibility(View.VISIBLE);
        mButtonTwo.setText(str);
        mButtonTwo.setOnClickListener(onClickListener);
        applyButtonBackground(mButtonTwo, type);
        updateButtonVisibility();
    }

    /**
     * Uses the green background by default, unlike the white default of the positive button.
     */
    public void setNegativeButton(String str, View.OnClickListener onClickListener) {
        mButtonTwo.setVisibility(View.VISIBLE);
        mButtonTwo.setText(str);
        mButtonTwo.setOnClickListener(onClickListener);
        applyButtonBackground(mButtonTwo, BUTTON_BACKGROUND_GREEN);
        updateButtonVisibility();
    }

    public void setNegativeButtonText(String str) {
        mButtonTwo.setText(str);
    }

    /**
     * Drawables come from the app context's resources; the default case leaves the existing
     * background.
     */
    private void applyButtonBackground(Button btn, int type) {
        switch (type) {
            case BUTTON_BACKGROUND_GREEN:
                btn.setBackgroundDrawable(PluginUiUtils.appContext.getResources().getDrawable(R.drawable.common_btn_green));
                break;
            case BUTTON_BACKGROUND_GRAY:
                btn.setBackgroundDrawable(PluginUiUtils.appContext.getResources().getDrawable(R.drawable.common_btn_gary));
                break;
            case BUTTON_BACKGROUND_RED:
                btn.setBackgroundDrawable(PluginUiUtils.appContext.getResources().getDrawable(R.drawable.common_btn_red));
                break;
            case BUTTON_BACKGROUND_WHITE:
                btn.setBackgroundDrawable(PluginUiUtils.appContext.getResources().getDrawable(R.drawable.common_btn_white));
                break;
            default:
                break;
        }
    }

    /**
     * A ListView fills the content width with no margins; any other view gets 20dp margins on all
     * sides. Each call adds to the content area and keeps earlier content.
     */
    public void setContentView(View view) {
        if(view instanceof ListView) {
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            contentLayout.addView(view, contentParams);
        } else {
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            contentParams.leftMargin = BitmapUtils.dpToPx(mContext, 20);
            contentParams.rightMargin = BitmapUtils.dpToPx(mContext, 20);
            contentParams.topMargin = BitmapUtils.dpToPx(mContext, 20);
            contentParams.bottomMargin = BitmapUtils.dpToPx(mContext, 20);
            contentLayout.addView(view, contentParams);
        }
    }

    /**
     * With fillParent true the view spans the full content width; otherwise it gets the same 20dp
     * margins on all sides.
     */
    public void setContentView(View view, boolean fillParent) {
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        if (!fillParent) {
            contentParams.leftMargin = BitmapUtils.dpToPx(mContext, 20);
            contentParams.rightMargin = BitmapUtils.dpToPx(mContext, 20);
            contentParams.topMargin = BitmapUtils.dpToPx(mContext, 20);
            contentParams.bottomMargin = BitmapUtils.dpToPx(mContext, 20);
        }
        contentLayout.addView(view, contentParams);
    }

    public void setHideTopSpace(boolean isHide) {
        if (isHide) {
            mTopSpace.setVisibility(View.GONE);
        } else {
            mTopSpace.setVisibility(View.VISIBLE);
        }
    }

    public void setHideBottomSpace(boolean isHide) {

    }

    /**
     * Adds the view with the caller's layout params and applies no margins of its own.
     */
    public void setContentView(View view, LinearLayout.LayoutParams params) {
        contentLayout.addView(view, params);
    }

    /**
     * A button stays visible only when its text is non-null and non-empty. A setter called with ""
     * therefore shows the button and then hides it here.
     */
    private void updateButtonVisibility() {
        if (mButtonOne.getText() != null && !mButtonOne.getText().equals("")) {
            mButtonOne.setVisibility(View.VISIBLE);
        } else {
            mButtonOne.setVisibility(View.GONE);
        }
        if (mButtonTwo.getText() != null && !mButtonTwo.getText().equals("")) {
            mButtonTwo.setVisibility(View.VISIBLE);
        } else {
            mButtonTwo.setVisibility(View.GONE);
        }
    }

}
