/*
 * Drawing contract: prepare for a size, draw to a Canvas, hit-test points, match items, report
 * item bounds and tell whether it is animating.
 */
package com.bridera.appbooster.plugin.ud.deskassistant.customview;

import android.graphics.Canvas;
import android.graphics.Rect;

public interface PaneRenderer {
    boolean draw(Canvas canvas);

    boolean fillItemBounds(Object obj, Rect rect);

    boolean hitTest(int i, int i2);

    boolean isAnimating();

    boolean matchesItem(Object obj);

    boolean prepare(int width, int height);
}
