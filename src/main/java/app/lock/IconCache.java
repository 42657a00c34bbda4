/*
 * Loads application icons through the package manager, downsamples large ones toward 128 pixels
 * and keeps them in a map keyed by package name. getIcon serves from the map and loads on a miss.
 * It falls back to a default icon when loading fails or after destroy, which recycles the cached
 * bitmaps and drops the map.
 */
package app.lock;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tencent.tmsecure.common.SafePackageManager;

import java.util.HashMap;
import java.util.Map;

public class IconCache {
	private static final String TAG = "IconResourceManager";
	private PackageManager packageManager;
	private Map<String, BitmapDrawable> iconCache;
	private Drawable defaultIcon;
	private int densityDpi;
	private static final int ICON_SIZE = 128;
	private boolean destroyed;

	public IconCache(Context context) {
		this.packageManager = context.getPackageManager();
		this.defaultIcon = SafePackageManager.getDefaultIcon(this.packageManager);
		this.densityDpi = context.getResources().getDisplayMetrics().densityDpi;
		this.iconCache = new HashMap<String, BitmapDrawable>();
	}

	public Drawable getIcon(String pkgName) {
		Drawable icon;
		// This check must come first, because destroy sets iconCache to null.
		if (this.destroyed == true) {
			icon = this.defaultIcon;
		} else {
			icon = this.iconCache.get(pkgName);
			if (icon == null) {
				icon = loadIcon(pkgName);
				if (icon != null) {
					// A failed load is not cached, so the next call for that package tries again.
					this.iconCache.put(pkgName, (BitmapDrawable) icon);
				}
			}
			if (icon == null) {
				icon = this.defaultIcon;
			}
		}
		return icon;
	}

	public boolean isDestroyed() {
		return destroyed;
	}

	/**
	 * Drawables handed out earlier share the recycled bitmaps, so callers must stop drawing them.
	 * A second call is harmless because the map is checked for null.
	 */
	public void destroy() {
		this.destroyed = true;
		if (this.iconCache != null) {
			for (Map.Entry<String, BitmapDrawable> entry : this.iconCache
					.entrySet()) {
				BitmapDrawable drawable = entry.getValue();
				Bitmap bitmap = drawable.getBitmap();
				if ((bitmap != null) && (!(bitmap.isRecycled()))) {
					bitmap.recycle();
				}
			}
			this.iconCache.clear();
		}
		this.iconCache = null;
	}

	private BitmapDrawable loadIcon(String pkgName) {
		Bitmap bitmap = null;
		try {
			ApplicationInfo ai = SafePackageManager.getApplicationInfo(this.packageManager, pkgName, ICON_SIZE);
			Resources res = SafePackageManager.getResources(this.packageManager, ai);
			BitmapFactory.Options optionJustDecodeBounds = new BitmapFactory.Options();
			optionJustDecodeBounds.inJustDecodeBounds = true;
			// Decoding only the bounds fills outWidth and outHeight without allocating pixels.
			BitmapFactory.decodeResource(res, ai.icon,
					optionJustDecodeBounds);
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inPreferredConfig = Bitmap.Config.RGB_565;
			option.inPurgeable = true;
			option.inInputShareable = true;
			option.inTargetDensity = this.densityDpi;
			String boundsMsg = "test icon loadIconDrawable optionJustDecodeBounds w: "
					+ optionJustDecodeBounds.outWidth
					+ " h: "
					+ optionJustDecodeBounds.outHeight;
			int size = optionJustDecodeBounds.outWidth < optionJustDecodeBounds.outHeight ? optionJustDecodeBounds.outHeight
					: optionJustDecodeBounds.outWidth;
			// Example: a 400-pixel side gives ratio 3. The loop finds offset 1, and since pownTwo
			// 2 is below 3, inSampleSize becomes 4, for about 100 pixels. Sides from 129 to 255
			// give ratio 1 and no subsampling.
			if (size > ICON_SIZE) {
				// 采样率取不小于 size/128 的2的幂
				int ratio = (size >>> 7);
				int offset = -1;
				int temp = ratio;
				do {
					temp >>>= 1;
					++offset;
				} while (temp != 0);
				final int pownTwo = 1 << offset;
				option.inSampleSize = pownTwo < ratio ? pownTwo << 1 : ratio;
			}
			bitmap = BitmapFactory.decodeResource(res, ai.icon, option);
		} catch (PackageManager.NameNotFoundException e) {
			String errorMsg = "loadIconDrawable exception: " + e;
		}
		// Only NameNotFoundException is caught. After it, or when decoding yields null, null is
		// returned and getIcon substitutes the default.
		BitmapDrawable bd = null;
		if (bitmap != null) {

			bd = new BitmapDrawable(bitmap);
		}
		return bd;
	}
}
