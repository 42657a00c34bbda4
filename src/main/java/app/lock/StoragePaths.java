/*
 * Holds shared constants: screenshot capture modes, save formats, capture sources and status
 * codes, intent action strings, temporary file suffixes, and paths of cache and download folders
 * under external storage. Every path is built once, when the class is first loaded, from the
 * external storage directory at that moment. The class also loads a default app icon at load time,
 * so the application context from CrashHandler must be available on first use.
 */
package app.lock;

import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.bridera.appbooster.server.base.CrashHandler;

import java.io.File;

public class StoragePaths {

    public static final int CAPTURE_MODE_FULL = 0;
    public static final int CAPTURE_MODE_CROP = 1;
    public static final int SAVE_FORMAT_PNG = 0;
    public static final int SAVE_FORMAT_JPG = 1;
    public static final int SOURCE_FRAMEBUFFER = 0;
    public static final int SOURCE_SURFACE = 1;
    public static final int SOURCE_ROOT = 2;
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_BUSY = 1;
    public static final String SHAKE_SCREENSHOT_ACTION = "shake_screenshot_action";
    public static final String NOTIFICATION_SCREENSHOT_ACTION = "notification_screenshot_action";
    public static final String OPEN_SCREENSHOT_ACTION = "open_screenshot_service_action";
    public static final String TEMP_PNG_SUFFIX = ".png.temp";
    public static final String TEMP_JPG_SUFFIX = ".jpg.tmp";

    /**
     * Read once at class load; a later change in the storage location is not picked up by any path
     * here.
     */
    private static final String externalStorageRoot = Environment
                    .getExternalStorageDirectory().getAbsolutePath();

    /**
     * A folder name starting with a dot is hidden by convention on Unix-like systems;
     * cacheDrawableRoot below is the same path without the dot.
     */
    public static final String cacheDrawableDir = externalStorageRoot + File.separator
                    + "QQSecureDownload" + File.separator + ".CacheDrawable";

    public static final String cacheDrawableRoot = externalStorageRoot + File.separator
                    + "QQSecureDownload" + File.separator + "CacheDrawable";

    public static final String preloadDrawableDir = externalStorageRoot + File.separator
                    + "QQSecureDownload" + File.separator + ".PreloadDrawable";

    /**
     * Loaded during class initialisation, so touching any field of this class first requires
     * CrashHandler.getContext() to return a context.
     */
    public static final Drawable defaultAppIcon = CrashHandler.getContext().getResources()
                    .getDrawable(android.R.drawable.sym_def_app_icon);

    public static final String appDownloadDir = externalStorageRoot + File.separator
                    + "QQSecureDownload";
    public static final String cacheAdImageDir = externalStorageRoot + File.separator
                    + "QQSecureDownload" + File.separator + ".CacheADImage";
    public static final String cacheCeImageDir = externalStorageRoot + File.separator
                    + "QQSecureDownload" + File.separator + ".CacheCEImage";
    public static final String commonToolsLogoDir = externalStorageRoot + File.separator
                    + "QQSecureDownload" + File.separator + ".CommonToolsLogo";
    /**
     * Built from appDownloadDir, so it is the tmp subfolder of the download folder.
     */
    public static final String tmpDir = appDownloadDir + File.separator + "tmp";
    public static final String cacheImageThumbDir = externalStorageRoot + File.separator
            + "QQSecureDownload" + File.separator + ".CacheImageThumb";
    public static final String cacheVideoThumbDir = externalStorageRoot + File.separator
            + "QQSecureDownload" + File.separator + ".CacheVideoThumb";
    /**
     * Ends with a separator, so names are appended directly, as screenShotDir does.
     */
    public static final String storageRootDir = externalStorageRoot + File.separator;
    public static final String screenShotDir =  storageRootDir + "QQScreenShot" + File.separator;
    /**
     * Not final, so these two paths can be reassigned at runtime; frameRawPath starts from
     * storageRootDir as fixed at class load.
     */
    public static String frameBufferPath = "/dev/graphics/fb0";
    public static String frameRawPath = storageRootDir + "frame.raw";

}
