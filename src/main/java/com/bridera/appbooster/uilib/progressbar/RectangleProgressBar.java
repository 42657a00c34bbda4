/*
 * Draws a progress bar as a grey rectangle filling the view with a green rectangle over its left
 * part, sized by a position from 0 to 100. setPos stores an in-range position and requests a
 * redraw, and onDraw rebuilds both rectangles from the current size on each pass.
 */
package com.bridera.appbooster.uilib.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class RectangleProgressBar extends View {

	private Paint backgroundPaint;
	private Paint progressPaint;
	private int backgroundColor;
	private int progressColor;
	private int minPos;
	private int maxPos;

	private void init() {
		backgroundColor = Color.rgb(0xcc, 0xcc, 0xcc);
		progressColor = Color.rgb(57, 205, 161);

		backgroundPaint = new Paint();
		backgroundPaint.setColor(backgroundColor);
		progressPaint = new Paint();
		progressPaint.setColor(progressColor);

		// 0-100
		minPos = 0;
		maxPos = 100;
		mPos = 0;

		backgroundRect = new Rect();
		progressRect = new Rect();
	}

	public RectangleProgressBar(Context context) {
		super(context);
		init();
	}

	public RectangleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RectangleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setPos(int nPos) {
		// Out-of-range values are ignored, leaving the old position and skipping the redraw.
		if(nPos >= minPos && nPos <= maxPos) {
			mPos = nPos;
			invalidate();
		}
	}

	private int mPos;
	private Rect backgroundRect;
	private Rect progressRect;

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = this.getWidth();
		int height = this.getHeight();

		backgroundRect.set(0, 0, width, height);
		// Integer math truncates: width 300 and position 37 give 11100 / 100 = 111 pixels.
		progressRect.set(0, 0, width * mPos / maxPos, height);

		// The background is drawn first, so the bar paints over it.
		canvas.drawRect(backgroundRect, backgroundPaint);
		canvas.drawRect(progressRect, progressPaint);
	}
}
