/*
 * Draws a captured bitmap of a view stretched into the given rectangle. Once start has run, the
 * capture is drawn darkened. While a badge bitmap is set through onCommand, the capture is drawn
 * undimmed with the badge over its top-right corner. Instances come from a static pool via obtain
 * and go back via recycle, which clears the badge. A "stop" command removes both the dimming and
 * the badge.
 */
package app.lock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import java.util.LinkedList;

public class BadgeRenderer implements Effect, Recyclable {
	private static final LinkedList<BadgeRenderer> pool = new LinkedList<BadgeRenderer>();

	private final Paint paint = new Paint();
	private final Rect bounds = new Rect();
	private Bitmap badge;
	private int badgeX, badgeY;

	private BadgeRenderer() {
		/* do nothing */
	}

	public static BadgeRenderer obtain() {
		return pool.isEmpty() ? new BadgeRenderer() : pool.removeLast();
	}

	@Override
	public boolean draw(View view, Canvas canvas, Rect rect, long drawingTime) {
		bounds.set(rect);

		Bitmap bitmap = ViewBitmapCapturer.captureView(view);
		if (bitmap != null && !bitmap.isRecycled()) {
			if (badge == null) {
				canvas.drawBitmap(bitmap, null, rect, paint);
			} else {
				canvas.drawBitmap(bitmap, null, rect, null);
				// The badge's right edge sits badgeX pixels in from rect.right. With rect.right
				// 200, a 40-pixel-wide badge and badgeX 8, its left edge is at x 152, badgeY
				// pixels below rect.top.
				canvas.drawBitmap(badge,
						rect.right - (badge.getWidth() + badgeX),
						rect.top + badgeY, null);
			}
		}

		return false;
	}

	@Override
	public void getBounds(Rect out) {
		out.set(bounds);
	}

	@Override
	public void recycle() {
		badge = null;
		pool.addLast(this);
	}

	@Override
	public void onCommand(String command, int argX, int argY, Bundle args) {
		if (command.equals("badge") && args != null) {
			badge = (Bitmap) args.getParcelable("badge");
			this.badgeX = argX;
			this.badgeY = argY;
		} else if (command.equals("stop")) {
			paint.setColorFilter(null);
			badge = null;
		}
	}

	@Override
	public void start(Rect startBounds, int velX, int velY, long startTime) {
		this.bounds.set(startBounds);
		// LightingColorFilter multiplies each colour channel by the matching byte of the first
		// argument and adds nothing, so every channel is scaled down the same way.
		paint.setColorFilter(new LightingColorFilter(0x505050, 0));
	}
}
