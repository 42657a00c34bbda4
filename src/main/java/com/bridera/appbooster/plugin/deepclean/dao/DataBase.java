/*
 * SQLiteOpenHelper for deepclean.db, defining five tables through column-name constants that other
 * code uses to build queries. t_cache holds a directory with its modification time, sub-dirs text
 * and invalidated flag. t_app, t_dir and t_file hold rows linked by app_id and dir_id values, with
 * no foreign keys declared, and each has a keep flag. t_folder_report holds path, type2, size and
 * package name. Several constants share a value ("_id", "dir", "type2", "keep", "name", "size",
 * "modify_time"), so changing one constant does not rename the matching column elsewhere.
 */
package com.bridera.appbooster.plugin.deepclean.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBase extends SQLiteOpenHelper {

    public static final String CACHE_DIR = "dir";
    public static final String CACHE_ID = "id";
    public static final String CACHE_MODIFY_TIME = "modify_time";
    public static final String CACHE_SUBDIR = "sub_dirs";
    public static final String TAG = "DATABASECAI";
    public static final String APP_ID = "_id";
    public static final String APP_NAME = "name";
    public static final String APP_PKGNAME = "pkg_name";
    public static final String APP_CATEGORY = "category";
    public static final String APP_PRIORITY = "priority";
    public static final String APP_COLOR = "color";
    public static final String REPORT_ID = "_id";
    public static final String REPORT_PATH = "path";
    public static final String REPORT_TYPE2 = "type2";
    public static final String REPORT_SIZE = "size";
    public static final String REPORT_PACKAGENAME = "packagename";
    public static final String DIR_ID = "_id";
    public static final String DIR_APP_ID = "app_id";
    public static final String DIR_NAME = "dir";
    public static final String DIR_TYPE1 = "type1";
    public static final String DIR_TYPE2 = "type2";
    public static final String DIR_FILETYPE = "file_type";
    public static final String FILE_ID = "_id";
    public static final String FILE_DIRID = "dir_id";
    public static final String FILE_NAME = "name";
    public static final String FILE_MODIFY_TIME = "modify_time";
    public static final String FILE_SIZE = "size";
    public static final String CACHE_INVALIDATED = "invalidated";
    public static final String DATABASE_NAME = "deepclean.db";
    public static final int DATABASE_VERSION = 1;
    public static final String TABLE_CACHE = "t_cache";
    public static final String TABLE_APP = "t_app";
    public static final String TABLE_DIR = "t_dir";
    public static final String TABLE_FILE = "t_file";
    public static final String TABLE_FOLDER_REPORT = "t_folder_report";
    public static final String APP_KEEP = "keep";
    public static final String DIR_KEEP = "keep";
    public static final String FILE_KEEP = "keep";

    /**
     * This table's key column is "id", not "_id" like the other tables.
     */
    private static String t_cache = "CREATE TABLE IF NOT EXISTS "
            + TABLE_CACHE
            + "("
            + CACHE_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + CACHE_DIR
            + " TEXT,"
            + CACHE_MODIFY_TIME
            + " INTEGER, "
            + CACHE_SUBDIR
            + " TEXT NULL,"
            + CACHE_INVALIDATED + " INTEGER NULL" + ");";
    /**
     * keep defaults to 0, so rows inserted without it are removed by clearDataBase.
     */
    private static String t_app = "CREATE TABLE IF NOT EXISTS " + TABLE_APP + " (" + APP_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT," + APP_NAME + " TEXT," + APP_PKGNAME + " TEXT,"
            + APP_CATEGORY + " INTEGER," + APP_COLOR + " INTEGER NULL," + APP_PRIORITY
            + " INTEGER NULL," + APP_KEEP + " INTEGER NULL DEFAULT 0)";
    private static String t_dir = "CREATE TABLE IF NOT EXISTS " + TABLE_DIR + " (" + DIR_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT," + DIR_APP_ID + " INTEGER," + DIR_NAME
            + " TEXT," + DIR_TYPE1 + " INTEGER," + DIR_TYPE2 + " INTEGER NULL," + DIR_FILETYPE
            + " INTEGER," + DIR_KEEP + " INTEGER NULL DEFAULT 0)";
    private static String t_file = "CREATE TABLE IF NOT EXISTS " + TABLE_FILE + " (" + FILE_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT," + FILE_DIRID + " INTEGER," + FILE_NAME
            + " TEXT," + FILE_MODIFY_TIME + " INTEGER," + FILE_SIZE + " INTEGER," + FILE_KEEP
            + " INTEGER NULL DEFAULT 0)";
    /**
     * This table has no keep column, and clearDataBase leaves it untouched.
     */
    private static String t_folder_report = "CREATE TABLE IF NOT EXISTS " + TABLE_FOLDER_REPORT
            + " (" + REPORT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + REPORT_PATH + " TEXT,"
            + REPORT_TYPE2 + " INTEGER," + REPORT_SIZE + " INTEGER," + REPORT_PACKAGENAME
            + " TEXT)";

    /**
     * Set by clearDataBase and closed at its end, so after that call it refers to a closed
     * database.
     */
    public SQLiteDatabase DB = null;

    public DataBase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(t_cache);
        db.execSQL(t_app);
        db.execSQL(t_dir);
        db.execSQL(t_file);
        db.execSQL(t_folder_report);
    }

    /**
     * onCreate runs only when the file is first created. Raising DATABASE_VERSION calls this empty
     * method, so existing databases keep their old tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Deletes only rows whose keep equals 0. Rows with keep NULL survive, because NULL = 0 is not
     * true in SQL. t_cache and t_folder_report are left untouched.
     */
    public void clearDataBase() {
        DB = this.getWritableDatabase();
        DB.execSQL("DELETE FROM " + TABLE_APP + " WHERE " + APP_KEEP + " = 0");
        DB.execSQL("DELETE FROM " + TABLE_DIR + " WHERE " + DIR_KEEP + " = 0");
        DB.execSQL("DELETE FROM " + TABLE_FILE + " WHERE " + FILE_KEEP + " = 0");
        DB.close();
    }
}
