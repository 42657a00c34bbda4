/*
 * Defines the locked-apps table, with package, label and last-use time. Create, upgrade and
 * downgrade all queue one CREATE TABLE IF NOT EXISTS statement, so a version change never drops
 * stored locks and never alters an existing table's columns.
 */
package app.lock;

import android.content.ContentProviderOperation;

import com.bridera.appbooster.dao.QQSecureDbCreator;
import com.bridera.appbooster.dao.QQSecureProvider2;

import java.util.ArrayList;

public class SoftwareLockTable  extends QQSecureDbCreator {
	public final static String SOFTWARE_LOCK_TABLE = "software_lock_table";

	public SoftwareLockTable() {
		super(SOFTWARE_LOCK_TABLE, 1);
	}
	@Override
	public void onCreateTables(QQSecureProvider2 provider2,
			ArrayList<ContentProviderOperation> ops) {
		createTable(provider2, ops);
	}

	@Override
	public void onDowngradeTables(QQSecureProvider2 provider2,
			ArrayList<ContentProviderOperation> ops, int old, int neww) {
		createTable(provider2, ops);
	}

	@Override
	public void onUpgradeTables(QQSecureProvider2 provider2,
			ArrayList<ContentProviderOperation> ops, int old, int neww) {
		createTable(provider2, ops);

	}
	/**
	 * Appended to ops for the caller to apply. Because of IF NOT EXISTS, running it repeatedly
	 * leaves an existing table as it is.
	 */
	private void createTable(QQSecureProvider2 provider2, ArrayList<ContentProviderOperation> ops) {
		ops.add(provider2.buildDeleteOperation(
				"CREATE TABLE IF NOT EXISTS " 
						+ SOFTWARE_LOCK_TABLE 
						+ " ("
						+ "id INTEGER PRIMARY KEY,"
						+ "pkg_name TEXT,"
						+ "app_name TEXT,"
						+ "last_use_time INTEGER"
						+ ")"));
	}


}
