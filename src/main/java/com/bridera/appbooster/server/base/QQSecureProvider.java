package com.bridera.appbooster.server.base;

import android.database.sqlite.SQLiteDatabase;

/**
 * The plugins' shared database ("QQSecureProvider", QQSecureProvider2). It starts with
 * team_tables, where each team (QQSecureDbCreator) records its schema version; the teams create
 * their own tables through it.
 */
public class QQSecureProvider extends PiSqliteProvider {
    public static final String AUTHORITY = "QQSecureProvider";

    public QQSecureProvider() {
        super(AUTHORITY, "qqsecure.db", 1);
    }

    @Override
    protected void onCreateTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS team_tables (team_name TEXT PRIMARY KEY, team_version INTEGER)");
    }
}
