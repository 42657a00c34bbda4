/*
 * Captures a view as a bitmap, using a renderer registered for the view's exact class when there
 * is one and otherwise the view's drawing cache.
 */
package app.lock;

import android.graphics.Bitmap;
import android.view.View;

import java.util.HashMap;

public class ViewBitmapCapturer {
	public interface ViewRenderer {
		Bitmap render(View view);
	}

	private static HashMap<Class<?>, ViewRenderer> renderers = new HashMap<Class<?>, ViewRenderer>();

	public static Bitmap captureView(View view) {
		final ViewRenderer renderer = renderers.get(view.getClass());
		Bitmap bitmap;
		if (renderer != null) {
			bitmap = renderer.render(view);
		} else {
			// Turning the cache off first discards any old cache, so getDrawingCache rebuilds it
			// from the view's current content.
			view.setDrawingCacheEnabled(false);
			view.setDrawingCacheEnabled(true);
			bitmap = view.getDrawingCache();
		}
		return bitmap;
	}
}
