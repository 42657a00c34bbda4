/*
 * Supplies the schema steps for a config table of package names, and each lifecycle hook appends
 * provider operations to the caller's list instead of running SQL itself. Create and upgrade both
 * append the same guarded CREATE statement. Downgrade appends a drop followed by a fresh create,
 * so the table comes back empty.
 */
package app.lock;

import android.content.ContentProviderOperation;

import com.bridera.appbooster.dao.QQSecureDbCreator;
import com.bridera.appbooster.dao.QQSecureProvider2;

import java.util.ArrayList;

/**
 * Db management of AppAssistant
 */
public class AppAssistantDbCreator extends QQSecureDbCreator {

	public AppAssistantDbCreator() {
		super("AppAssistantDaoDBCreator", 1);
	}

	@Override
	public void onCreateTables(QQSecureProvider2 db, ArrayList<ContentProviderOperation> operations) {
		createConfigTable(db, operations);
	}

	@Override
	public void onUpgradeTables(QQSecureProvider2 db, ArrayList<ContentProviderOperation> operations, int oldVersion,
			int newVersion) {
		createConfigTable(db, operations);
	}

	@Override
	public void onDowngradeTables(QQSecureProvider2 db, ArrayList<ContentProviderOperation> operations,
			int oldVersion, int newVersion) {
		// The drop goes into the list ahead of the create, so in list order the table is removed
		// and then rebuilt with its single pkg_name column.
		dropConfigTable(db, operations);
		createConfigTable(db, operations);
	}

	private static void createConfigTable(QQSecureProvider2 db, ArrayList<ContentProviderOperation> operations) {
		// IF NOT EXISTS lets upgrade reuse this step on a database that already has the table.
		final String SQL_CONFIG_TABLE_COMMAND = "CREATE TABLE IF NOT EXISTS appassistant_config (pkg_name TEXT)";
		operations.add(db.buildDeleteOperation(SQL_CONFIG_TABLE_COMMAND));
	}

	private static void dropConfigTable(QQSecureProvider2 db, ArrayList<ContentProviderOperation> operations) {
		dropTable(db, operations, "appassistant_config");
	}

	static private void dropTable(QQSecureProvider2 db, ArrayList<ContentProviderOperation> operations, String tableName) {
		String command = "DROP TABLE IF EXISTS " + tableName;
		operations.add(db.buildDeleteOperation(command));
	}
}
