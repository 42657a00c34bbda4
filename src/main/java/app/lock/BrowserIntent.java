/*
 * Carries the details of a request to open a URL in an external browser, along with where the
 * request came from: the source app's name, package and activity, a PendingIntent, a task id and
 * an extras bundle. toIntent packs these into an Intent with a custom VIEW action, and fromIntent
 * reads the same keys back on the receiving side, so both methods must use the same key names. The
 * action, flags and categories are not the Intent's own fields; both the constructor and
 * fromIntent read them out of the extras bundle. getAppIcon finds the source app's icon by package
 * name and falls back to the running task list.
 */
package app.lock;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import java.util.Iterator;
import java.util.List;

import com.tencent.tmsecure.common.SafePackageManager;

/**
 * qq浏览器启动参数
 */
public class BrowserIntent {

    /**
     * These three keys are looked up inside the extras bundle, not in the Intent's own action,
     * flags or categories.
     */
    public final static String EXTRA_ACTION = "ACTION";
    public final static String EXTRA_FLAGS = "FLAGS";
    public final static String EXTRA_CATEGORYS = "CATEGORYS";
    
    /**
     * Only toIntent and fromIntent use these keys, so renaming one on just one side makes
     * fromIntent read null for that value.
     */
    private static final String KEY_APPNAME = "KEY_APPNAME";
    private static final String KEY_PKG = "KEY_PKG";
    private static final String KEY_ACT = "KEY_ACT";
    private static final String KEY_PENDINGINTENT = "KEY_PENDINGINTENT";
    public static final String EXTRA_TASK_ID = "TASK_ID";

    private static final String ACTION_VIEW = "com.tencent.QQBrowser.action.VIEW";

    private String packageName;
    private String activityName;
    private String appName;
    private PendingIntent mPendingIntent;
    private Uri mUri;
    private Bundle extras;
    private int taskId;
    private String action;//getExtras的获取
    private String[] categories;//getExtras的获取
    /**
     * flags becomes -1 when the extras lack a FLAGS entry, but stays at the field default of 0
     * when there are no extras at all.
     */
    private int flags;//getExtras的获取

    public BrowserIntent() {
    }

    public BrowserIntent(String appName, String packageName, String activityName, PendingIntent intent, Uri uri, Bundle extras, int taskId) {
        this.appName = appName;
        this.packageName = packageName;
        this.activityName = activityName;
        mPendingIntent = intent;
        // With no explicit package, the PendingIntent's target package stands in, so
        // getPackageName can still name an app.
        if(this.packageName == null && intent != null){
        	this.packageName = intent.getTargetPackage();
        }
        this.mUri = uri;
        this.extras = extras;
        this.taskId = taskId;
        if(extras != null){
        	this.action = extras.getString(EXTRA_ACTION);
            this.flags = extras.getInt(EXTRA_FLAGS, -1);
            this.categories = extras.getStringArray(EXTRA_CATEGORYS);
        }
    }
    
    /**
     * 从Intent中读取参数
     */
    public boolean fromIntent(Intent intent){
        if(intent != null){
            this.appName = intent.getStringExtra(KEY_APPNAME);
            this.packageName = intent.getStringExtra(KEY_PKG);
            this.activityName = intent.getStringExtra(KEY_ACT);
            
            mPendingIntent = intent.getParcelableExtra(KEY_PENDINGINTENT);
            if(this.packageName == null && mPendingIntent != null){
            	this.packageName = mPendingIntent.getTargetPackage();
            }
            this.taskId = intent.getIntExtra(EXTRA_TASK_ID, -1);
            // This is the whole extras bundle, which also holds the KEY_ entries and TASK_ID read
            // above, not only the caller's own extras.
            this.extras = intent.getExtras();
            if(extras != null){
            	this.action = extras.getString(EXTRA_ACTION);
                this.flags = extras.getInt(EXTRA_FLAGS, -1);
                this.categories = extras.getStringArray(EXTRA_CATEGORYS);
            }
            this.mUri = intent.getData();
            // Returns true for any non-null Intent, even one that carries none of these keys.
            return true;
        }
        return false;
    }

    /**
     * 将BrowserIntent对象转换成Intent对象
     */
    public Intent toIntent(){
        Intent intent = new Intent(ACTION_VIEW);
        // A null mUri simply leaves the Intent with no data.
        intent.setData(mUri);
        
        intent.putExtra(KEY_APPNAME, appName);
        intent.putExtra(KEY_PKG, packageName);
        intent.putExtra(KEY_ACT, activityName);
        
        if(mPendingIntent!=null){
        	intent.putExtra(KEY_PENDINGINTENT, mPendingIntent);
        }
        // The -1 used for a non-Activity caller is left out, and fromIntent then reads the same -1
        // as its default; a task id of 0 is still written.
        if(taskId >= 0){
        	intent.putExtra(EXTRA_TASK_ID, taskId);
        }
        
        // putExtras runs last, so any matching key in extras overwrites the values set above;
        // after fromIntent, for example, extras already holds KEY_PKG and TASK_ID.
        if(extras!=null){
        	intent.putExtras(extras);
        }
        
        return intent;
    }
    
    /**
     * 获取AppName
     */
    public String getAppName(){
    	return appName;
    }

    /**
     * 获取startActivity的包名
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * 获取startActivity的类名
     */
    public String getActivityName() {
        return activityName;
    }
    
    public PendingIntent getPendingIntent(){
    	return mPendingIntent;
    }

    /**
     * 获取startActivity的Action
     */
    public String getAction() {
        return action;
    }

    /**
     * 获取startActivity的Category
     */
    public String[] getCategories() {
        return categories;
    }

    /**
     * 获取startActivity的Flag
     */
    public int getFlags() {
        return flags;
    }
    
    /**
     * 获取startActivity的TaskId
     */
    public int getTaskId() {
    	return taskId;
    }

    /**
     * 获取URL
     */
    public Uri getUri() {
        return mUri;
    }

    /**
     * 获取启动的参数
     */
    public Bundle getExtras() {
        return extras;
    }
    
    /**
     * 获取来源App的Icon
     */
    public Drawable getAppIcon(Context context){
    	if(context == null) return null;
    	Drawable dr = null;
    	
    	PackageManager packageManager = context.getPackageManager();
    	// The catch takes any exception from the lookup, such as one caused by a null packageName.
    	try {
			dr = SafePackageManager.getApplicationIconByPackage(packageManager, packageName);
		} catch (Exception e) {
	    	//在这里可能packageName为空,做个修复
	    	if (taskId > 0) {
	    		try {
	    			ActivityManager  am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	    			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(10);
	    			if(tasks != null) {
	    				Iterator<ActivityManager.RunningTaskInfo> it = tasks.iterator();
	    				while (it.hasNext()) {
	    					ActivityManager.RunningTaskInfo task = it.next();
	    					if (task.id == taskId) {
	    						return SafePackageManager.getApplicationIconByPackage(packageManager, task.baseActivity.getPackageName());
	    					}
	    				}
	    			}
	    			return null;
				} catch (Exception e1) {
					return null;
				}
			}
		}
    	// Reached only when the first lookup did not throw, so dr is returned as is and may be
    	// null.
    	return dr;
    }
    
}
