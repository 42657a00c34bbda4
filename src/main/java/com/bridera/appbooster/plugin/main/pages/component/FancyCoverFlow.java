/*
 * Gallery that fades and scales each child by how far its center lies from this view's center,
 * through getChildStaticTransformation. The ratio is the child's offset over an action distance,
 * clamped to -1..1. The unselected alpha and scale are applied in full at either end and not at
 * all at the center. Touches are ignored, so moveNext, which reaches Gallery's private method
 * through reflection, is the way to advance.
 */
package com.bridera.appbooster.plugin.main.pages.component;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FancyCoverFlow extends Gallery {

	/**
	 * Sentinel meaning the distance is derived from the view and child widths instead of used as
	 * given.
	 */
	public static final int ACTION_DISTANCE_AUTO = Integer.MAX_VALUE;
	/**
	 * Scale-down gravity is the vertical pivot as a fraction of child height: 0 top, 0.5 center, 1
	 * bottom.
	 */
	public static final float SCALEDOWN_GRAVITY_TOP = 0.0f;
	public static final float SCALEDOWN_GRAVITY_CENTER = 0.5f;
	public static final float SCALEDOWN_GRAVITY_BOTTOM = 1.0f;

	private Camera camera;
	private float unselectedAlpha;
	private float unselectedSaturation;
	/**
	 * Until setUnselectedAlpha and setUnselectedScale are called these are 0 by Java default, so a
	 * child at ratio ±1 is fully transparent and scaled to nothing.
	 */
	private float unselectedScale;
	private int maxRotation;
	private float scaleDownGravity;
	private int actionDistance = ACTION_DISTANCE_AUTO;
	private float reflectionRatio = 0.4f;
	private int reflectionGap = 20;
	private boolean reflectionEnabled = false;

	public FancyCoverFlow(Context context) {
		super(context);
		this.scaleDownGravity = SCALEDOWN_GRAVITY_CENTER;
		this.maxRotation = 75;
		initCamera();
	}

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.scaleDownGravity = SCALEDOWN_GRAVITY_CENTER;
		this.maxRotation = 75;
		initCamera();
	}

	public FancyCoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.scaleDownGravity = SCALEDOWN_GRAVITY_CENTER;
		this.maxRotation = 75;
		initCamera();
	}

	private void initCamera() {
		this.camera = new Camera();
	}

	public boolean isReflectionEnabled() {
		return reflectionEnabled;
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		super.setAdapter(adapter);
	}

	public int getMaxRotation() {
		return maxRotation;
	}

	public void setMaxRotation(int maxRotation) {
		this.maxRotation = maxRotation;
	}

	public float getUnselectedAlpha() {
		return unselectedAlpha;
	}

	public float getUnselectedScale() {
		return unselectedScale;
	}

	public void setUnselectedScale(float unselectedScale) {
		this.unselectedScale = unselectedScale;
	}

	public float getScaleDownGravity() {
		return scaleDownGravity;
	}

	public void setScaleDownGravity(float scaleDownGravity) {
		this.scaleDownGravity = scaleDownGravity;
	}

	public int getActionDistance() {
		return actionDistance;
	}

	public void setActionDistance(int actionDistance) {
		this.actionDistance = actionDistance;
	}

	@Override
	public void setUnselectedAlpha(float unselectedAlpha) {
		// Passes the value to Gallery too, and keeps a copy for the distance-based fade below.
		super.setUnselectedAlpha(unselectedAlpha);
		this.unselectedAlpha = unselectedAlpha;
	}

	public float getUnselectedSaturation() {
		return unselectedSaturation;
	}

	public void setUnselectedSaturation(float unselectedSaturation) {
		this.unselectedSaturation = unselectedSaturation;
	}

	/**
	 * Selects the next item through Gallery's hidden moveNext() method.
	 */
	public void moveNext() {

		// Any failure to find or call the method is printed and ignored, so the selection just
		// stays put.
		try {
			Method method = Gallery.class.getDeclaredMethod("moveNext");
			method.setAccessible(true);
			method.invoke(this);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fades and scales each child by its distance from the center of this FancyCoverFlow.
	 */
	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			child.invalidate();
		}

		final int coverFlowW = getWidth();
		final int coverFlowCenter = coverFlowW / 2;
		final int childW = child.getWidth();
		final int childH = child.getHeight();
		final int childCenter = child.getLeft() + childW / 2;
		// For width 1000 and child width 200, the auto distance is (1000 + 200) / 2 = 600.
		final int actDistance = actionDistance != Integer.MAX_VALUE ? actionDistance : (int) ((coverFlowW + childW) / 2f);

		// With that 600, a child at left 700 has center 800, so the ratio is (800 - 500) / 600 =
		// 0.5; children farther than the distance clamp to ±1.
		float transformationRatio = Math.min(1.0f, Math.max(-1.0f, (1.0f / actDistance) * (childCenter - coverFlowCenter)));

		t.clear();
		t.setTransformationType(Transformation.TYPE_BOTH);

		if (unselectedAlpha != 1) {
			// With unselectedAlpha 0.4 and ratio 0.5, alpha = 0.4 + 0.6 × 0.5 = 0.7; the centered
			// child gets 1.
			float alpha = unselectedAlpha + (1 - unselectedAlpha) * (1 - Math.abs(transformationRatio));
			t.setAlpha(alpha);
		}

		final Matrix imageMatrix = t.getMatrix();

		if (unselectedScale != 1.0f) {
			float scale = unselectedScale + (1 - unselectedScale) * (1 - Math.abs(transformationRatio));

			final float px = childW / 2f;
			final float py = childH * scaleDownGravity;
			// Moving the pivot to the origin, scaling, then moving back scales about (childW / 2,
			// childH × gravity); scale 0.8 at ratio 0.5 gives 0.9.
			imageMatrix.preTranslate(-px, -py);
			imageMatrix.postScale(scale, scale);
			imageMatrix.postTranslate(px, py);
		}

		// Returning true tells the parent to apply the transformation when drawing the child.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets the Gallery consume no touch, so swipes and taps do not scroll it.
		return false;
	}

}
