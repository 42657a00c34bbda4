/*
 * Process-wide helper around a SQLite file holding one path table; it closes the connection
 * lazily. query marks the database in use and cancels any pending close. close clears that flag
 * and posts closeRunnable to the main looper 3 seconds later, and closeRunnable closes the helper
 * only if nothing has marked it in use since. insertRow and runInTransaction serialize on the same
 * static lock as query. markInUse and close instead synchronize on the instance, and query calls
 * markInUse while already holding the static lock.
 */
package com.bridera.appbooster.plugin.deepclean.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

import com.tencent.tmsecure.common.TMSApplication;

import app.lock.ObjectCallback;

public class CacheDbHelper {
    private final String TAG = "CacheDBHelper";
    private static CacheDbHelper instance = null;
    private static Object lock = new Object();
    private SQLiteOpenHelper dbHelper;
    private boolean inUse;
    private Handler mHandler;
    /**
     * Runs on the main thread through mHandler; it does nothing if a query has set inUse again
     * after the close was posted.
     */
    private Runnable closeRunnable = new Runnable() {
        public void run() {
            // inUse is read under the lock that query holds while it marks the database in use.
            synchronized (lock) {
                if (!inUse) {
                    dbHelper.close();
                }
            }
        }
    };

    private CacheDbHelper(Context context) {
        mHandler = new Handler(context.getMainLooper());
        // The version is 2. onUpgrade only reruns the CREATE TABLE IF NOT EXISTS statement, so an
        // existing table and its rows stay as they are.
        dbHelper = new SQLiteOpenHelper(context, "deep_clean_cache.db", null, 2) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                CacheDbHelper.this.onCreate(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (newVersion > oldVersion) {
                    CacheDbHelper.this.onCreate(db);
                }
            }
        };
    }

    public static CacheDbHelper getInstance() {
        return getInstance(TMSApplication.getApplicaionContext());
    }

    /**
     * Double-checked creation. Only the first context passed in is used; later contexts are
     * ignored.
     */
    public static CacheDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (CacheDbHelper.class) {
                if (instance == null) {
                    instance = new CacheDbHelper(context);
                }
            }
        }
        return instance;
    }

    private void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_upload_contents_cache (path TEXT)");
    }

    /**
     * The returned cursor reads from the open database. Only close() schedules the delayed
     * shutdown, so a query without a later close() leaves the connection open.
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy) {
        synchronized (lock) {
            markInUse();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db != null)
                return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
            return null;
        }
    }

    /**
     * Does not touch inUse or the close timer. db.insert returns -1 on failure, and an exception
     * also leaves id at -1.
     */
    public long insertRow(String table, ContentValues values) {
        synchronized (lock) {
            long id = -1;
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                if (db != null) {
                    id = db.insert(table, null, values);
                }
            } catch (Exception e) {
                e.getMessage();
            }
            return id;
        }
    }

    /**
     * The callback receives this helper, so it can call insertRow or query. Java monitors are
     * reentrant, so those nested calls on the same thread do not block. If the callback throws,
     * the transaction ends without being marked successful and is rolled back, close is still
     * scheduled, and the exception propagates instead of returning true.
     */
    public boolean runInTransaction(ObjectCallback callback) {
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                callback.onResult(this);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                close();
            }
            return true;
        }
    }

    public synchronized void close() {
        inUse = false;
        // Removing the callback before posting keeps only one pending close, timed from the latest
        // call.
        mHandler.removeCallbacks(closeRunnable);
        mHandler.postDelayed(closeRunnable, 3000);
    }

    private synchronized void markInUse() {
        inUse = true;
        mHandler.removeCallbacks(closeRunnable);
    }
}
