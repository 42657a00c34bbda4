/*
 * An ImageView that paints a horizontal progress bar beneath its image: a background-coloured
 * rectangle, with its left part covered by a foreground. The foreground is a tiled bitmap, a
 * shader or a flat colour. setProgress stores a fraction and redraws; onMeasure sizes the bar to
 * the view minus a margin proportional to the width. onDraw paints the bar before the ImageView
 * draws its own content over it. Only the attribute constructor sets default colours, progress and
 * margin.
 */
package com.bridera.appbooster.uilib.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.bridera.appbooster.R;

public class ProgressView extends ImageView {
	private ShapeDrawable foregroundDrawable;
	private Rect progressRect;
	private int measuredWidth;
	private int measuredHeight;
	/**
	 * Fraction of the bar width to fill, expected in 0..1 since it multiplies the bar's width. It
	 * is not clamped.
	 */
	public float mCurProgress;
	/**
	 * Margin as a fraction of the measured width, applied on all four sides.
	 */
	public float mMarginRatio;
	private int marginPx;
	private Paint barPaint;
	private Paint textPaint;
	private Context mContext;
	Transformation transformation = new Transformation();

	private Shader rendererShader = null;

	private int foregroundColor;

	private int backgroundColor;

	public int getForegroundColor() {
		return foregroundColor;
	}

	public void setForegroundColor(int foregroundColor) {
		this.foregroundColor = foregroundColor;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Overrides View.setBackgroundColor, so the view's own background is left unchanged and the
	 * colour only paints the unfilled bar. Like setForegroundColor, it does not invalidate; the
	 * change shows on the next redraw.
	 */
	@Override
	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	/**
	 * Colours, progress and margin keep Java's default of 0. The bar is therefore painted in
	 * transparent colour and left empty until setters are called.
	 */
	public ProgressView(Context context) {
		super(context);
		textPaint = new Paint();
		initView();
		mContext = context;
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCurProgress = 0.3f;
		foregroundColor = 0xFF71CDFA;
		backgroundColor = 0xFF777A7C;
		mMarginRatio = 0.0f;

		textPaint = new Paint();
		textPaint.setColor(Color.rgb(0x1b, 0x42, 0x7d));
		textPaint.setTextSize(24);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		mContext = context;

		initView();
	}

	public void initView() {
		barPaint = new Paint();
		barPaint.setAntiAlias(true);

		// Initial bounds of 20..180 on both axes, used until the first onMeasure overwrites them.
		progressRect = new Rect(20, 20, 180, 180);
	}

	public void setRendererShader(Shader shader) {
		rendererShader = shader;
	}

	/**
	 * The bitmap is repeated horizontally and mirrored vertically. Once set, this foreground takes
	 * precedence over the shader and colour in drawProgress.
	 */
	public void setBitmapForeground(Bitmap bitmap) {
		this.foregroundDrawable = new ShapeDrawable(new RectShape());
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.MIRROR);
		this.foregroundDrawable.getPaint().setShader(shader);
	}

	public Bitmap getDefaultFgBitmap() {
		// The cast assumes img_progress_over loads as a BitmapDrawable; any other drawable type
		// throws ClassCastException.
		BitmapDrawable bd = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.img_progress_over);
		return bd.getBitmap();
	}

	@Override
	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
		if (enable) {
			textPaint.setColor(Color.rgb(0x1b, 0x42, 0x7d));
		} else {
			textPaint.setColor(Color.GRAY);
		}
	}

	private void drawProgress(Canvas canvas, Rect area, Paint paint) {
		Rect curRect = new Rect();
		curRect.set(area);
		canvas.save();
		paint.setColor(backgroundColor);
		canvas.drawRect(curRect, paint);

		// The right edge is measured from x = 0, not from area.left, while the left edge stays at
		// area.left. For example, a 200-wide view with margin ratio 0.05 gives area 10..190; at
		// progress 0.5 the right edge is 90, so the fill spans 10..90.
		curRect.right = (int) (mCurProgress * area.width());

		if (foregroundDrawable != null) {
			foregroundDrawable.setBounds(curRect);
			foregroundDrawable.draw(canvas);
		} else {
			paint.setShader(rendererShader);
			paint.setColor(foregroundColor);
			canvas.drawRect(curRect, paint);
			// barPaint is reused on every frame. Clearing the shader keeps it off the next frame's
			// background rectangle, since setColor alone does not remove it.
			paint.setShader(null);
		}
		canvas.restore();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The bar is drawn first so the ImageView's drawable is painted over it.
		drawProgress(canvas, progressRect, barPaint);

		super.onDraw(canvas);
	}

	public void setProgress(float progress) {
		mCurProgress = progress;
		invalidate();
	}

	public float getCurProgress() {
		return mCurProgress;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measuredWidth = getMeasuredWidth();
		measuredHeight = getMeasuredHeight();
		// The margin comes from the width only but is applied to all sides. For example, a 300×40
		// view with ratio 0.05 gives 15 pixels and bar bounds (15, 15, 285, 25).
		marginPx = (int) (measuredWidth * mMarginRatio);

		progressRect.set(marginPx, marginPx, measuredWidth - marginPx, measuredHeight - marginPx);
		invalidate();
	}

}
