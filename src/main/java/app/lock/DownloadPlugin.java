/*
 * Exposes a download task manager to the host through integer commands in handleCommand. A connect
 * command registers DownloadManagerService if needed and stores the task manager binder acquired
 * for the caller's connection key; most task commands do nothing until that binder is set.
 * Callbacks registered through onCallback are wrapped in DownloadTaskMessenger objects, which are
 * added to the task manager and kept in a map by callback id. The notify methods send events to a
 * snapshot of that map. Task starts run on background threads serialized by taskLock, and they
 * skip an app already present at the same package and version code.
 */
package app.lock;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.tmsecure.common.ModuleKey;
import pelmelix.common.ServiceComponent;
import pelmelix.common.TMSService;
import com.bridera.appbooster.model.AppDownloadTask;
import com.bridera.appbooster.plugin.download.view.DialogNoSdSpace;
import com.bridera.appbooster.plugin.download.view.DialogNoWifiNotes;
import com.bridera.appbooster.uilib.components.QDesktopDialogView;
import com.bridera.pluginsdk.BasePluginActivity;
import com.bridera.pluginsdk.DesktopBaseView;
import com.bridera.pluginsdk.PluginContext2;
import com.bridera.pluginsdk.PluginIntent;
import com.bridera.pluginsdk.PluginMessageHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadPlugin extends BasePluginActivity {
    /**
     * setHost sets this to the object the host attaches, so getInstance normally returns that one;
     * it constructs a new object only when none is set.
     */
    private static DownloadPlugin instance = null;
    private static boolean DEBUG = true;

    /**
     * Keyed by callback id and guarded by synchronizing on the map itself; the notify methods and
     * isIdle read it.
     */
    Map<Integer, DownloadTaskMessenger> listeners = new HashMap<Integer, DownloadTaskMessenger>();
    /**
     * Non-null while DownloadManagerService is registered through this plugin; it is cleared only
     * when TMSService.unregister reports success.
     */
    private ServiceComponent service;
    /**
     * Holds the binder from the most recent connect command and is null before any connect; most
     * commands and onCallback return early while it is null.
     */
    private DefaultTaskManager<AppDownloadTask> taskManager;
    /**
     * Makes the duplicate check and the add in each start thread one step, so two concurrent
     * starts for the same app cannot both pass the check.
     */
    private final Object taskLock = new Object();
    /**
     * Gets one ModuleKey per connect command; disconnect searches it by key string.
     */
    private ArrayList<ModuleKey> connections = new ArrayList<ModuleKey>();

    public static DownloadPlugin getInstance() {
        if (instance == null)
            instance = new DownloadPlugin();
        return instance;
    }

    @Override
    public void onAttach(PluginContext2 context, boolean orphanMode) {
        super.onAttach(context, orphanMode);
    }

    @Override
    public void onUninstall() {
        super.onUninstall();
    }


    /**
     * Makes the host-attached object the shared instance and binds PluginHelper to the same host
     * context.
     */
    @Override
    public void setHost(PluginContext2 context) {
        super.setHost(context);
        instance = this;
        PluginHelper.getInstance().attach(context);
    }

    /**
     * Notifications are cancelled first, while taskManager is still reachable; then the shared
     * helper is dropped before the base teardown.
     */
    @Override
    public void onDestroy() throws Exception {
        cancelUnfinishedTasks();
        PluginHelper.getInstance().release();
        super.onDestroy();
    }


    @Override
    public BasePage createPluginView(int viewId, Activity context) {
        return null;
    }

    /**
     * Command 1 wraps the callback and registers it as a task listener, and command 2 removes it
     * again by callback id. Any other command, or any call before a task manager exists, does
     * nothing; the result is always 0.
     */
    @Override
    public int onCallback(int command, PluginMessageHandler callback) {
        if (taskManager == null)
            return 0;
        switch (command) {
            case 1:
                DownloadTaskMessenger messenger = new DownloadTaskMessenger(callback);
                taskManager.addListener(messenger);

                synchronized (listeners) {
                    listeners.put(callback.getId(), messenger);
                }
                break;
            case 2:
                synchronized (listeners) {
                    if (listeners.containsKey(callback.getId())) {
                        // Removes from the task manager the same messenger instance that
                        // registration created, fetched from the map, and then drops the map
                        // entry.
                        taskManager.removeListener(listeners.get(callback.getId()));
                        listeners.remove(callback.getId());
                    }
                }
                break;
        }
        return 0;
    }

    /**
     * Adds one task off the caller's thread. Under taskLock it returns without adding when there
     * is no manager or when a running task matches on package and version; otherwise it stamps the
     * start time and calls addTask.
     */
    private class StartTaskThread extends Thread {
        public AppDownloadTask task;

        public StartTaskThread(AppDownloadTask ntask) {
            task = ntask;
        }

        @Override
        public void run() {
            synchronized (taskLock) {
                if (taskManager == null)
                    return;
                // For example, a request for package p at version 5 is dropped while a running
                // task for p at version 5 exists, but p at version 6 is added.
                AppDownloadTask tmpTask = findSameTask(taskManager.getRunningTasks(), task);
                if (tmpTask != null) {
                    return;
                }
                String msg = "FileChangeListener onChanage time1 =" + System.currentTimeMillis();
                task.setStartTime(System.currentTimeMillis());
                taskManager.addTask(task);
            }
        }

    }

    /**
     * Linear scan that returns the first task matching both package name and version code, or null
     * when nothing matches or the list is empty.
     */
    private AppDownloadTask findSameTask(List<AppDownloadTask> tasks, AppDownloadTask task) {
        String pkg = task.appInfo.getPackageName();
        int ver = task.appInfo.getVersionCode();
        for (AppDownloadTask t : tasks) {
            if (t.appInfo.getPackageName().equals(pkg) && t.appInfo.getVersionCode() == ver) {
                return t;
            }
        }
        return null;
    }

    /**
     * Keeps, in their original order, the candidates with no package-and-version match in
     * exisitng. Candidates are not compared with each other, so candidates [a@1, b@2, a@1] against
     * existing [b@2] give [a@1, a@1].
     */
    private List<AppDownloadTask> excludeExisting(List<AppDownloadTask> exisitng, List<AppDownloadTask> candidate) {
        List<AppDownloadTask> tasks = new ArrayList<AppDownloadTask>();
        for (AppDownloadTask c : candidate) {
            String pkg = c.appInfo.getPackageName();
            int ver = c.appInfo.getVersionCode();
            boolean found = false;
            for (AppDownloadTask e : exisitng) {
                if (e.appInfo.getPackageName().equals(pkg) && e.appInfo.getVersionCode() == ver) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                tasks.add(c);
            }
        }
        return tasks;
    }

    /**
     * Returns the first task with that taskId, or null.
     */
    private AppDownloadTask findTaskById(List<AppDownloadTask> tasks, int id) {
        for (AppDownloadTask t : tasks) {
            if (t.taskId == id)
                return t;
        }
        return null;
    }

    /**
     * The result follows the order of ids, not of all; an id with no task is skipped, and a
     * repeated id adds the same task again. For example, ids [7, 3, 7] over tasks with ids 3 and 7
     * give [task7, task3, task7].
     */
    private List<AppDownloadTask> selectTasksByIds(List<AppDownloadTask> all, List<Integer> ids) {
        List<AppDownloadTask> tasks = new ArrayList<AppDownloadTask>();
        for (int i : ids) {
            for (AppDownloadTask t : all) {
                if (t.taskId == i) {
                    tasks.add(t);
                    break;
                }
            }
        }
        return tasks;
    }

    // Returns 0 on success, -3 when a bundle is missing, -4 for an unknown command.
    @Override
    public int handleCommand(Bundle request, Bundle response) {
        if (request == null || response == null)
            return -3;
        switch (request.getInt("todo")) {
            case 10682372:
                // Registers a new service whether or not one is already stored, and replaces the
                // stored reference.
                service = TMSService.register(new DownloadManagerService());
                break;
            case 10682373:
                // Unregisters only when no callback listener remains and DownloadManagerService
                // reports idle.
                if (isIdle()) {
                    if (TMSService.unregister(DownloadManagerService.class)) {
                        service = null;
                    }
                }
                break;
            case 10682369:
                // This case and the next two call static DownloadManagerService methods, so they
                // work even before a task manager binder exists.
                AppDownloadTask newtask = request.getParcelable("virtualTask");

                DownloadManagerService.putTask(newtask);
                break;
            case 10682370:
                AppDownloadTask removedTask = request.getParcelable("virtualTask");
                DownloadManagerService.removeTask(removedTask);
                break;
            case 10682371:
                String packageName = request.getString("pkgname");
                AppDownloadTask gettask = DownloadManagerService.getTaskByPackage(packageName);
                response.putParcelable("ret", gettask);
                break;
            case 10682377:
                if (taskManager != null) {
                    // Pauses every task the manager holds, whatever its state.
                    taskManager.pauseTasks(taskManager.getAllTasks());
                }
                break;
            case 10682376:
                if (taskManager != null) {
                    List<AppDownloadTask> all = taskManager.getAllTasks();
                    // Copied into an ArrayList because putParcelableArrayList takes that type; the
                    // else branch puts an empty list, so "ret" is present in both branches.
                    ArrayList<AppDownloadTask> def_all = new ArrayList<AppDownloadTask>();
                    def_all.addAll(all);
                    response.putParcelableArrayList("ret", def_all);
                } else {
                    response.putParcelableArrayList("ret", new ArrayList<AppDownloadTask>());
                }
                break;

            case 10682374: {
                // Registers the service only on the first connect; later connects reuse it.
                if (service == null) {
                    service = TMSService.register(new DownloadManagerService());
                }
                String key = request.getString("serviceConnection");
                ModuleKey listener = new ModuleKey(key);
                connections.add(listener);
                // Each connect overwrites taskManager with the binder acquired for its key, so the
                // field holds the binder from the latest connect.
                taskManager = (DefaultTaskManager<AppDownloadTask>) TMSService.acquireBinder(DownloadManagerService.class, listener);
            }
            break;
            case 10682375: {
                String key = request.getString("serviceConnection");
                // Releases only the first connection whose key matches, then unregisters the
                // service under the same idle rule as the unregister command.
                for (int i = 0; i < connections.size(); i++) {
                    if (connections.get(i).getKey().equals(key)) {
                        TMSService.releaseListener(DownloadManagerService.class, connections.get(i));
                        break;
                    }
                }
                if (isIdle()) {
                    if (TMSService.unregister(DownloadManagerService.class)) {
                        service = null;
                    }
                }
            }
            break;
            case 10682378: {
                if (taskManager == null)
                    break;
                AppDownloadTask reqtask = request.getParcelable("networkLoadTask");
                String psg = "PiDownload START_TASK id =" + reqtask.taskId;
                // The duplicate check and the add happen on a new thread, so this command returns
                // 0 before the task is queued.
                StartTaskThread fc_thread = new StartTaskThread(reqtask);
                fc_thread.start();
            }
            break;
            case 10682379: {
                if (taskManager == null)
                    break;
                AppDownloadTask reqtask = request.getParcelable("networkLoadTask");
                String psg = "PiDownload CONTINUE_TASK id =" + reqtask.taskId;
                // Failed tasks are searched before paused ones; an id found in neither list is
                // ignored.
                AppDownloadTask task = findTaskById(taskManager.getFailedTasks(), reqtask.taskId);
                if (task == null) {
                    task = findTaskById(taskManager.getPausedTasks(), reqtask.taskId);
                }
                if (task != null) {
                    taskManager.resumeTask(task);
                }
            }
            break;
            case 10682380: {
                if (taskManager == null)
                    break;
                AppDownloadTask reqtask = request.getParcelable("networkLoadTask");
                String psg = "PiDownload PAUSE_TASK id =" + reqtask.taskId;
                // Running tasks are searched before waiting ones; an id found in neither list is
                // ignored.
                AppDownloadTask task = findTaskById(taskManager.getRunningTasks(), reqtask.taskId);
                if (task == null) {
                    task = findTaskById(taskManager.getWaitingTasks(), reqtask.taskId);
                }
                if (task != null) {
                    taskManager.pauseTask(task);
                }
            }
            break;
            case 10682381: {
                if (taskManager == null)
                    break;
                AppDownloadTask reqtask = request.getParcelable("networkLoadTask");
                String psg = "PiDownload DELETE_TASK id =" + reqtask.taskId;
                AppDownloadTask task = findTaskById(taskManager.getAllTasks(), reqtask.taskId);
                if (task != null) {
                    // When the request omits isDeleteFile, true is passed to removeTask.
                    taskManager.removeTask(task, request.getBoolean("isDeleteFile", true));
                }
            }
            break;
            case 10682382: {
                if (taskManager == null)
                    break;
                ArrayList<AppDownloadTask> mutipTasks = request.getParcelableArrayList("networkLoadTaskList");
                // The whole list goes to one thread, which filters out apps already known and
                // enqueues the rest together.
                StartTaskListThread fcl_thread = new StartTaskListThread(mutipTasks);
                fcl_thread.start();
            }
            break;
            case 10682383: {
                if (taskManager == null)
                    break;
                ArrayList<AppDownloadTask> mutipTasks = request.getParcelableArrayList("networkLoadTaskList");

                if (mutipTasks != null) {
                    // Only the taskId of each incoming parcel is used, so the manager acts on its
                    // own task objects rather than on the unparcelled copies.
                    List<AppDownloadTask> tasks = selectTasksByIds(taskManager.getAllTasks(), extractTaskIds(mutipTasks));
                    taskManager.resumeTasks(tasks);
                }
            }
            break;
            case 10682385: {
                if (taskManager == null)
                    break;
                ArrayList<AppDownloadTask> mutipTasks = request.getParcelableArrayList("networkLoadTaskList");

                if (mutipTasks != null) {
                    List<AppDownloadTask> tasks = selectTasksByIds(taskManager.getAllTasks(), extractTaskIds(mutipTasks));
                    // Ids are matched against all tasks, and pauseTasks receives only those that
                    // match.
                    taskManager.pauseTasks(tasks);
                }
            }
            break;
            case 10682386:
                // This case and the next call static DownloadManagerService methods, so they do
                // not need the task manager binder.
                response.putString("ret",
                        DownloadManagerService.getTaskFilePath((AppDownloadTask) request.getParcelable("networkLoadTask")));
                break;
            case 10682387:
                response.putFloat("ret",
                        DownloadManagerService.getProgress((AppDownloadTask) request.getParcelable("networkLoadTask")));
                break;
            case 10682388: {
                if (taskManager == null)
                    break;
                ArrayList<AppDownloadTask> mutipTasks = request.getParcelableArrayList("networkLoadTaskList");

                if (mutipTasks != null) {
                    List<AppDownloadTask> tasks = selectTasksByIds(taskManager.getAllTasks(), extractTaskIds(mutipTasks));
                    // The isDeleteFile flag defaults to true here as well.
                    taskManager.cancelTasks(tasks, request.getBoolean("isDeleteFile", true));
                }
            }
            break;
            case 10682389:
                if (taskManager != null) {
                    // Answers 0 when there is no manager or getRunningTasks returns null;
                    // otherwise it answers the running count.
                    List<AppDownloadTask> running = taskManager.getRunningTasks();
                    if (running != null)
                        response.putInt("ret", running.size());
                    else
                        response.putInt("ret", 0);
                } else
                    response.putInt("ret", 0);

                break;
            default:
                return -4;
        }
        return 0;
    }

    /**
     * Returns null for null args or an unknown viewId; each known id builds its dialog from args.
     */
    @Override
    public DesktopBaseView createDesktopView(int viewId, Bundle args, Activity context) {
        QDesktopDialogView view = null;
        if (args == null) {
            return view;
        }
        switch (viewId) {
            case 10682369:
                view = new DialogNoWifiNotes(args, context);
                break;
            case 10682370:
                view = new DialogNoSdSpace(args, context);
                break;
        }

        return view;
    }

    /**
     * Batch form of StartTaskThread. Under taskLock it drops candidates already among all tasks
     * (not just running ones) at the same package and version. It then stamps each remaining task
     * with the current time and enqueues them in one call; if nothing remains, nothing is
     * enqueued.
     */
    private class StartTaskListThread extends Thread {
        public List<AppDownloadTask> tasks;

        public StartTaskListThread(List<AppDownloadTask> tasks) {
            this.tasks = tasks;
        }

        @Override
        public void run() {
            synchronized (taskLock) {
                if (taskManager == null)
                    return;
                List<AppDownloadTask> exclude = excludeExisting(taskManager.getAllTasks(), tasks);
                if (exclude.size() <= 0) {
                    return;
                }
                for (AppDownloadTask t : exclude) {
                    t.setStartTime(System.currentTimeMillis());
                }
                taskManager.enqueueTasks(exclude);
            }
        }
    }

    /**
     * Copies the messengers under the map lock and calls them after the lock is released, so the
     * map can change during delivery without affecting the loop.
     */
    public void notifyTaskUpdated(final AppDownloadTask task) {
        ArrayList<DownloadTaskMessenger> tmp;
        synchronized (listeners) {
            if (listeners.size() == 0) {
                return;
            }
            tmp = new ArrayList<DownloadTaskMessenger>(listeners.values());
        }
        for (DownloadTaskMessenger v : tmp) {
            v.notifyTaskUpdated(task);
        }
    }

    /**
     * Uses the same snapshot pattern; a finished task reaches messengers as notifyTaskRemoved.
     */
    public void notifyTaskFinished(final AppDownloadTask task) {
        ArrayList<DownloadTaskMessenger> tmp;
        synchronized (listeners) {
            if (listeners.size() == 0) {
                return;
            }
            tmp = new ArrayList<DownloadTaskMessenger>(listeners.values());
        }
        for (DownloadTaskMessenger v : tmp) {
            v.notifyTaskRemoved(task);
        }
    }

    /**
     * Passes the deletion outcome to each messenger through notifyTaskResult.
     */
    public void notifyTaskDeleted(final AppDownloadTask task, boolean isSuccess) {
        ArrayList<DownloadTaskMessenger> tmp;
        synchronized (listeners) {
            if (listeners.size() == 0) {
                return;
            }
            tmp = new ArrayList<DownloadTaskMessenger>(listeners.values());
        }
        for (DownloadTaskMessenger v : tmp) {
            v.notifyTaskResult(task, isSuccess);
        }
    }

    /**
     * A pause reaches messengers through notifyJarInstallStart.
     */
    public void notifyTaskPaused(final AppDownloadTask task) {
        ArrayList<DownloadTaskMessenger> tmp;
        synchronized (listeners) {
            if (listeners.size() == 0) {
                return;
            }
            tmp = new ArrayList<DownloadTaskMessenger>(listeners.values());
        }
        for (DownloadTaskMessenger v : tmp) {
            v.notifyJarInstallStart(task);
        }
    }

    /**
     * The success flag and payload reach messengers through notifyJarInstallEnd.
     */
    public void notifyTaskEvent(final AppDownloadTask task, boolean isSuccess, Object data) {
        ArrayList<DownloadTaskMessenger> tmp;
        synchronized (listeners) {
            if (listeners.size() == 0) {
                return;
            }
            tmp = new ArrayList<DownloadTaskMessenger>(listeners.values());
        }
        for (DownloadTaskMessenger v : tmp) {
            v.notifyJarInstallEnd(task, isSuccess, data);
        }
    }

    /**
     * Any registered callback listener makes the plugin busy; only when there are none does
     * DownloadManagerService's own idle state decide.
     */
    public synchronized boolean isIdle() {
        if (listeners.size() == 0)
            return DownloadManagerService.isIdle();

        return false;
    }

    /**
     * Resumes only currently paused tasks whose ids appear in tasks. Other states and unknown ids
     * are ignored, and resumeTasks is not called when nothing matches.
     */
    public void startTasks(ArrayList<AppDownloadTask> tasks) {
        if (taskManager == null || tasks == null) {
            return;
        }
        List<AppDownloadTask> paused = taskManager.getPausedTasks();
        List<AppDownloadTask> newtask = selectTasksByIds(paused, extractTaskIds(tasks));
        if (newtask.size() <= 0) {
            return;
        }
        taskManager.resumeTasks(newtask);
    }

    /**
     * Cancels the notification of every task whose mState is not 3. The notification id is taskId
     * plus 10682368, so task 5 uses 10682373.
     */
    public void cancelUnfinishedTasks() {
        if (taskManager == null)
            return;

        // Iterates over a copy, so the loop is unaffected if the manager's own list changes
        // meanwhile.
        ArrayList<AppDownloadTask> tasks = new ArrayList<AppDownloadTask>(taskManager.getAllTasks());
        for (AppDownloadTask t : tasks) {
            if (t.mState != 3) {
                int notId = t.taskId + 10682368;
                NotificationUtil.cancelNotification(pluginId, notId);
            }
        }
    }

    /**
     * 0 when this app may install packages silently (it holds INSTALL_PACKAGES, as a system app
     * does), so DownloadManagerService installs a new app through SilentInstaller; 1 otherwise,
     * when the downloaded file goes to the system installer.
     */
    public int getInstallMode() {
        // checkCallingOrSelfPermission passes if this process, or the calling process during an
        // IPC call, holds the permission.
        return getApplicationContext().checkCallingOrSelfPermission("android.permission.INSTALL_PACKAGES")
                == PackageManager.PERMISSION_GRANTED ? 0 : 1;
    }

    /**
     * Raises one of this plugin's desktop views (createDesktopView).
     */
    public void showView(int viewId, Bundle args) {
        sendEvent(viewId, args);
    }

    public void startActivity(PluginIntent intent, boolean successReceived) {
        startPluginIntent(intent, successReceived);
    }

    /**
     * Keeps input order and duplicates; the ids are fed to selectTasksByIds.
     */
    private ArrayList<Integer> extractTaskIds(List<AppDownloadTask> tasks) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        for (AppDownloadTask t : tasks) {
            ids.add(t.taskId);
        }
        return ids;
    }
}
