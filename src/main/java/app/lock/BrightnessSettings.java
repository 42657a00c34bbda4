/*
 * Static helpers that read and write the system brightness level and the brightness mode in
 * Settings.System, through a caller-supplied ContentResolver.
 */
package app.lock;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Settings;

public class BrightnessSettings {
    private static final String SCREEN_BRIGHTNESS_MODE = "screen_brightness_mode";
	
    /**
     * Values stored under screen_brightness_mode: 0 means manual and 1 means automatic.
     */
    private static final int SCREEN_BRIGHTNESS_MODE_MANUAL = 0;
    private static final int SCREEN_BRIGHTNESS_MODE_AUTOMATIC = 1;
	
	/**
	 * The level is stored exactly as given, with no range check. Afterwards, observers registered
	 * on the screen_brightness URI are notified so they pick up the new value.
	 */
	public static void setScreenBrightness(int brightness, ContentResolver resolver) {
		
		Uri uri = android.provider.Settings.System
				.getUriFor("screen_brightness");
		// 调节屏幕亮度
		Settings.System.putInt(resolver, "screen_brightness", brightness);
		resolver.notifyChange(uri, null);
	}
	
	/**
	 * Returns false both when the mode is manual and when the setting is missing.
	 */
	public static boolean isAutoBrightness(ContentResolver resolver) {
		
		boolean automicBrightness = false;
		try {
			automicBrightness = Settings.System.getInt(resolver,  
					SCREEN_BRIGHTNESS_MODE) == SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		
		return automicBrightness;
	}
	
	/**
	 * Returns 0 if the setting cannot be read, which callers cannot tell apart from a stored zero.
	 */
	public static int getScreenBrightness(ContentResolver resolver) {
		int nowBrightnessValue = 0;

		try {
			nowBrightnessValue = Settings.System.getInt(resolver,
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nowBrightnessValue;
	}	
	
	public static void setManualBrightnessMode(ContentResolver resolver) {
		Settings.System.putInt(resolver, SCREEN_BRIGHTNESS_MODE, 
				SCREEN_BRIGHTNESS_MODE_MANUAL);
	}	
	
	public static void setAutoBrightnessMode(ContentResolver resolver) {
		Settings.System.putInt(resolver, SCREEN_BRIGHTNESS_MODE, 
				SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}		
}
