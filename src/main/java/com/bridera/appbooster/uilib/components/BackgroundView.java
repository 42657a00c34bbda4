/*
 * A LinearLayout that inflates a logo layout (an image, two introduction texts and a separator)
 * and adds it as a child. Each introduction text is shown when non-empty and hidden with GONE
 * otherwise. The three-argument constructor applies the texts at once; the other constructors
 * leave them to setIntroduce1 and setIntroduce2. setBackgroundDrawable is redirected to the logo
 * image, and setViewUseType toggles the separator for tab use.
 */
package com.bridera.appbooster.uilib.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.appbooster.R;

import app.lock.PluginUiUtils;

public class BackgroundView extends LinearLayout {

    private LinearLayout rootLayout;

    private ImageView logoView;
    private TextView introduce1View;
    private TextView introduce2View;

    private View separatorView;

    private int viewUseType;
    public static final int COMMON_USE_TYPE = 1;

    public static final int TAB_USE_TYPE = 2;

    public BackgroundView(Context context) {
        super(context);
        init();
        addView(rootLayout);
        viewUseType = COMMON_USE_TYPE;
    }

    public BackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        addView(rootLayout);
        viewUseType = COMMON_USE_TYPE;
    }

    /**
     * TAB_USE_TYPE shows the separator and COMMON_USE_TYPE hides it; other values only store the
     * type. The constructors set COMMON_USE_TYPE without touching the separator, so it keeps the
     * inflated layout's visibility until this is called.
     */
    public void setViewUseType(int type) {
        this.viewUseType = type;
        if (viewUseType == TAB_USE_TYPE)
            separatorView.setVisibility(View.VISIBLE);
        else if (viewUseType == COMMON_USE_TYPE) {
            separatorView.setVisibility(View.GONE);
        }
    }

    public BackgroundView(Context context, String str1, String str2) {
        super(context);
        initWithIntroduces(str1, str2);
        addView(rootLayout);
        viewUseType = COMMON_USE_TYPE;
    }

    /**
     * The drawable goes onto the logo image, not onto this view. Null is ignored, so the previous
     * logo stays.
     */
    @Override
    public void setBackgroundDrawable(Drawable drawble) {
        if (drawble != null) {
            logoView.setBackgroundDrawable(drawble);
        }
    }

    /**
     * Null or empty hides the text with GONE. A non-empty value only sets the text and does not
     * restore visibility, so a text hidden earlier stays hidden.
     */
    public void setIntroduce1(String introduce) {
        if (introduce != null && !introduce.equals("")) {
            introduce1View.setText(introduce);
        } else {
            introduce1View.setVisibility(GONE);
        }
    }

    public void setIntroduce2(String introduce) {
        if (introduce != null && !introduce.equals("")) {
            introduce2View.setText(introduce);
        } else {
            introduce2View.setVisibility(GONE);
        }
    }

    private void initWithIntroduces(String str1, String str2) {
        // Inflates with the plugin's application context rather than the constructor's context,
        // and with no parent. The root's layout params from XML are therefore dropped, and addView
        // applies defaults.
        rootLayout = (LinearLayout) LayoutInflater.from(PluginUiUtils.appContext).inflate(
                R.layout.default_logo_layout, null);

        logoView = (ImageView) rootLayout.findViewById(R.id.image);
        introduce1View = (TextView) rootLayout.findViewById(R.id.introduce1);
        if (str1 != null && !str1.equals("")) {
            introduce1View.setText(str1);
        } else {
            introduce1View.setVisibility(GONE);
        }

        introduce2View = (TextView) rootLayout.findViewById(R.id.introduce2);
        if (str2 != null && !str2.equals("")) {
            introduce2View.setText(str2);
        } else {
            introduce2View.setVisibility(GONE);
        }

        separatorView = rootLayout.findViewById(R.id.keng1);
    }

    /**
     * Same inflation and lookups as initWithIntroduces, but both texts keep whatever the layout
     * defines.
     */
    private void init() {
        rootLayout = (LinearLayout) LayoutInflater.from(PluginUiUtils.appContext).inflate(
                R.layout.default_logo_layout, null);

        logoView = (ImageView) rootLayout.findViewById(R.id.image);
        introduce1View = (TextView) rootLayout.findViewById(R.id.introduce1);
        introduce2View = (TextView) rootLayout.findViewById(R.id.introduce2);
        separatorView = rootLayout.findViewById(R.id.keng1);

    }

}
