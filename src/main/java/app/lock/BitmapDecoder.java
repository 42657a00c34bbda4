/*
 * Wraps BitmapFactory so callers get a Bitmap or null instead of an OutOfMemoryError: every decode
 * catches that error, requests garbage collection and returns null. The stream, resource, file and
 * byte-range variants share createDecodeOptions, which uses less memory per pixel and scales to
 * the screen density. The Plain, Bytes and FileDescriptor variants use library defaults, and
 * decodeSampledFile shrinks the image by a fixed factor. decodeResourceBounds measures an image
 * without allocating pixels, and decodeThumbnail builds a bitmap straight from a raw pixel file of
 * a fixed size.
 */
package app.lock;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.bridera.appbooster.server.base.CrashHandler;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class BitmapDecoder {
    /**
     * Returns null when the stream cannot be decoded or memory runs out; the stream is not closed
     * here, so the caller still owns it.
     */
    public static Bitmap decodeStream(InputStream inputStream) {
        Bitmap image = null;
        try {
            image = BitmapFactory.decodeStream(inputStream, null, createDecodeOptions());
        } catch (OutOfMemoryError e) {
            // The failed allocation is dropped and a collection requested so a later allocation
            // has a better chance; image stays null.
            System.gc();
        }
        return image;
    }

    public static Bitmap decodeResource(Resources res, int id) {
        Bitmap image = null;
        
        try {
            // With the shared options the resource is scaled from its own density bucket to the
            // device's densityDpi.
            image = BitmapFactory.decodeResource(res, id, createDecodeOptions());
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        
        return image;
    }

    public static Bitmap decodeFile(String pathName) {
        Bitmap image = null;
        try {
            image = BitmapFactory.decodeFile(pathName, createDecodeOptions());
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        return image;
    }
    
    public static Bitmap decodeSampledFile(String pathName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 4 keeps every fourth pixel in each direction, so a 4000x3000 image
        // decodes to 1000x750, one sixteenth of the pixels; the other options stay at defaults, so
        // the result is ARGB_8888 and not density-scaled.
        options.inSampleSize = 4;
        Bitmap image = null;
        try {
            image = BitmapFactory.decodeFile(pathName, options);
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        return image;
    }

    /**
     * Decodes only the bytes from offset up to offset + length, so that range must lie inside the
     * array.
     */
    public static Bitmap decodeByteArray(byte[] data, int offset, int length) {
        Bitmap image = null;
        try {
            image = BitmapFactory.decodeByteArray(data, offset, length, createDecodeOptions());
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        return image;
    }
    
    private static BitmapFactory.Options createDecodeOptions() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha channel, so transparent
        // images lose their transparency.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        // Density comes from the context returned by CrashHandler.getContext(), so that context
        // must be set before any decode that uses these options.
        DisplayMetrics dm = CrashHandler.getContext().getResources().getDisplayMetrics();
        opts.inTargetDensity = dm.densityDpi;
        return opts;
    }

    /**
     * Null options give full ARGB_8888 quality and no density target, unlike decodeStream.
     */
    public static Bitmap decodeStreamPlain(InputStream inputStream) {
        Bitmap image = null;
        try {
            image = BitmapFactory.decodeStream(inputStream, null, null);
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        return image;
    }

    public static Bitmap decodeFilePlain(String pathName) {
        Bitmap image = null;
        try {
            image = BitmapFactory.decodeFile(pathName, null);
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        return image;
    }

    /**
     * A null array returns null without calling the decoder; otherwise the whole array is decoded
     * with default options.
     */
    public static Bitmap decodeBytes(byte[] bytes) {
        Bitmap image = null;
        if (bytes != null) {
            try {
                image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (OutOfMemoryError e) {
                System.gc();
            }
        }

        return image;
    }

    /**
     * A null descriptor returns null; the descriptor is not closed here and stays with the caller.
     */
    public static Bitmap decodeFileDescriptor(FileDescriptor fd) {
        Bitmap image = null;
        if (fd != null) {
            try {
                image = BitmapFactory.decodeFileDescriptor(fd);
            } catch (OutOfMemoryError e) {
                System.gc();
            }
        }

        return image;
    }

    // Reads only the size: the options hold outWidth and outHeight, and no bitmap is made.
    public static BitmapFactory.Options decodeResourceBounds(Resources res, int id) {
        BitmapFactory.Options opts = createBoundsOptions();
        try {
            BitmapFactory.decodeResource(res, id, opts);
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        return opts;
    }

    /**
     * With inJustDecodeBounds set, the decoder fills only the out fields and returns no bitmap.
     */
    private static BitmapFactory.Options createBoundsOptions() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        return opts;
    }

    // Decodes a raw 96x96 ARGB_8888 pixel dump; rejected when the 16 bytes after the pixels start with the long 1.
    public static Bitmap decodeThumbnail(String pathName) {
        // 36864 is 96 x 96 pixels x 4 bytes for ARGB_8888; the only other accepted length adds 15
        // + 1 = 16 bytes, giving 36880.
        final int JPEG_THUMBNAIL_LENGTH = 36864;
        final int JPEG_THUMBNAIL_WIDTH = 96;
        final int JPEG_THUMBNAIL_HEIGHT = 96;
        final int MAGIC_NUMBER_15 = 0xF;
        final int MAGIC_NUMBER_16 = 0x10;
        final int MAGIC_NUMBER_1 = 0x1;

        Bitmap resultBitmap = null;
        FileInputStream fileInputStream = null;
        FileChannel fileChannel = null;

        try {
            File thumbnailFile = new File(pathName);
            int fileLength = (int) thumbnailFile.length();

            // Any other size, including a missing file whose length reads as 0, yields null before
            // the file is opened.
            if (fileLength <= 0 ||
                    (fileLength != JPEG_THUMBNAIL_LENGTH && fileLength != 
                    JPEG_THUMBNAIL_LENGTH + MAGIC_NUMBER_15 + MAGIC_NUMBER_1)) {
                return null;
            }

            fileInputStream = new FileInputStream(pathName);
            fileChannel = fileInputStream.getChannel();
            ByteBuffer pixelByteBuffer = ByteBuffer.allocateDirect(JPEG_THUMBNAIL_LENGTH);
            // One read fills the pixel buffer from the start of the file; rewinding to 0 lets
            // copyPixelsFromBuffer consume it from the first byte.
            fileChannel.read(pixelByteBuffer);
            pixelByteBuffer.position(0);
            
            boolean hasHeader = false;
            // Only a 36880-byte file has trailing bytes to check; getLong(0) reads the first 8 of
            // them in big-endian order, the ByteBuffer default.
            if (fileLength == (JPEG_THUMBNAIL_LENGTH + MAGIC_NUMBER_15 + MAGIC_NUMBER_1)) {
                ByteBuffer magicBuf = ByteBuffer.allocateDirect(MAGIC_NUMBER_16);
                fileChannel.read(magicBuf);
                long magic1 = magicBuf.getLong(0);
                if (magic1 == MAGIC_NUMBER_1) {
                    hasHeader = true;
                }
            }
           
            // When the trailing long is 1, no bitmap is created and null is returned.
            if (!hasHeader) {
                resultBitmap = Bitmap.createBitmap(JPEG_THUMBNAIL_WIDTH,
                        JPEG_THUMBNAIL_HEIGHT, Bitmap.Config.ARGB_8888);
                resultBitmap.copyPixelsFromBuffer(pixelByteBuffer);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
        } finally {
            // The stream and its channel are each closed with close errors ignored; either may
            // still be null if the failure came before it was opened.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                }
            }
            if (fileChannel != null) {
                try {
                    fileChannel.close();
                } catch (IOException e) {
                }
            }
        }

        return resultBitmap;
    }
}
