/*
 * A title bar that inflates its layout into itself and holds a title text and three AnimButtons:
 * left, right and a tip box. init finds each button and gives it a bitmap taken from a drawable
 * resource. Each drawable is cast to BitmapDrawable, so these resources must be bitmaps, or the
 * cast throws ClassCastException. The public setters only forward to those views, so they rely on
 * init having run, which every constructor does. refreshTipBoxIcon swaps the tip box bitmap
 * between a plain notice icon and a red one.
 */
package com.bridera.appbooster.plugin.main.pages.component;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bridera.appbooster.R;
import com.bridera.appbooster.uilib.components.AnimButton;

import tcs.ViewHelper;

public class MainTitleView2 extends FrameLayout {

    private AnimButton tipBoxButton;
    private TextView titleView;
    private AnimButton leftButton;
    private AnimButton rightButton;

    public MainTitleView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MainTitleView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainTitleView2(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflation must come first, because every later findView searches the inflated layout.
     */
    private void init(Context context) {
        View layout = ViewHelper.getInstance().inflate(R.layout.main_title_layout2, this);
        leftButton = (AnimButton) ViewHelper.findView(layout, R.id.setting_button_left);
        BitmapDrawable bitmapDrawable = (BitmapDrawable) ViewHelper.getInstance().getDrawable(R.drawable.btn_mainpage_menu_normal);
        // The left button is the only one whose setParam gets true; the right and tip box buttons
        // get false.
        leftButton.setParam(bitmapDrawable.getBitmap(), true);
        titleView = (TextView) ViewHelper.findView(layout, R.id.title_text);
        rightButton = (AnimButton) ViewHelper.findView(layout, R.id.setting_button_right);
        bitmapDrawable = (BitmapDrawable) ViewHelper.getInstance().getDrawable(R.drawable.btn_settings_nomal);
        rightButton.setParam(bitmapDrawable.getBitmap(), false);
        tipBoxButton = (AnimButton) ViewHelper.findView(layout, R.id.tip_box);
        bitmapDrawable = (BitmapDrawable) ViewHelper.getInstance().getDrawable(R.drawable.icon_notice_48);
        tipBoxButton.setParam(bitmapDrawable.getBitmap(), false);
    }

    public void setTipBoxOnclick(AnimButton.OnClickCallback listener) {
        tipBoxButton.setClickListener(listener);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The callback replaces whatever the left button had before.
     */
    public void setMenuBtnLeftListener(AnimButton.OnClickCallback listener) {
        leftButton.setClickListener(listener);
    }

    public void setMenuBtnRightListener(AnimButton.OnClickCallback listener) {
        rightButton.setClickListener(listener);
    }

    public void setMenuButtonLeftVisible(boolean visiable) {
        // INVISIBLE keeps the button's space in the layout, so hiding it does not shift the title.
        int v = visiable ? View.VISIBLE : View.INVISIBLE;
        leftButton.setVisibility(v);
    }

    /**
     * Toggles taps without changing visibility.
     */
    public void setMenuButtonLeftClickable(boolean clickable) {
        leftButton.setClickable(clickable);
    }

    public void setMenuButtonRightVisible(boolean visiable) {
        int v = visiable ? View.VISIBLE : View.INVISIBLE;
        rightButton.setVisibility(v);
    }

    /**
     * True shows the red notice icon. False restores the same icon init set, so the two states
     * swap back and forth with no other state kept.
     */
    public void refreshTipBoxIcon(boolean hasNew) {
        if (hasNew) {
            BitmapDrawable b = (BitmapDrawable)ViewHelper.getInstance().getDrawable(R.drawable.icon_notice_red_48);
            tipBoxButton.refreshBitmap(b.getBitmap());
        }else {
            BitmapDrawable b = (BitmapDrawable)ViewHelper.getInstance().getDrawable(R.drawable.icon_notice_48);
            tipBoxButton.refreshBitmap(b.getBitmap());
        }
    }
}
