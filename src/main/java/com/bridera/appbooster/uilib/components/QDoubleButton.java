/*
 * A horizontal pair of QButtons split by a one-pixel white divider, sized from the screen width.
 * initButtons builds the children at construction, and setModels, or the model constructor, styles
 * each button from a TextAction. onMeasure records the previous measured size before measuring
 * again.
 */
package com.bridera.appbooster.uilib.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.lock.BitmapUtils;
import app.lock.PluginUiUtils;
import app.lock.TextAction;

public class QDoubleButton extends LinearLayout {

    public QButton leftButton = null;
    public QButton rightButton = null;

    public TextAction mleftButtonMode = null;
    public TextAction mrightButtonMode = null;

    private int measuredWidth;
    private int measuredHeight;

    public Context mContext = null;

    public QDoubleButton(Context context) {
        super(context);
        mContext = context;
        setOrientation(LinearLayout.HORIZONTAL);
        initButtons();
    }

    public QDoubleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(LinearLayout.HORIZONTAL);
        initButtons();
    }

    public QDoubleButton(Context context, TextAction leftDoubleButtonMode,
                         TextAction rightDoubleButtonMode) {
        super(context);
        mContext = context;
        setOrientation(LinearLayout.HORIZONTAL);

        initButtons();
        setModels(leftDoubleButtonMode, rightDoubleButtonMode);
    }

    /**
     * Both models must be non-null, since each goes straight into QButton.setModel.
     */
    public void setModels(TextAction leftDoubleButtonMode,
                          TextAction rightDoubleButtonMode) {
        leftButton.setModel(leftDoubleButtonMode);
        rightButton.setModel(rightDoubleButtonMode);
    }

    /**
     * The buttons are built with the plain constructor and have no style until models are set. The
     * content width is the screen width minus 22dp, halved for each button minus one pixel for the
     * divider. If 22dp gives 66px on a 1080px screen, contentW is 1014, each button is 506px wide
     * and the row totals 1013px.
     */
    private void initButtons() {

        leftButton = new QButton(mContext);
        rightButton = new QButton(mContext);

        int contentW = PluginUiUtils.screenWidth - BitmapUtils.dpToPx(mContext, 22);
        ImageView divider = new ImageView(mContext);
        divider.setBackgroundColor(Color.WHITE);

        LayoutParams lf = new LayoutParams((contentW / 2) - 1, LayoutParams.MATCH_PARENT);
        addView(leftButton, lf);

        lf = new LayoutParams(1, LayoutParams.MATCH_PARENT);
        lf.topMargin = 2;
        lf.bottomMargin = 2;
        addView(divider, lf);

        lf = new LayoutParams((contentW / 2) - 1, LayoutParams.MATCH_PARENT);
        addView(rightButton, lf);
    }

    /**
     * The stored size is read before super.onMeasure, so it holds the result of the previous
     * measure pass, and 0 on the first pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {

        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
