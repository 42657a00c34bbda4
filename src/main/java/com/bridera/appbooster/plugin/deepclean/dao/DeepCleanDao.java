/*
 * Stores deep-clean scan results in one SQLite database: apps in t_app, their directories in t_dir
 * linked by app_id, and files in t_file linked by dir_id, plus the separate t_cache and
 * t_folder_report tables. Writers insert top-down, passing the row id that insertApp or insertDir
 * returns as the parent key of the next level. Readers join the three scan tables and sum
 * t_file.size per app, per directory or per (type1, type2) pair. The keep columns are cleared by
 * the reset methods and acted on by the matching delete methods, and the transaction methods wrap
 * the shared writable database.
 */
package com.bridera.appbooster.plugin.deepclean.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import com.bridera.appbooster.plugin.deepclean.model.AppDataModel;

public class DeepCleanDao {

    /**
     * Single process-wide instance, created lazily under the class lock in getInstance.
     */
    private static DeepCleanDao instance;

    private DataBase dbHelper = null;
    private DeepCleanDao(Context context) {
        dbHelper = new DataBase(context);
    }

    /**
     * Only the first call's context is used to build the helper; later calls ignore their argument
     * and return the existing instance.
     */
    public static DeepCleanDao getInstance(Context context) {
        synchronized (DeepCleanDao.class) {
            if (instance == null) {
                instance = new DeepCleanDao(context);
            }
            return instance;
        }
    }

    /**
     * Every method below fetches the database through here on each call instead of holding its own
     * reference.
     */
    public SQLiteDatabase getWritableDatabase() {
        return dbHelper.getWritableDatabase();
    }

    public void insertCacheEntry(String dir, long modifyTime, String subDirs, int invalidated) {
        ContentValues values = new ContentValues();
        values.put("dir", dir);
        values.put("modify_time", Long.valueOf(modifyTime));
        values.put("sub_dirs", subDirs);
        values.put("invalidated", Integer.valueOf(invalidated));
        // Unlike insertApp and insertDir, the new row id is not returned to the caller.
        getWritableDatabase().insert("t_cache", null, values);
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, or -1 if the insert fails; pass it as appId
     * to insertDir.
     */
    public long insertApp(String name, String pkgName, byte category, long color, int priority, byte keep) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("pkg_name", pkgName);
        values.put("category", Byte.valueOf(category));
        values.put("color", Long.valueOf(color));
        values.put("priority", Integer.valueOf(priority));
        values.put("keep", Byte.valueOf(keep));
        return getWritableDatabase().insert("t_app", null, values);
    }

    /**
     * The returned row id is the dirId for insertFile; type1 and type2 are the pair that
     * queryDirsByType, queryFiles and queryTypeSummaries filter or group by.
     */
    public long insertDir(long appId, String dir, byte type1, byte type2, byte fileType, byte keep) {
        ContentValues values = new ContentValues();
        values.put("app_id", Long.valueOf(appId));
        values.put("dir", dir);
        values.put("type1", Byte.valueOf(type1));
        values.put("type2", Byte.valueOf(type2));
        values.put("file_type", Byte.valueOf(fileType));
        values.put("keep", Byte.valueOf(keep));
        return getWritableDatabase().insert("t_dir", null, values);
    }

    public void insertFile(long dirId, String name, long modifyTime, long size, byte keep) {
        ContentValues values = new ContentValues();
        values.put("dir_id", Long.valueOf(dirId));
        values.put("name", name);
        values.put("modify_time", Long.valueOf(modifyTime));
        values.put("size", Long.valueOf(size));
        values.put("keep", Byte.valueOf(keep));

        getWritableDatabase().insert("t_file", null, values);
    }

    /**
     * True only when a row with this _id was removed; any exception from the database is swallowed
     * and reported as false.
     */
    public boolean deleteFile(int fileId) {
        try {
            return getWritableDatabase().delete("t_file", "_id=?", new String[]{String.valueOf(fileId)}) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sums file sizes per app through the app-dir-file join and lists the apps largest first. Apps
     * with no files are dropped by the inner join.
     */
    public ArrayList<DeepCleanDao.AppInfo> queryAppsBySize() {
        ArrayList list = new ArrayList();

        // SIZE in ORDER BY refers to the SUM alias, so the sort is by total bytes per app.
        String sql = "SELECT T1.* , SUM(T3.SIZE)  AS SIZE FROM t_app T1, t_dir T2, t_file T3 WHERE T1._id = T2.app_id AND T2._id = T3.dir_id GROUP BY T1._id, T1.name, T1.pkg_name, T1.category, T1.color, T1.priority ORDER BY SIZE DESC";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        if (cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                AppInfo app = new AppInfo();
                app.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                app.color = cursor.getInt(cursor.getColumnIndexOrThrow("color"));

                app.packageName = cursor.getString(cursor.getColumnIndexOrThrow("pkg_name"));
                app.category = cursor.getInt(cursor.getColumnIndexOrThrow("category"));
                app.priority = cursor.getInt(cursor.getColumnIndexOrThrow("priority"));
                // getColumnIndexOrThrow throws IllegalArgumentException if a named column is
                // missing from the result.
                app.size = cursor.getLong(cursor.getColumnIndexOrThrow("SIZE"));

                // Callers get an empty string instead of null for a missing package name.
                if (app.packageName == null) {
                    app.packageName = "";
                }
                list.add(app);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * One DirInfo per directory of category-0 apps with the given type pair, with size summed over
     * its files. Directories without files do not appear. The result is null only when rawQuery
     * returns no cursor.
     */
    public List<DeepCleanDao.DirInfo> queryDirsByType(int type1, int type2) {
        String sql = "SELECT t2._id, t2.dir, SUM(t3.size) filesize FROM t_app t1 , t_dir t2, t_file t3 WHERE t1._id = t2.app_id AND t2._id = t3.dir_id AND t1.category=0 AND t2.type1=" + type1 + " AND t2.type2=" + type2 + " GROUP BY t2._id";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        List list = null;
        if (cursor != null) {
            list = new ArrayList();
            while (cursor.moveToNext()) {
                DirInfo dir = new DirInfo();
                dir.id = cursor.getLong(0);
                String path = cursor.getString(1);
                long size = cursor.getLong(2);
                // A null path still adds the entry with its id, leaving fileName, folderPath and
                // size at their defaults.
                if (path != null) {
                    // split the stored path into its last segment and its parent folder
                    int fileName = path.lastIndexOf("/");
                    String name = path.substring(fileName + 1);
                    // Example: "/sdcard/a/b" has its last '/' at index 9, giving name "b" and
                    // folderPath "/sdcard/a". The stored path must contain a '/', since
                    // substring(0, -1) throws.
                    String folderPath = path.substring(0, fileName);
                    dir.fileName = name;
                    dir.folderPath = folderPath;
                    dir.size = size;
                }
                list.add(dir);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Each filter is optional. A non-null pkgName limits results to that app, otherwise to
     * category-0 apps. A positive modifyTimeFrom or modifyTimeTo adds an inclusive lower or
     * exclusive upper bound, and a non-null dirPath matches t2.dir exactly. Example: from=1000,
     * to=2000 keeps files with 1000 <= modify_time < 2000, while 0 for either drops that bound.
     */
    public List<DeepCleanDao.FileInfo> queryFiles(String pkgName, int type1, int type2, long modifyTimeFrom, long modifyTimeTo, String dirPath) {
        String sql = "SELECT t3._id, t2.dir,t3.name, t3.size, t3.modify_time FROM t_app t1, t_dir t2,t_file t3  WHERE t1._id = t2.app_id AND t2._id = t3.dir_id";
        // Values are added to args in the same order as their ? placeholders are appended to sql,
        // which positional binding depends on.
        List<String> args = new ArrayList<String>();

        if (pkgName != null) {
            sql = sql + " AND t1.pkg_name=? ";
            args.add(pkgName);
        } else {
            sql = sql + " AND t1.category=0";
        }

        sql = sql + " AND t2.type1=" + type1 + " AND t2.type2=" + type2;
        if (modifyTimeFrom > 0L) {
            sql = sql + " AND t3.modify_time>=" + modifyTimeFrom;
        }

        if (modifyTimeTo > 0L) {
            sql = sql + " AND t3.modify_time<" + modifyTimeTo;
        }

        if (dirPath != null) {
            sql = sql + " AND t2.dir=?";
            args.add(dirPath);
        }
        Cursor cursor = getWritableDatabase().rawQuery(sql, args.toArray(new String[args.size()]));
        List list = null;
        if (cursor != null) {
            list = new ArrayList();
            while (cursor.moveToNext()) {
                DeepCleanDao.FileInfo fileInfo = new DeepCleanDao.FileInfo();
                // This id is t_file._id, the value deleteFile expects.
                fileInfo.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                fileInfo.dirPath = cursor.getString(cursor.getColumnIndexOrThrow("dir"));
                fileInfo.fileName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                fileInfo.size = cursor.getLong(cursor.getColumnIndexOrThrow("size"));

                fileInfo.modifyTime = cursor.getLong(cursor.getColumnIndexOrThrow("modify_time"));
                list.add(fileInfo);
            }
            cursor.close();
        }

        return list;
    }

    /**
     * Non-static inner class, so every instance is tied to an enclosing DeepCleanDao instance.
     */
    public class FileInfo {
        public String dirPath;
        public String fileName;
        public long size;
        public int id;
        public long modifyTime;

        public FileInfo() {
        }
    }

    /**
     * fileName and folderPath are the last segment and the parent part of t_dir.dir; size is the
     * sum over the directory's files.
     */
    public class DirInfo {
        public long id;
        public String fileName;
        public String folderPath;
        public long size;

        public DirInfo() {
        }
    }

    /**
     * size is the total of all files under every directory of the app.
     */
    public class AppInfo {
        public String name;
        public int color;
        public long size;
        public String packageName;
        public int priority;
        public int category;

        public AppInfo() {
        }
    }

    public void beginTransaction() {
        getWritableDatabase().beginTransaction();
    }

    /**
     * This only marks the transaction successful. The changes are applied when endTransaction
     * runs, and a transaction ended without this call is rolled back. Each beginTransaction needs
     * a matching endTransaction.
     */
    public void commit() {
        getWritableDatabase().setTransactionSuccessful();
    }

    public void endTransaction() {
        getWritableDatabase().endTransaction();
    }

    /**
     * Sets keep to 0 on every app row. Failures are printed and not rethrown, as in the other
     * reset and delete methods below.
     */
    public void resetAppKeep() {
        try {
            getWritableDatabase().execSQL("UPDATE t_app SET KEEP = 0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetDirKeep() {
        try {
            getWritableDatabase().execSQL("UPDATE t_dir SET KEEP = 0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetFileKeep() {
        try {
            getWritableDatabase().execSQL("UPDATE t_file SET KEEP = 0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only t_app rows whose keep is 0, such as rows left unset since resetAppKeep.
     */
    public void deleteUnkeptApps() {
        try {
            getWritableDatabase().execSQL("DELETE FROM t_app WHERE KEEP = 0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteUnkeptDirs() {
        try {
            getWritableDatabase().execSQL("DELETE FROM t_dir WHERE KEEP = 0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteUnkeptFiles() {
        try {
            getWritableDatabase().execSQL("DELETE FROM t_file WHERE KEEP = 0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearCache() {
        try {
            getWritableDatabase().execSQL("DELETE FROM t_cache");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the three scan tables in the order app, dir, file. An exception in one statement
     * skips the remaining ones, and t_cache and t_folder_report are not touched.
     */
    public void clearAll() {
        try {
            getWritableDatabase().execSQL("DELETE FROM t_app");
            getWritableDatabase().execSQL("DELETE FROM t_dir");
            getWritableDatabase().execSQL("DELETE FROM t_file");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums file sizes per (type1, type2) for one package, or for category-0 apps when pkgName is
     * null. The rows are bucketed in a SparseArray keyed by type1, with each bucket ordered by
     * size descending. file_type and dir are not grouped, so each summary carries the values from
     * one of its group's directories. Returns null only when rawQuery gives no cursor.
     */
    public SparseArray<List<TypeSummary>> queryTypeSummaries(String pkgName) {
        SparseArray summaries = new SparseArray();
        String sql = "SELECT t2.type1,t2.type2, SUM(t3.size) filesize, t2.file_type, t2.dir FROM t_app t1, t_dir t2,t_file t3  WHERE t1._id = t2.app_id AND t2._id = t3.dir_id";
        String[] args = null;

        if (pkgName != null) {
            sql = sql + " AND t1.pkg_name=? ";
            args = new String[]{pkgName};
        } else {
            sql = sql + " AND t1.category=0";
        }

        sql = sql + " GROUP BY t2.type1, t2.type2 ORDER BY t2.type1, filesize DESC";

        Cursor cursor = getWritableDatabase().rawQuery(sql, args);
        List summariesList = null;
        if (cursor == null) {
            summaries = null;
        } else {
            while (cursor.moveToNext()) {
                int type1 = cursor.getInt(0);
                int type2 = cursor.getInt(1);
                long fileSize = cursor.getLong(2);
                int fileType = cursor.getInt(3);
                String dirPath = cursor.getString(4);

                DeepCleanDao.TypeSummary summary = new TypeSummary();
                summary.type2 = type2;
                summary.size = fileSize;
                summary.fileType = fileType;
                summary.dirPath = dirPath;

                // Example: rows for (1,2), (1,5) and (3,1) give key 1 a two-entry list and key 3 a
                // one-entry list.
                summariesList = (List) summaries.get(type1);
                if (summariesList == null) {
                    summariesList = new ArrayList();
                    summaries.put(type1, summariesList);
                }
                summariesList.add(summary);
            }

            if (cursor != null) {
                cursor.close();
            }

        }

        return summaries;
    }

    /**
     * Reuses AppDataModel for report rows: path goes into appName and type2 into versionCode.
     * Returns null when rawQuery gives no cursor.
     */
    public List<AppDataModel> queryFolderReports() {
        List list = new ArrayList();
        Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM t_folder_report", null);
        if (cursor == null) {
            return null;
        }
        while (cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndex("_id"));
            String path = cursor.getString(cursor.getColumnIndex("path"));
            int type2 = cursor.getInt(cursor.getColumnIndex("type2"));
            long size = cursor.getLong(cursor.getColumnIndex("size"));
            String pkgName = cursor.getString(cursor.getColumnIndex("packagename"));

            AppDataModel model = new AppDataModel();
            model.id = id;
            model.appName = path;
            model.versionCode = type2;
            model.size = size;
            model.packageName = pkgName;

            list.add(model);
        }

        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    public void insertFolderReport(String path, int type2, long size, String pkgName) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        values.put("type2", Integer.valueOf(type2));
        values.put("size", Long.valueOf(size));
        values.put("packagename", pkgName);
        getWritableDatabase().insert("t_folder_report", null, values);
    }

    /**
     * Any exception is discarded without logging.
     */
    public void clearFolderReports() {
        try {
            getWritableDatabase().execSQL("DELETE FROM t_folder_report");
        } catch (Exception localException) {
        }
    }

    /**
     * type1 is not stored here; it is the SparseArray key the summary is filed under.
     */
    public class TypeSummary {
        public long size;
        public int type2;
        public int fileType;
        public String dirPath;

    }
}
