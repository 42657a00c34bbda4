/*
 * A horizontal, centered button container that picks its background and label from an integer type
 * code, shows a disabled look when turned off, and can put a spinning loading view before its
 * label. Construction or setModel calls setButtonByType, which rebuilds the background and label
 * through applyButtonStyle. setEnabled and setRunning switch between that style and
 * applyDisabledStyle. The text field is kept apart from the label view, so text set before a label
 * exists is copied into each new label. A style must be applied before disabling or running,
 * because both change the background's alpha.
 */
package com.bridera.appbooster.uilib.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.appbooster.R;

import app.lock.BitmapUtils;
import app.lock.PluginUiUtils;
import app.lock.TextAction;
import app.lock.TextViewFactory;

public class QButton extends LinearLayout {
    /**
     * 左侧按钮，分段
     */
    public static final int TYPE_CONTENT_BUTTON_GRAY_LEFT = 22;
    /**
     * 右侧按钮，分段
     */
    public static final int TYPE_CONTENT_BUTTON_GRAY_RIGHT = 23;
    /**
     * 灰色色按钮
     */
    public static final int TYPE_CONTENT_BUTTON_GREY = 1;
    /**
     * 绿色按钮
     */
    public static final int TYPE_CONTENT_BUTTON_GREEN = 2;
    /**
     * 灰色单个按钮
     */
    public static final int TYPE_CONTENT_SINGLE_BTN_BG_GARY = 3;
    /**
     * 红色尖叫按钮
     */
    public static final int TYPE_CONTENT_BUTTON_RED_DELETE = 12;
    /**
     * 上锁
     */
    public static final int TYPE_TOOLBAR_BUTTON_LOCK = 16;
    /**
     * 解锁
     */
    public static final int TYPE_TOOLBAR_BUTTON_UNLOCK = 17;

    /**
     * 加载动画的右边距，单位dp
     */
    public static final int W_MARGIN_LOADING = 5;

    private static final String TAG = "QButton";

    /**
     * Vertical padding of 7 + 3.5 = 10.5dp, paired with 16dp horizontal; applyDisabledStyle
     * applies this pair, for example 21px and 32px at a density of 2.
     */
    public static final float H_PADDING_DIP_BUTTON_LARGE = 7F + 3.5F;
    public static final int W_PADDING_DIP_BUTTON_LARGE = 16;
    public static final int H_MIN_DIP_BUTTON_LARGE = 44;

    /**
     * 5 + 1.5 = 6.5dp vertical padding for the normal size.
     */
    public static final float H_PADDING_DIP_BUTTON_NOMAL = 5F + 1.5F;
    public static final int W_PADDING_DIP_BUTTON_NOMAL = 14;
    public static final int H_MIN_DIP_BUTTON_NOMAL = 30;

    /**
     * Name of the custom attribute that the AttributeSet constructor reads to choose the type.
     */
    public static final String ATTRBUTE_TYPE_KEY = "buttontype";

    /**
     * Starts at 0, which matches no type constant, so the first setButtonByType call with any
     * non-zero type always applies a style.
     */
    private int buttonType;
    private Context mContext;
    private QLoadingView loadingView;
    private TextView labelView;
    private Boolean running = false;
    /**
     * Own enabled flag used by setEnabled, stopRunning and onTouchEvent in place of the View
     * enabled state.
     */
    private boolean interactive = true;
    private CharSequence text;
    // label color for the enabled state
    private static int textColor = Color.WHITE;

    /**
     * Applies no type, so the button has no background or label until setButtonByType or setModel
     * is called.
     */
    public QButton(Context context) {
        super(context);

        mContext = context;

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public QButton(Context context, int type) {
        super(context);

        mContext = context;

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        setButtonByType(type);
    }

    /**
     * An android:text of the form "@<number>" is resolved through the plugin strings, with id 0
     * giving empty text; any other value is used as literal text. The type attribute defaults to
     * 12, the red delete style.
     */
    public QButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        final String blankText = "";
        final String nearAtt = "http://schemas.android.com/apk/res/android";
        String resName = attrs.getAttributeValue(nearAtt, "text");
        if (resName != null && resName.startsWith("@")) {
            try {
                int id = Integer.valueOf((String) resName.subSequence(1, resName.length()));
                if (id > 0) {
                    text = PluginUiUtils.getPluginString(id);
                } else {
                    text = blankText;
                }
            } catch (NumberFormatException e) {
            }
        } else {
            text = resName;
        }

        int type = attrs.getAttributeIntValue("com.bridera.appbooster", ATTRBUTE_TYPE_KEY, 12);
        setButtonByType(type);
    }

    public QButton(Context context, TextAction model) {
        super(context);

        mContext = context;

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        setModel(model);
    }

    /**
     * The model's icon id is used as the button type, with 0 mapped to the red delete style.
     * Running is set last, so a running model ends with the spinner and disabled look even though
     * setEnabled ran before it.
     */
    public void setModel(TextAction model) {
        int type = model.getIconResId();
        if (type == 0) {
            type = TYPE_CONTENT_BUTTON_RED_DELETE;
        }
        setButtonByType(type);
        setText(model.getText());
        setOnClickListener(model.getClickListener());
        setTag(model.getTag());
        setEnabled(model.isEnabled());
        setRunning(model.isRunning());
    }

    /**
     * Gray and green types build a new single-line white label that fills the button and replaces
     * the old one. Red and toolbar lock types change only the background and keep any existing
     * label. The final alpha of 255 undoes the 128 left by applyDisabledStyle.
     */
    private void applyButtonStyle(int type) {
        buttonType = type;

        TextView components = null;
        switch (type) {
            case TYPE_CONTENT_BUTTON_GRAY_LEFT: {
                setBackgroundDrawable(getResources().getDrawable(R.drawable.common_btn_gray_left));
                components = TextViewFactory.createWhiteText22();
                break;
            }
            case TYPE_CONTENT_BUTTON_GRAY_RIGHT: {
                setBackgroundDrawable(getResources().getDrawable(R.drawable.common_btn_gray_right));
                components = TextViewFactory.createWhiteText22();
                break;
            }
            case TYPE_CONTENT_BUTTON_GREEN: {
                setBackgroundDrawable(getResources().getDrawable(R.drawable.common_btn_green));
                components = TextViewFactory.createWhiteText22();
                break;
            }
            case TYPE_CONTENT_SINGLE_BTN_BG_GARY: {
                setBackgroundDrawable(getResources().getDrawable(R.drawable.common_btn_gary));
                components = TextViewFactory.createWhiteText22();
                break;
            }
            case TYPE_CONTENT_BUTTON_RED_DELETE: {
                setBackgroundDrawable(getResources().getDrawable(R.drawable.common_btn_red));
                break;
            }

            case TYPE_TOOLBAR_BUTTON_LOCK: {
                setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_app_lock));
                break;
            }
            case TYPE_TOOLBAR_BUTTON_UNLOCK: {
                setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_app_unlock));
                break;
            }
            default:
                break;
        }

        if (components != null) {
            components.setSingleLine(true);
            components.setGravity(Gravity.CENTER);
            components.setText(text);

            if (labelView != null) {
                removeView(labelView);
            }

            addView(components, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            labelView = components;

            labelView.setTextColor(textColor);
        }

        getBackground().setAlpha(255);
    }

    /**
     * 根据自定义view里的标签更新button type 及样式
     *
     * @param type the type to set
     */
    public void setButtonByType(int type) {
        // Skips work when the type is unchanged, so re-enabling calls applyButtonStyle directly to
        // force a rebuild.
        if (buttonType != type)
            applyButtonStyle(type);
    }

    /**
     * @return the type
     */
    public int getButtonType() {
        return buttonType;
    }

    /**
     * Ids of 0 or below are ignored and leave the text unchanged.
     */
    public void setText(int resid) {
        if (resid > 0) {
            this.text = PluginUiUtils.getPluginString(resid);
            if (labelView != null) {
                labelView.setText(this.text);
            }
        }

    }

    public void setText(CharSequence txt) {
        this.text = txt;
        if (labelView != null) {
            labelView.setText(txt);
        }
    }

    public CharSequence getText() {
        return this.text;
    }

    /**
     * Resolves the drawable through the plugin resources and ignores ids of 0 or below.
     */
    @Override
    public void setBackgroundResource(int resid) {
        if (resid > 0)
            super.setBackgroundDrawable(PluginUiUtils.getPluginDrawable(resid));
    }

    /**
     * super.setEnabled is not called, so the View enabled state stays as it was, and onTouchEvent
     * checks interactive instead. Repeating the current value returns early without restyling.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (interactive == enabled) {
            return;
        }

        interactive = enabled;

        if (enabled) {
            applyButtonStyle(buttonType);
        } else {
            applyDisabledStyle();
        }
    }

    /**
     * Always swaps in a fresh label with the current text, applies the large padding, draws the
     * text white at alpha 0xCC (about 80%) and halves the background alpha to 128.
     */
    private void applyDisabledStyle() {
        TextView components = null;

        components = TextViewFactory.createWhiteText22();

        int hPadding = BitmapUtils.dpToPx(mContext, H_PADDING_DIP_BUTTON_LARGE);
        int wPadding = BitmapUtils.dpToPx(mContext, W_PADDING_DIP_BUTTON_LARGE);

        setPadding(wPadding, hPadding, wPadding, hPadding);

        if (components != null) {
            components.setGravity(Gravity.CENTER);
            components.setText(text);

            if (labelView != null) {
                removeView(labelView);
            }

            addView(components);
            labelView = components;
        }

        labelView.setTextColor(0xCCFFFFFF);

        getBackground().setAlpha(128);
    }

    /**
     * Acts only on a change, so repeated calls with the same value do not restart the spinner.
     */
    public void setRunning(boolean cl) {
        if (running.booleanValue() != cl) {
            running = cl;
            if (cl) {
                startRunning();
            } else {
                stopRunning();
            }
        }
    }

    /**
     * The spinner is created once and reused. removeAllViews followed by re-adding puts the
     * spinner first, left of the label. The 5dp right margin is added only when there is text to
     * separate from.
     */
    public void startRunning() {
        if (loadingView == null) {
            loadingView = new QLoadingView(mContext, 2);
        }
        removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (text != null && text.length() > 0) {
            lp.rightMargin = BitmapUtils.dpToPx(mContext, W_MARGIN_LOADING);
        }
        addView(loadingView, lp);
        if (labelView != null) {
            addView(labelView);
        }
        // Replaces the label just re-added with a new one placed after the spinner, then dims the
        // button while it runs.
        applyDisabledStyle();
        loadingView.startRotationAnimation();
    }

    /**
     * Removes only the spinner. The style is rebuilt only when the button is interactive.
     */
    public void stopRunning() {
        if (loadingView != null) {
            loadingView.stopRotationAnimation();
            removeView(loadingView);
            if (interactive) {
                applyButtonStyle(buttonType);
            }
        }
    }

    /**
     * Returning true without calling super consumes the whole gesture, so no click listener fires
     * and parent views never receive it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 按钮不可用或者不可点击时直接消费事件
        if (interactive && isClickable()) {
            return super.onTouchEvent(event);
        } else {
            return true;
        }
    }
}
