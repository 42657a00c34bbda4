/*
 * Singleton key-value store for update state, cloud command ids, clean statistics and a few flags,
 * all kept in the plugin's SharedPreferences. Each setter writes through one shared editor and
 * commits at once. Each getter reads with a fixed default that callers rely on, such as -1 for the
 * update size and an empty string for URLs and the tips id. Three clean lists are stored as single
 * strings of underscore-separated tokens, with helpers that add a token once and count tokens. The
 * first getInstance call must come after UpdatePlugin is attached, because the constructor takes
 * preferences from it.
 */
package app.lock;

import android.content.SharedPreferences;

public class UpdatePrefs {
    /**
     * Created lazily and never reset, so it keeps the preferences of the plugin instance present
     * at first use.
     */
    private static UpdatePrefs instance = null;

    private SharedPreferences prefs;
    /**
     * One editor is reused for all writes, and each commit flushes whatever it holds.
     */
    private SharedPreferences.Editor editor;

    /**
     * Key strings are the persisted names: changing any of them, spelling included, loses the
     * values saved under the old name.
     */
    private final String firstRunTimeKey = "first_run_time";
    private final String privateSpaceOpenStateKey = "private_space_open_state";
    private final String privateSpaceTipsCloseShowKey = "private_space_tips_close_show";
    private final String privateSpaceTipsOpenShowKey = "private_space_tips_open_show";
    private final String shortcutInstalledKey = "shortcut_installed";
    private final String frontCameraPixelKey = "front_camera_pixel";
    private final String backCameraPixelKey = "back_camera_pixel";
    private final String firstInstall40DayKey = "first_install_40_day";
    private final String isShowReportDialog0Key = "is_show_report_dialog_0";
    private final String isShowReportDialog1Key = "is_show_report_dialog_1";
    private final String isShowReportDialog2Key = "is_show_report_dialog_2";
    private final String appMonitorLastUpdateTimeKey = "app_monitor_last_update_time";
    private final String isTipsAppMonitorKey = "is_tips_app_monitor";
    private final String appUpdateLastUpdateTimeKey = "app_update_last_update_time";
    private final String isTipsAppUpdateKey = "is_tips_app_update";
    private final String lastBoostTimestampKey = "last_boost_timestamp";
    private final String meriLatestVersionPKey = "meri_lastest_version_p";
    private final String meriLatestVersionCKey = "meri_lastest_version_c";
    private final String meriLatestVersionHKey = "meri_lastest_version_h";
    private final String meriLatestBuildKey = "meri_lastest_build";
    private final String meriLatestFeatureKey = "meri_lastest_featrue";
    private final String meriLatestSizeKey = "meri_lastest_size";
    private final String meriLatestUrlKey = "meri_lastest_url";
    private final String meriPatchUrlKey = "meri_patch_url";

    private final String meriNeedShowUpdateDialogKey = "meri_need_show_update_dialog";

    private final String updateCloudTipsIdKey = "update_cloud_tips_id";
    private final String updateCloudCmdIndexKey = "update_cloud_cmd_index";
    private final String updateCloudCmdSeqIdKey = "update_cloud_cmd_seq_id";
    private final String upgradeLangKey = "upgrade_lang";

    private final String buddyDownloadPkgPathKey = "buddy_download_pkg_path";
    private final String buddyLastFetchTimeKey = "buddy_last_fatch_time";
    private final String hasShowPrivacyGuideKey = "has_show_privacy_guide";

    private final String deepcleanRubbishAddupKey = "deepclean_rubbish_addup";
    private final String deepcleanMemTotalKey = "deepclean_mem_total";
    private final String deepcleanMemCleanKey = "deepclean_mem_clean";
    private final String deepcleanSdTotalKey = "deepclean_sd_total";
    private final String deepcleanSdCleanKey = "deepclean_sd_clean";
    private final String deepcleanPackageCleanSizeKey = "deepclean_package_clean_size";
    private final String deepcleanCardCleanCountKey = "deepclean_card_clean_count";
    private final String deepcleanCardCleanListKey = "deepclean_card_clean_list";
    private final String deepcleanCardDisplayPackagesKey = "deepclean_card_display_packages";
    private final String deepcleanCardOpenListCountKey = "deepclean_card_open_list_count";


    public static UpdatePrefs getInstance() {
        if (instance == null) {
            // Double-checked: only the first caller that finds no instance creates it, under the
            // class lock.
            synchronized (UpdatePrefs.class) {
                if (instance == null) {
                    instance = new UpdatePrefs();
                }
            }
        }
        return instance;
    }

    private UpdatePrefs() {
        // Throws a NullPointerException if UpdatePlugin is not attached yet, because getInstance
        // then returns null.
        prefs = UpdatePlugin.getInstance().getPreferences();
        editor = prefs.edit();
    }

    public void setFirstRunTime(long firstRunTime) {
        // commit writes synchronously on the calling thread and returns whether it succeeded; that
        // result is ignored here and in the other setters.
        editor.putLong(firstRunTimeKey, firstRunTime).commit();
    }


    public boolean isShortcutInstalled() {
        return prefs.getBoolean(shortcutInstalledKey, false);
    }

    public void setShortcutInstalled(boolean installed) {
        editor.putBoolean(shortcutInstalledKey, installed).commit();
    }

    public void setMeriLatestVersionP(int version) {
        editor.putInt(meriLatestVersionPKey, version).commit();
    }

    public int getMeriLatestVersionP() {
        return prefs.getInt(meriLatestVersionPKey, 0);
    }

    public void setMeriLatestVersionC(int c) {
        editor.putInt(meriLatestVersionCKey, c).commit();
    }

    public int getMeriLatestVersionC() {
        return prefs.getInt(meriLatestVersionCKey, 0);
    }

    public void setMeriLatestVersionH(int h) {
        editor.putInt(meriLatestVersionHKey, h).commit();
    }

    public int getMeriLatestVersionH() {
        return prefs.getInt(meriLatestVersionHKey, 0);
    }

    public void setMeriLatestBuild(int build) {
        editor.putInt(meriLatestBuildKey, build).commit();
    }

    public int getMeriLatestBuild() {
        return prefs.getInt(meriLatestBuildKey, 0);
    }

    public void setMeriLatestFeature(String feature) {
        editor.putString(meriLatestFeatureKey, feature).commit();
    }

    public String getMeriLatestFeature() {
        return prefs.getString(meriLatestFeatureKey, "");
    }

    public void setMeriLatestSize(int size) {
        editor.putInt(meriLatestSizeKey, size).commit();
    }

    public int getMeriLatestSize() {
        // -1 means never stored, and UpdatePlugin hides the size line unless the value is
        // positive.
        return prefs.getInt(meriLatestSizeKey, -1);
    }

    public void setMeriLatestUrl(String latestUrl) {
        editor.putString(meriLatestUrlKey, latestUrl).commit();
    }

    public String getMeriLatestUrl() {
        return prefs.getString(meriLatestUrlKey, "");
    }

    public void setMeriPatchUrl(String patchUrl) {
        editor.putString(meriPatchUrlKey, patchUrl).commit();
    }

    public String getMeriPatchUrl() {
        // An empty value means no patch, so buildDownloadTask uses the full URL.
        return prefs.getString(meriPatchUrlKey, "");
    }

    public void setMeriNeedShowUpdateDialog(boolean needShowUpdateDialog) {
        editor.putBoolean(meriNeedShowUpdateDialogKey, needShowUpdateDialog).commit();
    }

    public boolean isMeriNeedShowUpdateDialog() {
        return prefs.getBoolean(meriNeedShowUpdateDialogKey, false);
    }

    /**
     * The three values are put together and committed once, so they are written as a set.
     */
    public void setUpdateCloudCommand(String tipsId, int index, int commandSeqid) {
        editor.putString(updateCloudTipsIdKey, tipsId);
        editor.putInt(updateCloudCmdIndexKey, index);
        editor.putInt(updateCloudCmdSeqIdKey, commandSeqid);
        editor.commit();
    }

    public String getUpdateCloudTipsId() {
        // The empty default makes reportUpdateStep and clearUpdateCommand do nothing.
        return prefs.getString(updateCloudTipsIdKey, "");
    }

    public int getUpdateCloudCmdIndex() {
        return prefs.getInt(updateCloudCmdIndexKey, 0);
    }

    public int getUpdateCloudCmdSeqId() {
        return prefs.getInt(updateCloudCmdSeqIdKey, 0);
    }

    public String getUpgradeLang() {
        // Unlike the other string getters, this one defaults to null.
        return prefs.getString(upgradeLangKey, null);
    }

    public void setUpgradeLang(String lang) {
        editor.putString(upgradeLangKey, lang).commit();
    }

    public void setDeepcleanMemTotal(long total) {
        editor.putLong(deepcleanMemTotalKey, total).commit();
    }

    public void setDeepcleanRubbishAddup(long deepcleanRubbishAddup) {
        editor.putLong(deepcleanRubbishAddupKey, deepcleanRubbishAddup).commit();
    }

    public long getDeepcleanRubbishAddup() {
        return prefs.getLong(deepcleanRubbishAddupKey, 0L);
    }

    public void setDeepcleanMemClean(long clean) {
        editor.putLong(deepcleanMemCleanKey, clean).commit();
    }

    public void setDeepcleanSdTotal(long total) {
        editor.putLong(deepcleanSdTotalKey, total).commit();
    }

    public void setDeepcleanSdClean(long clean) {
        editor.putLong(deepcleanSdCleanKey, clean).commit();
    }

    public long getDeepcleanMemTotal() {
        return prefs.getLong(deepcleanMemTotalKey, 0L);
    }


    public long getDeepcleanMemClean() {
        return prefs.getLong(deepcleanMemCleanKey, 0L);
    }

    public long getDeepcleanSdTotal() {
        return prefs.getLong(deepcleanSdTotalKey, 0L);
    }

    public long getDeepcleanSdClean() {
        return prefs.getLong(deepcleanSdCleanKey, 0L);
    }

    /**
     * Appends the token after a '_' separator only if it is absent, e.g. "a_b" plus "c" becomes
     * "a_b_c", while "a_b" plus "b" stays "a_b". The value is committed even when unchanged.
     */
    public void addDeepcleanCardDisplayPackage(String package_display_card) {
        String oldData = getDeepcleanCardDisplayPackages();
        if (!containsToken(oldData, package_display_card)) {
            // An empty list gets the token alone, without a leading separator.
            if (oldData == null || oldData.length() == 0) {
                oldData += package_display_card;
            } else {
                oldData += ("_" + package_display_card);
            }
        }
        editor.putString(deepcleanCardDisplayPackagesKey, oldData).commit();
    }

    /**
     * Same append-once rule as the display-package list, applied to the open-list key.
     */
    public void addDeepcleanCardOpenListCount(String card_open_list) {
        String oldData = getDeepcleanCardOpenListCount();
        if (!containsToken(oldData, card_open_list)) {
            if (oldData == null || oldData.length() == 0) {
                oldData += card_open_list;
            } else {
                oldData += ("_" + card_open_list);
            }
        }
        editor.putString(deepcleanCardOpenListCountKey, oldData).commit();
    }

    /**
     * Same append-once rule, applied to the clean-list key.
     */
    public void addDeepcleanCardCleanItem(String clean_card) {
        String oldData = getDeepcleanCardCleanList();
        if (!containsToken(oldData, clean_card)) {
            if (oldData == null || oldData.length() == 0) {
                oldData += clean_card;
            } else {
                oldData += ("_" + clean_card);
            }
        }
        editor.putString(deepcleanCardCleanListKey, oldData).commit();
    }

    /**
     * Splits on '_' and compares each piece exactly, case included, so a token containing '_'
     * never matches. Null data gives false, and empty data matches only an empty token, because
     * splitting "" yields one empty piece.
     */
    public boolean containsToken(String data, String token) {
        if (data == null)
            return false;
        String[] slip = data.split("_");
        if (slip == null || slip.length <= 0)
            return false;
        boolean contains = false;
        // Scans every piece without stopping at the first match.
        for (String value : slip) {
            if (value.equals(token))
                contains = true;
        }
        return contains;
    }

    public String getDeepcleanCardDisplayPackages() {
        return prefs.getString(deepcleanCardDisplayPackagesKey, "");
    }

    public String getDeepcleanCardOpenListCount() {
        return prefs.getString(deepcleanCardOpenListCountKey, "");
    }

    public String getDeepcleanCardCleanList() {
        return prefs.getString(deepcleanCardCleanListKey, "");
    }

    public int getDeepcleanCardDisplayPackageCount() {
        // Counts the same list that addDeepcleanCardDisplayPackage maintains.
        return countTokens(prefs.getString(deepcleanCardDisplayPackagesKey, ""));
    }

    public int getDeepcleanCardOpenListSize() {
        return countTokens(prefs.getString(deepcleanCardOpenListCountKey, ""));
    }

    public int getDeepcleanCardCleanListSize() {
        return countTokens(prefs.getString(deepcleanCardCleanListKey, ""));
    }

    /**
     * Null or empty gives 0; otherwise it gives the piece count, e.g. "a_b_c" gives 3. split drops
     * trailing empty pieces, so "a_b_" gives 2.
     */
    private int countTokens(String data) {
        if (data == null || data.length() == 0)
            return 0;
        return data.split("_").length;
    }


}
