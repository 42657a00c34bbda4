/*
 * Keeps a team's tables in step with a version number recorded in the team_tables table of the
 * resolver. upgradeTeamTable looks up the team's row and takes one of three paths. With no row, it
 * calls onCreateTables and inserts the row. With a lower stored version it calls onUpgradeTables,
 * with a higher one onDowngradeTables, and either way it updates the row; an equal version does
 * nothing. Subclasses add operations to the list, and the whole list is sent as one applyBatch.
 */
package com.bridera.appbooster.dao;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

public abstract class QQSecureDbCreator {
	private final String TAG = "--QQSecureDBCreator--";
	private String teamName;
	private int teamVersion;

	public QQSecureDbCreator(String teamName, int teamVersion) {
		this.teamName = teamName;
		this.teamVersion = teamVersion;
	}

	/**
	 * Returns 0 when it succeeds or nothing changes, -2 when the query yields no cursor, and -999
	 * when any step throws. Example: stored version 3 and teamVersion 5 lead to
	 * onUpgradeTables(db, ops, 3, 5), and the row is set to 5.
	 */
	public int upgradeTeamTable() {
		int resultCode = 0;
		QQSecureProvider2 db = new QQSecureProvider2();
		Cursor cursor = db.query(
				"team_tables",
				new String[] { "team_name", "team_version" },
				String.format("%s = '%s'", "team_name", teamName), null, null);

		if (cursor == null) {
			resultCode = -2;
		} else {
			try {
				if (!cursor.moveToFirst()) {// 表格数据为空，说明是第一次创建,需要在数据库中创建表格
					// Closed before the batch runs so no cursor stays open during the writes; the
					// finally block then finds it closed and skips it.
					cursor.close();

					ContentValues contentValues = new ContentValues();
					contentValues.put("team_name", teamName);
					contentValues.put("team_version", teamVersion);

					ArrayList<ContentProviderOperation> dbOperations = new ArrayList<ContentProviderOperation>();
					ContentProviderOperation dbOperation = ContentProviderOperation
							.newInsert(db.buildInsertUri("team_tables"))
							.withValues(contentValues).build();
					onCreateTables(db, dbOperations);
					// Index 0 places the bookkeeping insert first in the batch, ahead of the
					// operations that onCreateTables added.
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
						// The version update also goes first, before the upgrade or downgrade
						// operations.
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

	public abstract void onCreateTables(QQSecureProvider2 db,
			ArrayList<ContentProviderOperation> dbOperations);

	/**
	 * 可以在这里加入对版本号的检查,根据多个版本号来判断是否需要一些特别的操作方法
	 */
	public abstract void onUpgradeTables(QQSecureProvider2 db,
			ArrayList<ContentProviderOperation> dbOperations, int oldversion,
			int newversion);

	/**
	 * 可以在这里加入对版本号的检查,根据多个版本号来判断是否需要一些特别的操作方法
	 */
	public abstract void onDowngradeTables(QQSecureProvider2 db,
			ArrayList<ContentProviderOperation> dbOperations, int oldversion,
			int newversion);
}
