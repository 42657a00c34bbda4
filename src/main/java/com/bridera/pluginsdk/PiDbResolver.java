/*
 * Reaches a plugin's SQL database through a content provider. Each operation builds a URI from
 * baseUri, an operation path such as "/insert" or "/query_<token>", and the table name or
 * URI-encoded SQL as the query string, then calls the shared ContentResolver. Exceptions are
 * swallowed: insert and replace give -1, delete and update give 0, queries pass a possibly null
 * cursor to RemoteCursor.wrap, and execSQL reports nothing. close() posts a "/close" request on
 * the main looper 3 s later, and each call restarts that delay.
 */
package com.bridera.pluginsdk;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;

import com.bridera.appbooster.server.back.BackPiContentProvider;
import com.bridera.appbooster.server.base.CrashHandler;
import com.bridera.appbooster.server.base.RemoteCursor;
import com.bridera.appbooster.server.fore.ForePiContentProvider;

import java.util.ArrayList;

public class PiDbResolver {

    private static final String TAG = "--PiDBResolver--";

    /**
     * Read once when the class loads, so CrashHandler's context must exist before any PiDbResolver
     * is used.
     */
    protected static final ContentResolver resolver = com.bridera.appbooster.server.base.CrashHandler.getContext().getContentResolver();

    private Handler mHandler;
    private static final long CLOSE_DELAY_MS = 3000L;
    private String authority;
    private int processType;
    /**
     * The provider prefix plus the authority, computed once in the constructor.
     */
    private String baseUri;

    public PiDbResolver(String authority, int processType) {
        this.authority = authority;
        this.processType = processType;
        String prefix;
        // A processType of 1 selects the back provider; any other value selects the fore provider.
        prefix = this.processType == 1 ? BackPiContentProvider.getPluginUriPrefix() : ForePiContentProvider.getPluginUriPrefix();
        baseUri = prefix + this.authority;

        // Main-looper handler, so closeRunnable runs on the main thread.
        mHandler = new Handler(com.bridera.appbooster.server.base.CrashHandler.getContext().getMainLooper());
    }

    public Uri buildInsertUri(String table) {
        return Uri.parse("content://" + authority + "/insert?" + table);
    }

    public long insert(String table, ContentValues values) {

        // The table name goes in raw as the query string, without encoding.
        Uri baseUri = Uri.parse(this.baseUri + "/insert?" + table);

        long id = -1;
        try {
            Uri resultUri = resolver.insert(baseUri, values);
            // The id is the numeric query part of the returned URI, so a query of "42" gives 42. A
            // null URI or a non-numeric query throws and ends as -1.
            id = Long.parseLong(resultUri.getQuery());

        } catch (Exception e) {
            id = -1;
        }
        return id;
    }

    public long replace(String table, ContentValues values) {
        // Uses the same resolver insert as insert(); only the "/replace" path tells them apart.
        Uri baseUri = Uri.parse(this.baseUri + "/replace?" + table);
        long id = -1;
        try {
            Uri resultUri = resolver.insert(baseUri, values);
            id = Long.parseLong(resultUri.getQuery());

        } catch (Exception e) {
            id = -1;
        }

        return id;
    }

    public Uri buildDeleteUri(String table) {
        return Uri.parse("content://" + authority + "/delete?" + table);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        Uri baseUri = Uri.parse(this.baseUri + "/delete?" + table);
        int result = 0;
        try {
            result = resolver.delete(baseUri, whereClause, whereArgs);
        } catch (Exception e) {
            // A failure returns 0, the same as deleting no rows, so callers cannot tell the two
            // apart.
            result = 0;
        }
        return result;
    }

    public int deleteTable(String table) {
        Uri baseUri = Uri.parse(this.baseUri + "/delete?" + table);
        int result = 0;
        try {
            // No where clause or arguments are sent.
            result = resolver.delete(baseUri, null, null);
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    public Uri buildQueryUri(String table) {
        return Uri.parse("content://" + authority + "/query?" + table);
    }

    public Cursor query(String table, String[] columns, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor result = null;

        // process type and sequence number make the query path unique
        String token = CrashHandler.getProcessType() + "-" + CrashHandler.nextSequence();
        // If getProcessType() gives 1 and nextSequence() gives 57, the path is
        // ".../query_1-57?table". The same token and baseUri are handed to RemoteCursor.wrap.
        Uri baseUri = Uri.parse(this.baseUri + "/query_" + token + "?" + table);

        try {
            result = resolver.query(baseUri, columns, selection, selectionArgs, sortOrder);
        } catch (Exception e) {
            result = null;
        }

       // wrap is called even when the query failed and result is null.
       return RemoteCursor.wrap(result, resolver, this.baseUri, token);
    }

    public Cursor rawQuery(String sql) {
        Cursor result = null;

        // process type and sequence number make the query path unique
        String token = CrashHandler.getProcessType() + "-" + CrashHandler.nextSequence();
        // Encoding keeps spaces, quotes, '?' and '&' in the SQL from breaking the query string.
        String encodeQuery = Uri.encode(sql);
        Uri baseUri = Uri.parse(this.baseUri + "/rawquery_" + token + "?" + encodeQuery);

        try {
            result = resolver.query(baseUri, null, null, null, null);
        } catch (Exception e) {
            result = null;
        }

        return RemoteCursor.wrap(result, resolver, this.baseUri, token);
    }

    public Uri buildUpdateUri(String table) {
        return Uri.parse("content://" + authority + "/update?" + table);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        Uri baseUri = Uri.parse(this.baseUri + "/update?" + table);
        int result = 0;
        try {
            result = resolver.update(baseUri, values, whereClause, whereArgs);
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    public ContentProviderOperation buildDeleteOperation(String sql) {
        String encodeSql = Uri.encode(sql);
        Uri unscheduledUri = Uri.parse("content://" + authority + "/execSQL?" + encodeSql);
        // The encoded SQL travels as a delete on the execSQL path, the same way execSQL sends
        // statements.
        return  ContentProviderOperation.newDelete(unscheduledUri).build();
    }

    public void execSQL(String sql) {
        String encodeSql = Uri.encode(sql);
        Uri baseUri = Uri.parse(this.baseUri + "/execSQL?" + encodeSql);

        try {
            // The SQL is sent as a delete request, and its count and any failure are discarded.
            resolver.delete(baseUri, null, null);
        } catch (Exception e) {
            return;
        }
    }

    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) {
        ContentProviderResult[] results = null;
        try {
            results = null;
            Uri baseUri = Uri.parse(this.baseUri);
            ContentValues values = new ContentValues();
            values.put("author", this.authority);
            // This inserts an assert-query step at index 0 of the caller's list, so each call adds
            // one more step. results[0] belongs to that step, and the caller's own results start
            // at index 1.
            operations.add(0, ContentProviderOperation.newAssertQuery(baseUri).withValues(values).build());

            String authority;
            // The batch goes to the provider authority chosen by processType, not to
            // this.authority.
            authority = this.processType == 1 ? BackPiContentProvider.getPluginAuthority() : ForePiContentProvider.getPluginAuthority();
            results = resolver.applyBatch(authority, operations);
        } catch (RemoteException e) {
            // Remote and operation failures are printed, and the method still returns null.
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            results = null;
        } 
        return results;
    }

    /**
     * check the table exist or not
     * 
     * @param tableName
     *            table name
     * @return true if table is exist
     */
    public boolean tableExists(String tableName) {
        Cursor cursor = null;
        boolean tableExist = false;
        try {
            String sql = "SELECT COUNT(*) AS C FROM sqlite_master WHERE TYPE ='table' AND NAME ='"
                    + tableName.trim().replace("'", "''") + "' ";
            cursor = rawQuery(sql);
            // True only when a first row exists and its count is above 0.
            tableExist = cursor != null && cursor.moveToFirst() && cursor.getInt(0) > 0;

        } catch (Exception e) {
            tableExist = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return tableExist;
    }

    private Runnable closeRunnable = new Runnable() {

        @Override
        public void run() {
            // The same baseUri with "/close" appended, sent as a delete request.
            Uri baseUri = Uri.parse(PiDbResolver.this.baseUri + "/close");
            try {
                resolver.delete(baseUri, null, null);
            } catch (Exception e) {
                return;
            }
            
        }
    };

    public synchronized void close() {
        // delay closing the db by 3s
        mHandler.removeCallbacks(closeRunnable);
        mHandler.postDelayed(closeRunnable, CLOSE_DELAY_MS);
    }

}
