/*
 * Swaps an activity's theme for a while by writing ContextThemeWrapper's mTheme field through
 * reflection. beginTheme saves the current value and installs the given theme, and end writes the
 * saved value back and forgets the activity. The static block also reads the platform's internal
 * Theme style id. If any lookup fails, debuggable builds throw, while other builds leave
 * themeField null so that both methods do nothing. Calls must pair: a second beginTheme before end
 * overwrites the saved original.
 */
package com.bridera.pluginsdk;

import android.app.Activity;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

import java.lang.reflect.Field;

public final class PiResourceChanger {
    private static final String TAG = "PiResourceChanger";
    private Activity activity;
    /**
     * Stays 0 if the style lookup fails.
     */
    static int THEME_ID;
    private static Field themeField;
    private Resources.Theme originalTheme;

    static {
        try {
            Class<?> resClass = Class.forName("com.android.internal.R$style");
            Field themeIdField = resClass.getDeclaredField("Theme");
            THEME_ID = themeIdField.getInt(null);

            themeField = ContextThemeWrapper.class
                    .getDeclaredField("mTheme");
            themeField.setAccessible(true);
        } catch (Exception e) {
            if (com.bridera.appbooster.server.base.CrashHandler.isDebuggable()) {
                throw new RuntimeException(e);
            }
        }
    }

    public void beginTheme(Activity activity, Resources.Theme theme) {

        synchronized (this) {
            if (themeField != null) {
                try {
                    this.activity = activity;
                    // If the activity has no theme yet this is null, and end then skips the
                    // restore.
                    originalTheme = (Resources.Theme) themeField.get(this.activity);
                    themeField.set(this.activity, theme);
                } catch (Exception e) {
                    if (com.bridera.appbooster.server.base.CrashHandler.isDebuggable()) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }

    public void end() {
        synchronized (this) {
            if (themeField != null) {
                if (originalTheme != null) {
                    try {
                        themeField.set(activity, originalTheme);
                    } catch (Exception e) {
                        if (com.bridera.appbooster.server.base.CrashHandler.isDebuggable()) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
            // Cleared even when the restore failed, so a repeated end does nothing.
            this.activity = null;
            originalTheme = null;
        }
    }
}
