/*
 * Converts between dp and pixels, between Drawable and Bitmap, and overlays one image on a resized
 * background. The drawable overlay methods turn both inputs into bitmaps through drawableToBitmap
 * and pass them to overlayBitmaps. overlayBitmaps scales the background to a target size and
 * paints the second image at its top-left or bottom-right corner. On failure most paths return a
 * blank 10x10 ARGB_8888 bitmap rather than null. overlayBitmapsDefault and bitmapToDrawable read
 * PluginUiUtils.appContext, which must be set before they are called.
 */
package app.lock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap与drawable工具类。
 * 提供将bitmap和drawable对象转换，等比例缩放、拼接功能。
 */
public class BitmapUtils {


    /**
     * Draws the overlay at (0, 0). overlayBitmaps ignores any position other than these two and
     * then draws only the background.
     */
    public static final int POSITION_ORIGIN = 1;
    public static final int POSITION_BOTTOM_RIGHT = 2;


    /**
     * dip转换px
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to nearest: 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.0, so 5 px. For negative values the cast truncates toward zero, so -4.5 +
        // 0.5 becomes -4.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * px转换dip
     */
    public static int pxToDp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Uses the same rounding in reverse: 100 px at density 3 gives 33.33 + 0.5, so 33 dp.
        return (int) (px / scale + 0.5f);
    }

    /**
     * 图片拼合(两张图片之间拼接)
     */
    public static Bitmap overlayDrawables(Drawable backgound, Drawable pic, int position, int toWidth, int toHeight){
        if (backgound != null && pic != null){
            return  overlayBitmaps(drawableToBitmap(backgound), drawableToBitmap(pic), position, toWidth, toHeight);
        }
        // A null background or overlay returns null here, unlike overlayBitmaps, which returns a
        // blank bitmap.
        return null;

    }


    /**
     * 图片拼合使用默认宽高
     */
    public static Bitmap overlayDrawablesDefault(Drawable backgound, Drawable pic, int position){
        if (backgound != null && pic != null){
            // Passes 70 and 70 straight through as pixel sizes, whereas overlayBitmapsDefault
            // first converts 70 dp to pixels.
            return  overlayBitmaps(drawableToBitmap(backgound), drawableToBitmap(pic), position, 70, 70);
        }
        return null;

    }

    /**
     * 图片拼合(两张图片之间拼接)
     */
    public static  Bitmap overlayBitmaps(Bitmap backgound, Bitmap pic, int position, int toWidth, int toHeight){

        Bitmap tmp_bg;
        Bitmap bmpNew;

        // Null or recycled input yields a blank 10x10 bitmap instead of null.
        if (backgound == null || pic == null || backgound.isRecycled() || pic.isRecycled()){
            int defaultSize = 10;
            tmp_bg = Bitmap.createBitmap(defaultSize, defaultSize, Bitmap.Config.ARGB_8888);
            return tmp_bg;
        }

        try {
            //1.等比例缩放background

            int width = backgound.getWidth();
            int height = backgound.getHeight();

            Matrix matrix = new Matrix();
            // The two factors stretch the background to toWidth by toHeight without keeping its
            // aspect ratio: a 140x100 background scaled to 70x70 uses factors 0.5 and 0.7.
            float scaleWidth = (float)toWidth /(float) width;
            float scaleHeigth = (float)toHeight /(float) height;
            matrix.postScale(scaleWidth, scaleHeigth);
            tmp_bg = Bitmap.createBitmap(backgound, 0, 0, width, height, matrix, true);

            //  2.计算合成图片的大小(底图与水印等大小)
            width = tmp_bg.getWidth();
            height = tmp_bg.getHeight();
            //3.生成新图片
            bmpNew = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas cv = new Canvas(bmpNew);
            //4.在canvas上绘制background
            cv.drawBitmap(tmp_bg, 0, 0, null);
            //5.在canvas上绘制pic
            switch (position) {
                case POSITION_BOTTOM_RIGHT:
                    //5.1.计算右下角坐标
                    int x = tmp_bg.getWidth() - pic.getWidth();
                    int y = tmp_bg.getHeight() - pic.getHeight();
                    cv.drawBitmap(pic, x, y, null);
                    break;
                case POSITION_ORIGIN:
                    cv.drawBitmap(pic, 0 , 0 , null);
                    break;
            }

            cv.save(Canvas.ALL_SAVE_FLAG);
            cv.restore();
        } catch (Exception e) {
            int defaultSize = 10;
            bmpNew = Bitmap.createBitmap(defaultSize, defaultSize, Bitmap.Config.ARGB_8888);
        }
        return  bmpNew;
    }

    /**
     * 图片拼合(两张图片之间拼接)
     */
    public static  Bitmap overlayBitmapsDefault(Bitmap backgound, Bitmap pic, int position){
        // PluginUiUtils.appContext must be set, because the 70 dp target is converted with its
        // display density.
        return  overlayBitmaps(backgound, pic, position, dpToPx(PluginUiUtils.appContext, 70.0F), dpToPx(PluginUiUtils.appContext, 70.0F));
    }


    /**
     * Drawable转换成为bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;
        //如果参数为空或则合成失败，则是这底图大小为10*10
        int defaultSize = 10;
        try {
            // A drawable without an intrinsic size reports -1 here, which makes createBitmap throw
            // and sends control to the 10x10 fallback. A null drawable also lands there.
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            // Opaque drawables get the 16-bit RGB_565 format, and all others keep an alpha channel
            // with ARGB_8888.
            bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                    : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            // setBounds changes the drawable that was passed in, so its bounds stay at its
            // intrinsic size after this call.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        } catch (Exception e) {
            bitmap = Bitmap.createBitmap(defaultSize, defaultSize, Bitmap.Config.ARGB_8888);
        }

        return bitmap;
    }

    /**
     * bitmap转换成为drawable
     */
    public static Drawable bitmapToDrawable(Bitmap bitmap){
        Drawable dr;

        // A null bitmap throws NullPointerException here. A recycled bitmap is replaced by a blank
        // 10x10 bitmap, so the returned drawable does not wrap freed pixels.
        if (bitmap.isRecycled()){
            Bitmap tmp_bg;
            int defaultSize = 10;
            tmp_bg = Bitmap.createBitmap(defaultSize, defaultSize, Bitmap.Config.ARGB_8888);
            dr = new BitmapDrawable(PluginUiUtils.appContext.getResources(), tmp_bg);
        } else {
            dr = new BitmapDrawable(PluginUiUtils.appContext.getResources(), bitmap);
        }
        return dr;
    }
}
