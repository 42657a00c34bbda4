/*
 * ListView that works out, once after layout, how many cards it counts as visible. It can also
 * play an entry animation that slides the whole list up from one list height below its place.
 */
package com.bridera.appbooster.plugin.main.pages.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

public class SlideCardListView extends ListView {

    private int cardCount = 0;
    public static final int COLUMN_COUNT_AUTO = -1;

    public SlideCardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Computed only while still zero, as the smallest of child count, 4 and last visible
        // position. With 6 children and last visible position 2 it becomes 2. A result of zero is
        // retried on the next layout.
        if (cardCount == 0) {
            cardCount = getChildCount() < 4 ? getChildCount() : 4;
            cardCount = cardCount > getLastVisiblePosition() ? getLastVisiblePosition() : cardCount;
        }
    }

    public void initLayout() {

    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public void startShow() {
        // Starts one measured height below and eases into place over 500 ms. fillAfter false
        // leaves no lasting transform afterwards.
        TranslateAnimation animation = new TranslateAnimation(0, 0, getMeasuredHeight(), 0);
        animation.setDuration(500);
        animation.setFillAfter(false);
        animation.setInterpolator(new DecelerateInterpolator());
        this.startAnimation(animation);
    }

    public interface SlideCardListListener {
    }
}
