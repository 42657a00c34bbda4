/*
 * Persists two timestamps, first entry time and last clean time, in the plugin's
 * SharedPreferences. Each getter returns 0 when nothing has been stored yet.
 */
package com.bridera.appbooster.plugin.deepclean.common;

import android.content.SharedPreferences;

public class CleanTimeStore
{
  private SharedPreferences prefs;

  public CleanTimeStore() {
    this.prefs = app.lock.DeepCleanPlugin.getInstance().getPreferences();
  }

  public long getFirstEnterTime() {
    return this.prefs.getLong("first_enter_time", 0L);
  }

  public long getLastCleanTime() {
    return this.prefs.getLong("last_clean_time", 0L);
  }

  public void setFirstEnterTime(final long n) {
    // commit() writes synchronously, so the value is on disk before this method returns.
    this.prefs.edit().putLong("first_enter_time", n).commit();
  }

  public void setLastCleanTime(final long n) {
    this.prefs.edit().putLong("last_clean_time", n).commit();
  }
}
