/*
 * A TextView for numbers that sizes and paints its own text instead of using TextView rendering.
 * The constructor measures the ink bounds of "99" at the initial text size and picks a bundled
 * bold or thin font, depending on whether the inherited typeface is bold. onMeasure keeps the
 * width from TextView but sets the height to that measured digit height plus 2dp. onDraw draws the
 * whole text from the left edge with its baseline at that digit height. Compound top and bottom
 * padding are forced to zero so they do not affect TextView's own layout.
 */
package com.bridera.appbooster.plugin.main.pages.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import app.lock.Tools;

/**
 *
 * TextView for numbers which draws its text with a Roboto typeface at a fixed
 * height taken from the bounds of "99".
 *
 */
public class NSTextView extends TextView {
	
    private Paint paint = new Paint();

    private int mHeight;

    public NSTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);

        // Get font metrics
        TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.SUBPIXEL_TEXT_FLAG);
        Rect r = new Rect();
        textPaint.setTextSize(getTextSize());
        // The bounds of "99" give the ink height of digits without ascent space; for example, if
        // the digits measure 22px tall, the view is 22px plus 2dp high and the baseline sits 22px
        // down. This is computed once, so a later text size change does not update the height.
        textPaint.getTextBounds("99", 0, 2, r);
        mHeight = r.height();
        mWidth = r.width();

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        ascent = Math.round(fontMetrics.ascent);
        descent = Math.round(fontMetrics.descent);
        mBottom = Math.round(fontMetrics.bottom);
        mTop = Math.round(fontMetrics.top);

        // Determine our typeface
        Typeface t = getTypeface();
        Typeface renderingFont;
        // A null typeface, which can mean the default font, falls through to the thin font.
        if(t != null && t.isBold()) {
            renderingFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
        } else {
            renderingFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Thin.ttf");
        }

        // apply typeface to the rendering paint
        paint.setTypeface(renderingFont);
    }

    @Override
	public int getCompoundPaddingTop() {
		// Returning zero here and in getCompoundPaddingBottom keeps TextView from reserving
		// vertical padding that the custom height does not include.
		return 0;
	}

	@Override
	public int getCompoundPaddingBottom() {
		return 0;
	}

	private int ascent, descent, mTop, mBottom;
    private int mWidth;
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        paint.setTextSize(getTextSize());

        int offsetY = Math.round(paint.getFontMetrics().descent);
        // The height is replaced outright, so text with descenders below the digit baseline may be
        // cut off by the 2dp margin.
        setMeasuredDimension(getMeasuredWidth(), mHeight + Tools.dpToPx(getContext(), 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Update the paint
        paint.setTextSize(getTextSize());
        // The color follows the view's current drawable state, such as pressed or disabled, and
        // falls back to transparent. super.onDraw is never called, so this single drawText is the
        // only text rendering.
        int textColor = getTextColors().getColorForState(getDrawableState(), Color.TRANSPARENT);
        paint.setColor(textColor);

        // Draw the text
        canvas.drawText(getText().toString(), 0 , mHeight,  paint);
        return;
    }
}
