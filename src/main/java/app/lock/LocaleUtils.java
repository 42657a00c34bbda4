/*
 * Reads the device or configured language and maps language codes to short LCID values through a
 * fixed table. getSystemLcid falls back to the English entry when the lookup fails.
 * getConfiguredLocale prefers a language stored by AppConfigDao over the system locale.
 */
package app.lock;

import android.content.Context;
import android.content.res.Resources;

import com.bridera.appbooster.dao.AppConfigDao;
import com.bridera.appbooster.server.base.QQSecureApplication;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 功能：获取设备当前语言
 */
public class LocaleUtils
{
    /**
     * An anonymous HashMap subclass filled by an instance initializer; the serialVersionUID is
     * present because HashMap is Serializable.
     */
    public static final Map<String, Short> LANGUAGE_LCIDS = new HashMap<String, Short>()
    {
        private static final long serialVersionUID = 1L;
        {
            this.put("zh", (short) 0x0804); // 中文-中国
            this.put("en", (short) 0x0409); // 英语-美国
            this.put("fr", (short) 0x040c); // 法语-法国
            this.put("it", (short) 0x0410); // 意大利语-意大利
            this.put("ja", (short) 0x0411); // 日语-日本
            this.put("th", (short) 0x041e); // 泰语-泰国
            this.put("id", (short) 0x0421); // 印尼语
            this.put("ko", (short) 0x0412); // 韩语-韩国
            this.put("hi", (short) 0x0439); // 印度语
        }
    };

    /**
     * 判断当前设备语言是否为中文
     *
     * @return
     */
    public static boolean isChineseLocale()
    {
        String language = Locale.getDefault().getLanguage();
        if (language != null && "zh".equals(language))
        {
            return true;
        }
        return false;
    }

    public static String getCurrentLanguage()
    {
        String language = null;
        try
        {

            // Any exception while reaching the application context's configuration is swallowed,
            // and null is returned.
            language = QQSecureApplication.getContext().getResources().getConfiguration().locale
                    .getLanguage();

        } catch (Exception e)
        {

        }
        return language;
    }

    /**
     * 根据设备语言获取对应的LCID
     *
     * @param ctx
     * @return
     */
    public static short getSystemLcid(Context ctx)
    {
        short lcid = 0;
        try
        {
            String language = ctx.getResources().getConfiguration().locale.getLanguage();
            if (language != null)
            {
                lcid = getLcidForLanguage(language);
            }
        } catch (Exception e)
        {

        }

        // A language missing from the table makes getLcidForLanguage throw while unboxing null.
        // The catch leaves lcid at 0, and this branch then substitutes the English value 0x0409.
        if (lcid <= 0)
        {
            lcid = getLcidForLanguage("en");
        }

        return lcid;
    }

    /**
     * 根据语言获取对应的LCID
     *
     * @param language
     *
     * @return
     */
    public static short getLcidForLanguage(String language)
    {
        // The Short is unboxed, so a key absent from LANGUAGE_LCIDS throws NullPointerException
        // here.
        return LANGUAGE_LCIDS.get(language);
    }

    public static Locale getConfiguredLocale()
    {
        AppConfigDao appDao = AppConfigDao.getInstance();
        String currentLanguage = appDao.getCurrentLanguage();
        Locale locale;
        // A null or empty stored language counts as none chosen, and the system configuration
        // locale is used.
        if (currentLanguage != null && !"".equals(currentLanguage))
        {
            locale = new Locale(currentLanguage);
        } else
        {
            locale = Resources.getSystem().getConfiguration().locale;
        }
        return locale;
    }
}
