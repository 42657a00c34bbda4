/*
 * Base of the inner SQLite providers, where each operation arrives encoded in the URI. op() reads
 * the verb from the path and subject() reads the table or SQL from the decoded query. db() opens
 * the database lazily, building the open helper on first use; the subclass's onCreateTables runs
 * only when the file is new. Cursors opened under a token stay in openQueries until a
 * close_<token> delete releases them. A plain close delete shuts the helper only once that map is
 * empty.
 */
package com.bridera.appbooster.server.base;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An inner SQLite provider reached through a plugin provider (BasePiContentProvider.addProvider).
 * The operation is the URI's path and its subject the query, as PiDbResolver builds them:
 * insert?t, replace?t, update?t, delete?t, init?t (empties t), query_&lt;token&gt;?t,
 * rawquery_&lt;token&gt;?&lt;sql&gt;, execSQL?&lt;sql&gt; (sent as a delete), close_&lt;token&gt; (releases
 * that query) and close (closes the database once no query is open). Inserts answer
 * "content://&lt;authority&gt;/insert?&lt;row id&gt;".
 */
public abstract class PiSqliteProvider extends ContentProvider {
    private final String authority;
    private final String dbName;
    private final int dbVersion;
    private SQLiteOpenHelper helper;
    /**
     * Cursors by token, guarded by the map's own lock; filled by query and emptied by close_
     * deletes.
     */
    private final HashMap<String, Cursor> openQueries = new HashMap<String, Cursor>();

    protected PiSqliteProvider(String authority, String dbName, int dbVersion) {
        this.authority = authority;
        this.dbName = dbName;
        this.dbVersion = dbVersion;
    }

    /**
     * Creates the provider's own tables.
     */
    protected abstract void onCreateTables(SQLiteDatabase db);

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * synchronized so two callers never build two helpers. When getContext() is null the crash
     * handler's context opens the database instead.
     */
    private synchronized SQLiteDatabase db() {
        if (helper == null) {
            Context context = getContext() != null ? getContext() : CrashHandler.getContext();
            helper = new SQLiteOpenHelper(context, dbName, null, dbVersion) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    onCreateTables(db);
                }

                // An upgrade leaves the tables as they are.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /**
     * Strips one leading slash: path "/query_7" gives "query_7". A URI with no path gives "",
     * which matches no named operation; delete then takes it as a plain delete.
     */
    protected static String op(Uri uri) {
        String path = uri.getPath();
        return path == null ? "" : path.replaceFirst("^/", "");
    }

    /**
     * The whole query part is the subject, not key=value pairs, so it is decoded whole:
     * "?select%20*%20from%20t" gives "select * from t"; no query gives null.
     */
    protected static String subject(Uri uri) {
        String q = uri.getEncodedQuery();
        return q == null ? null : Uri.decode(q);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String op = op(uri);
        Cursor cursor;
        String token;
        // For rawquery_<token> the subject is the SQL and selectionArgs bind its ? marks;
        // projection, selection and sortOrder are not used.
        if (op.startsWith("rawquery_")) {
            token = op.substring("rawquery_".length());
            cursor = db().rawQuery(subject(uri), selectionArgs);
        } else if (op.startsWith("query")) {
            token = op.startsWith("query_") ? op.substring("query_".length()) : null;
            cursor = db().query(subject(uri), projection, selection, selectionArgs, null, null, sortOrder);
        } else {
            return null;
        }
        // Tracking lets close_<token> release the cursor, and it keeps close from shutting the
        // database while the cursor is open.
        if (token != null) {
            synchronized (openQueries) {
                openQueries.put(token, cursor);
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String op = op(uri);
        long id;
        if ("replace".equals(op)) {
            id = db().insertWithOnConflict(subject(uri), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } else if ("insert".equals(op)) {
            id = db().insert(subject(uri), null, values);
        } else {
            return null;
        }
        return Uri.parse("content://" + authority + "/insert?" + id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Only the update op writes; any other op answers 0 without touching the database.
        if (!"update".equals(op(uri))) {
            return 0;
        }
        return updateTable(subject(uri), values, selection, selectionArgs);
    }

    /**
     * Plain update; ConfigProvider overrides it to insert rows that are not there yet.
     */
    protected int updateTable(String table, ContentValues values, String selection, String[] selectionArgs) {
        return db().update(table, values, selection, selectionArgs);
    }

    /**
     * Gives subclasses the lazily opened database.
     */
    protected SQLiteDatabase database() {
        return db();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String op = op(uri);
        // execSQL yields no row count, so 0 is answered.
        if ("execSQL".equals(op)) {
            db().execSQL(subject(uri));
            return 0;
        }
        if (op.startsWith("close_")) {
            Cursor cursor;
            synchronized (openQueries) {
                cursor = openQueries.remove(op.substring("close_".length()));
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return 0;
        }
        // Taking this first, as db() does, means no helper is built while closing, and the inner
        // lock keeps queries from registering meanwhile. A later db() call opens the database
        // again through the same helper.
        if ("close".equals(op)) {
            synchronized (this) {
                synchronized (openQueries) {
                    if (openQueries.isEmpty() && helper != null) {
                        helper.close();
                    }
                }
            }
            return 0;
        }
        // init ignores the selection, deletes every row of the table and answers the count.
        if ("init".equals(op)) {
            return db().delete(subject(uri), null, null);
        }
        return db().delete(subject(uri), selection, selectionArgs);
    }

    /**
     * Runs the whole batch in one transaction.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // The database is opened before the transaction starts. super.applyBatch calls this
        // provider's insert, update and delete, which share the same connection, so every
        // operation runs inside the transaction. Any exception skips setTransactionSuccessful, and
        // endTransaction then rolls all of them back.
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }
}
