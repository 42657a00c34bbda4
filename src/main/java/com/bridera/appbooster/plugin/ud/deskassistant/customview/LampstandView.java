/*
 * Draws three white outlined ovals that rise from the bottom of the view, growing wider and fading
 * as they go, in a repeating loop. startRunAnimation gives each ring a start time, and onDraw
 * works out each ring's position, size and alpha from the wall-clock time elapsed since then.
 * onDraw calls invalidate to ask for the next frame until stopRunAnimation clears the running
 * flag. The size comes from onSizeChanged, and nothing is drawn until the view has a positive
 * width and height.
 */
package com.bridera.appbooster.plugin.ud.deskassistant.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import app.lock.Tools;

public class LampstandView extends View {
  private int viewWidth = -1;
  private int viewHeight = -1;

  private int duration = 1000;
  private Paint paint;
  private int baseWidth;
  private int ringHeight;
  private long[] startTimes = new long[3];
  private long[] elapsedTimes = new long[3];
  /**
   * Gap between the three rings' start times, one third of the cycle. setDuration keeps it in
   * step, and integer division makes 1000 ms give 333.
   */
  private long stagger = duration / 3;

  private Interpolator mInterpolator = new LinearInterpolator();
  private boolean running = false;

  /**
   * Growth factor: for each pixel a ring rises above the bottom edge, it gets this many pixels
   * wider.
   */
  private float ratio = 0.77451F;

  public LampstandView(Context context) {
    super(context);
    init(null, 0);
  }

  public LampstandView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs, 0);
  }

  public LampstandView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(attrs, defStyle);
  }

  public void setInterpolator(Interpolator interpolator) {
    mInterpolator = interpolator;
  }

  public void setDuration(int duration) {
    this.duration = duration;
    this.stagger = this.duration / 3;
  }

  private void init(AttributeSet attrs, int defStyle) {
    baseWidth = Tools.dpToPx(getContext(), 91.0F);
    ringHeight = Tools.dpToPx(getContext(), 10.0F);
    paint = new Paint();
    paint.setColor(Color.WHITE);
    paint.setStyle(Paint.Style.STROKE);
    paint.setAntiAlias(true);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (!running || viewWidth <= 0 || viewHeight <= 0) {
      return;
    }
    RectF r = new RectF();

    for (int i = 0; i < 3; i++) {
      elapsedTimes[i] = (System.currentTimeMillis() - startTimes[i]);
      // At the end of a cycle the start moves forward by exactly one duration rather than to the
      // current time, so the rings keep their spacing. The ring then restarts at the bottom in
      // this same frame.
      if (elapsedTimes[i] >= duration) {
        startTimes[i] += duration;
        elapsedTimes[i] = 0;
      }
      // A ring whose staggered start is still in the future is skipped until its turn comes.
      if (elapsedTimes[i] < 0) {
        continue;
      }
      float percent = 1.f * elapsedTimes[i] / duration;
      float contents = mInterpolator.getInterpolation(percent);
      // Example: with height 200 and interpolated progress 0.5, ox is 100, so the ring is centred
      // halfway up. rx is baseWidth + 77.45, ry scales ringHeight by the same width ratio, and
      // alpha is (int) 127.5 = 127.
      float ox = viewHeight * (1 - contents);
      float rx = baseWidth + (viewHeight - ox) * ratio;
      float ry = ringHeight * (rx / baseWidth);
      float baseLeft = (viewWidth - rx) / 2;
      float baseLeftTop = ox - (ry / 2);
      r.set(baseLeft, baseLeftTop, baseLeft + rx, baseLeftTop + ry);
      paint.setAlpha((int) (255 * (1 - contents)));
      canvas.drawOval(r, paint);
    }
    // The next frame is always requested here. The early return at the top is what ends the loop
    // once running is false.
    invalidate();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);
    setMeasuredDimension(width, height);
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    viewWidth = w;
    viewHeight = h;
  }

  /**
   * Ring 0 starts now and rings 1 and 2 start one and two staggers later, so with the default
   * duration they start at 0, 333 and 666 ms.
   */
  public void startRunAnimation() {
    startTimes[0] = System.currentTimeMillis();
    startTimes[1] = startTimes[0] + stagger;
    startTimes[2] = startTimes[1] + stagger;
    running = true;
    invalidate();
  }

  public void stopRunAnimation() {
    // Only the flag is cleared. The next onDraw returns early and stops asking for frames.
    running = false;
  }
}
