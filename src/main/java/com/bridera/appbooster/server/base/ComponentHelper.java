/*
 * Gives plugins one place to reach host facilities. Services and binders go through TMSService,
 * broadcast receivers through the application context, alarms through AlarmManager aimed at
 * BackTimerReceiver, and page launches and results through ActivityStack. routeIntent is the
 * launch path: it either starts an outside activity from the current one, or reads the "pivid" and
 * "lcmd" extras to reuse, replace or open a plugin page. That page opens in StandardActivity,
 * SingleInstanceActivity or the quick-load screen. Several paths set ActivityStack's class loader
 * from the current plugin before starting an activity, so the new activity can read plugin extras.
 */
package com.bridera.appbooster.server.base;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import app.lock.BasePage;

import pelmelix.common.TMSService;
import com.bridera.appbooster.server.back.BackTimerReceiver;
import com.bridera.appbooster.server.fore.ActivityStack;
import com.bridera.appbooster.server.fore.BackEngineManager;
import com.bridera.pluginsdk.PluginContext2;

public class ComponentHelper {
    /**
     * The same instance is passed to TMSService by both getServiceBinder and unbindService.
     */
    protected pelmelix.common.ServiceClient logger = new pelmelix.common.ServiceClient(ComponentHelper.class);


    public final pelmelix.common.ServiceComponent startService2(pelmelix.common.ServiceComponent serviceInfo) {
        return TMSService.register(serviceInfo);
    }

    public final pelmelix.common.ServiceComponent startServiceWithIntent(pelmelix.common.ServiceComponent serviceInfo, Intent intent) {
        return TMSService.register(serviceInfo, intent);
    }

    public final void stopServiceByClass(Class<? extends pelmelix.common.ServiceComponent> cls) {
        TMSService.unregister(cls);
    }

    public final void stopService(pelmelix.common.ServiceComponent serviceInfo) {
        // Only the class is passed on, so the instance given here matters only through its class.
        TMSService.unregister(serviceInfo.getClass());
    }

    public final void unbindService(Class<? extends pelmelix.common.ServiceComponent> cls) {
        TMSService.releaseListener(cls, logger);
    }

    public final IBinder getServiceBinder(Class<? extends pelmelix.common.ServiceComponent> cls) {
        return TMSService.acquireBinder(cls, logger);
    }

    public final boolean registerReceiverSafely(BroadcastReceiver receiver, IntentFilter filter) {
        boolean result = false;
        // Returns false and registers nothing when no application context is available yet.
        Context context = CrashHandler.getContext();
        if (context != null) {
            // Plugin filters take broadcasts from the system and other apps, as before SDK 34.
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            result = true;
        }
        return result;
    }

    public final void unregisterReceiver(final BroadcastReceiver receiver) {
        Context context = CrashHandler.getContext();
        if (context != null) {
            context.unregisterReceiver(receiver);
        }
    }


    public final void routeIntent(Intent intent, int requestCode, boolean fromActivity) {
        // Outside activities are started for a result from the front activity when there is one.
        // Otherwise they start from the application context, which needs FLAG_ACTIVITY_NEW_TASK.
        if (fromActivity) {
            try {
                Activity activity = ActivityStack.getCurrentActivity();
                if (activity != null) {
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                    ActivityStack.getContext().startActivity(intent);
                }
                // Afterwards the back engine service is started with command 13. Any failure,
                // including of the launch itself, is swallowed and nothing else is tried.
                Intent localIntent = new Intent("com.bridera.appbooster.server.back.BackEngine").setClass(com.bridera.appbooster.server.base.CrashHandler.getContext(), com.bridera.appbooster.server.back.BackEngine.class);
                localIntent.putExtra("b.s.st.id", 13);
                ActivityStack.getContext().startService(localIntent);
            } catch (Exception e) {
                String errInfo = "startActivityForResult, err: " + e.getMessage();
            }
            return;
        }
        // pi
        final int pluginId = intent.getIntExtra("pivid", -1);
        final int cmdType = intent.getIntExtra("lcmd", 0);
        switch(cmdType) {
        // Only one single-instance page may exist, so the old one is finished before the new one
        // starts in its own task. The class loader is switched only when some activity is in
        // front.
        case 3: // singleton top task
            if (ActivityStack.getCurrentActivity() != null) {
                ActivityStack.setClassLoader(ActivityStack.getPluginInfo().getClassLoader());
            }
            ActivityStack.finishSingleInstanceActivity();
            intent.setClass(CrashHandler.getContext(), SingleInstanceActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CrashHandler.getContext().startActivity(intent);
            return;
        case 2: { // top task
            // If no page is open for this id, a normal launch happens below. Otherwise, pages
            // above it are closed unless it is already current, and the existing page receives the
            // intent through onNewIntent.
            if (ActivityStack.findActivityByPid(pluginId) == null) {
                break;
            }
            int curPid2 = ActivityStack.getPluginId();
            if (curPid2 != pluginId) {
                ActivityStack.finishActivitiesAfter(pluginId);
            }
            BasePluginActivity topActivity = (BasePluginActivity)ActivityStack.findActivityByPid(pluginId);
            if (topActivity == null) {
                break;
            }
            topActivity.onNewIntent(intent);
            return;
        }
        case 1: { // top task, only when it is already the current view
            // The page is reused only when the requested page is the current one; any other case
            // falls through to a normal launch.
            int currentPid1 = ActivityStack.getPluginId();
            if (currentPid1 != pluginId) {
                break;
            }
            BasePluginActivity topActivity1 = (BasePluginActivity)ActivityStack.findActivityByPid(pluginId);
            if (topActivity1 == null) {
                break;
            }
            topActivity1.onNewIntent(intent);
            return;
        }
        case 16: // load (old)
        // Both load commands open the quick-load screen in a new task. "jump.type" is 2 for
        // command 16 and 1 for command 17.
        case 17: { // load
            Context context = CrashHandler.getContext();
            if (context != null) {
                intent.setAction("com.bridera.appbooster.server.base.QuickLoadActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                intent.putExtra("from.nt", true);
                if (cmdType == 16) {
                    intent.putExtra("jump.type", 2);
                } else {
                    intent.putExtra("jump.type", 1);
                }
                context.startActivity(intent);
            }
            return;
        }
        default:
            break;
        }
        // CLEAR_TOP is handled here rather than by Android. The flag is removed, and subtraction
        // is exact because the bit is known to be set. The open page and everything above it are
        // finished, then a fresh StandardActivity starts from whatever is then in front. If the
        // page is not open, the launch continues below without the flag.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            intent.setFlags(intent.getFlags() - Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (ActivityStack.findActivityByPid(pluginId) != null) {
                ActivityStack.finishActivitiesAfter(pluginId);
                ActivityStack.finishActivityByPid(pluginId);
                ActivityStack.setClassLoader(ActivityStack.getPluginInfo().getClassLoader());
                Activity currentActivity = ActivityStack.getCurrentActivity();
                if (currentActivity != null) {
                    intent.setClass(currentActivity, StandardActivity.class);
                    currentActivity.startActivityForResult(intent, requestCode);
                    return;
                }
            }
        }
        PluginContext2 pi = ActivityStack.getPluginInfo();
        Activity currentActivity = ActivityStack.getCurrentActivity();
        // With no plugin state or no activity in front there is nothing to start from, so the
        // quick-load screen opens in a new task instead.
        if (pi == null || currentActivity == null) {
            Context context = CrashHandler.getContext();
            if (context != null) {
                intent.setAction("com.bridera.appbooster.server.base.QuickLoadActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                context.startActivity(intent);
            }
            return;
        }
        ActivityStack.setClassLoader(pi.getClassLoader());
        intent.setClass(currentActivity, StandardActivity.class);
        // The page opens on top of the current one; opening the quick-load screen as well would
        // start the main page again over it.
        currentActivity.startActivityForResult(intent, requestCode);
        return;
    }

    public final void setResult(final int resultCode, final Intent intent) {
        synchronized (this) {
            // Needs plugin state in ActivityStack. The result goes to whichever activity is
            // current and is dropped if there is none.
            ActivityStack.setClassLoader(ActivityStack.getPluginInfo().getClassLoader());
            Activity principal = ActivityStack.getCurrentActivity();
            if (principal != null) {
                principal.setResult(resultCode, intent);
            }
        }
    }


    public int scheduleAlarm(final int id, final int readerType, final Bundle data, final int sequence,
                             final int flags, final int type, final long triggerMillis,
                             final long intervalMillis) {
        // Returns -9 and leaves the bundle untouched when it is null or already holds either
        // reserved key. Otherwise both keys are written into the caller's own bundle.
        if (data == null || data.containsKey("p.id") || data.containsKey("p.r.tp")) {
            return -9;
        }
        ///////////////////////////////////////////////////////////////////////////////
        data.putInt("p.id", id);
        data.putInt("p.r.tp", readerType);

        final Context context = CrashHandler.getContext();
        Intent intent = new Intent(context, BackTimerReceiver.class);
        intent.putExtras(data);
        // sequence is the request code, so each sequence gets its own PendingIntent.
        // FLAG_IMMUTABLE is always added to the caller's flags.
        PendingIntent pintent = PendingIntent.getBroadcast(context, sequence, intent, flags | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // A negative interval schedules a single alarm; zero or more uses setRepeating.
        if (intervalMillis < 0) {
            am.set(type, triggerMillis, pintent);
        } else {
            am.setRepeating(type, triggerMillis, intervalMillis, pintent);
        }
        return 0;
    }

    public int cancelAlarm(final int sequence, final int flags) {
        final Context context = CrashHandler.getContext();
        Intent intent = new Intent(context, BackTimerReceiver.class);
        // This intent carries no extras. PendingIntent matching ignores extras, so the same
        // sequence finds the alarm that scheduleAlarm set.
        PendingIntent pintent = PendingIntent.getBroadcast(context, sequence, intent, flags | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pintent);
        return 0;
    }

}
