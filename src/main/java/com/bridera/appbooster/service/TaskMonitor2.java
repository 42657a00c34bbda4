/*
 * Polls the foreground task on a repeating AlarmManager broadcast to TaskMonitorReceiver and
 * reports changes to registered plugin handlers. Registering a handler arms a 200 ms alarm and
 * unregistering the last one cancels it; checkTopTask compares the current top task with the
 * previous poll's, posts messages to a main-looper Handler, and re-arms the alarm at 30 s, 200 ms
 * or 500 ms depending on what is in front. Message codes 1, 2 and 3 equal the types set by
 * TaskListListener, TaskListener and ActivityListener, so each change goes only to handlers of
 * that type, wrapped in a Bundle under that class's KEY. paused, lastTopTask and lastTaskList
 * carry state between polls.
 */
package com.bridera.appbooster.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.tencent.tmsecure.common.SafePackageManager;
import com.tencent.tmsecure.common.TMSApplication;
import com.bridera.appbooster.server.base.CrashHandler;
import com.bridera.pluginsdk.PluginMessageHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.lock.UniqueList;

public class TaskMonitor2 {

    /**
     * Type 3 routes this handler to activityListeners, which hear every top-activity change, both
     * within one package and across packages.
     */
    public static abstract class ActivityListener extends PluginMessageHandler {
        public static final String KEY = "activity";

        public ActivityListener() {
            setType(3);
        }

        public abstract void onActivityChanged(ActivityManager.RunningTaskInfo runningTaskInfo);

        @Override
        public boolean handleMessage(Message msg) {
            if (msg != null && msg.getData() != null) {
                // Reads the task from the Bundle key that dispatchActivity writes; true is
                // returned even when there was nothing to read.
                onActivityChanged((ActivityManager.RunningTaskInfo) msg.getData().getParcelable(KEY));
            }
            return true;
        }
    }

    /**
     * Type 1 routes this handler to taskListListeners, which receive the tasks that findNewTasks
     * reports when the top package changes.
     */
    public static abstract class TaskListListener extends PluginMessageHandler {
        public static final String KEY = "task.list";

        public TaskListListener() {
            setType(1);
        }

        public abstract void onTaskListChanged(List<ActivityManager.RunningTaskInfo> list);

        @Override
        public boolean handleMessage(Message msg) {
            if (msg != null && msg.getData() != null) {
                onTaskListChanged(msg.getData().getParcelableArrayList(KEY));
            }
            return true;
        }
    }

    /**
     * Type 2 routes this handler to taskListeners, which receive the new top task each time its
     * package differs from the previous poll's.
     */
    public static abstract class TaskListener extends PluginMessageHandler {
        public static final String KEY = "task";

        public TaskListener() {
            setType(2);
        }

        public abstract void onTaskChanged(ActivityManager.RunningTaskInfo runningTaskInfo);

        @Override
        public boolean handleMessage(Message msg) {
            if (msg != null && msg.getData() != null) {
                onTaskChanged((ActivityManager.RunningTaskInfo) msg.getData().getParcelable(KEY));
            }
            return true;
        }
    }

    /**
     * Same package and same activity as the last poll; being below 1, it triggers no dispatch.
     */
    private static final int CHANGE_SAME = -1;

    /**
     * These two classes are reported as a package change on every poll, even while they stay on
     * top.
     */
    private static final String RECENTS_ACTIVITY_CLASS = "com.android.systemui.recent.RecentsActivity";

    /**
     * Together with the TaskMonitorReceiver intent, this identifies the PendingIntent, so
     * rescheduling and cancel act on one alarm.
     */
    private static final int REQUEST_CODE = 1111;

    /**
     * Returned when the top package changed; only this value sends messages 2 and 1.
     */
    private static final int TYPE_NEW_PACKAGE = 2;

    private static final int TYPE_SAME_PACKAGE = 1;

    private static final String TAG = "TMM";

    private static final String UNINSTALLER_ACTIVITY_CLASS = "com.android.packageinstaller.UninstallerActivity";

    private static TaskMonitor2 instance = null;

    private AlarmManager alarmManager;

    private PendingIntent alarmIntent;
    private volatile int repeatCount;
    protected final ActivityManager activityManager;
    protected Thread monitorThread = null;
    /**
     * Running tasks stored by the previous findNewTasks call, used as the baseline for spotting
     * new ones.
     */
    protected List<ActivityManager.RunningTaskInfo> lastTaskList;
    /**
     * Home-screen packages used as a set (key equals value), filled on first use and not refreshed
     * afterwards.
     */
    private HashMap<String, String> launcherPackages;
    /**
     * Upper bound on tasks requested for the snapshot and for isForeAlive.
     */
    private final int MAX_TASKS = 255;
    /**
     * Bound to the main looper, so listener callbacks run on the main thread whatever thread calls
     * checkTopTask.
     */
    protected Handler handler = null;
    private Context mContext;
    private UniqueList<PluginMessageHandler> taskListListeners = new UniqueList<PluginMessageHandler>();
    private UniqueList<PluginMessageHandler> taskListeners = new UniqueList<PluginMessageHandler>();
    private UniqueList<PluginMessageHandler> activityListeners = new UniqueList<PluginMessageHandler>();
    private volatile boolean isSelfForeground = false;
    /**
     * Top task of the last poll that had a top activity; getChangeType compares against it.
     */
    protected ActivityManager.RunningTaskInfo lastTopTask = null;
    /**
     * Counts polls; reset to 0 once it reaches 10.
     */
    private int roundCounter = 0;
    /**
     * Set by stop and cleared by scheduleCheck; checkTopTask does nothing while it is true.
     */
    protected boolean paused = false;

    /**
     * The class-level lock makes concurrent first calls share one instance.
     */
    public static TaskMonitor2 getInstance() {
        synchronized (TaskMonitor2.class) {
            if (instance == null) {
                instance = new TaskMonitor2();
            }
            return instance;
        }
    }

    private TaskMonitor2() {
        mContext = CrashHandler.getContext();
        // what values 1, 2 and 3 match the listener types, so each message reaches only its own
        // list.
        handler = new Handler(mContext.getApplicationContext().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (msg.obj instanceof List) {
                            final ArrayList<ActivityManager.RunningTaskInfo> tasks = (ArrayList<ActivityManager.RunningTaskInfo>) msg.obj;
                            dispatchTaskList(tasks);
                        }
                        return;
                    case 2:
                        final ActivityManager.RunningTaskInfo task = (ActivityManager.RunningTaskInfo) msg.obj;
                        dispatchTask(task);
                        return;
                    case 3:
                        final ActivityManager.RunningTaskInfo activity = (ActivityManager.RunningTaskInfo) msg.obj;
                        dispatchActivity(activity);
                        return;
                    default:
                        return;
                }
            }
        };
        // "activity" is the Context.ACTIVITY_SERVICE name; every task query here goes through this
        // manager.
        activityManager = (android.app.ActivityManager) mContext
                .getSystemService("activity");
    }

    /**
     * Adds the handler to the list for its type, ignoring duplicates, and arms the alarm; null and
     * any other type are ignored.
     */
    public void registerListener(PluginMessageHandler pluginMessageHandler) {
        if (pluginMessageHandler == null) {
            return;
        }
        int type = pluginMessageHandler.getType();
        if (type == 2 && taskListeners != null) {
            synchronized (taskListeners) {
                taskListeners.addIfAbsent(pluginMessageHandler);
                start();
            }
        } else if (type == 3 && activityListeners != null) {
            synchronized (activityListeners) {
                activityListeners.addIfAbsent(pluginMessageHandler);
                start();
            }
        } else if (type == 1 && taskListListeners != null) {
            synchronized (taskListListeners) {
                taskListListeners.addIfAbsent(pluginMessageHandler);
                start();
            }
        }
    }

    /**
     * Removes the handler from its type's list and cancels the alarm once all three lists are
     * empty.
     */
    public void unregisterListener(PluginMessageHandler pluginMessageHandler) {
        if (pluginMessageHandler == null) {
            return;
        }
        int type = pluginMessageHandler.getType();
        if (type == 2 && taskListeners != null) {
            synchronized (taskListeners) {
                taskListeners.removeIfPresent(pluginMessageHandler);
                if (hasNoListeners()) {
                    stop();
                }
            }
        } else if (type == 3 && activityListeners != null) {
            synchronized (activityListeners) {
                activityListeners.removeIfPresent(pluginMessageHandler);
                if (hasNoListeners()) {
                    stop();
                }
            }
        } else if (type == 1 && taskListListeners != null) {
            synchronized (taskListListeners) {
                taskListListeners.removeIfPresent(pluginMessageHandler);
                if (hasNoListeners()) {
                    stop();
                }
            }
        }
    }

    private boolean hasTaskListeners() {
        return taskListeners != null && taskListeners.isNotEmpty();
    }

    private boolean hasTaskListListeners() {
        return taskListListeners != null && taskListListeners.isNotEmpty();
    }

    private boolean hasActivityListeners() {
        return activityListeners != null && activityListeners.isNotEmpty();
    }

    private boolean hasNoListeners() {
        return !hasTaskListeners() && !hasTaskListListeners() && !hasActivityListeners();
    }

    /**
     * Arms the 200 ms poll only when some listener exists; with none, it leaves the alarm as it
     * is.
     */
    public synchronized void start() {
        if (!hasNoListeners()) {
            scheduleCheck(200);
        }
    }

    /**
     * Type 3 is AlarmManager.ELAPSED_REALTIME; the first broadcast comes interval ms from now and
     * repeats at that period. Because the same PendingIntent is reused, each call replaces the
     * earlier alarm, which is how checkTopTask changes the poll rate.
     */
    private synchronized void scheduleCheck(int interval) {
        paused = false;
        initAlarm();
        alarmManager.setRepeating(3, SystemClock.elapsedRealtime() + interval, interval, alarmIntent);
    }

    /**
     * Cancels the alarm and sets paused, so checkTopTask stays inert until scheduleCheck runs
     * again.
     */
    private synchronized void stop() {
        paused = true;
        initAlarm();
        alarmManager.cancel(alarmIntent);
    }

    /**
     * Creates both objects lazily; scheduleCheck and stop need them non-null.
     */
    private void initAlarm() {
        final Context context = CrashHandler.getContext();
        if (alarmIntent == null) {
            alarmIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, new Intent(context, TaskMonitorReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService("alarm");
        }
    }

    /**
     * Leaving the foreground restarts polling at 200 ms when listeners exist, replacing the 30 s
     * rate used while the app was in front.
     */
    public void setSelfForeground(boolean isForeground) {
        isSelfForeground = isForeground;
        if (!isForeground) {
            resume();
        }
    }

    public synchronized void setMonitoring(boolean isMonitoring) {
        if (isMonitoring) {
            start();
        } else {
            stop();
        }
    }

    /**
     * False after setMonitoring(false) until monitoring starts again.
     */
    public synchronized boolean isEnabled() {
        return !paused;
    }

    public synchronized void resume() {
        start();
    }

    public boolean isMonitorThreadAlive() {
        return monitorThread != null && monitorThread.isAlive();
    }

    /**
     * One poll step: compare the top task with lastTopTask, post messages by change type, then
     * re-arm the alarm. A null top task or top activity skips everything, including rescheduling,
     * so the repeating alarm keeps its last period.
     */
    public synchronized void checkTopTask() {
        if (!paused) {
            int changeType;
            boolean isLauncherForegound = true;
            ActivityManager.RunningTaskInfo task = getTopTask();
            if (task != null && task.topActivity != null) {
                changeType = getChangeType(lastTopTask, task);
                // Replaced before dispatch, so the next poll compares against this task.
                lastTopTask = task;
                if (changeType > 0) {
                    new StringBuilder("changedType: ").append(changeType);
                }
                // Only a package change reaches task listeners; e.g. com.a/.Main to com.a/.Detail
                // is type 1 and is skipped here.
                if (changeType == TYPE_NEW_PACKAGE && hasTaskListeners()) {
                    Message message = handler.obtainMessage(2);
                    message.obj = task;
                    handler.sendMessage(message);
                }
                // Activity listeners hear both type 1 and type 2; CHANGE_SAME (-1) is filtered
                // out.
                if (changeType >= 1 && hasActivityListeners()) {
                    Message message = handler.obtainMessage(3);
                    message.obj = task;
                    handler.sendMessage(message);
                }
                // The task-list snapshot is taken and compared only on package changes while
                // task-list listeners exist, so lastTaskList can lag between such changes.
                if (changeType == TYPE_NEW_PACKAGE && hasTaskListListeners()) {
                    List<ActivityManager.RunningTaskInfo> tasks = getRunningTasks();
                    ArrayList<ActivityManager.RunningTaskInfo> newTasks = findNewTasks(tasks);
                    if (newTasks != null && newTasks.size() > 0) {
                        Message message = handler.obtainMessage(1);
                        message.obj = newTasks;
                        handler.sendMessage(message);
                    }
                }
                String topPackage = task.topActivity.getPackageName();
                isSelfForeground = isSelfPackage(topPackage);
                isLauncherForegound = isLauncherPackage(topPackage);
                try {
                    // While this app's own UI other than SingleInstanceActivity is in front,
                    // polling slows to 30 s; otherwise it runs every 200 ms on a launcher and
                    // every 500 ms elsewhere.
                    if (isSelfForeground && !"com.bridera.appbooster.server.base.SingleInstanceActivity"
                            .equals(task.topActivity.getClassName())) {
                        repeatCount = 1;
                        // repeatCount starts at 1 and is decremented first, so the body runs at
                        // most once.
                        while (repeatCount > 0 && isSelfForeground) {
                            repeatCount--;
                            scheduleCheck(30000);
                        }
                    } else {
                        if (isLauncherForegound) {
                            scheduleCheck(200);
                        } else {
                            scheduleCheck(500);
                        }
                        if (roundCounter >= 10) {
                            new StringBuilder("run ").append(roundCounter).append(" rounds");
                            roundCounter = 0;
                        }
                    }
                } catch (Exception localException) {
                    roundCounter = roundCounter + 1;
                    return;
                }
                roundCounter = roundCounter + 1;
            }
        }
    }

    private boolean isSelfPackage(String packageName) {
        return TMSApplication.getApplicaionContext().getPackageName().equals(packageName);
    }

    /**
     * On first call, fills the cache with packages of activities that handle MAIN with the HOME
     * category, then answers by key lookup.
     */
    public boolean isLauncherPackage(String packageName) {
        if (launcherPackages == null) {
            launcherPackages = new HashMap<String, String>();
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            for (ResolveInfo resolveInfo : SafePackageManager.queryActivities(mContext.getPackageManager(), intent, 0)) {
                launcherPackages.put(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.packageName);
            }
        }
        return launcherPackages.containsKey(packageName);
    }

    /**
     * Returns null instead of throwing if the query fails.
     */
    private List<ActivityManager.RunningTaskInfo> getRunningTasks() {
        List<ActivityManager.RunningTaskInfo> list = null;
        try {
            list = activityManager.getRunningTasks(MAX_TASKS);
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Returns the tasks whose package is neither at the same index in lastTaskList nor anywhere in
     * it, then stores tasks as the new snapshot. With no usable snapshot or no tasks, it only
     * stores and returns null. E.g. old [A,B], new [C,A,B]: C at 0 is new, A at 1 is in the old
     * list, and B at 2 is past the old size, giving [C].
     */
    private ArrayList<ActivityManager.RunningTaskInfo> findNewTasks(List<ActivityManager.RunningTaskInfo> tasks) {
        ArrayList<ActivityManager.RunningTaskInfo> newTasks = null;
        if (lastTaskList == null || lastTaskList.size() <= 0 || tasks == null || tasks.size() <= 0) {
            lastTaskList = tasks;
        } else {
            int lastTaskListSize = lastTaskList.size();
            int tasksSize = tasks.size();
            int i = 0;
            while (i < tasksSize) {
                ActivityManager.RunningTaskInfo task = tasks.get(i);
                // Positions beyond the old snapshot's length are never reported, even for unseen
                // packages.
                if (i >= lastTaskListSize || isSamePackage(task, lastTaskList.get(i)) || isInTaskList(task)) {
                    i++;
                } else {
                    if (newTasks == null)
                        newTasks = new ArrayList<ActivityManager.RunningTaskInfo>();
                    newTasks.add(task);
                    i++;
                }
            }
            lastTaskList = tasks;
        }
        return newTasks;
    }

    /**
     * Any null task, top activity or package name counts as different.
     */
    private boolean isSamePackage(ActivityManager.RunningTaskInfo task1, ActivityManager.RunningTaskInfo task2) {
        if (task1 == null || task1.topActivity == null || task1.topActivity.getPackageName() == null
                || task2 == null || task2.topActivity == null || task2.topActivity.getPackageName() == null
                || task1.topActivity.getPackageName().compareTo(task2.topActivity.getPackageName()) != 0) {
            return false;
        }
        return true;
    }

    /**
     * Returns 2 for a different package, a null after, or a recents or uninstaller activity; 1 for
     * the same package with another activity class; and -1 for the same activity class. A null
     * before also gives 2.
     */
    private int getChangeType(ActivityManager.RunningTaskInfo before, ActivityManager.RunningTaskInfo after) {
        if (after == null || after.topActivity == null) {
            return TYPE_NEW_PACKAGE;
        }
        String activityClass = after.topActivity.getClassName();
        if (RECENTS_ACTIVITY_CLASS.equals(activityClass)
                || UNINSTALLER_ACTIVITY_CLASS.equals(activityClass)) {
            return TYPE_NEW_PACKAGE;
        }
        String toPackage = after.topActivity.getPackageName();
        if (before != null && before.topActivity != null) {
            String fromPackage = before.topActivity.getPackageName();
            if (fromPackage != null && fromPackage.equals(toPackage)) {
                String toActivity = after.topActivity.getClassName();
                String fromActivity = before.topActivity.getClassName();
                if (fromActivity != null && fromActivity.equals(toActivity)) {
                    return CHANGE_SAME;
                }
                return TYPE_SAME_PACKAGE;
            }
        }
        return TYPE_NEW_PACKAGE;
    }

    /**
     * Matches by package against any entry of the old snapshot, ignoring position.
     */
    private boolean isInTaskList(ActivityManager.RunningTaskInfo task) {
        if (lastTaskList != null && task != null) {
            for(ActivityManager.RunningTaskInfo t : lastTaskList) {
                if (isSamePackage(t, task)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True while the top task is one of this app's.
     */
    public boolean hasRunningTask() {
        ActivityManager.RunningTaskInfo top = getTopTask();
        return top != null && top.topActivity != null
                && mContext.getPackageName().equals(top.topActivity.getPackageName());
    }

    /**
     * True while any task of this app exists, i.e. the UI side has pages open.
     */
    public boolean isForeAlive() {
        // Checks baseActivity across up to MAX_TASKS tasks; a failed query counts as false.
        List<ActivityManager.RunningTaskInfo> list = null;
        try {
            list = activityManager.getRunningTasks(MAX_TASKS);
        } catch (Exception e) {
        }
        if (list != null) {
            for (ActivityManager.RunningTaskInfo t : list) {
                if (t.baseActivity != null && mContext.getPackageName().equals(t.baseActivity.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Requests a single task, which getRunningTasks returns as the most recent; null on failure or
     * an empty result.
     */
    public ActivityManager.RunningTaskInfo getTopTask() {
        List<ActivityManager.RunningTaskInfo> list = null;
        try {
            list = activityManager.getRunningTasks(1);
        } catch (Exception e) {
        }
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    /**
     * Runs on the main thread through handler case 2. It holds the list lock while each handler's
     * handleMessage is called directly with the task under TaskListener.KEY, using a fresh Message
     * and Bundle per handler.
     */
    private void dispatchTask(ActivityManager.RunningTaskInfo info) {
        if (taskListeners != null && info != null) {
            synchronized (taskListeners) {
                final UniqueList<PluginMessageHandler> tmp = (UniqueList<PluginMessageHandler>) taskListeners.clone();
                for (PluginMessageHandler handler : tmp) {
                    Message msg = Message.obtain();
                    Bundle data = new Bundle();
                    data.putParcelable(TaskMonitor2.TaskListener.KEY, info);
                    msg.setData(data);
                    handler.handleMessage(msg);
                }
            }
        }
    }

    /**
     * Same pattern as dispatchTask for case 3, keyed by ActivityListener.KEY.
     */
    private void dispatchActivity(ActivityManager.RunningTaskInfo info) {
        if (activityListeners != null && info != null) {
            synchronized (activityListeners) {
                final UniqueList<PluginMessageHandler> tmp = (UniqueList<PluginMessageHandler>) activityListeners.clone();
                for (PluginMessageHandler handler : tmp) {
                    Message msg = Message.obtain();
                    Bundle data = new Bundle();
                    data.putParcelable(TaskMonitor2.ActivityListener.KEY, info);
                    msg.setData(data);
                    handler.handleMessage(msg);
                }
            }
        }
    }

    /**
     * Same pattern for case 1, passing the whole new-task list under TaskListListener.KEY; an
     * empty list is not delivered.
     */
    private void dispatchTaskList(ArrayList<ActivityManager.RunningTaskInfo> list) {
        if (taskListListeners != null && list != null && list.size() > 0) {
            synchronized (taskListListeners) {
                final UniqueList<PluginMessageHandler> tmp = (UniqueList<PluginMessageHandler>) taskListListeners.clone();
                for (PluginMessageHandler handler : tmp) {
                    Message msg = Message.obtain();
                    Bundle data = new Bundle();
                    data.putParcelableArrayList(TaskMonitor2.TaskListListener.KEY, list);
                    msg.setData(data);
                    handler.handleMessage(msg);
                }
            }
        }
    }

}
