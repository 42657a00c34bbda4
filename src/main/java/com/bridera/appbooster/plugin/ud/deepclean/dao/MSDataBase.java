/*
 * Describes a local SQLite database as column-name constants and CREATE statements, and opens it
 * through SQLiteOpenHelper at schema version 3. On a fresh file, onCreate builds nine tables plus
 * an index on t5.b. On an older file, onUpgrade re-issues only the statements for the t5 index,
 * t7, t6, t8 and t9. Every statement uses IF NOT EXISTS, so running it again leaves an existing
 * table or index, and its data, unchanged. The column constants give other code the single-letter
 * names to use in queries.
 */
package com.bridera.appbooster.plugin.ud.deepclean.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MSDataBase extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "msdeepclean.db";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing file is
	 * opened.
	 */
	public static final int DATABASE_VERSION = 3;

	/**
	 * The same letters (a, b, c…) recur across tables, so any query that joins tables must qualify
	 * each column with its table name.
	 */
	public static final String TABLE_T2 = "t2";
	public static final String T2_COL_A = "a"; // INTEGER PRIMARY KEY AUTOINCREMENT
	public static final String T2_COL_B = "b"; // INTEGER UNIQUE
	/**
	 * CHAR gives the column TEXT affinity in SQLite, so a row inserted without c stores the
	 * default 0 as the text "0".
	 */
	public static final String T2_COL_C = "c"; // CHAR DEFAULT 0
	public static final String T2_COL_D = "d"; // INTEGER
	public static final String T2_COL_E = "e"; // INTEGER
	public static final String T2_COL_F = "f"; // BLOB
	public static final String T2_COL_G = "g"; // BLOB

	public static final String TABLE_T1 = "t1";
	public static final String T1_COL_A = "a"; // INTEGER PRIMARY KEY AUTOINCREMENT
	public static final String T1_COL_B = "b"; // INTEGER UNIQUE
	public static final String T1_COL_C = "c"; // INTEGER
	public static final String T1_COL_D = "d"; // CHAR DEFAULT 0
	public static final String T1_COL_E = "e"; // CHAR DEFAULT 0
	public static final String T1_COL_F = "f"; // INTEGER
	public static final String T1_COL_G = "g"; // INTEGER
	public static final String T1_COL_H = "h"; // INTEGER
	public static final String T1_COL_I = "i"; // INTEGER
	public static final String T1_COL_J = "j"; // INTEGER
	public static final String T1_COL_K = "k"; // TEXT
	public static final String T1_COL_L = "l"; // BLOB
	public static final String T1_COL_M = "m"; // TEXT

	public static final String TABLE_T3 = "t3";
	public static final String T3_COL_A = "a"; // INTEGER PRIMARY KEY AUTOINCREMENT
	public static final String T3_COL_B = "b"; // INTEGER
	public static final String T3_COL_C = "c"; // INTEGER UNIQUE

	public static final String TABLE_T4 = "t4";
	public static final String T4_COL_A = "a"; // INTEGER PRIMARY KEY AUTOINCREMENT
	public static final String T4_COL_B = "b"; // INTEGER
	public static final String T4_COL_C = "c";
	public static final String T4_COL_D = "d"; // INTEGER
	public static final String T4_COL_E = "e"; // INTEGER
	public static final String T4_COL_F = "f"; // INTEGER
	public static final String T4_COL_G = "g"; // INTEGER
	public static final String T4_COL_H = "h"; // INTEGER

	public static final String TABLE_T5 = "t5";
	public static final String T5_COL_A = "a"; // INTEGER PRIMARY KEY AUTOINCREMENT
	public static final String T5_COL_B = "b"; // INTEGER
	public static final String T5_COL_C = "c"; // INTEGER
	public static final String T5_COL_D = "d"; // INTEGER

	public static final String TABLE_T6 = "t6";
	public static final String T6_COL_A = "a"; // INTEGER PRIMARY KEY AUTOINCREMENT
	public static final String T6_COL_B = "b"; // INTEGER
	public static final String T6_COL_C = "c"; // BLOB

	public static final String TABLE_T7 = "t7";
	public static final String T7_COL_A = "a"; // INTEGER PRIMARY KEY AUTOINCREMENT
	public static final String T7_COL_B = "b"; // INTEGER
	public static final String T7_COL_C = "c"; // INTEGER

	public static final String TABLE_T8 = "t8";
	public static final String T8_COL_A = "a"; // INTEGER PRIMARY KEY AUTOINCREMENT
	public static final String T8_COL_B = "b"; // INTEGER
	public static final String T8_COL_C = "c"; // INTEGER
	public static final String T8_COL_D = "d"; // INTEGER UNIQUE
	public static final String T8_COL_E = "e"; // INTEGER
	public static final String T8_COL_F = "f"; // INTEGER
	public static final String T8_COL_G = "g"; // TEXT

	/**
	 * t9 has no primary key or UNIQUE column, so SQLite gives it an implicit rowid and accepts
	 * identical duplicate rows.
	 */
	public  static final String TABLE_T9 = "t9";
	public  static final String T9_COL_A="a";//TEXT
	public  static final String T9_COL_B="b";//BLOB
	public  static final String T9_COL_C="c";//INTEGER DEFAULT 0

	/**
	 * AUTOINCREMENT stops SQLite from reusing the id of a deleted row. UNIQUE on b means a second
	 * insert with the same b fails, unless the insert names a conflict strategy such as replace or
	 * ignore.
	 */
	public static final String CREATE_T2_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_T2 +
			"(" + T2_COL_A + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
			T2_COL_B + " INTEGER UNIQUE," +
			T2_COL_C + " CHAR DEFAULT 0," +
			T2_COL_D + " INTEGER, " +
			T2_COL_E + " INTEGER," +
			T2_COL_F + " BLOB, " +
			T2_COL_G + " BLOB)";

	public static final String CREATE_T1_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_T1 +
			"(" + T1_COL_A + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
			T1_COL_B + " INTEGER UNIQUE," +
			T1_COL_C + " INTEGER, " +
			T1_COL_D + " CHAR DEFAULT 0," +
			T1_COL_E + " CHAR DEFAULT 0," +
			T1_COL_F + " INTEGER, " +
			T1_COL_G + " INTEGER," +
			T1_COL_H + " INTEGER," +
			T1_COL_I + " INTEGER," +
			T1_COL_J + " INTEGER," +
			T1_COL_K + " TEXT," +
			T1_COL_L + " BLOB, " +
			T1_COL_M + " TEXT)";

	public static final String CREATE_T3_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_T3 +
			"(" + T3_COL_A + " INTEGER PRIMARY KEY AUTOINCREMENT," +
			T3_COL_B + " INTEGER," +
			T3_COL_C + " INTEGER UNIQUE)";

	/**
	 * The physical column order is a, b, d, e, h, f, g, so any code that reads cursor columns by
	 * index must follow this order rather than the order of the constants.
	 */
	public static final String CREATE_T4_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_T4 +
			"(" + T4_COL_A + " INTEGER PRIMARY KEY AUTOINCREMENT," +
			T4_COL_B + " INTEGER," +
			T4_COL_D + " INTEGER," +
			T4_COL_E + " INTEGER," +
			T4_COL_H + " INTEGER," +
			T4_COL_F + " INTEGER," +
			T4_COL_G + " INTEGER)";

	public static final String CREATE_T5_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_T5 +
			"(" + T5_COL_A + " INTEGER PRIMARY KEY AUTOINCREMENT," +
			T5_COL_B + " INTEGER," +
			T5_COL_C + " INTEGER," +
			T5_COL_D + " INTEGER)";
	/**
	 * Index names share one namespace per database, so if an index named IDX_B already exists,
	 * even on another table, this statement is silently skipped.
	 */
	public static final String CREATE_T5_INDEX_SQL = "CREATE INDEX IF NOT EXISTS  IDX_B" + " ON "
			+ TABLE_T5 + "(" + T5_COL_B + ")";
	public static final String CREATE_T6_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_T6 +
			"(" + T6_COL_A + " INTEGER PRIMARY KEY AUTOINCREMENT," +
			T6_COL_B + " INTEGER," +
			T6_COL_C + " BLOB " + ")";

	public static final String CREATE_T7_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_T7 +
			"(" + T7_COL_A + " INTEGER PRIMARY KEY AUTOINCREMENT," +
			T7_COL_B + " INTEGER," +
			T7_COL_C + " INTEGER)";

	public static final String CREATE_T8_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_T8 +
			"(" + T8_COL_A + " INTEGER PRIMARY KEY AUTOINCREMENT," +
			T8_COL_B + " INTEGER," +
			T8_COL_C + " INTEGER," +
			T8_COL_D + " INTEGER UNIQUE," +
			T8_COL_E + " INTEGER," +
			T8_COL_F + " INTEGER," +
			T8_COL_G + " TEXT)";

	public static final String CREATE_T9_SQL="CREATE TABLE IF NOT EXISTS "+TABLE_T9+
			"(" + T9_COL_A + " TEXT," +
			T9_COL_B + " BLOB," +
			T9_COL_C + " INTEGER DEFAULT 0)";

	/**
	 * Only the name, version and default cursor factory are recorded here. The file is opened or
	 * created on the first call to getReadableDatabase or getWritableDatabase.
	 */
	public MSDataBase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}


	/**
	 * Runs only when the database file does not exist yet. t5 must be created before its index,
	 * because CREATE INDEX fails on a missing table.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_T2_SQL);
		db.execSQL(CREATE_T1_SQL);
		db.execSQL(CREATE_T3_SQL);
		db.execSQL(CREATE_T4_SQL);
		db.execSQL(CREATE_T5_SQL);
		db.execSQL(CREATE_T6_SQL);
		db.execSQL(CREATE_T7_SQL);
		db.execSQL(CREATE_T5_INDEX_SQL);
		db.execSQL(CREATE_T8_SQL);
		db.execSQL(CREATE_T9_SQL);
	}

	/**
	 * Runs the same statements whatever oldVersion and newVersion are. Because of IF NOT EXISTS,
	 * tables already present are never altered, so a column added to any CREATE string appears
	 * only in fresh databases.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(CREATE_T5_INDEX_SQL);
		db.execSQL(CREATE_T7_SQL);
		db.execSQL(CREATE_T6_SQL);
		db.execSQL(CREATE_T8_SQL);
		db.execSQL(CREATE_T9_SQL);
	}
}
