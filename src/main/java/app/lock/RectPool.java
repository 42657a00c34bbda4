/*
 * Reuses Rect objects through a static stack: obtain pops the last one or makes a new one, and
 * recycle empties a rect before pushing it back, ignoring null.
 */
package app.lock;

import android.graphics.Rect;

import java.util.ArrayList;

public class RectPool {

	private static ArrayList<Rect> pool = new ArrayList<Rect>(4);

	public static Rect obtain() {
		return pool.isEmpty() ? new Rect() : pool.remove(pool.size() - 1);
	}

	public static void recycle(Rect rect) {
		if (rect != null) {
			rect.setEmpty();
			pool.add(rect);
		}
	}
}
