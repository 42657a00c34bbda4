/*
 * Maps app package names, file paths and numeric codes to display resources: bundled or installed
 * app icons, colours, localized strings and file-type icons. Two static tables keyed by package
 * name hold drawable ids and colour ints. Packages absent from the colour table get colours from a
 * small rotating list whose position is shared static state. File icons are chosen from the
 * extension after the last dot, tested case-insensitively against fixed image, video and audio
 * lists. All resource lookups go through the application context.
 */
package app.lock;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.tencent.tmsecure.common.SafePackageManager;
import com.bridera.appbooster.R;
import com.bridera.appbooster.server.base.QQSecureApplication;

import java.util.HashMap;
import java.util.Map;

public class ResourceHelper {

    /**
     * Package names that have a bundled logo; hasAppIcon and getAppIcon read this table.
     */
    private static Map<String, Integer> appIconMap = new HashMap<String, Integer>() {
        {
            put("com.facebook.katana", R.drawable.logo_facebook);
            put("com.skype.rover", R.drawable.logo_skype);
            put("com.viber.voip", R.drawable.logo_viber);
            put("com.facebook.orca", R.drawable.logo_fbmessage);
            put("com.tencent.mm", R.drawable.logo_wechat);
            put("com.tumblr", R.drawable.logo_tumblr);
            put("com.google.android.apps.plus", R.drawable.logo_googleplus);
            put("com.UCMobile", R.drawable.logo_ucbrowser);
        }
    };

    /**
     * Rotating position into fallbackColors, shared by every getAppColor call.
     */
    private static int colorIndex = 0;

    /**
     * Colour int for each listed package; any package missing here gets a fallback colour.
     */
    private static Map<String, Integer> appColorMap = new HashMap<String, Integer>() {
        {
            put("com.facebook.katana", -12030805);
            put("kik.androidk", -14013898);
            put("com.skype.rover", -13855018);
            put("com.whatsapp", -12493988);
            put("jp.naver.line.android", -11551162);
            put("com.viber.voip", -8499296);
            put("com.facebook.orca", -11835227);
            put("com.tencent.mm", -13584848);
            put("com.yahoo.mobile.client.android.im", -9297277);
            put("com.kakao.talk", -11850194);
            put("com.twitter.android", -11556110);
            put("com.instagram.android", -6652051);
            put("com.tumblr", -12890007);
            put("com.linkedin.android", -15262682);
            put("com.google.android.apps.plus", -2275280);
            put("com.opera.browser", -14144200);
            put("com.UCMobile", -1546240);
            put("org.mozilla.firefox", -14012879);
            put("com.android.chrome", -14275007);
            put("com.mxtech.videoplayer.ad", -15328993);
            put("com.acr.tubevideodownloader", -8772326);
            put("com.google.android.youtube", -7037788);
        }
    };

    private static final int[] fallbackColors = {-16736664, -12553525, -14144200, -16743763, -2843904};

    public static boolean hasAppIcon(String packageName) {
        return appIconMap.containsKey(packageName);
    }

    public static Drawable getAppIcon(String packageName) {
        Drawable ret = null;

        // A null or empty name gets the default logo, so the installed-app lookup below is skipped
        // for it.
        if (packageName == null || packageName.length() == 0) {
            ret = QQSecureApplication.getContext().getResources().getDrawable(R.drawable.logo_complix);
        }

        if (packageName != null && packageName.length() > 0) {
            Integer drawableResId = appIconMap.get(packageName);
            // A missing entry is treated as id 0, meaning no bundled logo.
            if (drawableResId == null) {
                drawableResId = 0;
            }
            if (drawableResId != 0) {
                ret = QQSecureApplication.getContext().getResources().getDrawable(drawableResId);
            }
        }

        if (ret == null) {
            // Falls back to the installed app's icon; an unknown package leaves the result null.
            try {
                ret = SafePackageManager.getApplicationIconByPackage(
                                QQSecureApplication.getContext().getPackageManager(), packageName);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        return ret;
    }

    public static String getJunkTypeName(int type) {
        int resId = 0;
        // Only types 1 and 2 have names; any other type returns null.
        switch (type) {
            case 1:
                resId = R.string.junk_type_cache;
                break;
            case 2:
                resId = R.string.junk_type_data;
                break;
        }

        return resId != 0 ? QQSecureApplication.getContext().getString(resId) : null;
    }

    public static String getCardSubType(int subType) {
        String subTypes[] = QQSecureApplication.getContext().getResources()
                .getStringArray(R.array.card_sub_type);
        // Array entries have the form number:label; for subType 3 the prefix is "3:", so
        // "3:Photos" yields "Photos", and the colon stops "1:" from matching an entry such as
        // "11:Other".
        String id = String.valueOf(subType) + ":";
        String ret = null;

        for (String item : subTypes) {
            if (item.startsWith(id)) {
                ret = item.substring(id.length());
                break;
            }
        }
        // No matching entry, or an empty label, falls back to the default sub-type string.
        if (ret == null || "".equals(ret)) {
            ret = QQSecureApplication.getContext().getResources()
                    .getString(R.string.card_sub_type_default);
        }

        return ret;
    }

    public static Drawable getFileIcon(String path) {
        Drawable icon = null;
        String ext = null;
        // path must not be null; a dot at index 0, as in ".nomedia", or no dot at all means there
        // is no extension.
        int dotIndex = path.lastIndexOf(".");
        if (dotIndex <= 0) {
            icon = QQSecureApplication.getContext().getResources()
                    .getDrawable(R.drawable.icon_others);
        } else {
            ext = path.substring(dotIndex + 1);
            if (isImageExtension(ext)) {
                icon = QQSecureApplication.getContext().getResources()
                        .getDrawable(R.drawable.icon_images);
            } else if (isVideoExtension(ext)) {
                icon = QQSecureApplication.getContext().getResources()
                        .getDrawable(R.drawable.icon_video);
            } else if (isAudioExtension(ext)) {
                icon = QQSecureApplication.getContext().getResources()
                        .getDrawable(R.drawable.icon_video);
            } else {
                icon = QQSecureApplication.getContext().getResources()
                        .getDrawable(R.drawable.icon_others);
            }
        }
        return icon;
    }

    public static String getFileExtension(String path) {
        String ext = null;

        // Returns the text after the last dot, e.g. "a/b.tar.gz" gives "gz"; returns null when
        // there is no dot or the dot is the first character.
        int dotIndex = path.lastIndexOf(".");
        if (dotIndex > 0) {
            ext = path.substring(dotIndex + 1);
        }

        return ext;
    }

    public static boolean isImageExtension(String ext) {
        boolean ret = false;
        if (ext != null) {
            // Matching ignores case, so "JPG" counts; a null extension gives false.
            ret = ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg")
                    || ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("gif")
                    || ext.equalsIgnoreCase("bmp") || ext.equalsIgnoreCase("wbmp")
                    || ext.equalsIgnoreCase("webp");
        }
        return ret;
    }

    public static boolean isVideoExtension(String ext) {
        boolean ret = false;
        if (ext != null) {
            ret = ext.equalsIgnoreCase("mp4") || ext.equalsIgnoreCase("avi")
                    || ext.equalsIgnoreCase("3gp") || ext.equalsIgnoreCase("flv")
                    || ext.equalsIgnoreCase("rmvb") || ext.equalsIgnoreCase("rm")
                    || ext.equalsIgnoreCase("mov") || ext.equalsIgnoreCase("mkv")
                    || ext.equalsIgnoreCase("wmv") || ext.equalsIgnoreCase("m4v")
                    || ext.equalsIgnoreCase("3gpp") || ext.equalsIgnoreCase("3g2")
                    || ext.equalsIgnoreCase("3gpp2");
        }
        return ret;
    }

    public static boolean isAudioExtension(String ext) {
        boolean ret = false;
        if (ext != null) {
            ret = ext.equalsIgnoreCase("mp3") || ext.equalsIgnoreCase("m4a")
                    || ext.equalsIgnoreCase("wav") || ext.equalsIgnoreCase("amr")
                    || ext.equalsIgnoreCase("awb") || ext.equalsIgnoreCase("wma")
                    || ext.equalsIgnoreCase("ogg") || ext.equalsIgnoreCase("midi")
                    || ext.equalsIgnoreCase("mid") || ext.equalsIgnoreCase("xmf")
                    || ext.equalsIgnoreCase("rtttl") || ext.equalsIgnoreCase("smf")
                    || ext.equalsIgnoreCase("imy") || ext.equalsIgnoreCase("ape")
                    || ext.equalsIgnoreCase("aac") || ext.equalsIgnoreCase("aac+")
                    || ext.equalsIgnoreCase("ota") || ext.equalsIgnoreCase("mxmf")
                    || ext.equalsIgnoreCase("rtx") || ext.equalsIgnoreCase("flac")
                    || ext.equalsIgnoreCase("mmf") || ext.equalsIgnoreCase("m4r");
        }
        return ret;
    }

    public static boolean isApkExtension(String ext) {
        // Only "apk", in any case, matches.
        return ext != null && ext.equalsIgnoreCase("apk");
    }

    public static int getAppColor(String packageName) {
        // Default colour for a null or empty package name.
        int color = -7829368;

        if (packageName != null && packageName.length() > 0) {
            Integer colorId = appColorMap.get(packageName);
            if (colorId == null) {
                colorId = 0;
            }
            // A stored 0 would be treated as absent, the same as a missing key.
            if (colorId != 0) {
                color = colorId;
            } else {
                // Unmapped packages take fallbackColors at colorIndex mod 3, cycling through
                // indices 0, 1, 2; the counter resets to 0 at 30, which keeps the same cycle
                // because 30 is a multiple of 3.
                color = fallbackColors[(colorIndex++) % 3];
                if (colorIndex >= 30) {
                    colorIndex = 0;
                }
            }
        }

        return color;
    }
}
