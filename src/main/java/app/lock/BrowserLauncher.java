/*
 * Opens a URL in one browser package after checking that it is installed with a version code of at
 * least 27, and reports the outcome as one of the RESULT_ codes. The three public launch methods
 * differ only in which origin detail they pass (none, an activity name, or a PendingIntent). All
 * of them go through startBrowser, which builds a BrowserIntent and starts it with the caller's
 * Context.
 */
package app.lock;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.tmsecure.common.SafePackageManager;

/**
 * 启动QQ浏览器打开指定的URL
 */
public class BrowserLauncher {
    public static final String DOWNLOAD_URL = "http://download.example/d/directdown.jsp?channel_id=50079&platform_id=4";

    /**
     * An installed version code below this gives RESULT_VERSION_TOO_LOW instead of a launch.
     */
    private static final int MIN_BROWSER_VERSION_CODE = 27;
    private static final String BROWSER_PACKAGE = "com.tencent.mtt";

    //启动成功
    public final static int RESULT_OK = 0;
    //启动Activity时出错
    public final static int RESULT_STARTING = 1;
    //未知错误
    public final static int RESULT_UNKNOWN_ERROR = 2;
    //无效的Context
    public final static int RESULT_NO_CONTEXT = 3;
    //手机上未安装浏览器
    public final static int RESULT_NOT_INSTALLED = 4;
    //版本太低
    public final static int RESULT_VERSION_TOO_LOW = 5;
    
    public static int launchFromActivity(Activity activity, String url, Bundle extra) {
    	return startBrowser(activity, null, null, url, extra);
    }
    
    public static int launchFromContext(Context context, String activityName, String url, Bundle extra) {
    	return startBrowser(context, null, activityName, url, extra);
    }
    
    public static int launchWithPendingIntent(Context context, PendingIntent intent, String url, Bundle extra) {
    	return startBrowser(context, intent, null, url, extra);
    }
    
    /**
     * 启动浏览器
     * @param context 请尽量传入Activity用于启动
     * @param url 需要浏览的URL
     * @param extra 没有的话，直接传null
     */
    private static int startBrowser(Context context, PendingIntent intent, String activityName, String url, Bundle extra){
    	if (context == null) {
    		return RESULT_NO_CONTEXT;
    	}

    	// 出现异常时返回当前所处阶段对应的结果
    	int result = RESULT_UNKNOWN_ERROR;
    	try {
    		Uri uri = Uri.parse(url);
    		if(uri == null) {
    			return RESULT_UNKNOWN_ERROR;
    		}

    		result = RESULT_NOT_INSTALLED;
    		PackageInfo pi = SafePackageManager.getPackageInfo(context.getPackageManager(), BROWSER_PACKAGE, 0);
    		if(pi == null){
    			return RESULT_NOT_INSTALLED;
    		}
    		if(pi.versionCode < MIN_BROWSER_VERSION_CODE){
    			return RESULT_VERSION_TOO_LOW;
    		}

    		result = RESULT_STARTING;
    		int taskId = -1;
    		// Only an Activity has a task id; other contexts keep -1, which toIntent leaves out.
    		if (context instanceof Activity) {
    			taskId = ((Activity)context).getTaskId();
    		}
    		
    		String appName = null;
    		try {
    			PackageManager packageManager = context.getPackageManager();
    			appName = SafePackageManager.getApplicationLabel(packageManager, SafePackageManager.getApplicationInfo(packageManager, context.getPackageName(), 0)).toString();
			} catch (Exception e) {
			}
    		
    		// An exception here, such as ActivityNotFoundException when nothing handles the
    		// action, returns RESULT_STARTING.
    		context.startActivity(new BrowserIntent(appName, context.getPackageName(), activityName, intent, uri, extra, taskId).toIntent());
    		return RESULT_OK;
    	} catch (Exception e) {
    		return result;
    	}
    }

}
