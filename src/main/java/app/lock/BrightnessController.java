/*
 * Reads and changes screen brightness in two ways: per window through an Activity's layout
 * parameters, and system-wide through Settings.System, which stores both the brightness level and
 * the automatic or manual mode. Callers use one shared instance from getInstance. Writing system
 * settings needs the app to hold the permission to modify them.
 */
package app.lock;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.WindowManager;

public class BrightnessController {
    private static final String SCREEN_BRIGHTNESS_MODE = "screen_brightness_mode";
    /**
     * Values stored under screen_brightness_mode: 1 for automatic, 0 for manual.
     */
    private static final int SCREEN_BRIGHTNESS_MODE_AUTOMATIC = 1;
    private static final int SCREEN_BRIGHTNESS_MODE_MANUAL = 0;

    private static BrightnessController instance = null;
    
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static BrightnessController getInstance() {
        if (instance == null) {
            instance = new BrightnessController();
        }
        return instance;
    }
    
    private BrightnessController() {
        
    }

    public boolean isAutoBrightness(ContentResolver contentResolver) {
        boolean flag = true;
        try {
            // A missing setting counts as manual, so the method returns false.
            flag = Settings.System.getInt(contentResolver, SCREEN_BRIGHTNESS_MODE) == SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            flag = false;
        }

        return flag;
    }

    public int getBrightness(ContentResolver contentResolver) {
        int brightness = 0;
        try {
            // Any failure returns 0, which looks the same as a real level of 0.
            brightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return brightness;
    }
    
    public void setBrightness(int brightness,Context context) {
        if (context instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            // Maps the 0..255 system scale onto the window's 0..1 scale, e.g. 128 becomes about
            // 0.502; a context that is not an Activity is ignored.
            lp.screenBrightness = Float.valueOf(brightness)*(1f/255f);  
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }
    
    
    public void disableAutoBrightness(ContentResolver contentResolver) {
        // Writes only when the mode is currently automatic.
        if (isAutoBrightness(contentResolver)) {
            Settings.System.putInt(contentResolver, SCREEN_BRIGHTNESS_MODE, SCREEN_BRIGHTNESS_MODE_MANUAL);
        }
    }

    public void enableAutoBrightness(Context context) {
        if (!isAutoBrightness(context.getContentResolver())) {
            Settings.System.putInt(context.getContentResolver(), SCREEN_BRIGHTNESS_MODE,
                            SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            if (context instanceof Activity) { // restart the activity
            	// A new intent for the same Activity class is started after finish so the screen
            	// comes back under the new mode; extras of the old intent are not copied.
            	Intent intent = new Intent(context, context.getClass());
                ((Activity) context).finish();
                context.startActivity(intent);
            }
        }

    }
    
    public void setSystemBrightness(int brightness, ContentResolver contentResolver) {
        // 触发onChange事件
        Uri uri = Settings.System.getUriFor("screen_brightness");
        // The level is written before notifying, so observers read the new value.
        Settings.System.putInt(contentResolver,Settings.System.SCREEN_BRIGHTNESS, brightness);
        contentResolver.notifyChange(uri, null);
        
    }
}
