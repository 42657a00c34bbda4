/*
 * Persists stall records in table u_s_stll through a provider object. insertRecord, getCount,
 * queryAll and clear each run one statement and then close the database. toValues and toRecord map
 * records to and from rows, and toRecord depends on the column order in columnList. The table is
 * created when the database is created or upgraded, and a downgrade changes nothing.
 */
package app.lock;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;

import com.bridera.appbooster.dao.QQSecureDbCreator;
import com.bridera.appbooster.dao.QQSecureProvider2;

import java.util.ArrayList;

public class UsageStallDao extends QQSecureDbCreator {

    /**
     * Order matters: toRecord reads columns 1 to 4 by position. Index 0 is _id, which is never
     * copied into a record.
     */
    private String columnList = String.format("%s, %s, %s, %s, %s",
            StallRecord._ID, StallRecord.PKGCERT, StallRecord.VERSION, StallRecord.STALLTIME, StallRecord.OPERTYPE);

    private String idColumn = String.format("%s", StallRecord._ID);

    private QQSecureProvider2 database = new QQSecureProvider2();

    public UsageStallDao() {
        // Creator name and schema version 1, as passed to the base creator.
        super("u_s_stll_creator", 1);
    }

    public boolean insertRecord(StallRecord record) {
    	ContentValues values = toValues(record);
    	// _id is left out of values, so the row id comes from the INTEGER PRIMARY KEY column.
    	long rowId = database.insert(StallRecord.TABLE_NAME, values);
    	database.close();
        // A row id of 0 or less counts as failure.
        return rowId > 0 ? true : false;
    }
    
    public int getCount() {
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = database.rawQuery("SELECT " + idColumn + " FROM " + StallRecord.TABLE_NAME);
            if (cursor != null) {
            	count = cursor.getCount();
            }
        } catch (Exception e) {
            String str = "getCount() " + e.toString();
        } finally {
            if (cursor != null)
                cursor.close();
            database.close();
        }
        return count;
    }

    public ArrayList<StallRecord> queryAll() {
        Cursor cursor = null;
        ArrayList<StallRecord> list = new ArrayList<StallRecord>();
        try {
            cursor = database.rawQuery("SELECT " + columnList + " FROM " + StallRecord.TABLE_NAME);
            // A null cursor returns null. An exception instead returns the rows read so far,
            // possibly an empty list.
            if (cursor == null)
            	return null;
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    list.add(toRecord(cursor));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            String str = "getAllItem() " + e.toString();
        } finally {
            if (cursor != null)
                cursor.close();
            database.close();
        }
        return list;
    }

    public void clear() {
    	// A null where clause deletes every row in the table.
    	database.delete(StallRecord.TABLE_NAME, null, null);
		database.close();
    }

    private ContentValues toValues(StallRecord record) {
        ContentValues values = new ContentValues();
        values.put(StallRecord.PKGCERT, record.pkgCertMd5);
        values.put(StallRecord.VERSION, record.version);
        values.put(StallRecord.STALLTIME, record.stallTime);
        values.put(StallRecord.OPERTYPE, record.operType);
        return values;
    }

    private StallRecord toRecord(Cursor cursor) {
    	StallRecord record = new StallRecord();
        record.pkgCertMd5 = cursor.getString(1);
        record.version = cursor.getInt(2);
        record.stallTime = cursor.getLong(3);
        record.operType = cursor.getInt(4);
        return record;
    }

	@Override
	public void onCreateTables(QQSecureProvider2 database,
			ArrayList<ContentProviderOperation> operations) {
		addCreateTable(database, operations);
	}

	@Override
	public void onUpgradeTables(QQSecureProvider2 database,
			ArrayList<ContentProviderOperation> operations, int oldVersion,
			int newVersion) {
        // The upgrade reuses the same IF NOT EXISTS statement, so an existing table keeps its
        // rows.
        addCreateTable(database, operations);
	}

	@Override
	public void onDowngradeTables(QQSecureProvider2 database,
			ArrayList<ContentProviderOperation> operations, int oldVersion,
			int newVersion) {
	}

	private void addCreateTable(QQSecureProvider2 database,
			ArrayList<ContentProviderOperation> operations) {
		operations.add(database.buildDeleteOperation("CREATE TABLE IF NOT EXISTS u_s_stll (_id INTEGER PRIMARY KEY,p_ct TEXT,vs INTEGER,sttime LONG,ty INTEGER)"));
	}
	
	public static class StallRecord {
		public String pkgCertMd5;
		public int version;
		public long stallTime;
		public int operType;

		//table
		public static final String TABLE_NAME = "u_s_stll";
		
		// column
		public static final String _ID = "_id";
		public static final String PKGCERT = "p_ct";
		public static final String VERSION = "vs";
		public static final String STALLTIME = "sttime";
		public static final String OPERTYPE = "ty";
		
		@Override
		public String toString() {
			// A record without pkgCertMd5 prints as "null", whatever its other fields hold.
			String ret = "null";
			if (pkgCertMd5 != null) {
				ret = "md5OfPkgCertMd5: " + pkgCertMd5
						+ " version: " + version
						+ " stallTime: " + stallTime
						+ " operType: " + operType;
			}
			return ret;
		}
	}
}
