/*
 * Wraps a few file and package chores around the context from CrashHandler.getContext(): asking
 * the system to uninstall a package or install an APK, copying a file through FileChannels, and
 * writing icons as PNG files into the private "p_icon" directory. saveDrawableIcon renders a
 * Drawable into a Bitmap and hands it to savePluginIcon, which writes "<pid>.png". getIconPath
 * rebuilds that same path from the pid, so the two must agree on directory and file name. The
 * install and uninstall methods do nothing when the context or their argument is null.
 */
package app.lock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bridera.appbooster.server.base.CrashHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class InstallUtil {

    private static final String TAG = "InstallUtil";

    /**
     * Opens the system uninstall prompt for pkg through a "package:" URI, and the user still has
     * to confirm it. FLAG_ACTIVITY_NEW_TASK is needed because the context need not be an Activity.
     * Unlike installApk, an exception from startActivity is not caught here and reaches the
     * caller.
     */
    public static void uninstallPackage(String pkg) {
        Context context = CrashHandler.getContext();
        if (context != null && pkg != null) {
            Uri uri = Uri.fromParts("package", pkg, null);
            Intent intent = new Intent("android.intent.action.DELETE", uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void installApk(String path) {
        Context context = CrashHandler.getContext();
        if (context != null && path != null) {
            File file = new File(path);
            if (file.exists()) {
                final Intent intent = new Intent("android.intent.action.VIEW");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Returns the number of bytes copied. When src and dst name the same absolute path, it returns
     * src's length without copying. It returns 0 when src is missing or empty, or when the copy
     * fails in a non-debuggable build; debuggable builds rethrow the failure as a RuntimeException
     * instead.
     */
    public static long copyFile(File src, File dst) throws IOException {
        // This check must come first, because the delete below would otherwise remove the source
        // itself.
        if (src.getAbsolutePath().equals(dst.getAbsolutePath())) {
            return src.length();
        }
        if (!src.exists()) {
            return 0;
        }
        if (dst.exists()) {
            dst.delete();
        }
        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        long curPos = 0;
        try {
            fis = new FileInputStream(src);
            fos = new FileOutputStream(dst);
            inChannel = fis.getChannel();
            outChannel = fos.getChannel();
            // transfer in chunks of at most 64 KiB
            long maxBlock = 65536;
            // Each pass copies from curPos and re-reads the size. transferTo may move fewer bytes
            // than asked, so the loop runs until curPos reaches the size. For a 150000-byte file
            // the passes move 65536, then 65536, then the remaining 18928, which also shrinks
            // maxBlock. An empty file makes one pass of length 0.
            do {
                long len = inChannel.size() - curPos;
                if (len < maxBlock) {
                    maxBlock = len;
                }
                curPos += inChannel.transferTo(curPos, maxBlock, outChannel);
            } while (curPos < inChannel.size());

        } catch (IOException ex) {
            if (CrashHandler.isDebuggable()) {
                throw new RuntimeException(ex);
            }
            // Reset so that a failed copy reports 0 bytes, even though part of dst may already be
            // written.
            curPos = 0;
        } finally {
            // Channels close before their streams. A close error is caught here and does not
            // change the returned count.
            try {
                if (inChannel != null) {
                    inChannel.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
                if (fis != null) {
                    fis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                String errMsg = "copyFile, err: " + e.getMessage();
            }
        }
        return curPos;
    }

    /**
     * Draws the drawable at its intrinsic size into a new bitmap and saves it as pid's icon.
     * Opaque drawables use RGB_565, which has no alpha and takes 2 bytes per pixel; all others use
     * ARGB_8888. A drawable with no intrinsic size reports -1, and Bitmap.createBitmap throws for
     * sizes that are not positive.
     */
    public static void saveDrawableIcon(int pid, Drawable drawable) {
        if (drawable != null) {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            // Bounds must be set before draw; otherwise the drawable paints into whatever bounds
            // it already had.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            savePluginIcon(pid, bitmap);
        }
    }

    /**
     * Writes the bitmap as "<pid>.png" in the private "p_icon" directory, replacing any earlier
     * file; for example, pid 7 gives 7.png. PNG is lossless, so the quality value of 100 has no
     * effect. I/O errors are swallowed, so a failed save can leave no file or a partial one, and
     * the caller is not told.
     */
    public static void savePluginIcon(int pid, Bitmap bitmap) {
        if (bitmap != null) {
            String path = CrashHandler.getContext().getDir("p_icon", Context.MODE_PRIVATE).getAbsolutePath();
            File fileDir = new File(path);
            if (fileDir.exists() || fileDir.mkdirs()) {
                final String iconName = pid + ".png";
                OutputStream os = null;
                File file = null;
                try {
                    file = new File(fileDir, iconName);
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    os = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                    os.flush();
                } catch (IOException e) {
                    String errMsg = "savePluginIcon, err: " + e.getMessage();
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (Exception e) {
                            String errMsg = "savePluginIcon, err: " + e.getMessage();
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the same path that savePluginIcon writes to, without checking that the file exists.
     */
    public static String getIconPath(int pid) {
        String context = CrashHandler.getContext().getDir("p_icon", Context.MODE_PRIVATE).getAbsolutePath();
        return context + File.separator + pid + ".png";
    }

    public static String getIconUrl(int pid) {
        return null;
    }
}
