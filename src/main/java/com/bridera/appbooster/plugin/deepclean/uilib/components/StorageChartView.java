/*
 * Draws a horizontal bar at the measured size. It paints a full background rectangle, then a data
 * segment from the left edge and a cache segment right after it, each as wide as its share of the
 * total. setValue turns three sizes into those shares, onMeasure stores the width and height, and
 * onDraw uses both. Whatever is left after data and cache shows as background.
 */
package com.bridera.appbooster.plugin.deepclean.uilib.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class StorageChartView extends View {
    public int viewWidth;
    public int viewHeight;
    public float mDataSizeRate;
    public float mCacheSizeRate;
    public float mOtherSizeRate;
    public int mDataSize;
    public int mAnatherSize;
    public int mTotalSize;
    public float mTotalSizeRate = 1f;
    private Paint paint;

    public StorageChartView(Context context) {
        super(context);
        init();
    }

    public StorageChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StorageChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint();
        mDataSizeRate = 0.2f;
        mCacheSizeRate = 0.768f;
    }

    public void setValue(int dataSize, int cacheSize, int otherSize) {
        // For example, setValue(20, 30, 50) gives shares 0.2, 0.3 and 0.5. If all three sizes are
        // zero, the total is 0 and the float division makes every share NaN. A sum above the int
        // range wraps around.
        mTotalSize = dataSize + cacheSize + otherSize;
        mDataSizeRate = (float) dataSize / mTotalSize;
        mCacheSizeRate = (float) cacheSize / mTotalSize;
        mOtherSizeRate = (float) otherSize / mTotalSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(0xFFE4E4E4);
        canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
        paint.setColor(0xFF1E67CB);
        canvas.drawRect(0, 0, mDataSizeRate * viewWidth, viewHeight, paint);
        paint.setColor(0xFFFABA8B);
        canvas.drawRect(mDataSizeRate * viewWidth, 0, mDataSizeRate * viewWidth + mCacheSizeRate * viewWidth,
                viewHeight, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }
}
