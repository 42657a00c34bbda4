/*
 * Each call fetches the SharedPreferences file by name from the SDK's application context, private
 * to the app. Getters return defValue when the key is absent, and each setter opens its own editor
 * and saves one key.
 */
package app.lock;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.tmsecure.common.TMSApplication;

/**
 * A named preferences file of the SDK. The last argument of the setters says whether the value is
 * committed at once (true) or written in the background (false).
 */
public class PrefsStore {
    private final String name;

    public PrefsStore(String name) {
        this.name = name;
    }

    /**
     * No instance is cached here; the system keeps one SharedPreferences per name.
     */
    private SharedPreferences getPrefs() {
        return TMSApplication.getApplicaionContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * commit writes synchronously and blocks the caller; apply updates memory at once and writes
     * to disk in the background, so a following get already sees the value.
     */
    private static void save(SharedPreferences.Editor editor, boolean commit) {
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return getPrefs().getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    public void putBoolean(String key, boolean value, boolean commit) {
        save(getPrefs().edit().putBoolean(key, value), commit);
    }

    public void putLong(String key, long value, boolean commit) {
        save(getPrefs().edit().putLong(key, value), commit);
    }

    public void putString(String key, String value, boolean commit) {
        save(getPrefs().edit().putString(key, value), commit);
    }
}
