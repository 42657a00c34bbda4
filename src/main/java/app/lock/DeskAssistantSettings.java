/*
 * Keeps the desk assistant's settings in one SharedPreferences file behind a lazily created
 * singleton. Each accessor reopens the file through getPreferences, and each setter commits
 * synchronously, so a read after a write in the same process sees the new value. Getters apply
 * their defaults only when a key is absent. importFromDao copies values from SettingDao into this
 * store, except the RAM warning threshold, which goes to AppConfigDao.
 */
package app.lock;

import android.content.Context;
import android.content.SharedPreferences;

import com.bridera.appbooster.dao.DaoManager;
import com.bridera.appbooster.dao.SettingDao;
import com.bridera.appbooster.service.AdaptManager;
import com.bridera.pluginsdk.AbsPluginInstance;

public class DeskAssistantSettings {
    /**
     * Stored by ordinal, so reordering these constants changes what stored values mean.
     */
    public enum MinWindowStyle {
        EShowRamUseage, ERocket
    }

    /**
     * Built on the first getInstance call.
     */
    private static DeskAssistantSettings instance = null;

    /**
     * Name of the preferences file; changing it leaves previously stored values unread.
     */
    private final String prefsName = "DeskAssistantSettingInfo";

    private Context mContext = null;

    private final String deskAssisWindowKey = "desk_assis_window";

    private final String onlyShowOnDeskKey = "only_show_on_desk";

    private final String rocketSoundOpenKey = "rocket_sound_open";

    private final String whiteListSettingTipsKey = "optimize_white_list_setting_tips";

    private final String whiteListTipsRequestTimeKey = "optimize_white_list_tips_request_time";

    private final String lastSafeStatusKey = "last_safe_status";

    private final String toastCoordinateKey = "toast_coordinate";

    private final String showLocationKey = "show_location";

    private final String needUpdateDataKey = "is_need_update_data";

    private final String cacheRunningAppNumKey = "cache_running_app_num";

    private final String colorEggWeiboKey = "color_egg_weibo";

    private final String helperTipsDoneKey = "helper_tips_done";

    private final String useRocketSpeedUpFlagKey = "use_rocket_speed_up_flag";

    private final String tempCacheRunningAppNumKey = "temp_cache_running_app_num";

    /**
     * Default threshold in percent; setRamUsageWarningPercentage accepts only values from 0 to
     * 100.
     */
    public static int defaultRamWarningPercentage = 85;

    /**
     * Double-checked locking: the class lock is taken only while instance is still null, and the
     * second check stops two racing threads from both constructing.
     */
    public static DeskAssistantSettings getInstance() {
        if (null == instance) {
            synchronized (DeskAssistantSettings.class) {
                if (null == instance) {
                    instance = new DeskAssistantSettings(AbsPluginInstance.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private DeskAssistantSettings(Context ctx) {
        // Uses the application context, so the singleton holds no Activity.
        mContext = AbsPluginInstance.getApplicationContext();
    }

    private SharedPreferences getPreferences() {
        // Plugin 121 (fore process) writes this file and plugin 122 (back process) reads it.
        // MODE_MULTI_PROCESS reloads it when the other process changed it, as it did implicitly
        // for the old target SDK.
        return mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    private SharedPreferences.Editor getEditor() {
        SharedPreferences.Editor editor = getPreferences().edit();
        return editor;
    }

    /**
     * Overwrites each stored value with the one from SettingDao, except the window style, which is
     * always reset to EShowRamUseage.
     */
    public void importFromDao() {
        SettingDao setting = DaoManager.getSettingDao();
        setDeskAssisWindow(setting.isDeskAssisWindow());
        setPositionX(setting.getPositionX());
        setPositionY(setting.getPositionY());
        setMinWindowStyle(MinWindowStyle.EShowRamUseage);
        setRocketSoundOpen(setting.isRocketSoundOpen());
        setRamUsageWarningPercentage(setting.getRamUsageWarningPercentage());
        setColorEggWeibo(setting.isColorEggWeibo());
        setHelperTipsDone(setting.isHelperTipsDone());
        setToastCoordinate(setting.getToastCoordinate());
    }

    public boolean isDeskAssisWindow() {
        // When the key has never been written, the default comes from
        // AdaptManager.isCacheEnabled().
        return getPreferences().getBoolean(deskAssisWindowKey, AdaptManager.getInstance().isCacheEnabled());
    }

    public void setDeskAssisWindow(boolean b) {
        getEditor().putBoolean(deskAssisWindowKey, b).commit();
    }

    public int getPositionX() {
        // Defaults to the right screen edge; the y default is one fifth of the height, for example
        // 1920 / 5 = 384.
        return getPreferences().getInt("desk_assistance_position_x", ScreenUtil.screenWidth);
    }

    public void setPositionX(int x) {
        getEditor().putInt("desk_assistance_position_x", x).commit();
    }

    public int getPositionY() {
        return getPreferences().getInt("desk_assistance_position_y", ScreenUtil.screenHeight / 5);
    }

    public void setPositionY(int y) {
        getEditor().putInt("desk_assistance_position_y", y).commit();
    }

    public void setMinWindowStyle(MinWindowStyle style) {
        // Stores the ordinal: 0 for EShowRamUseage, 1 for ERocket.
        getEditor().putInt("desk_assistance_min_window_style", style.ordinal()).commit();
    }

    public boolean isRocketSoundOpen() {
        return getPreferences().getBoolean(rocketSoundOpenKey, true);
    }

    public void setRocketSoundOpen(boolean b) {
        getEditor().putBoolean(rocketSoundOpenKey, b).commit();
    }

    public void setRamUsageWarningPercentage(int percentage) {
        // Values outside 0..100 are ignored and the previous value is kept. The threshold is
        // stored where MemoryMonitor reads it, in AppConfigDao's ConfigInfo.
        if (percentage <= 100 && percentage >= 0) {
            com.bridera.appbooster.dao.AppConfigDao.getInstance().setRamUsageWarningPercentage(percentage);
        }
    }

    /*
     * 请求次数先加一，计数为2时不弹白名单提示
     */
    public boolean shouldShowWhiteListTips() {
        incrementWhiteListTipsRequestTime();
        int showTimes = getPreferences().getInt(whiteListTipsRequestTimeKey, 0);
        return showTimes != 2;
    }

    public void incrementWhiteListTipsRequestTime() {
        // An absent key reads as 0, so the first call stores 1.
        int showTimes = getPreferences().getInt(whiteListTipsRequestTimeKey, 0) + 1;
        getEditor().putInt(whiteListTipsRequestTimeKey, showTimes).commit();
    }

    public boolean isRocketSpeedUpFlag() {
        return getPreferences().getBoolean(useRocketSpeedUpFlagKey, false);
    }

    public void setRocketSpeedUpFlag() {
        // This class only ever sets the flag to true; isRocketSpeedUpFlag reads false until then.
        getEditor().putBoolean(useRocketSpeedUpFlagKey, true).commit();
    }

    public void setColorEggWeibo(boolean show) {
        getEditor().putBoolean(colorEggWeiboKey, show).commit();
    }

    public void setHelperTipsDone(boolean done) {
        getEditor().putBoolean(helperTipsDoneKey, done).commit();
    }

    public void setToastCoordinate(int y) {
        getEditor().putInt(toastCoordinateKey, y).commit();
    }

    public boolean isShowLocation() {
        return getPreferences().getBoolean(showLocationKey, true);
    }

    public void setShowLocation(boolean b) {
        getEditor().putBoolean(showLocationKey, b).commit();
    }

    public int getLastSafeStatus() {
        // Returns 3 when nothing has been stored.
        return getPreferences().getInt(lastSafeStatusKey, 3);
    }

    public void setShowTimes(long currentTimeMillis) {
        // Stores whatever long it is given, here named currentTimeMillis, under "show_times";
        // getShowTimes returns 0 until the first call.
        getEditor().putLong("show_times", currentTimeMillis).commit();
    }

    public long getShowTimes() {
        return getPreferences().getLong("show_times", 0);
    }

    public void setNeedShowTipsView(boolean b) {
        getEditor().putBoolean("need_show_tips_view", b).commit();
    }

    public boolean isNeedShowTipsView() {
        // Reads true until setNeedShowTipsView stores a value.
        return getPreferences().getBoolean("need_show_tips_view", true);
    }
}
