package app.lock;

import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bridera.appbooster.server.base.CrashHandler;
import com.bridera.appbooster.server.base.PluginManager;
import com.bridera.appbooster.service.AdaptManager;

public class NotificationUtil {
    private static final String TAG = "NotificationUtil";

    /**
     * Caller settings. tickerText and flags end up inside the Notification object, and the other
     * fields are copied into NotificationData. Defaults are showTime true and the auto-cancel
     * flag.
     */
    public static class NotificationOptions {
        public int notificationId;
        public String iconStr;
        public Uri leftImageUri;
        public String tickerText = "";

        public String titleLeft = "";
        public String content = "";
        public boolean showTime = true;
        public Intent intent = null;
        public int jumpDest = 0;
        public int jumpType = 1;
        public int pendingType = 1;
        /**
         * Passed through unchanged to the plugin under the key pending.flag.
         */
        public int pendingFlags = 134217728;
        public int flags = Notification.FLAG_AUTO_CANCEL;

        public int state = 0;
    }

    /**
     * The form actually sent to the plugin. It holds the built Notification instead of tickerText
     * and flags. Its showTime default of false is overwritten when built from options.
     */
    public static class NotificationData {
        public int notificationId;
        public String iconStr;
        public Uri leftImageUri;

        public String titleLeft = "";
        public String content = "";
        public boolean showTime = false;
        public Intent intent = null;
        public int jumpDest = 0;
        public int jumpType = 1;
        public int pendingType = 1;
        public int pendingFlags = 134217728;
        public Notification notification = null;
        public int state = 0;
    }

    public static int clearDeskNotice(int driverId) {
    	int err = 0;
        Bundle args = new Bundle();
        Bundle output = new Bundle();
        args.putInt("todo", 8024071);
        err = PluginManager.getInstance().dispatchBundle(driverId,
                122, 1, args, output);
        return err;
    }

    public static int clearDeskNoticeAlt(int driverId) {
    	int err = 0;
        Bundle args = new Bundle();
        Bundle output = new Bundle();
        args.putInt("todo", 8024072);
        err = PluginManager.getInstance().dispatchBundle(driverId,
                122, 1, args, output);
        return err;
    }

    /**
     * Reads a boolean under "ret" from the plugin's output. A non-zero dispatch status is thrown
     * as an Exception. If the plugin leaves "ret" unset, the AdaptManager auto-start value is
     * returned instead.
     */
    public static boolean isDeskAssistantEnabled(int driverId)
            throws Exception {
        Bundle args = new Bundle();
        Bundle output = new Bundle();
        args.putInt("todo", 8024073);
        int err = PluginManager.getInstance().dispatchBundle(driverId,
                122, 1, args, output);
        // The fallback is fetched before the status check, so it is read even when the method goes
        // on to throw.
        boolean defRet = AdaptManager.getInstance().isAutoStart();
        if (err != 0) {
            throw new Exception(
                    "sendRequest to DESK_ASSISTANT_UD_PLUGIN plugin err=" + err);
        }
        
        boolean ret = output.getBoolean("ret", defRet);
        return ret;
    }

    /**
     * Identifies the notification to remove only by msgId, sent under nt.id.
     */
    public static int cancelNotification(int driverId, int msgId) {
        int err = 0;

        Bundle args = new Bundle();
        Bundle output = new Bundle();
        args.putInt("todo", 8024070);
        args.putInt("nt.id", msgId);
        err = PluginManager.getInstance().dispatchBundle(driverId,
                122, 1, args, output);
        return err;
    }
    
    /**
     * Shortcut to showTickerNotification with a fixed icon string, passed as is.
     */
    public static int showNotificationForApp(int driverId, int msgId, String tickTxt) {
        return showTickerNotification(driverId, msgId, tickTxt, "a.a");
    }
    
    /**
     * Sends only the id, ticker text and icon string, with no title, content or intent.
     */
    public static int showTickerNotification(int driverId, int msgId, String tickerMsg,
            String iconStr) {
    	int err = 0;
    	Bundle args = new Bundle();
    	Bundle output = new Bundle();
    	args.putInt("todo", 8024065);
    	args.putInt("nt.id", msgId);
    	args.putString("ticker.text", tickerMsg);
    	args.putString("icon.str", iconStr);
    	err = PluginManager.getInstance().dispatchBundle(driverId,
    			122, 1, args, output);
    	return err;
    }

    /**
     * Copies every option into a NotificationData and builds a Notification stamped with the
     * current time. Both are then handed to sendNotificationData.
     */
    public static int showNotification(int driverId, NotificationOptions options) {
    	NotificationData data = new NotificationData();
    	data.notificationId = options.notificationId;
    	data.iconStr = options.iconStr;
    	data.leftImageUri = options.leftImageUri;
    	data.titleLeft = options.titleLeft;
    	data.content = options.content;
    	data.showTime = options.showTime;
    	data.intent = options.intent;
    	data.jumpDest = options.jumpDest;
    	data.jumpType = options.jumpType;
    	data.pendingType = options.pendingType;
    	data.pendingFlags = options.pendingFlags;
    	data.state = options.state;
    	
        Notification notification = new Notification();
        notification.tickerText = options.tickerText;
        // The time is set at this call, so it reflects when the command was built rather than
        // anything later.
        notification.when = System.currentTimeMillis();
        notification.flags = options.flags;
        data.notification = notification;

        return sendNotificationData(driverId, data);
    }

    /**
     * Unlike showNotificationWithTitleData, this bundle carries no title.left, is.show.time or
     * state keys. Ticker text and flags reach the plugin only inside the Notification parcelable.
     */
    public static int sendNotificationData(int driverId, NotificationData data) {
    	int err = 0;
        Bundle args = new Bundle();
        Bundle output = new Bundle();
        
        args.putInt("todo", 8024066);       
        args.putInt("nt.id", data.notificationId);   
        args.putString("icon.str", data.iconStr);
        args.putParcelable("left.img.uri", data.leftImageUri); 
        
        args.putString("content", data.content);
        args.putParcelable("nt.intent", data.intent);
        args.putInt("jump.dest", data.jumpDest);
        args.putInt("jump.type", data.jumpType);
        args.putInt("pending.type", data.pendingType);
        args.putInt("pending.flag",  data.pendingFlags);
        args.putParcelable("notification", data.notification);
        
        err = PluginManager.getInstance().dispatchBundle(driverId,
                122, 1, args, output);
        return err;
    }
    /**
     * Same copying as showNotification, but it dispatches through showNotificationWithTitleData,
     * which also sends the title, show-time flag and state.
     */
    public static int showNotificationWithTitle(int driverId, NotificationOptions options) {
    	NotificationData data = new NotificationData();
    	data.notificationId = options.notificationId;
    	data.iconStr = options.iconStr;
    	data.leftImageUri = options.leftImageUri;
    	data.titleLeft = options.titleLeft;
    	data.content = options.content;
    	data.showTime = options.showTime;
    	data.intent = options.intent;
    	data.jumpDest = options.jumpDest;
    	data.jumpType = options.jumpType;
    	data.pendingType = options.pendingType;
    	data.pendingFlags = options.pendingFlags;
    	data.state = options.state;
    	
    	Notification notification = new Notification();
    	notification.tickerText = options.tickerText;
    	notification.when = System.currentTimeMillis();
    	notification.flags = options.flags;
    	data.notification = notification;
    	
        return showNotificationWithTitleData(driverId, data);
    }

    /**
     * The fullest notification command: every NotificationData field is put into the bundle, along
     * with the Notification parcelable.
     */
    public static int showNotificationWithTitleData(int driverId, NotificationData data) {
    	int err = 0;

        Bundle args = new Bundle();
        Bundle output = new Bundle();
        args.putInt("todo", 8024067);
        args.putInt("nt.id", data.notificationId);        
        args.putString("icon.str", data.iconStr);
        args.putParcelable("left.img.uri", data.leftImageUri); 
 
        args.putString("title.left", data.titleLeft);
        args.putString("content", data.content);
        args.putBoolean("is.show.time", data.showTime);
        args.putParcelable("nt.intent", data.intent);
        args.putInt("jump.dest", data.jumpDest);
        args.putInt("jump.type", data.jumpType);
        args.putInt("pending.type", data.pendingType);
        args.putInt("pending.flag",  data.pendingFlags);
        args.putInt("state", data.state);
        args.putParcelable("notification", data.notification);
        err = PluginManager.getInstance().dispatchBundle(driverId,
                122, 1, args, output);
        return err;
    }

    /**
     * leftStr is sent under ticker.text and rightStr under title.left, so the parameter names do
     * not match the keys. progress and intent are passed without checks.
     */
    public static int updateNotificationProgress(int driverId, int msgId,
            String leftStr, String rightStr, int progress, Intent intent) {
    	int err = 0;

        Bundle args = new Bundle();
        Bundle output = new Bundle();
        args.putInt("todo", 8024068);
        args.putString("ticker.text", leftStr);
        args.putString("title.left", rightStr);
        args.putInt("nt.id", msgId);
        args.putInt("progress", progress);
        args.putParcelable("nt.intent", intent);
        err = PluginManager.getInstance().dispatchBundle(driverId,
                122, 1, args, output);
        return err;
    }

    /**
     * The output Bundle is created inline and never read; only the dispatch status is returned.
     */
    public static int setNotificationPassAction(int driverId, int source, String pkgName,
            boolean actionPass) {
        int err = 0;

        Bundle args = new Bundle();
        args.putInt("todo", 8024320);
        args.putBoolean("action.pass", actionPass);
        args.putString("pkg.name", pkgName);
        args.putInt("source", source);
        err = PluginManager.getInstance().dispatchBundle(driverId,
                122, 1, args, new Bundle());
        return err;
    }

    /**
     * Type 1 warning. warnNum below 1 returns -9 without dispatching.
     */
    public static int showWarning(int driverId, String tickerText,
            String titleLeft, int warnNum, Intent intent) {

        return showWarningInternal(driverId, 1,
                tickerText, titleLeft, warnNum, intent);
    }

    /**
     * Resets type 1 to a count of 0 with no title or intent, which the reset helper accepts.
     */
    public static int clearWarningType1(int driverId) {
        return resetWarningInternal(driverId, 1, 0, null, null);
    }

    /**
     * Checked case by case: a negative count fails, and a count of 0 fails if either title or
     * intent is non-null. A positive count fails when exactly one of them is null, but passes when
     * both are null. For example, (3, "x", null) returns -9, (3, null, null) passes, and (0, null,
     * null) clears the count.
     */
    public static int setWarningType1(int driverId, int warnNum,
            String titleText, Intent intent) {
        // 数量为0时标题和Intent都须为空，否则二者须同时提供
        boolean validArgs = true;
        // Negative counts are rejected first; the else branch then checks title and intent against
        // the count.
        if (warnNum < 0) {
            validArgs = false;
        } else {
            if (warnNum == 0 && titleText != null) {
                validArgs = false;
            }
            if (warnNum == 0 && intent != null) {
                validArgs = false;
            }
            if (warnNum > 0 && titleText == null && intent != null) {
                validArgs = false;
            }

            if (warnNum > 0 && titleText != null && intent == null) {
                validArgs = false;
            }
        }
        if (!validArgs) {
            return -9;
        }
        // The reset helper re-checks only that warnNum is not negative, so the pairing rule above
        // is enforced here alone.
        return resetWarningInternal(driverId, 1, warnNum, titleText, intent);
    }

    /**
     * Same as showWarning, but for warning type 2.
     */
    public static int showWarningType2(int driverId, String tickerText,
            String titleLeft, int warnNum, Intent intent) {
        return showWarningInternal(driverId, 2, tickerText,
                titleLeft, warnNum, intent);
    }

    public static int clearWarningType2(int driverId) {
        return resetWarningInternal(driverId, 2, 0, null, null);
    }

    /**
     * Same validation as setWarningType1, applied to warning type 2.
     */
    public static int setWarningType2(int driverId, int warnNum,
            String titleText, Intent intent) {
        // 数量为0时标题和Intent都须为空，否则二者须同时提供
        boolean validArgs = true;
        if (warnNum < 0) {
            validArgs = false;
        } else {
            if (warnNum == 0 && titleText != null) {
                validArgs = false;
            }
            if (warnNum == 0 && intent != null) {
                validArgs = false;
            }
            if (warnNum > 0 && titleText == null && intent != null) {
                validArgs = false;
            }

            if (warnNum > 0 && titleText != null && intent == null) {
                validArgs = false;
            }
        }
        if (!validArgs) {
            return -9;
        }
        return resetWarningInternal(driverId, 2, warnNum,
                titleText, intent);
    }

    /**
     * Type 3 warning, with the same count check of at least 1.
     */
    public static int showWarningType3(int driverId, String tickerText,
            String titleLeft, int warnNum, Intent intent) {
        return showWarningInternal(driverId, 3, tickerText,
                titleLeft, warnNum, intent);
    }

    /**
     * The count is fixed at 1, so the check in showWarningInternal always passes for type 6.
     */
    public static int showWarningType6(int driverId, String tickerText,
            String titleLeft, Intent intent) {
        return showWarningInternal(driverId, 6, tickerText,
                titleLeft, 1, intent);
    }

    /**
     * Type 7 with a count of 1 and no intent, so nt.intent is put as null.
     */
    public static int showWarningType7(int driverId, String tickerText, String titleLeft) {
        return showWarningInternal(driverId, 7, tickerText,
                titleLeft, 1, null);
    }

    /**
     * Accepts any non-negative count with no title or intent; there is no pairing check here.
     */
    public static int resetWarningType3(int driverId, int warnNum) {
        return resetWarningInternal(driverId, 3, warnNum, null,
                null);
    }

    /**
     * Type 4 warning, shown through the same helper as types 1 to 3.
     */
    public static int showWarningType4(int driverId, String tickerText,
            String titleLeft, int warnNum, Intent intent) {

        return showWarningInternal(driverId, 4, tickerText,
                titleLeft, warnNum, intent);
    }

    /**
     * Resets type 4 to a count of 0 or more; a negative count returns -9 from the helper.
     */
    public static int resetWarningType4(int driverId, int warnNum) {
        return resetWarningInternal(driverId, 4, warnNum, null,
                null);
    }

    /**
     * Builds a warning command with is.warn set to true. A warnNum below 1 returns -9 before any
     * bundle is built.
     */
    private static int showWarningInternal(int driverId,int warnType,
            String tickerText, String titleLeft, int warnNum, Intent intent) {
    	int err = 0;
        boolean validArgs = true;
        if (warnNum >= 1) {
            validArgs = true;
        } else {
            validArgs = false;
        }

        if (!validArgs) {
            CrashHandler.getContext();
            return -9;
        }

        Bundle args = new Bundle();
        Bundle output = new Bundle();
        args.putInt("todo", 8024069);
        args.putString("ticker.text", tickerText);
        args.putString("title.left", titleLeft);
        args.putInt("warn.type", warnType);
        args.putInt("warn.num", warnNum);
        args.putBoolean("is.warn", true);
        args.putParcelable("nt.intent", intent);
        err = PluginManager.getInstance().dispatchBundle(driverId,
                122, 1, args, output);
        return err;
    }

    /**
     * Reset counterpart with is.warn false and no ticker text. It accepts 0 so a count can be
     * cleared, and rejects negative counts with -9.
     */
    private static int resetWarningInternal(int driverId,int warnType, int warnNum,
            String titleLeft, Intent intent) {
    	int err = 0;
        boolean validArgs = true;
        if (warnNum >= 0) {
            validArgs = true;
        } else {
            validArgs = false;
        }

        if (!validArgs) {
            CrashHandler.getContext();
            return -9;
        }

        Bundle args = new Bundle();
        Bundle output = new Bundle();
        args.putInt("todo", 8024069);
        args.putString("title.left", titleLeft);
        args.putInt("warn.type", warnType);
        args.putInt("warn.num", warnNum);
        args.putBoolean("is.warn", false);
        args.putParcelable("nt.intent", intent);
        err = PluginManager.getInstance().dispatchBundle(driverId,
                122, 1, args, output);
        return err;
    }
}
