/*
 * TextView that shrinks its font until all lines fit the padded height, rechecking on each text or
 * size change. The size captured at construction is the starting point each time, so text can grow
 * back once it fits again. The floor is 10 px.
 */
package com.bridera.appbooster.plugin.main.pages.component;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoTextView extends TextView {

    /**
     * Lower bound in pixels, as autoFitText applies sizes with COMPLEX_UNIT_PX.
     */
    private static float minTextSize = 10.0f;

    private float currentTextSize;
    private float minSize;
    
    private Paint textPaint;

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint(){
        textPaint = new Paint();
        textPaint.set(getPaint());

        // Starting size for every fit pass; it is never updated, so each pass starts again from
        // the original size.
        currentTextSize = getTextSize();
        minSize = minTextSize;
    }

    private void autoFitText(String text, int viewWidth, int viewHeight) {
    	// Before layout the measured height is 0 and the current size is left unchanged.
    	if (viewHeight > 0) {
    		int availableHeight = viewHeight - getPaddingTop() - getPaddingBottom();
    		int lineCount = getLineCount();
    		float fitTextSize = currentTextSize;
    		
    		textPaint.setTextSize(fitTextSize);

    		/// 逐级缩小消息字体
    		while (fitTextSize > minSize && measureTextHeight(fitTextSize) * lineCount > availableHeight) {
    			// Steps down 1 px at a time; for 20 px with 2 lines and 40 px available, it stops
    			// at the first size whose font height times 2 is 40 or less.
    			fitTextSize -= 1;
    			if (fitTextSize <= minSize) {
    				fitTextSize = minSize;
    				break;
    			}
    			textPaint.setTextSize(fitTextSize);
    		}
    		setTextSize(TypedValue.COMPLEX_UNIT_PX, fitTextSize);
    	}
    }

    private float measureTextHeight(float measureSize) {
    	// Height comes from a fresh default-typeface TextPaint, not from the view's own paint,
    	// using bottom minus top of its font metrics.
    	TextPaint measurePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    	measurePaint.setTextSize(measureSize);
    	
    	Paint.FontMetrics fm = measurePaint.getFontMetrics();
    	return fm.bottom - fm.top;
    }
    
    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
    	super.onTextChanged(text, start, before, after);
    	autoFitText(getText().toString(), getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w != oldw || h != oldh) {
			autoFitText(getText().toString(), getMeasuredWidth(), getMeasuredHeight());
		}
    }
}
