/*
 * Stores per-day usage statistics in table u_s_statics through QQSecureProvider2, keyed by
 * certificate hash, day and version. save looks the key up with getRecord and then updates or
 * inserts; insert alone adds a row without checking the key. Rows become StaticsRecord objects by
 * column position in fromCursor, which matches both the columns string and the table layout in
 * createTable. The creator callbacks for create and upgrade both queue the same CREATE TABLE IF
 * NOT EXISTS statement.
 */
package app.lock;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;

import com.bridera.appbooster.dao.QQSecureDbCreator;
import com.bridera.appbooster.dao.QQSecureProvider2;

import java.util.ArrayList;

public class StaticsDao extends QQSecureDbCreator {

    /**
     * This column order fixes the indexes fromCursor reads: _id at 0 is skipped, and p_ct at 1
     * through span at 7 are used.
     */
    private String columns = String.format("%s, %s, %s, %s, %s, %s, %s, %s", "_id", "p_ct", "day", "vs", "btime",
            "etime", "times", "span");

    private String idColumn = String.format("%s", "_id");

    /**
     * One provider instance is shared by every method of this object.
     */
    private QQSecureProvider2 database = new QQSecureProvider2();

    public StaticsDao() {
        // Creator name and schema version 1 are passed to QQSecureDbCreator.
        super("u_s_statics_creator", 1);
    }

    public boolean insert(StaticsRecord entry) {
        long recordId = 0;
        recordId = database.insert("u_s_statics", toValues(entry));
        database.close();
        // The provider's insert result is treated as a row id; any value above 0 counts as
        // success.
        return recordId > 0;
    }

    /**
     * Returns false for null. For example, a record for hash h, day d and version 3 with no stored
     * row is inserted, and a later save with the same key overwrites every stored column of that
     * row.
     */
    public boolean save(StaticsRecord entry) {
        if (entry == null)
            return false;

        StaticsRecord tmp = getRecord(entry.pkgCertMd5, entry.day, entry.version);
        if (tmp == null)
            return insert(entry);

        return update(entry);
    }

    public StaticsRecord getRecord(String certSignMd5, String day, int version) {
        Cursor cursor = null;
        StaticsRecord entry = null;
        try {
            // A null hash or day returns null without querying, which makes save fall through to
            // insert.
            if (certSignMd5 == null || day == null) {
                return null;
            } else {
                cursor = database.query("u_s_statics", null, "p_ct=? and day=? and vs=?",
                        new String[] { certSignMd5, day, Integer.toString(version) }, null);
            }
            if (cursor != null) {
                // Only the first matching row is read.
                if (cursor.moveToNext()) {
                    entry = fromCursor(cursor);
                }
            }
        } catch (Exception e) {
            String errMsg = "getItem() " + e.toString();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entry;
    }

    /**
     * Counts rows by selecting only _id; a null cursor or a query exception gives 0.
     */
    public int getCount() {
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT " + idColumn + " FROM u_s_statics");
            if (cursor == null)
                return count;

            count = cursor.getCount();
        } catch (Exception e) {
            String errMsg = "getCount() " + e.toString();
        } finally {
            if (cursor != null)
                cursor.close();

            database.close();
        }

        return count;
    }

    /**
     * Returns null only when the query gives a null cursor. A read error partway keeps the records
     * collected so far, and an empty table gives an empty list.
     */
    public ArrayList<StaticsRecord> getAll() {
        ArrayList<StaticsRecord> items = new ArrayList<StaticsRecord>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT " + columns + " FROM u_s_statics");
            if (cursor == null)
                return null;

            try {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        items.add(fromCursor(cursor));
                        cursor.moveToNext();
                    }
                }
            } catch (Exception sqliteException) {
                String errMsg = "getAllItem() " + sqliteException.toString();
            }
        } catch (Exception e) {
            String errMsg = "getAllItem() " + e.toString();
        } finally {
            if (cursor != null)
                cursor.close();

            database.close();
        }
        return items;
    }

    public void clear() {
        database.delete("u_s_statics", null, null);
        database.close();
    }

    private boolean update(StaticsRecord entry) {
        int affectNum = 0;
        // Matches on the same three key columns as getRecord and reports true when at least one
        // row changed.
        affectNum = database.update("u_s_statics", toValues(entry), "p_ct=? AND day=? AND vs=?",
                new String[] { entry.pkgCertMd5, entry.day, Integer.toString(entry.version) });
        database.close();
        return affectNum > 0;
    }

    /**
     * _id is left out, so SQLite assigns it on insert and an update keeps it.
     */
    private ContentValues toValues(StaticsRecord entry) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("p_ct", entry.pkgCertMd5);
        contentValues.put("day", entry.day);
        contentValues.put("vs", entry.version);
        contentValues.put("btime", entry.beginTime);
        contentValues.put("etime", entry.endTime);
        contentValues.put("times", entry.useTimes);
        contentValues.put("span", entry.useSpan);
        return contentValues;
    }

    /**
     * Reads by position, so it depends on the order of the columns string or, for a query with no
     * projection, on the table layout in createTable.
     */
    private StaticsRecord fromCursor(Cursor cursor) {
        StaticsRecord entry = new StaticsRecord();

        entry.pkgCertMd5 = cursor.getString(1);
        entry.day = cursor.getString(2);
        entry.version = cursor.getInt(3);
        entry.beginTime = cursor.getLong(4);
        entry.endTime = cursor.getLong(5);
        entry.useTimes = cursor.getInt(6);
        entry.useSpan = cursor.getInt(7);

        return entry;
    }

    @Override
    public void onCreateTables(QQSecureProvider2 database, ArrayList<ContentProviderOperation> operations) {

        createTable(database, operations);
    }

    /**
     * IF NOT EXISTS leaves an existing table and its rows as they are during an upgrade.
     */
    @Override
    public void onUpgradeTables(QQSecureProvider2 database, ArrayList<ContentProviderOperation> operations,
            int oldVersion, int newVersion) {

        // same with onCreateTables
        createTable(database, operations);
    }

    /**
     * Nothing is done on downgrade, so the table keeps its layout and rows.
     */
    @Override
    public void onDowngradeTables(QQSecureProvider2 database, ArrayList<ContentProviderOperation> operations,
            int oldVersion, int newVersion) {
    }

    private void createTable(QQSecureProvider2 database, ArrayList<ContentProviderOperation> operations) {
        String sql = "CREATE TABLE IF NOT EXISTS u_s_statics (_id INTEGER PRIMARY KEY,p_ct TEXT,day TEXT,vs INTEGER,"
                + "btime LONG,etime LONG,times INTEGER,span INTEGER)";
        operations.add(database.buildDeleteOperation(sql));
    }

    /**
     * Plain holder for one row; pkgCertMd5, day and version together form the lookup key.
     */
    public static class StaticsRecord {
        public String pkgCertMd5;
        public String day;
        public int version;
        public long beginTime;
        public long endTime;
        public int useTimes;
        public int useSpan;

        @Override
        public String toString() {

            // Gives "null" when either key string is missing.
            if (pkgCertMd5 == null || day == null)
                return "null";

            return "md5OfPkgCertMd5: " + pkgCertMd5 + " day: " + day + " version: " + version + " beginTime: "
                    + beginTime + " endTime: " + endTime + " useTimes: " + useTimes + " useSpan: " + useSpan;
        }
    }
}
