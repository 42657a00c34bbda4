/*
 * Stores notification settings in two places: a private SharedPreferences file for slot counts and
 * the open status, and a fix_nt table reached through a provider wrapper. The constructor
 * registers and upgrades that table before any query runs. saveNotifyState first writes the
 * preferences, then reads which type rows already exist and applies one batch of updates or
 * inserts for types 5, 6 and 7.
 */
package app.lock;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Parcel;

import com.bridera.appbooster.dao.QQSecureDbCreator;
import com.bridera.appbooster.dao.QQSecureProvider2;
import com.bridera.appbooster.service.AdaptManager;
import com.bridera.pluginsdk.AbsPluginInstance;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NotifyPrefsDao {
	
	private final String TAG = "--FixNtDao--";
	
	private final String prefsName = "fixnt";
	private final String redTypeKey = "redType";
	private final String interceptSmsKey = "intercept_sms_num";
	private final String interceptCallKey = "intercept_call_num";
	private final String softwareAuthorKey = "software_author_num";
	private final String advertiseKey = "advertise_num";
	private final String openStatusKey = "open_status";
	private Context mContext;
	private QQSecureProvider2 database;
	private static NotifyPrefsDao instance;

	private NotifyPrefsDao() {
		mContext = AbsPluginInstance.getApplicationContext();
		database = new QQSecureProvider2();
		// The fix_nt table is created here, under its own team, before the first query.
		new QQSecureDbCreator("FixNtDao", 1) {
			@Override
			public void onCreateTables(QQSecureProvider2 db, ArrayList<ContentProviderOperation> operations) {
				operations.add(db.buildDeleteOperation(
						"CREATE TABLE IF NOT EXISTS fix_nt (type INTEGER, avail INTEGER, title TEXT, intent BLOB)"));
			}

			@Override
			public void onUpgradeTables(QQSecureProvider2 db, ArrayList<ContentProviderOperation> operations,
					int oldVersion, int newVersion) {
				// Upgrade and downgrade re-run the same IF NOT EXISTS statement, so an existing
				// table is kept as it is and not rebuilt.
				onCreateTables(db, operations);
			}

			@Override
			public void onDowngradeTables(QQSecureProvider2 db, ArrayList<ContentProviderOperation> operations,
					int oldVersion, int newVersion) {
				onCreateTables(db, operations);
			}
		}.upgradeTeamTable();
	}

	public static NotifyPrefsDao getInstance() {
		if (instance == null) {
			instance = new NotifyPrefsDao();
		}
		return instance;
	}

    /**
     * The first int is written under redTypeKey and the next four under the four count keys in
     * order; commit finishes before the table work starts.
     */
    public void saveNotifyState(int appSlot, int sysSlot0, int sysSlot1,
                                int sysSlot2, int sysSlot3, Map<Integer, String> titles,
                                Map<Integer, Intent> intents) {
		SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(redTypeKey, appSlot);
		editor.putInt(interceptSmsKey, sysSlot0);
		editor.putInt(interceptCallKey, sysSlot1);
		editor.putInt(softwareAuthorKey, sysSlot2);
		editor.putInt(advertiseKey, sysSlot3);
		editor.commit();

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		Set<Integer> types = new HashSet<Integer>();
		// Collects the type values already present so upsertEntry can choose update or insert. A
		// null cursor counts as an empty table, and on an empty cursor moveToFirst leaves
		// isAfterLast true, so the loop is skipped.
		Cursor cursor = database.query("fix_nt",
				new String[] { "type" }, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				types.add(cursor.getInt(0));
				cursor.moveToNext();
			}
			cursor.close();
		}

        // Exactly three rows are written every time, one per type, in a single batch.
        upsertEntry(5, types, titles, intents, operations);
        upsertEntry(6, types, titles, intents, operations);
        upsertEntry(7, types, titles, intents, operations);
		database.applyBatch(operations);
	}

	 private void upsertEntry(int type, Set<Integer> types, Map<Integer, String> titles, Map<Integer, Intent> intents, ArrayList<ContentProviderOperation> operations) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        // Availability depends only on intents; the title comes from titles, which may have no
        // entry for that type. The Intent is stored as marshalled Parcel bytes.
        if (intents.containsKey(type)) {
            values.put("avail", 1);
            values.put("title", titles.get(type));
            Parcel parcel = Parcel.obtain();
            intents.get(type).writeToParcel(parcel, 0);
            byte[] bytes = parcel.marshall();
            parcel.recycle();
            values.put("intent", bytes);
        } else {
            // Without an intent, only type and avail are set, so an update leaves the old title
            // and intent columns in place.
            values.put("avail", 0);
        }
        ContentProviderOperation operation;
        if (types.contains(type)) {
            // For example, type 6 gives the selection "type = 6".
            String where = String.format("%s = %d", "type", type);
            operation = ContentProviderOperation.newUpdate(database.buildUpdateUri("fix_nt")).withValues(values).withSelection(where, null).build();
        } else {
            operation = ContentProviderOperation.newInsert(database.buildInsertUri("fix_nt")).withValues(values).build();
        }
        operations.add(operation);
	}

	public void setOpenStatus(boolean isOpen) {
		mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putBoolean(openStatusKey, isOpen).commit();
	}

	public boolean isOpenStatus() {
		// When the key was never written, the default comes from AdaptManager's auto-start
		// setting.
		return mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(openStatusKey, AdaptManager.getInstance().isAutoStart());
	}

}
