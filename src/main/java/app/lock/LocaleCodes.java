/*
 * Maps the device's or a given language to a short numeric code and falls back to the English
 * entry.
 */
package app.lock;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class LocaleCodes
{
  public static final Map<String, Short> LANGUAGE_CODES = new HashMap<String, Short>() {
	private static final long serialVersionUID = 1L;

	{
    put("zh", Short.valueOf((short)2052));
    put("en", Short.valueOf((short)1033));
   }
  };
  
  public static short getDefaultLanguageCode(Context paramContext)
  {
    // Zero means no match, and both map values are positive, so the fallback check below can tell
    // a hit from a miss.
    short s1 = 0;
    try
    {
      String str = paramContext.getResources().getConfiguration().locale.getLanguage();
      if (str != null)
      {
        short s2 = getLanguageCode(str);
        s1 = s2;
      }
    }
    catch (Exception localException) {}
    // Unknown or unreadable languages fall back to English
    if (s1 <= 0) {
      s1 = getLanguageCode("en");
    }
    return s1;
  }
  
  public static short getLanguageCode(String paramString)
  {
    // A language missing from the map makes get return null, and the unboxing then throws
    // NullPointerException. For example "fr" throws here, getDefaultLanguageCode catches it, and
    // the result falls back to 1033.
    return LANGUAGE_CODES.get(paramString).shortValue();
  }
}
