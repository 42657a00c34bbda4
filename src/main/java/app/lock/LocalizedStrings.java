/*
 * Picks a UI language once, from the stored setting or else the system locale. Strings come from
 * LanguageManager only when that language is not installed but is available there; otherwise they
 * come from the app's own resources.
 */
package app.lock;

import android.content.res.Resources;

import com.bridera.appbooster.dao.AppConfigDao;
import com.bridera.appbooster.server.base.QQSecureApplication;
import com.bridera.appbooster.service.LanguageManager;

public class LocalizedStrings {

    String language = null;

    boolean builtinLocale = false;
    boolean remoteLocale = false;

    public LocalizedStrings() {
        language = AppConfigDao.getInstance().getCurrentLanguage();
        if (language == null || "".equals(language)) {
            language = Resources.getSystem().getConfiguration().locale.getLanguage();
        }

        builtinLocale = LanguageManager.getInstance().isLanguageInstalled(language);
        if (!builtinLocale) {
            remoteLocale = LanguageManager.getInstance().isLanguageAvailable(language);
        }
    }

    /**
     * A null result from LanguageManager also falls back to the bundled string for resId.
     */
    public String getString(int resId) {
        String ret = null;
        if (!builtinLocale) {
            if (remoteLocale) {
                ret = LanguageManager.getInstance().getString(resId);
            }
        }

        if (ret == null) {
            ret = QQSecureApplication.getContext().getString(resId);
        }

        return ret;
    }
}
