/*
 * Defines mode codes used by process actions and finds a launcher activity whose class name ends
 * in .Su or .su. findSuperUserIntent queries launcher activities through SafePackageManager and
 * returns an explicit intent for the first match in query order, or null when none matches. The
 * remaining static methods take an Activity or Context together with a RootListener, whose
 * onGranted and onCancel report the two outcomes.
 */
package com.bridera.appbooster.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.tencent.tmsecure.common.SafePackageManager;

import java.util.List;

public class RootHelper {

    /**
     * ProcessKiller.killProcess treats MODE_NONE (0) as its plain-kill mode.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_SU = 1;
    public static final int MODE_ROOT = 2;
    public static final int MODE_KILL = 3;
    public static final int MODE_CLEAN = 4;
    public static final int MODE_BOOST = 5;
    public static final int MODE_SCAN = 6;

    public static Intent findSuperUserIntent(Context context) {
        Intent su = new Intent(Intent.ACTION_MAIN, null);
        su.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> result = SafePackageManager.queryActivities(pm, su, 0);
        for (ResolveInfo ri : result) {
            // The match is case-sensitive on the suffix: a name ending in .Su matches, one ending
            // in .SU does not.
            if (ri.activityInfo.name.endsWith(".Su")
                    || ri.activityInfo.name.endsWith(".su")) {
                su.setClassName(ri.activityInfo.packageName,
                        ri.activityInfo.name);
                // setFlags replaces any earlier flags, while the MAIN action and launcher category
                // set above stay on the intent.
                su.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                return su;
            }
        }
        return null;
    }

    public static void showRootPrompt(Context context) {
    }

    public static void hideRootPrompt(Context context) {
    }

    public static void checkRootByPackage(Activity activity, String pkg,
            RootListener l) {
    }

    public static void requestRootByPackage(Activity activity, String pkg,
            RootListener l) {
    }

    public static void requestRootByMode(Activity activity, int mode,
            RootListener l) {
    }

    public static interface RootListener {
        public void onGranted();

        public void onCancel();
    }
}
