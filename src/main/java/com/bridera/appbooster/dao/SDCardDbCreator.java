/*
 * Records a team's schema version in the team_tables table of the SD-card resolver and drives its
 * table changes from that version. upgradeTeamTable queries the team's row. A missing row leads to
 * onCreateTables plus an insert; a stored version below teamVersion leads to onUpgradeTables, and
 * one above it to onDowngradeTables, each plus an update of the row. Equal versions cause no
 * writes. The operations that subclasses append are applied together in a single applyBatch call.
 */
package com.bridera.appbooster.dao;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

public abstract class SDCardDbCreator {
	private final String TAG = "--SDCardDBCreator--";
	private String teamName;
	private int teamVersion;

	public SDCardDbCreator(String teamName, int teamVersion) {
		this.teamName = teamName;
		this.teamVersion = teamVersion;
	}

	/**
	 * Results: 0 for success or no change, -2 for a null cursor, -999 for any exception. Example:
	 * stored 7 with teamVersion 4 leads to onDowngradeTables(db, ops, 7, 4), and the row becomes
	 * 4.
	 */
	public int upgradeTeamTable() {
		int resultCode = 0;
		SDCardDbProvider db = new SDCardDbProvider();
		Cursor cursor = db.query(
				"team_tables",
				new String[] { "team_name", "team_version" },
				String.format("%s = '%s'", "team_name", teamName), null, null);

		if (cursor == null) {
			resultCode = -2;
		} else {
			try {
				if (!cursor.moveToFirst()) {// 表格数据为空，说明是第一次创建,需要在数据库中创建表格
					// Closing here releases the cursor before the writes; the finally block only
					// closes it if it is still open.
					cursor.close();

					ContentValues contentValues = new ContentValues();
					contentValues.put("team_name", teamName);
					contentValues.put("team_version", teamVersion);

					ArrayList<ContentProviderOperation> dbOperations = new ArrayList<ContentProviderOperation>();
					ContentProviderOperation dbOperation = ContentProviderOperation
							.newInsert(db.buildInsertUri("team_tables"))
							.withValues(contentValues).build();
					onCreateTables(db, dbOperations);
					// The team row insert is placed at index 0 so it is applied before the
					// subclass's create operations.
					dbOperations.add(0, dbOperation);
					db.applyBatch(dbOperations);

				} else {
					int version = cursor.getInt(cursor
							.getColumnIndex("team_version"));// 取出当前小组的版本号
					cursor.close();

					if (version != teamVersion) {// 当前应用版本需要更新
						ContentValues contentValues = new ContentValues();
						contentValues.put("team_version", teamVersion);

						ArrayList<ContentProviderOperation> dbOperations = new ArrayList<ContentProviderOperation>();
						ContentProviderOperation dbOperation = ContentProviderOperation
								.newUpdate(db.buildUpdateUri("team_tables"))
								.withValues(contentValues)
								.withSelection(
										String.format("%s = '%s'", "team_name",
												teamName), null).build();

						if (version < teamVersion) {// 当前需要更新应用
							onUpgradeTables(db, dbOperations, version,
									teamVersion);
						} else {// 当前需要降级使用
							onDowngradeTables(db, dbOperations, version,
									teamVersion);
						}
						// The version update is placed at index 0, so it precedes the subclass's
						// upgrade or downgrade operations.
						dbOperations.add(0, dbOperation);
						db.applyBatch(dbOperations);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				resultCode = -999;
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}

		return resultCode;
	}

	public abstract void onCreateTables(SDCardDbProvider db,
			ArrayList<ContentProviderOperation> dbOperations);

	/**
	 * 可以在这里加入对版本号的检查,根据多个版本号来判断是否需要一些特别的操作方法
	 */
	public abstract void onUpgradeTables(SDCardDbProvider db,
			ArrayList<ContentProviderOperation> dbOperations, int oldversion,
			int newversion);

	/**
	 * 可以在这里加入对版本号的检查,根据多个版本号来判断是否需要一些特别的操作方法
	 */
	public abstract void onDowngradeTables(SDCardDbProvider db,
			ArrayList<ContentProviderOperation> dbOperations, int oldversion,
			int newversion);
}
