/*
 * Reads the display metrics into public static fields and answers screen-class questions from
 * them. Each predicate first calls refreshScreenParams, so every check re-reads the current
 * metrics before it compares density and pixel sizes with fixed presets. refreshLayoutMetrics
 * derives two content heights from the refreshed height and the private offsets and ratios.
 * scaleForScreen rescales a size only on densities that none of the bucket predicates claim.
 */
package app.lock;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;

import com.bridera.appbooster.server.base.CrashHandler;

public final class ScreenUtil {
    private static final String MODEL_NAME_M040 = "M040";
    //屏幕的宽高和相应分辨率
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static int screenDensityDpi = 0;
    //内容区高度： 屏幕高度 - 顶部偏移 - 底部偏移，再按比例计算
    public static int contentHeightLarge = 0;
    public static int contentHeightSmall = 0;
    private static float smallRatio = 0.215f;
    private static float largeRatio = 0.710f;
    private static int topOffset = 0;
    private static int bottomOffset = 0;

    static {
        // refreshScreenParams runs when the class loads, so CrashHandler.getContext() must already
        // return a context the first time the class is used.
        refreshScreenParams();
    }

    public static boolean refreshScreenParams() {
        DisplayMetrics dm = CrashHandler.getContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screenDensityDpi = dm.densityDpi;

        // Always true, so callers chain it with && only to refresh the fields before their own
        // test.
        return true;
    }

    //是否为240×320、120dpi的屏幕:
    public static boolean isScreen240x320Dpi120() {
        return isScreen240x320();
    }

    public static boolean isLdpi() {
        return refreshScreenParams() && (screenDensityDpi <= 120);
    }

    public static boolean isMdpi() {
        // Covers 121 to 160 dpi, plus the 640x960 at 320 dpi preset, which lies outside that
        // range.
        return refreshScreenParams() && ((screenDensityDpi > 120 && screenDensityDpi <= 160) || isScreen640x960());
    }

    public static boolean isHdpi() {
        // Example: 480x800 at 240 dpi passes; 720x1280 at 240 dpi fails on height; 800x1205 at 213
        // dpi passes only through the preset.
        return refreshScreenParams() && ((screenDensityDpi > 160 && screenDensityDpi <= 240 && screenHeight <= 800 && !isScreen640x960()) || isScreen800x1205());
    }

    public static boolean isOtherDensity() {
        // True for whatever the three buckets and the 640x960 preset leave, for example 720x1280
        // at 320 dpi.
        return refreshScreenParams() && !isLdpi() && !isMdpi() && !isHdpi() && !isScreen640x960();
    }

    public static final int PRESET_WIDTH_640 = 640;
    public static final int PRESET_HEIGHT_960   = 960;
    public static final int PRESET_DPI_320   = 320;
    public static boolean isScreen640x960() {
        return refreshScreenParams() && screenWidth == PRESET_WIDTH_640 && screenHeight == PRESET_HEIGHT_960 && screenDensityDpi == PRESET_DPI_320;
    }

    public static final int PRESET_WIDTH_800 = 800;
    public static final int PRESET_HEIGHT_1205   = 1205;
    public static final int PRESET_DPI_213   = 213;
    public static boolean isScreen800x1205() {
        return refreshScreenParams() && screenWidth == PRESET_WIDTH_800 && screenHeight == PRESET_HEIGHT_1205 && screenDensityDpi == PRESET_DPI_213;
    }

    public static final int PRESET_WIDTH_240 = 240;
    public static final int PRESET_HEIGHT_320   = 320;
    public static final int PRESET_DPI_120   = 120;
    public static boolean isScreen240x320() {
        return refreshScreenParams() && screenWidth == PRESET_WIDTH_240 && screenHeight == PRESET_HEIGHT_320 && screenDensityDpi == PRESET_DPI_120;
    }

    public static boolean isHeight1280() {
        return refreshScreenParams() && screenHeight == 1280;
    }

    public static boolean isHeight1920() {
        return refreshScreenParams() && screenHeight == 1920;
    }


    public static boolean isScreen800x1280() {
        return refreshScreenParams() && screenHeight == 1280 && screenWidth == 800;
    }

    public static boolean isHeight480() {
        return refreshScreenParams() && screenHeight == 480;
    }

    public static int scaleForScreen(int oldSize) {
        if (ScreenUtil.isOtherDensity() ) {
            // Scales against a 480-pixel-wide baseline: if DeviceUtil reports a width of 720, a
            // size of 30 becomes (int)(720 / 480f * 30) = 45.
            return (int)( DeviceUtil.getScreenWidth( CrashHandler.getContext() ) / 480f * oldSize );
        }
        return oldSize;
    }

    public static int getStatusBarHeight(final Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The top edge of the decor view's visible frame, which is the space the status bar takes
        // above the window.
        return rect.top;
    }

    public static void refreshLayoutMetrics(BasePage page) {
        ScreenUtil.refreshScreenParams();
        // On this model the decor view height replaces the metrics height, so the page's view must
        // already be laid out for a meaningful value.
        if (Build.MODEL.equals(MODEL_NAME_M040)) {
            ScreenUtil.screenHeight = page.getActivity().getWindow().getDecorView().getHeight();
        }
        // topOffset is private and never assigned in this class, so it stays 0 here.
        int alphaBayH = topOffset;
        // Example: height 1280 with bottomOffset 100 gives (int)(1180 * 0.710 / 4) = 209 for the
        // large height and (int)(1180 * 0.215) = 253 for the small one.
        contentHeightLarge = (int)((screenHeight - alphaBayH - bottomOffset) * largeRatio / 4);
        contentHeightSmall = (int)((screenHeight - alphaBayH - bottomOffset) * smallRatio);
    }

    public static void setBottomOffset(int bottom) {
        // Only later refreshLayoutMetrics calls see the new offset; the content heights are not
        // recomputed here.
        bottomOffset = bottom;
    }

    public static final String MAIN_PAGE_AUTO_LAYOUT_ACTION = "com.bridera.appbooster.ACTION_MAIN_PAGE_AUTO_LAYOUT";
}
