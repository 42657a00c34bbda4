/*
 * Loads images for ImageItem requests away from the caller's thread and hands them back through
 * each item's task listener. enqueue adds an item to a shared pending list and posts a QueueWorker
 * to BackPiProxy while fewer than three are running. Each worker takes items newest-first and runs
 * loadRequest until the list is empty. loadRequest updates the cache marks, then loadDrawable
 * tries the soft-reference memory cache, an MD5-named disk file, a preload directory and finally
 * the item's source, and writes freshly fetched images back to disk. Results are posted through
 * mHandler, so listeners run on the thread whose looper created the service.
 */
package com.bridera.appbooster.service;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.bridera.appbooster.dao.AppConfigDao;
import com.bridera.appbooster.model.BaseItem;
import com.bridera.appbooster.model.ImageItem;
import com.bridera.appbooster.server.back.BackPiProxy;
import com.bridera.appbooster.server.base.QQSecureApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import app.lock.BitmapDecoder;
import app.lock.IconCache;
import app.lock.ImageFileUtil;
import app.lock.RecentLogCollector;
import app.lock.ScanManager;
import app.lock.StoragePaths;

public class ImageLoaderService {
	private static final String TAG = "ImageLoaderService";
	/**
	 * Equals 7 × 24 × 3600 × 1000 ms. Once this span has passed since the icon-cache mark,
	 * ensureCacheDir moves the mark to now, which makes every older type-0 disk file stale.
	 */
	public static final long ONE_WEEK_MS = 604800000L;
	/**
	 * Equals 24 × 3600 × 1000 ms, used the same way for ad images (cache type 2).
	 */
	public static final long ONE_DAY_MS = 86400000L;
	/**
	 * Limits the number of entries in activeWorkers. Once it is reached, further enqueues only add
	 * to pendingQueue, and the running workers pick those items up.
	 */
	private static final int MAX_ACTIVE_WORKERS = 3;
	/**
	 * Bitmaps are held through soft references so the VM can reclaim them under memory pressure.
	 * Keys are item keys, or a bitmap hash for roundCorners output, and every access synchronizes
	 * on the map.
	 */
	private final HashMap<String, SoftReference<Bitmap>> memoryCache = new HashMap();
	/**
	 * Requests waiting for a worker, guarded by their own monitor and used as a stack, so the last
	 * one added is loaded first.
	 */
	private final ArrayList<BaseItem> pendingQueue = new ArrayList();
	/**
	 * Set of running workers: only the keys matter, and the value 1 is a placeholder.
	 */
	private final ConcurrentHashMap<Runnable, Integer> activeWorkers = new ConcurrentHashMap();
	private ScanManager appIconService;
	/**
	 * Serializes directory creation and cache-mark updates in ensureCacheDir across workers.
	 */
	private Object cacheLock = new Object();
	/**
	 * Bound to the looper of the thread that constructs the service, so listener callbacks run
	 * there.
	 */
	private final Handler mHandler = new Handler();
	private AppConfigDao cacheDao = AppConfigDao.getInstance();
	private IconCache urlIconLoader = new IconCache(QQSecureApplication.getContext());

	/**
	 * Takes pending items one at a time and exits as soon as the list is empty. A request enqueued
	 * after that starts a new worker through enqueue.
	 */
	private class QueueWorker implements Runnable {
		@Override
		public void run() {
			try {
				while (true) {
					BaseItem item = pollPending();
					if (item == null) {
						break;
					}
					loadRequest(item);
				}
			} finally {
				// Frees this worker's slot, also after a failed load, so startWorker can schedule
				// another.
				activeWorkers.remove(this);
			}
		}
	}

	public void init() {
	}

	/**
	 * Runs on a worker thread. The request must be an ImageItem with a non-null key, since the
	 * cast throws otherwise. When no drawable can be obtained, the listener is never called.
	 */
	public void loadRequest(final BaseItem request) {
		if (request == null) {
			return;
		}
		if (request.getKey() == null) {
			return;
		}
		final ImageItem imageItem = (ImageItem) request;
		ensureCacheDir(imageItem);
		Drawable drawable = loadDrawable(imageItem);
		if (drawable != null) {
			imageItem.setDrawable(drawable);
			// The drawable is stored on the item before posting, so the listener can read it on
			// the handler thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (imageItem.getTaskListener() != null) {
						imageItem.getTaskListener().onTaskDone(imageItem);
					}
				}
			});
		}
	}

	/**
	 * Duplicates are detected with contains, which uses BaseItem.equals; a duplicate returns false
	 * and starts no worker. Calling startWorker under the queue lock keeps concurrent enqueues
	 * from all passing its size check at once.
	 */
	public boolean enqueue(BaseItem item) {
		boolean added = false;
		synchronized (pendingQueue) {
			if (!pendingQueue.contains(item)) {
				pendingQueue.add(item);
				added = true;
				startWorker();
			}
		}
		return added;
	}

	protected void startWorker() {
		int size = activeWorkers.size();
		if (size < MAX_ACTIVE_WORKERS) {
			QueueWorker worker = new QueueWorker();
			// Registered before posting, so the next size check counts this worker even if it has
			// not started running yet.
			activeWorkers.put(worker, 1);
			BackPiProxy.getInstance().postNamedTask(worker, "ImageLoaderService");
		}
	}

	private BaseItem pollPending() {
		BaseItem request = null;
		synchronized (pendingQueue) {
			int size = pendingQueue.size();
			if (size > 0) {
				// Removing from the end of an ArrayList is O(1) and gives newest-first order.
				request = pendingQueue.remove(size - 1);
			}
		}
		return request;
	}

	/**
	 * Deletes no files; instead it moves the cache mark. For example, a type-0 mark 8 days old
	 * exceeds ONE_WEEK_MS, so the mark becomes now and loadDrawable then treats every icon file
	 * modified earlier as stale. Other cache types are left untouched.
	 */
	private void ensureCacheDir(ImageItem request) {
		boolean checkTimeToClearCache = true;
		switch (request.getCacheType()) {
		case 0: {
			checkTimeToClearCache = System.currentTimeMillis() - cacheDao.getLastClearIconCacheTime() > ONE_WEEK_MS;
			if (checkTimeToClearCache) {
				synchronized (cacheLock) {
					File outFile = new File(StoragePaths.cacheDrawableDir);
					if (!outFile.exists()) {
						outFile.mkdir();
					}
					cacheDao.setLastClearIconCacheTime(System.currentTimeMillis());
				}
			}
			break;
		}

		case 2: {
			checkTimeToClearCache = System.currentTimeMillis() - cacheDao.getLastClearAdCacheTime() > ONE_DAY_MS;
			if (checkTimeToClearCache) {
				synchronized (cacheLock) {
					File outFile = new File(StoragePaths.cacheAdImageDir);
					if (!outFile.exists()) {
						outFile.mkdir();
					}
					cacheDao.setLastClearAdCacheTime(System.currentTimeMillis());
				}
			}
			break;
		}
		}

	}

	/**
	 * Maps the cache type to a directory path ending in the separator and creates the directory
	 * with its parents if missing. Type 1 and unknown types share the type-0 drawable directory.
	 */
	private String getCachePath(ImageItem request) {

		String savePath = null;
		switch (request.getCacheType()) {
		case 0:
			savePath = StoragePaths.cacheDrawableDir + File.separator;
			break;

		case 2:
			savePath = StoragePaths.cacheAdImageDir + File.separator;
			break;

		case 3:
			savePath = StoragePaths.cacheCeImageDir + File.separator;
			break;

		case 4:
			savePath = StoragePaths.commonToolsLogoDir + File.separator;
			break;

		case 1:
		default:
			savePath = StoragePaths.cacheDrawableDir + File.separator;
			break;
		}
		File outFile = new File(savePath);
		if (!outFile.exists()) {
			outFile.mkdirs();
		}
		return savePath;
	}

	/**
	 * Recycles the cached bitmaps first, so the following collection request can reclaim their
	 * memory.
	 */
	protected void releaseMemory() {
		recycleBitmaps();
		System.gc();
	}

	/**
	 * Swallows any exception so that onDestroy still reaches recycleBitmaps.
	 */
	public void clearQueueSafely() {
		try {
			clearQueue();
		} catch (Exception ex) {

		}
	}

	public void clearQueue() {
		synchronized (pendingQueue) {
			pendingQueue.clear();
		}
	}

	/**
	 * Drops pending requests; running workers find the list empty after their current item and
	 * exit.
	 */
	public void onDestroy() {
		clearQueueSafely();
		recycleBitmaps();
	}

	/**
	 * Map entries are kept but their references are cleared. loadDrawable then treats them as
	 * misses and falls back to disk.
	 */
	private void recycleBitmaps() {
		synchronized (memoryCache) {
			try {
				Iterator iter = memoryCache.values().iterator();
				while (iter.hasNext()) {
					SoftReference reference = (SoftReference) iter.next();
					if (reference != null) {
						Bitmap bm = (Bitmap) reference.get();
						if ((bm != null) && (!bm.isRecycled())) {
							bm.recycle();
							RecentLogCollector.addLine("ImageLoaderService-1");
						}
						reference.clear();
					}
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Reads only the memory cache and never touches disk or network. Returns null when the key was
	 * never cached or its bitmap was reclaimed.
	 */
	public Drawable getCachedDrawable(ImageItem imageItem) {
		SoftReference<Bitmap> imageReference = null;
		{
			synchronized (memoryCache) {
				imageReference = memoryCache.get(imageItem.getKey());
			}
			if (imageReference != null && imageReference.get() != null) {
				return new BitmapDrawable(imageReference.get());
			}
		}
		return null;
	}

	private Drawable loadDrawable(final ImageItem imageItem) {

		Drawable drawable = null;
		// Resolving the directory first also creates it, so the later save has somewhere to write.
		final String imageCacheDir = getCachePath(imageItem);

		MessageDigest md5;
		try {
			// The disk file name is the MD5 digest of the key, converted by
			// ImageFileUtil.bytesToHex. If MD5 is unavailable, no lookup or fetch happens and null
			// is returned.
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// IMPLEMENTATION NOTE: Requested signature method 'MD5' is not
			// available.
			e.printStackTrace();
			md5 = null;
		}
		if (md5 != null) {
			md5.update(imageItem.getKey().getBytes());
			String imageFileName = ImageFileUtil.bytesToHex(md5.digest());
			final String filePath = imageCacheDir + imageFileName + ".png.temp";

			// With force reload set, memory and disk are skipped, the source is fetched again and
			// the file is overwritten.
			if (!imageItem.isForceReload()) {

				SoftReference<Bitmap> imageReference = null;
				synchronized (memoryCache) {
					imageReference = memoryCache.get(imageItem.getKey());
				}

				// A reclaimed or recycled bitmap, for example after recycleBitmaps, counts as a
				// miss.
				if (imageReference != null
						&& imageReference.get() != null
						&& !imageReference.get().isRecycled()) {
					drawable = new BitmapDrawable(imageReference.get());
				} else {
					boolean useCache = true;
					int cacheType = imageItem.getCacheType();
					if (cacheType == 2
							|| cacheType == 0) {
						// A type-2 or type-0 file modified before the last mark set by
						// ensureCacheDir is ignored and refetched. Other cache types accept any
						// file on disk.
						long validTime = (cacheType == 2) ? cacheDao
								.getLastClearAdCacheTime() : cacheDao
								.getLastClearIconCacheTime();
						File file = new File(filePath);
						if (file.exists() && file.lastModified() < validTime) {
							useCache = false;
						}
					}
					if (useCache) {
						drawable = ImageFileUtil.loadDrawable(filePath);
						if (drawable == null) {
							// Falls back to the preload directory, using the same hashed file
							// name.
							drawable = ImageFileUtil
									.loadDrawable(StoragePaths.preloadDrawableDir
											+ File.separator + imageFileName
											+ ".png.temp");
						}

						if (drawable != null) {
							synchronized (memoryCache) {
								// Expects ImageFileUtil.loadDrawable to return a BitmapDrawable;
								// the cast throws otherwise.
								memoryCache.put(imageItem.getKey(),
										new SoftReference<Bitmap>(
												((BitmapDrawable) drawable)
														.getBitmap()));
							}
						}
					}
				}
			}
			if (drawable == null) {
				// Reached on any miss, including stale files, so the fetched image replaces the
				// file on disk.
				drawable = fetchDrawable(imageItem);
				ImageFileUtil.saveDrawableAsPng(drawable, filePath);
			}
		}
		return drawable;
	}

	/**
	 * The source type selects the fetcher, and getUrl carries a URL, a package name or a file path
	 * accordingly. Unknown types yield null.
	 */
	private Drawable fetchDrawable(final ImageItem imageItem) {
		Drawable drawable = null;
		switch (imageItem.getSourceType()) {
		case 0: {
			drawable = downloadDrawable(imageItem);
			break;
		}
		case 1: {
			drawable = loadAppIcon(imageItem.getUrl());
			break;
		}

		case 2: {
			drawable = loadUrlIcon(imageItem.getUrl());
			break;
		}

		case 3: {
			drawable = decodeLocalFile(imageItem);
			break;
		}
		}
		return drawable;
	}

	private void initAppIconService() {
		if (appIconService == null) {
			// Fetched lazily on first use and reused by later calls.
			appIconService = com.tencent.tmsecure.common.ManagerFactory.getManager(ScanManager.class);
		}
	}

	private Drawable loadAppIcon(String packageName) {
		initAppIconService();
		Drawable drawable = null;
		try {
			// Any exception from the lookup or the icon call is swallowed and yields null.
			drawable = appIconService.findAppInfo(packageName, 4).getIcon();
		} catch (Exception e) {
		}
		return drawable;
	}

	private Drawable loadUrlIcon(String url) {
		initAppIconService();
		Drawable drawable = null;
		try {
			drawable = urlIconLoader.getIcon(url);
		} catch (Exception e) {
		}
		return drawable;
	}

	/**
	 * Decodes the file at getUrl and rescales it from 240 dpi to the screen density. At 480 dpi
	 * the scale is 2.0, so 48×48 becomes 96×96; at 160 dpi, 48 × 0.667 + 0.5 = 32.5, which
	 * truncates to 32. An out-of-memory error is caught and yields null.
	 */
	private Drawable decodeLocalFile(ImageItem imageItem) {
		BitmapDrawable drawable = null;
		InputStream stream = null;
		BufferedInputStream bis = null;

		try {
			stream = new FileInputStream(imageItem.getUrl());
			bis = new BufferedInputStream(stream, 8192);

			Bitmap bitmap = BitmapDecoder.decodeStream(bis);
			if (bitmap != null) {
				DisplayMetrics dm = QQSecureApplication.getContext().getResources().getDisplayMetrics();
				int screenDensity = dm.densityDpi;
				if (screenDensity != 240) {
					float scale = screenDensity * 1.0f
							/ 240;
					int newWidth = (int) (bitmap.getWidth() * scale + 0.5f);
					int newHeight = (int) (bitmap.getHeight() * scale + 0.5f);
					Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap,
							newWidth, newHeight, true);
					// The source bitmap is recycled right after scaling to free its memory; only
					// the scaled copy is kept.
					bitmap.recycle();
					RecentLogCollector.addLine("ImageLoaderService-2");
					// Marking the new bitmap with the screen density, which is also the drawable's
					// target density, stops the drawable from scaling it a second time.
					newBitmap.setDensity(screenDensity);
					bitmap = newBitmap;
				}
				drawable = new BitmapDrawable(bitmap);
				drawable
						.setTargetDensity(QQSecureApplication.getContext()
								.getResources().getDisplayMetrics());
			}
			// also stored when decoding returned no bitmap
			synchronized (memoryCache) {
				memoryCache
						.put(imageItem.getKey(),
								new SoftReference<Bitmap>(bitmap));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			System.gc();
			e.printStackTrace();
		} finally {
			try {
				if (stream != null) {
					bis.close();
				}
				if (bis != null) {
					stream.close();
				}
			} catch (IOException e) {

			}
		}

		return drawable;
	}

	/**
	 * Applies the same decode, 240-dpi rescale and memory caching as decodeLocalFile, but reads
	 * from a URLConnection. Any failure, including a malformed URL or an out-of-memory error,
	 * yields null.
	 */
	private Drawable downloadDrawable(final ImageItem imageItem) {
		BitmapDrawable drawable = null;
		InputStream stream = null;
		BufferedInputStream bis = null;

		try {
			String pre = "readDrawableFromNetwork";
			pre += imageItem.getUrl();
			URL url = new URL(imageItem.getUrl());
			URLConnection urlConnection = url.openConnection();
			urlConnection.connect();
			stream = urlConnection.getInputStream();
			bis = new BufferedInputStream(stream, 8192);

			Bitmap bitmap = BitmapDecoder.decodeStream(bis);
			if (bitmap != null) {
				int densityDpi = QQSecureApplication.getContext()
						.getResources().getDisplayMetrics().densityDpi;
				if (densityDpi != 240) {
					float scale = densityDpi * 1.0f
							/ 240;
					int newWidth = (int) (bitmap.getWidth() * scale + 0.5f);
					int newHeight = (int) (bitmap.getHeight() * scale + 0.5f);
					Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap,
							newWidth, newHeight, true);
					bitmap.recycle();
					RecentLogCollector.addLine("ImageLoaderService-3");
					newBitmap.setDensity(densityDpi);
					bitmap = newBitmap;
				}
				drawable = new BitmapDrawable(bitmap);
				drawable
						.setTargetDensity(QQSecureApplication.getContext()
								.getResources().getDisplayMetrics());
			}
			// also stored when decoding returned no bitmap
			synchronized (memoryCache) {
				memoryCache
						.put(imageItem.getKey(),
								new SoftReference<Bitmap>(bitmap));
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			System.gc();
			e.printStackTrace();
		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
				if (bis != null) {
					bis.close();
				}
			} catch (IOException e) {

			}
		}

		return drawable;
	}

	/**
	 * Masks the bitmap into a same-size ARGB_8888 copy with a 10 px corner radius. An opaque
	 * rounded rectangle is drawn first, then SRC_IN keeps source pixels only inside that shape,
	 * leaving the corners transparent. Non-bitmap drawables are returned unchanged.
	 */
	public Drawable roundCorners(Drawable drawable) {
		if (drawable != null && drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null) {
				Bitmap roundedBitmap = Bitmap.createBitmap(bitmap.getWidth(),
						bitmap.getHeight(), Bitmap.Config.ARGB_8888);
				if (roundedBitmap != null) {
					Canvas canvas = new Canvas(roundedBitmap);
					final int color = 0xff424242;
					final Paint paint = new Paint();
					final Rect rect = new Rect(0, 0, bitmap.getWidth(),
							bitmap.getHeight());
					final RectF rectF = new RectF(rect);
					final float roundPx = 10;
					paint.setAntiAlias(true);
					canvas.drawARGB(0, 0, 0, 0);
					paint.setColor(color);
					canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
					paint.setXfermode(new PorterDuffXfermode(
							PorterDuff.Mode.SRC_IN));
					try {
						canvas.drawBitmap(bitmap, rect, rect, paint);
					} catch (Exception e) {

					}

					drawable = new BitmapDrawable(roundedBitmap);
					synchronized (memoryCache) {
						// Cached under its hash code, which no request key matches, so
						// recycleBitmaps recycles it along with the other entries.
						memoryCache.put("" + roundedBitmap.hashCode(),
								new SoftReference<Bitmap>(roundedBitmap));
					}
				}
			}
		}
		return drawable;
	}

}
