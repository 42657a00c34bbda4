/*
 * Keeps the plugin-info database: three tables keyed by plugin id xa, created through the base
 * provider's helper when the file is new. Every update passes through updateTable. A combined
 * "both_pi_info_table" update is split by column prefix into the two info tables. Any update that
 * matches no row becomes an insert when its values carry xa.
 */
package com.bridera.appbooster.server.base;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * The plugin-info store's provider ("ConfigProvider", PiInfoStore). Every row is keyed by the
 * plugin id xa. xml_pi_info_table holds the descriptor fields (x*), loc_pi_info_table the local
 * state (l*). An update that finds no row for its id adds it, and an update of
 * "both_pi_info_table" writes each table its own columns.
 */
public class ConfigProvider extends PiSqliteProvider {
    /**
     * Inner-provider key under which FrameworkStart registers this provider with a plugin
     * provider.
     */
    public static final String AUTHORITY = "ConfigProvider";

    public ConfigProvider() {
        super(AUTHORITY, "pi_config.db", 1);
    }

    @Override
    protected void onCreateTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS xml_pi_info_table (xa INTEGER PRIMARY KEY, xb INTEGER,"
                + " xc INTEGER, xd INTEGER, xe INTEGER, xf INTEGER, xg INTEGER, xh INTEGER, xi TEXT,"
                + " xj TEXT, xk TEXT, xl TEXT, xm INTEGER, xn INTEGER, xo TEXT, xp TEXT, xq TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS loc_pi_info_table (xa INTEGER PRIMARY KEY, la INTEGER,"
                + " lb INTEGER, lc INTEGER, ld TEXT, le TEXT, lf INTEGER, lg INTEGER, lh INTEGER,"
                + " li INTEGER, lj INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS pi_state_table (xa INTEGER PRIMARY KEY, st INTEGER)");
    }

    @Override
    protected int updateTable(String table, ContentValues values, String selection, String[] selectionArgs) {
        // xa goes to both tables so each row can be found or inserted under its id; other keys
        // starting with x go to the xml table, every other key to the loc table. E.g. {xa=5, xb=1,
        // la=2} gives xml {xa=5, xb=1} and loc {xa=5, la=2}.
        if ("both_pi_info_table".equals(table)) {
            ContentValues xml = new ContentValues();
            ContentValues loc = new ContentValues();
            for (String key : values.keySet()) {
                if ("xa".equals(key)) {
                    xml.put(key, values.getAsInteger(key));
                    loc.put(key, values.getAsInteger(key));
                } else if (key.startsWith("x")) {
                    putValue(xml, key, values.get(key));
                } else {
                    putValue(loc, key, values.get(key));
                }
            }
            // The same selection is applied to both tables, and the count answered is the xml
            // table's; the loc table's count is dropped.
            int n = upsert("xml_pi_info_table", xml, selection, selectionArgs);
            upsert("loc_pi_info_table", loc, selection, selectionArgs);
            return n;
        }
        return upsert(table, values, selection, selectionArgs);
    }

    private int upsert(String table, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = database();
        // Update first; only when no row matched and the id is present is the row inserted. insert
        // returns -1 when it fails, which counts as 0.
        int n = db.update(table, values, selection, selectionArgs);
        if (n == 0 && values.containsKey("xa")) {
            n = db.insert(table, null, values) >= 0 ? 1 : 0;
        }
        return n;
    }

    /**
     * Keeps Integer and Long values as numbers; any other type, Boolean or Double included, is
     * stored as its string.
     */
    private static void putValue(ContentValues cv, String key, Object v) {
        if (v == null) {
            cv.putNull(key);
        } else if (v instanceof Integer) {
            cv.put(key, (Integer) v);
        } else if (v instanceof Long) {
            cv.put(key, (Long) v);
        } else {
            cv.put(key, v.toString());
        }
    }
}
