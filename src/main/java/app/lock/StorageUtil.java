/*
 * Measures storage capacity and media usage, in bytes. The internal figures come from StatFs on
 * the data directory, with the primary external storage added for models listed in
 * extraStorageModels. The all-storage figures sum StatFs over mount points that
 * getExternalMountPaths parses from /proc/mounts. getStoragePaths and getExternalMountPaths share
 * containsPath to drop repeated mount points and removeTrailingSlashes to normalize them. The
 * media methods sum the size column of MediaStore queries, and a path StatFs rejects counts as 0
 * rather than failing the call.
 */
package app.lock;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;

import com.bridera.appbooster.server.base.QQSecureApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class StorageUtil
{ 
    // 获取内置存储的总空间大小
    public static long getInternalStorageTotal() 
    {
        long totalSize = 0;
        try
        {
            File rootDir = Environment.getDataDirectory();
            android.os.StatFs sf = new StatFs(rootDir.getPath());
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            // Block size times block count in long arithmetic, so large volumes do not overflow
            // int.
            totalSize = blockSize * blockCount;
        }
        catch(IllegalArgumentException e)
        {
            // An unreadable data directory gives 0, but the model check below still runs and may
            // add external storage.
            totalSize = 0;
        }

        String modelName = DeviceInfo2.getModelName();
        // Substring match on the model name: "MI 2S" contains "MI 2", so the external total is
        // added; a model matching several entries would add it once per match.
        for(int i=0; i<extraStorageModels.length; i++)
        {
            if(modelName.contains(extraStorageModels[i]))
            {
                totalSize += getExternalStorageTotal();
            }
        }
        return totalSize;
    }

    // 获取内置存储的可用空间大小
    public static long getInternalStorageAvailable() 
    {
        long availSize = 0;
        try
        {
            File rootDir = Environment.getDataDirectory();
            android.os.StatFs sf = new StatFs(rootDir.getPath());
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            availSize = availCount * blockSize;
        }
        catch(IllegalArgumentException e)
        {
            e.printStackTrace();
            availSize = 0;
        }

        String modelName = DeviceInfo2.getModelName();
        for(int i=0; i<extraStorageModels.length; i++)
        {
            if(modelName.contains(extraStorageModels[i]))
            {
                availSize += getExternalStorageAvailable();
            }
        }
        return availSize;
    }

    public static long getAllStorageTotal() 
    {
        long allStorageTotal = 0;
        // Counts only mount points that getExternalMountPaths accepts; the data directory is
        // included only if it is one of them.
        ArrayList<String> mountPath = getExternalMountPaths();
        if (mountPath != null)
        {
            for (String path : mountPath)
            {
                try
                {
                    StatFs sf = new StatFs(path);
                    long blockSize = sf.getBlockSize();
                    long blockCount = sf.getBlockCount();
                    // A path StatFs rejects is skipped, so the sum covers only the mounts it could
                    // read.
                    allStorageTotal  += blockSize * blockCount;
                }
                catch (IllegalArgumentException e)
                {
                   e.printStackTrace();
                }
            }
        }
        return allStorageTotal;
    }

    public static long getAllStorageAvailable() 
    {
        // -1 is returned only for a null path list; an empty list gives 0.
        long availSize = -1;
        ArrayList<String> storagePath = getExternalMountPaths();
        if (storagePath != null)
        {
            availSize = 0;
            for (String path : storagePath)
            {
                try
                {
                    StatFs sf = new StatFs(path);
                    long blockSize = sf.getBlockSize();
                    long availCount = sf.getAvailableBlocks();
                    availSize += availCount * blockSize;
                }
                catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                }
            }
        }
        
        return availSize;
    }

    // 获取外置存储的总空间大小
    public static long getExternalStorageTotal() 
    {
        long totalSize = 0;
        // A path StatFs rejects is caught below and reported as 0.
        String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (rootDir != null) 
        {
            try
            {
                android.os.StatFs sf = new StatFs(rootDir);
                long blockSize = sf.getBlockSize();
                long blockCount = sf.getBlockCount();
                totalSize = blockSize * blockCount;
            }
            catch(IllegalArgumentException e)
            {
            }
        }
        return totalSize;
    }

    // 获取外置存储的可用空间大小
    public static long getExternalStorageAvailable()
    {
        long availSize = 0;
        String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (rootDir != null)
        {
            try
            {
                android.os.StatFs sf = new StatFs(rootDir);
                long blockSize = sf.getBlockSize();
                long availCount = sf.getAvailableBlocks();
                availSize = availCount * blockSize;
            }
            catch(IllegalArgumentException e)
            {
            }
        }
        return availSize;
    }

    public static ArrayList<String> getStoragePaths() {
	    ArrayList<String> paths = new ArrayList<String>();
	    // The primary external directory is listed first, but only when
	    // ImageFileUtil.getStorageStatus() returns 0.
	    if (ImageFileUtil.getStorageStatus() == 0) {
	    	String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
	    	if (rootDir != null) {
	    		paths.add(rootDir);
	    	}
	    }
	
	    FileReader fr = null;
	    BufferedReader br = null;
	    try {
	        // Each /proc/mounts line holds device, mount point, filesystem type and options
	        // separated by whitespace, so arr[1] is the mount point; for example
	        // "/dev/block/vold/179:1 /storage/sdcard1 vfat rw 0 0" gives /storage/sdcard1.
	        fr = new FileReader("/proc/mounts");
	        br = new BufferedReader(fr);
	        String s;
	        while ((s = br.readLine()) != null) {
	            if (s.contains("vfat") || s.contains("exfat") || s.contains("/mnt") || s.contains("fuse")) {
	                String[] arr = s.split("\\s+");
	                // The primary external mount is accepted on its own. Any other mount must come
	                // from a vold block device and must not be a secure, asec, obb, device-mapper
	                // or tmpfs mount.
	                if (arr[1].equals(Environment.getExternalStorageDirectory().getPath())) {
	                    if (!containsPath(paths, arr[1])) {
	                        paths.add(arr[1]);
	                    }
	                } else if (s.contains("/dev/block/vold") && !s.contains("/mnt/secure") && !s.contains("/mnt/asec") && !s.contains("/mnt/obb") && !s.contains("/dev/mapper") && !s.contains("tmpfs")) {
	                        if (!containsPath(paths, arr[1])) {
	                            paths.add(arr[1]);
	                        }
	                    
	                }
	            }
	        }
	        // Runs only when reading finished without an exception; after an exception the paths
	        // gathered so far are returned with their slashes as read.
	        removeTrailingSlashes(paths);
	
	    } catch (Exception e) {
	        e.printStackTrace();
	    }finally{
	        if(br != null) {
	            try {
	                // Closing the BufferedReader also closes the FileReader it wraps.
	                br.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }
	
	    return paths;
	}

    public static ArrayList<String> getExternalMountPaths() {
        ArrayList<String> paths = new ArrayList<String>();
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader("/proc/mounts");
            br = new BufferedReader(fr);
            String s;
            while ((s = br.readLine()) != null) {
                // Stricter than getStoragePaths. Each accepted line needs a filesystem or /mnt
                // marker, a vold or /by-name/ISD device, and none of the excluded mounts, and the
                // primary external directory gets no special entry.
                if ( (s.contains("vfat") || s.contains("exfat") || s.contains("/mnt") || s.contains("fuse"))
                && (s.contains("/dev/block/vold") || s.contains("/by-name/ISD")) && !s.contains("/mnt/secure") && !s.contains("/mnt/asec") && !s.contains("/mnt/obb") && !s.contains("/dev/mapper") && !s.contains("tmpfs") ) {
                    String[] arr = s.split("\\s+");
                    if (!containsPath(paths, arr[1])) {
                        paths.add(arr[1]);
                    }
                }
            }
            removeTrailingSlashes(paths);

        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Never null: an error leaves an empty or partial list.
        return paths;
    }

    // 获取视频和音频占用的空间
    public static long getVideoAudioSize()
    {
        long totalSize = 0;
        ContentResolver resolver = QQSecureApplication.getContext().getContentResolver();
        
        String megColumn[] = {MediaStore.MediaColumns.SIZE,
                                              MediaStore.MediaColumns.DATA,
                                              MediaStore.MediaColumns.TITLE};
        // The sort order does not affect the sum; the size is read at index 0 because it comes
        // first in the projection.
        Cursor cursor  = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, megColumn, null, null, MediaStore.MediaColumns.TITLE);
        if (cursor != null)
        {
            // moveToFirst returns false on an empty cursor, so no rows are read and the videos add
            // 0.
            if (cursor.moveToFirst())
            {
                while (!cursor.isAfterLast())
                {
                    long fileSize = cursor.getLong(0);
                    totalSize += fileSize;
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        
        String itemColumn[] = {MediaStore.MediaColumns.SIZE,
                                               MediaStore.MediaColumns.DATA,
                                               MediaStore.MediaColumns.TITLE};
        // Audio sizes are added to the same running total as the videos.
        cursor  = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, itemColumn, null, null, MediaStore.Audio.Media.TITLE_KEY);
        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                while (!cursor.isAfterLast())
                {
                    long fileSize = cursor.getLong(0);
                    totalSize += fileSize;
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return totalSize;
    }

    // 获取图片占用的空间大小
    public static long getImageSize()
    {
        long totalSize = 0;
        ContentResolver resolver = QQSecureApplication.getContext().getContentResolver();
        
        final String[] IMAGE_PROJECTION = {MediaStore.Images.Media.SIZE};
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        if (cursor != null)
        {
            // The loop runs getCount times instead of checking moveToFirst's result, so an empty
            // cursor reads nothing.
            cursor.moveToFirst();
            int rowCount = cursor.getCount();
            for (int i = 0; i < rowCount; i++)
            {
                long fileSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                totalSize += fileSize;
                cursor.moveToNext();
            }
            cursor.close();
        }
        return totalSize;
    }

    /**
     * An exact string match is checked before any canonical comparison. An item whose canonical
     * path throws is skipped and the search goes on with the next item.
     */
    private static boolean containsPath(ArrayList<String> paths, String path) {
        boolean result = false;
        for (String item : paths) {
            if (path.equals(item)) {
                result = true;
                break;
            }else{// 比较规范路径，同一挂载点只算一次
                try {
                    String cPath2 = new File(item).getCanonicalPath();
                    String cPath3 = new File(path).getCanonicalPath();
                    if (cPath2 != null && cPath3 != null) {
                        result = cPath2.equals(cPath3);
                        if (result) {
                            break;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return result;
    }

    /**
     * Edits the list in place; for example "/mnt/sdcard//" becomes "/mnt/sdcard".
     */
    private static void removeTrailingSlashes(ArrayList<String> paths) {
        if (null == paths || paths.size() <= 0) {
            return;
        }

        String path = null;
        for (int index = 0; index < paths.size(); index++) {
            path = paths.get(index);

            while (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
                paths.set(index, path);
            }
        }
    }

    // 这些机型的内置存储容量需加上外部存储的容量
    private static final String[] extraStorageModels = {"MI 2"};
}
