/*
 * Static helpers for the app's files on external storage and its bundled assets. They check
 * storage state, save and load bitmaps, read streams into bytes or strings, delete and copy trees,
 * compute MD5 digests, and check zip archives. Most save and load paths first ask
 * isExternalStorageMounted and quietly do nothing or return null when it is false. extractAsset
 * copies a bundled asset into a directory, calling needsAssetUpdate to compare packet versions,
 * and readAssetBytes reads that copy back. The only shared state is the class lock held by the two
 * synchronized asset methods.
 */
package app.lock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Environment;

import com.tencent.tmsecure.common.TMSApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipInputStream;

public class ImageFileUtil
{
  public static final String APP_DIR = "/ExampleVendor/ExampleApp";

  public static void deleteFileIfExists(File paramFile)
  {
    if (paramFile.exists())
      paramFile.delete();
  }

  /**
   * Returns a status code: 0 when storage is usable, 1 when external storage is not mounted, 2
   * when the DCIM folder cannot be written. Mount state is checked first, so an unmounted card
   * never reaches the write probe.
   */
  public static int getStorageStatus()
  {
    if (!isExternalStorageMounted())
      return 1;
    if (!isDcimWritable())
      return 2;
    return 0;
  }

  public static boolean isExternalStorageMounted()
  {
    return Environment.getExternalStorageState().equals("mounted");
  }

  public static boolean isDcimWritable()
  {
    // Missing DCIM is created here, so a writable card with no DCIM folder still passes.
    String str = Environment.getExternalStorageDirectory().toString() + "/DCIM";
    File localFile1 = new File(str);
    if (!((localFile1.isDirectory()) || (localFile1.mkdirs())))
      return false;
    // Writability is shown by really creating a hidden probe file and deleting it again, not by
    // checking permissions.
    File localFile2 = new File(str, ".probe");
    try
    {
      // A probe left over from an earlier run is removed first, because createNewFile returns
      // false when the file already exists.
      if (localFile2.exists())
        localFile2.delete();
      if (localFile2.createNewFile())
      {
        localFile2.delete();
        return true;
      }
      return false;
    }
    catch (IOException localIOException)
    {
    }
    return false;
  }

  /**
   * Uses the same codes as getStorageStatus, plus 3 when fewer than paramLong bytes are free. For
   * example, asking for 5000000 bytes with 4000000 available returns 3.
   */
  public static int checkStorageSpace(long paramLong)
  {
    if (!isExternalStorageMounted())
      return 1;
    if (!isDcimWritable())
      return 2;
    DeviceInfo2.ExternalStorageStats localSpaceInfo = new DeviceInfo2.ExternalStorageStats();
    DeviceInfo2.readExternalStorageStats(localSpaceInfo);
    if (localSpaceInfo.availableBytes < paramLong)
      return 3;
    return 0;
  }

  public static String readFileAsString(File paramFile)
  {
    // Stays empty unless the whole read succeeds, so a missing file or a read error both give "".
    String str = "";

    FileInputStream fis = null;
    try {
        fis = new FileInputStream(paramFile);
        StringBuffer sb = new StringBuffer();

        byte[] buffer = new byte[1024];
        // The loop stops on any count that is not positive. Each chunk of up to 1024 bytes is
        // turned into a String on its own, using the platform default charset.
        for (int n = 0;
             (n = fis.read(buffer)) > 0;
             sb .append(new String(buffer, 0, n))){}

        str = sb.toString();
    } catch (FileNotFoundException e) {
        e.printStackTrace();
    } catch (IOException ioe) {
        ioe.printStackTrace();
    } finally {
        try { if (fis != null) fis.close(); } catch (IOException ioe) { ioe.printStackTrace();}
    }
    return str;
  }

  /**
   * Nine-patch drawables are skipped. For any other drawable the file at paramString is deleted
   * first. Only a BitmapDrawable whose bitmap is present and not recycled gets rewritten, so other
   * drawables leave the path with no file.
   */
  public static void saveDrawableAsPng(Drawable paramDrawable, String paramString)
  {
    if ((!isExternalStorageMounted()) || (paramDrawable == null))
      return;
    if ((paramDrawable instanceof NinePatchDrawable))
      return;
    File localFile = new File(paramString);
    if (localFile.exists())
      localFile.delete();
    if ((paramDrawable instanceof BitmapDrawable))
    {
      Bitmap localBitmap = ((BitmapDrawable)paramDrawable).getBitmap();
      if (localBitmap == null)
        return;
      try
      {
        if (!localBitmap.isRecycled())
        {
          saveBitmapAsPng(localBitmap, paramString);
          return;
        }
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
        return;
      }
    }
  }

  /**
   * Returns the length of the bitmap encoded as PNG, not its in-memory size or any file size. Null
   * drawables, non-bitmap drawables, a missing bitmap and an encoding failure all give 0.
   */
  public static long getDrawableByteSize(Drawable paramDrawable)
  {
    if ((paramDrawable == null) || (!(paramDrawable instanceof BitmapDrawable)))
      return 0L;
    Bitmap localBitmap = ((BitmapDrawable)paramDrawable).getBitmap();
    if (localBitmap == null)
      return 0L;
    byte[] arrayOfByte = toPngBytes(localBitmap);
    if (arrayOfByte != null)
      return arrayOfByte.length;
    return 0L;
  }

  /**
   * Encodes the bitmap to PNG in memory. It returns null for a null bitmap or when encoding
   * throws. PNG is lossless, so the quality value of 100 has no effect.
   */
  public static byte[] toPngBytes(Bitmap paramBitmap)
  {
    byte[] arrayOfByte = null;
    if (paramBitmap == null)
      return arrayOfByte;

    ByteArrayOutputStream localByteArrayOutputStream = null;
    try
    {
      localByteArrayOutputStream = new ByteArrayOutputStream();
      paramBitmap.compress(Bitmap.CompressFormat.PNG, 100, localByteArrayOutputStream);
      arrayOfByte = localByteArrayOutputStream.toByteArray();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    } finally {
        if (localByteArrayOutputStream != null)
            try {
                localByteArrayOutputStream.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
    }
    return arrayOfByte;
  }

  /**
   * Reads until end of stream. If an IOException occurs, the bytes gathered so far are returned
   * instead of failing. The stream is not closed here, so the caller still owns it.
   */
  public static byte[] readStreamBytes(InputStream paramInputStream)
  {
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream(1024);
    byte[] arrayOfByte = new byte[1024];
    try
    {
      while (true)
      {
        int i = paramInputStream.read(arrayOfByte);
        if (i < 0)
          break;
        localByteArrayOutputStream.write(arrayOfByte, 0, i);
      }
    }
    catch (IOException localIOException)
    {
    }
    return localByteArrayOutputStream.toByteArray();
  }

  /**
   * Writes at the given path, replacing any existing file. A FileNotFoundException, such as a
   * missing parent directory, is swallowed, so nothing is written. An IOException from close still
   * propagates to the caller.
   */
  public static void saveBitmapAsPng(Bitmap paramBitmap, String paramString) throws IOException
  {
    if ((!isExternalStorageMounted()) || (paramBitmap == null))
      return;

    File localFile = new File(paramString);
    try
    {
      FileOutputStream localFileOutputStream = new FileOutputStream(localFile);
      if (localFileOutputStream != null)
      {
        paramBitmap.compress(Bitmap.CompressFormat.PNG, 100, localFileOutputStream);
        localFileOutputStream.close();
      }
    }
    catch (FileNotFoundException localFileNotFoundException)
    {
    }
  }

  /**
   * Same as saveBitmapAsPng, but writes JPEG at quality 75 and closes the stream in finally, so an
   * IOException from close propagates.
   */
  public static void saveBitmapAsJpeg(Bitmap paramBitmap, String paramString) throws IOException
  {
    if ((!isExternalStorageMounted()) || (paramBitmap == null))
        return;

    FileOutputStream fos = null;
    File localFile = new File(paramString);
    try
    {
      FileOutputStream localFileOutputStream = new FileOutputStream(localFile);
      fos = localFileOutputStream;

      if (fos != null)
      {
          paramBitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
          fos.flush();
      }
    } catch (FileNotFoundException e) {
    }
    finally {
        if (fos != null)
            fos.close();
    }
  }

    /**
     * Returns null when storage is unmounted, the file is missing, or decoding fails. A
     * zero-length file is deleted so later calls do not keep trying it.
     */
    public static Drawable loadDrawable(String icon_path)
    {
        Drawable localDrawable = null;
        if (!isExternalStorageMounted())
            return localDrawable;

        File localFile = new File(icon_path);
        if (!localFile.exists())
            return localDrawable;
        try
        {
            if (getFileLength(localFile) <= 0L)
            {
                deleteFileIfExists(localFile);
                return localDrawable;
            }
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        Bitmap localBitmap = BitmapDecoder.decodeFile(icon_path);
        if (localBitmap != null)
            localDrawable = new BitmapDrawable(localBitmap);
        return localDrawable;
    }

    /**
     * Follows loadDrawable step by step and differs only in calling BitmapDecoder.decodeFilePlain.
     */
    public static Drawable loadDrawableAlt(String icon_path)
    {
        Drawable localDrawable = null;
        if (!isExternalStorageMounted())
            return localDrawable;

        File localFile = new File(icon_path);
        if (!localFile.exists())
            return localDrawable;
        try
        {
            if (getFileLength(localFile) <= 0L)
            {
                deleteFileIfExists(localFile);
                return localDrawable;
            }
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        Bitmap localBitmap = BitmapDecoder.decodeFilePlain(icon_path);
        if (localBitmap != null)
            localDrawable = new BitmapDrawable(localBitmap);
        return localDrawable;
    }

    /**
     * Same checks as loadDrawable, but returns the decoded Bitmap itself rather than wrapping it
     * in a drawable.
     */
    public static Bitmap loadBitmap(String icon_path)
    {
        Bitmap localBitmap = null;
        if (!isExternalStorageMounted())
            return localBitmap;

        File localFile = new File(icon_path);
        if (!localFile.exists())
            return localBitmap;
        try
        {
            if (getFileLength(localFile) <= 0L)
            {
                deleteFileIfExists(localFile);
                return localBitmap;
            }
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        localBitmap = BitmapDecoder.decodeFile(icon_path);
        return localBitmap;
    }

  /**
   * Gives 0 for a missing file, so callers such as the load methods treat missing and empty files
   * alike.
   */
  public static long getFileLength(File paramFile)
  {
    if (paramFile.exists())
      return paramFile.length();
    return 0L;
  }

  /**
   * Returns false when nothing exists at the path. Otherwise it sends regular files to deleteFile
   * and everything else to deleteDirectory.
   */
  public static boolean deletePath(String paramString)
  {
    File localFile = new File(paramString);
    boolean bRet = false;
    if (!localFile.exists())
      return bRet;
    if (localFile.isFile())
      return deleteFile(paramString);
    return deleteDirectory(paramString);
  }

  public static boolean deleteDirectory(String dir_path)
  {
    boolean rc = false;

    // A trailing separator is added so the path is always handled as a directory path.
    if (!dir_path.endsWith(File.separator))
      dir_path = dir_path + File.separator;

    File df = new File(dir_path);
    if ( !df.exists() || !df.isDirectory() )
        return rc;

    boolean b1 = true;
    // Children are deleted depth-first. The first failure stops the loop, so later siblings stay
    // in place.
    File[] files = df.listFiles();
    if (files != null)
    {
      for (int i = 0; i < files.length ; i++ ) {
          if (files[i].isFile())
          {
              b1 = deleteFile(files[i].getAbsolutePath());
              if (!b1)
                  break;
          }
          else
          {
              b1 = deleteDirectory(files[i].getAbsolutePath());
              if (!b1)
                  break;
          }
      }
    }

    // a child that could not be deleted leaves the directory in place
    if (!b1)
        return false;

    if (df.delete())
        rc = true;

    return rc;
  }

  /**
   * Only regular files are deleted. A directory path returns false without touching anything.
   */
  public static boolean deleteFile(String file_name)
  {
    File df = new File(file_name);
    if (df.isFile() && df.exists())
        return df.delete();
    return false;
  }

  public static boolean copyFileOrDirectory(File file, File dest)
  {
        BufferedInputStream bis = null;
        InputStream is = null;

        BufferedOutputStream bos = null;
        OutputStream os = null;

        // A single file is copied through buffered streams in 8192-byte chunks, overwriting dest.
        if (file.isFile()) {
            try {
                is = new FileInputStream(file);
                os = new FileOutputStream(dest);
                bis = new BufferedInputStream(is);
                bos = new BufferedOutputStream(os);
                int n = 0;
                byte[] buffer = new byte[8192];
                while ((n = bis.read(buffer)) != -1 )
                    bos.write(buffer, 0, n);
                bos.flush();
            } catch (Exception e) {
                 e.printStackTrace();
                 return false;
            } finally {
                try {
                    bis.close(); bos.close(); is.close(); os.close();
                } catch (Exception e) {}
            }
        } else if (file.isDirectory()) {
            // For a directory, mkdir makes only dest itself, and the result is not checked. Each
            // child is copied recursively, and the children's return values are ignored, so a
            // failed nested copy does not change the result.
            File[] files = file.listFiles();
            dest.mkdir();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    copyFileOrDirectory(files[i].getAbsoluteFile(), new File(dest.getAbsoluteFile() + File.separator + files[i].getName()));
                }
            }
        }

        // False when copying a file fails; otherwise true, including when the source is neither a
        // file nor a directory.
        return true;
  }

  /**
   * Returns null when the file cannot be opened. Otherwise computeMd5 reads and closes the stream
   * it is given.
   */
  public static String computeFileMd5(File paramFile)
  {
    String str = null;
    try
    {
      FileInputStream localFileInputStream = new FileInputStream(paramFile);
      str = computeMd5(localFileInputStream);
    }
    catch (FileNotFoundException localFileNotFoundException)
    {
      localFileNotFoundException.printStackTrace();
    }
    return str;
  }

  /**
   * Returns the MD5 of everything left in the stream as 32 lowercase hex characters, or null on a
   * read error. The stream is always closed before returning.
   */
  public static String computeMd5(InputStream paramInputStream)
  {
    String str = null;
    if (paramInputStream == null)
      return str;

    try {
      byte[] arrayOfByte = new byte[8192];
      MessageDigest md = MessageDigest.getInstance("MD5");
      for (int i = 0; ; ) {
        i = paramInputStream.read(arrayOfByte);
        if (i == -1)
          break;
        md.update(arrayOfByte, 0, i);
      }
      byte[] r = md.digest();
      str = bytesToHex(r);
    } catch (IOException e) {
      e.printStackTrace();
    } catch (NoSuchAlgorithmException ae) {
      ae.printStackTrace();
    } finally {
      if (paramInputStream != null)
        try {
          paramInputStream.close();
        } catch (IOException ie) {
          ie.printStackTrace();
        }
    }
    return str;
  }

  /**
   * Each byte becomes two lowercase hex digits, high nibble first. For example, 0x3A gives "3a".
   * For -1, j >>> 4 keeps the low four bits as 15, and j & 0xF is also 15, so it gives "ff".
   */
  public static String bytesToHex(byte[] paramArrayOfByte)
  {
    char[] arrayOfChar1 = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    char[] arrayOfChar2 = new char[2 * paramArrayOfByte.length];
    for (int i = 0; i < paramArrayOfByte.length; i++)
    {
      int j = paramArrayOfByte[i];
      arrayOfChar2[(i * 2)] = arrayOfChar1[(0xF & j >>> 4)];
      arrayOfChar2[(1 + i * 2)] = arrayOfChar1[(j & 0xF)];
    }
    return new String(arrayOfChar2);
  }

  /**
   * Builds the same path as APP_DIR under the external storage root and creates it if missing. The
   * path is returned even if mkdirs fails.
   */
  public static String getAppStorageDir()
  {
    String storage_dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ExampleVendor/ExampleApp";

    File storageDirFile = new File(storage_dir);
    if (!storageDirFile.exists())
      storageDirFile.mkdirs();
    return storage_dir;
  }

    /**
     * Synchronized on the class, so concurrent extractions cannot write the same target at once.
     * The target path is the directory plus separator plus the asset's relative path. The path is
     * returned whether or not the file was rewritten; null is returned on an IOException.
     */
    public static synchronized String extractAsset(Context paramContext, String assets_relative_path, String write_file_path) {
        String torientFilePath = null;
        File tTorientFile = null;
        InputStream i = null;
        FileOutputStream fo = null;

        try {
            // A null or empty directory falls back to the app's internal files directory.
            if ((write_file_path == null) || (write_file_path.equals("")))
                write_file_path = paramContext.getFilesDir().toString();

            torientFilePath = write_file_path + File.separator + assets_relative_path;
            tTorientFile = new File(torientFilePath);

            // "MToken.zip" is always copied again; other assets only when missing or outdated
            boolean bUpdateFile = false;
            if ((!tTorientFile.exists()) ||
                    (assets_relative_path.equals("MToken.zip")) ||
                    (needsAssetUpdate(paramContext, assets_relative_path)))
                bUpdateFile = true;
            if (bUpdateFile) {
                // The old copy is deleted before the asset is streamed over it in 8192-byte
                // chunks.
                deleteFileIfExists(tTorientFile);
                i = paramContext.getResources().getAssets().open(assets_relative_path, 1);
                fo = new FileOutputStream(tTorientFile);
                byte[] buffer = new byte[8192];
                while (true) {
                    int count = i.read(buffer);
                    if (count <= 0)
                        break;
                    fo.write(buffer, 0, count);
                }
            }
            return torientFilePath;
        }
        catch (IOException localIOException) {
            return null;
        } finally {
            if (i != null)
                try {
                    i.close();
                } catch (IOException localIOException1) {
                }
            if (fo != null)
                try {
                    fo.close();
                } catch (IOException localIOException4) {
                }
        }
    }

    /**
     * The context argument is replaced with the application context before it is used. The asset
     * is extracted into the files directory, then read back in full. If the file is missing or
     * reading fails, an empty array is returned rather than null.
     */
    public static synchronized byte[] readAssetBytes(Context paramContext, String paramString) {
        byte[] arrayOfByte;

        paramContext = TMSApplication.getApplicaionContext();
        String str = extractAsset(paramContext, paramString, null);
        File localFile = new File(str);

        FileInputStream localFileInputStream = null;
        if (!localFile.exists())
            arrayOfByte = new byte[0];
        else {
            try {
                localFileInputStream = new FileInputStream(localFile);
                arrayOfByte = readAllBytes(localFileInputStream);
            } catch (IOException localIOException1) {
                arrayOfByte = new byte[0];
            } finally {
                if (localFileInputStream != null)
                    try {
                        localFileInputStream.close();
                    } catch (IOException localIOException2) {
                        localIOException2.printStackTrace();
                    }

            }
        }

        return arrayOfByte;
    }

    /**
     * Unlike readStreamBytes, an IOException throws away any partial data and yields an empty
     * array. The input stream is not closed here.
     */
    public static byte[] readAllBytes(InputStream paramInputStream) {
        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();

        try {
            byte[] arrayOfByte1 = new byte[1024];
            while (true) {
                int i = paramInputStream.read(arrayOfByte1);
                if (i == -1)
                    break;
                localByteArrayOutputStream.write(arrayOfByte1, 0, i);
            }
            byte[] arrayOfByte2 = localByteArrayOutputStream.toByteArray();
            return arrayOfByte2;
        } catch (IOException localIOException1) {
            localIOException1.printStackTrace();
        } finally {
            if (localByteArrayOutputStream != null)
                try {
                    localByteArrayOutputStream.close();
                } catch (IOException localIOException2) {
                    localIOException2.printStackTrace();
                }
        }
        return new byte[0];
    }

    // true unless a copy exists in the files dir whose version is not older than the bundled asset
    private static boolean needsAssetUpdate(Context context, String paramString) {
        // The copy is looked up in the application's files directory no matter what directory
        // extractAsset was given.
        String filesDir = TMSApplication.getApplicaionContext().getFilesDir().toString();

        boolean rc = true;

        File lcltorient = new File(filesDir + File.separator + paramString);
        int fileAssetVersion = 0;

        if (lcltorient.exists())
        {
            InputStream is = null;
            FileInputStream fis = null;
            try {
                is = context.getResources().getAssets().open(paramString, 1);
                // The bundled asset's version is read as a packet via PacketStreams. Any failure
                // leaves the version at 0.
                fileAssetVersion = PacketStreams.readPacket(is).getVersion();
            } catch (Exception ex1) {
                ex1.printStackTrace();
            }
            finally
            {
                if (is != null)
                    try {
                        is.close();
                    } catch (IOException ex3) {
                        ex3.printStackTrace();
                    }
            }
            // A bundled version of 0, including from a failed read, means no update.
            if (fileAssetVersion == 0) {
                rc = false;
            } else {

            int sdCardFileVersion = 0;
            try {
                fis = new FileInputStream(lcltorient);
                // An unreadable local copy counts as version 0, so any positive bundled version
                // replaces it.
                sdCardFileVersion = PacketStreams.readPacket(fis).getVersion();
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
            finally
            {
                if (fis != null)
                    try {
                        fis.close();
                    } catch (IOException ex3) {
                        ex3.printStackTrace();
                    }
            }
            // Update only when the bundled version is newer. For example, bundled 5 against local
            // 3 returns true, while local 5 or 6 returns false.
            if (fileAssetVersion <= sdCardFileVersion)
                rc = false;
        }
        }
        return rc;
    }

    /**
     * Returns the external storage path when mounted, otherwise the fixed string "/sdcard" without
     * checking that it exists.
     */
    public static String getStorageRoot() {
        String str = null;

        boolean bMounted = Environment.getExternalStorageState().equals("mounted");
        if (bMounted)
            str = Environment.getExternalStorageDirectory().getPath();
        else
            str = "/sdcard";
        return str;
    }

    public static boolean isValidZip(String zip_file_path) {
        boolean bRet = false;

    FileInputStream fis = null;
    InputStream is = null;
    ZipInputStream zis = null;
    try {
        fis = new FileInputStream(zip_file_path);
        is = fis;
        zis = new ZipInputStream(new BufferedInputStream(is));
        // reads one chunk of every entry; any failure marks the archive invalid
        while (zis.getNextEntry() != null)
            zis.read(new byte[8192], 0, 8192);
        // True is reached only when walking every entry threw nothing. Any exception leaves the
        // result false.
        bRet = true;
    } catch (Exception ex1) {
        ex1.printStackTrace();
    } finally {
        if (is != null)
            try {
                fis.close();
            } catch (IOException ex2) {
                ex2.printStackTrace();
            }
        if (zis != null)
            try {
                zis.close();
            } catch (IOException ex3) {
                ex3.printStackTrace();
            }
    }
    return bRet;
  }

    /**
     * Adds up File.length for each entry. A null list gives 0, and a file that does not exist adds
     * 0.
     */
    public static long totalFileLength(List<File> files) {
        long fileLength = 0L;
        if (files != null) {
            Iterator<File> its = files.iterator();
            while (its.hasNext()) {
                File file = its.next();
                fileLength += file.length();
            }
        }
        return fileLength;
    }
}
