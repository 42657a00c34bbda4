/*
 * A frame layout that, while locked, shows each child with a mask-shaped notch cut out near its
 * bottom-left corner and a lock icon drawn over it. The mask and icon bitmaps are decoded once, in
 * init, from the resources of UpdateServiceManager. setLocked stores the flag and invalidates, and
 * drawChild then chooses between plain drawing and the masked path. When unlocked, children draw
 * exactly as a normal FrameLayout draws them.
 */
package com.bridera.appbooster.plugin.main.pages.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.lock.BitmapUtils;
import app.lock.UpdateServiceManager;

import com.bridera.appbooster.R;
import com.bridera.appbooster.server.base.QQSecureApplication;

public class LockWrapperView extends FrameLayout {
	private boolean locked;
	private Bitmap lockMaskBitmap;
	private Bitmap lockIconBitmap;

	public LockWrapperView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LockWrapperView(final Context context) {
		super(context);
		init();
	}

	public void init() {
		lockMaskBitmap = BitmapFactory.decodeResource(UpdateServiceManager.getInstance().getResources(), R.drawable.icon_app_lock_mask);
		lockIconBitmap = BitmapFactory.decodeResource(UpdateServiceManager.getInstance().getResources(), R.drawable.icon_app_lock);
	}

	public void setLocked(boolean isLock) {
		locked = isLock;
		invalidate();
	}

	@Override
	protected void dispatchDraw(final Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	@Override
	protected boolean drawChild(final Canvas canvas, final View child, final long drawingTime) {
		if (!locked) {
			return super.drawChild(canvas, child, drawingTime);
		}
		float offset = BitmapUtils.dpToPx(QQSecureApplication.getContext(), 10);
		float offsetY = BitmapUtils.dpToPx(QQSecureApplication.getContext(), -3);
		// The child goes into an offscreen layer so that DST_OUT erases only the child's own
		// pixels there, not whatever the parent already drew under this view; restoreToCount then
		// composites the notched result back.
		int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

		// punch the mask shape out of the child, then draw the lock icon into the hole
		boolean ret = super.drawChild(canvas, child, drawingTime);
		Paint paint = new Paint();
		paint.setFilterBitmap(false);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		// The mask sits 10dp in from the left, and its bottom edge is raised 3dp above the view's
		// bottom, because offsetY is negative.
		canvas.drawBitmap(lockMaskBitmap, offset, getMeasuredHeight() - lockMaskBitmap.getHeight() + offsetY, paint);
		paint.setXfermode(null);
		canvas.restoreToCount(count);

		// Centers the icon across the mask's width using integer division on the size difference,
		// so with a 40px mask and a 24px icon the icon starts 8px past the mask's left edge.
		float left = offset + (lockMaskBitmap.getWidth() - lockIconBitmap.getWidth()) / 2;
		float top = getMeasuredHeight() - lockMaskBitmap.getHeight() + offsetY - (lockMaskBitmap.getHeight() - lockIconBitmap.getHeight()) / 2;
		// Drawn after the layer is restored, so the icon lands on the main canvas and is not
		// erased by the mask.
		canvas.drawBitmap(lockIconBitmap, left, top, new Paint());
		return ret;
	}

}
