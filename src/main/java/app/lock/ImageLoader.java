/*
 * Each displayImage call tags the view with its path, shows the shaped loading bitmap and queues a
 * decode on a shared pool. The decoded bitmap, or the fail bitmap when decoding gave null, is
 * shaped and posted to the main thread. There the tag is compared with the path, so only the
 * latest request for a reused view reaches the displayer. Width, height, round and the bitmaps are
 * read when each step runs, so set them before calling displayImage.
 */
package app.lock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads picture thumbnails of the given size off the UI thread into ImageViews, showing the
 * loading bitmap meanwhile and the fail bitmap when the file can't be decoded. A view reused for
 * another path before its picture came keeps the newer request.
 */
public class ImageLoader {

    /** Puts a loaded bitmap into its view. */
    public interface Displayer {
        void display(ImageView view, Bitmap bitmap);
    }

    /**
     * Static, so every ImageLoader shares these two decoder threads; further requests wait in the
     * queue.
     */
    private static final ExecutorService decoder = Executors.newFixedThreadPool(2);
    /**
     * Results are posted to the main thread, where views may be touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int width;
    private int height;
    private boolean round;
    private Bitmap loadingBitmap;
    private Bitmap failBitmap;
    private Displayer displayer;

    public static ImageLoader create(Context context) {
        ImageLoader loader = new ImageLoader();
        loader.useDefaultDisplayer();
        return loader;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** With round set, thumbnails and placeholders get rounded corners. */
    public void setRound(boolean round) {
        this.round = round;
    }

    public void setLoadingBitmap(Bitmap bitmap) {
        this.loadingBitmap = bitmap;
    }

    public void setFailBitmap(Bitmap bitmap) {
        this.failBitmap = bitmap;
    }

    public void setDisplayer(Displayer displayer) {
        this.displayer = displayer;
    }

    public void useDefaultDisplayer() {
        this.displayer = new Displayer() {
            @Override
            public void display(ImageView view, Bitmap bitmap) {
                view.setImageBitmap(bitmap);
            }
        };
    }

    public void displayImage(final ImageView view, final String path) {
        // A later call for the same view overwrites this tag, and the check on the main thread
        // then drops the older result.
        view.setTag(path);
        view.setImageBitmap(shape(loadingBitmap));
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap decoded = decode(path);
                final Bitmap bitmap = shape(decoded != null ? decoded : failBitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path.equals(view.getTag())) {
                            displayer.display(view, bitmap);
                        }
                    }
                });
            }
        });
    }

    /** Decodes at the smallest power-of-two sample that still covers width x height. */
    private Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Example: a 1600x1200 picture with width 200 and height 150 goes 800x600 to sample 2,
        // 400x300 to 4, 200x150 to 8, then stops at 100 < 200, so sample 8 gives 200x150. A zero
        // width or height skips the loop and decodes at full size.
        while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width
                && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private Bitmap shape(Bitmap bitmap) {
        return round ? roundCorners(bitmap) : bitmap;
    }

    static Bitmap roundCorners(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The radius is a twelfth of the shorter side, e.g. 12 px for a 144x200 bitmap.
        float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 12f;
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        // SRC_IN keeps the bitmap's pixels only where the rounded rectangle was drawn, cutting off
        // the corners.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return out;
    }
}
