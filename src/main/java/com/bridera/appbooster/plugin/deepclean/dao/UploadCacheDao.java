/*
 * Saves a list of path strings as rows of tb_upload_contents_cache in the CacheDbHelper instance
 * and reads them back. Saving inserts each non-null string as one row through the callback passed
 * to runInTransaction. Loading collects the path column of every row, and both methods call close
 * on the helper when done.
 */
package com.bridera.appbooster.plugin.deepclean.dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.lock.ObjectCallback;

public class UploadCacheDao {
    private CacheDbHelper session = CacheDbHelper.getInstance();

    /**
     * Returns false for a null list, otherwise the result of runInTransaction. Null elements are
     * skipped, so ["a", null, "b"] inserts two rows.
     */
    public boolean saveUploadContents(final List<String> contents) {
        if (contents == null) {
            return false;
        }

        boolean result = this.session.runInTransaction(new ObjectCallback() {
            @Override
            public void onResult(Object arg1) {
                ContentValues cv = null;
                for (String str : contents) {
                    if (str != null) {
                        cv = new ContentValues();
                        cv.put("path", str);
                        UploadCacheDao.this.session.insertRow("tb_upload_contents_cache", cv);
                    }
                }
            }
        });
        this.session.close();
        return result;
    }

    /**
     * Returns null, never an empty list, when the query gives no cursor or no rows. Null path
     * values are skipped.
     */
    public List<String> loadUploadContents() {
        List<String> result = null;
        Cursor cursor = this.session.query("tb_upload_contents_cache", null, null, null, null, null, null);
        if (cursor == null) {
            this.session.close();
        } else if (cursor.getCount() <= 0) {
            this.session.close();
            cursor.close();
        } else {
            result = new ArrayList();

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                String str = new String();
                str = cursor.getString(cursor.getColumnIndex("path"));
                if (str != null) {
                    result.add(str);
                }
                cursor.moveToNext();
            }
            this.session.close();
            cursor.close();
        }

        return result;
    }
}
