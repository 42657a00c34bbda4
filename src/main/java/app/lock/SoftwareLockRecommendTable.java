/*
 * Defines the recommend table, which holds package names and user counts. Creation, upgrade and
 * downgrade each queue the same CREATE TABLE IF NOT EXISTS statement into the provider's operation
 * list. As a result, an existing table keeps its rows and columns whatever version change is
 * reported.
 */
package app.lock;

import android.content.ContentProviderOperation;

import com.bridera.appbooster.dao.QQSecureDbCreator;
import com.bridera.appbooster.dao.QQSecureProvider2;

import java.util.ArrayList;

public class SoftwareLockRecommendTable  extends QQSecureDbCreator {
	public final static String SOFTWARE_LOCK_RECOMMEND_TABLE = "software_lock_recommend_table";

	public SoftwareLockRecommendTable() {
		// Passes the table name and schema version 1 to the base creator.
		super(SOFTWARE_LOCK_RECOMMEND_TABLE, 1);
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
	 * The statement is wrapped by `buildDeleteOperation` and appended to ops, so it runs when the
	 * caller applies the batch, not here.
	 */
	private void createTable(QQSecureProvider2 provider2, ArrayList<ContentProviderOperation> ops) {
		ops.add(provider2.buildDeleteOperation(
				"CREATE TABLE IF NOT EXISTS " 
						+ SOFTWARE_LOCK_RECOMMEND_TABLE 
						+ " ("
						+ "id INTEGER PRIMARY KEY,"
						+ "pkg_name TEXT,"
						+ "user_num INTEGER"
						+ ")"));
	}


}
