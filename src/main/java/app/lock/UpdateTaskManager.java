/*
 * Keeps one process-wide manager that fetches update tasks from the cloud, starts them and reports
 * their results. runChecks chooses sources from bits of action_flag, replaces the pending list
 * with whatever they return, then starts all pending tasks; starting a task registers it by id and
 * runs its instructions. Host results arrive through handleResult, which routes them to the task,
 * sends any completed report and drops the task once it is finished.
 */
package app.lock;

import android.content.Context;
import android.os.Bundle;

import com.bridera.appbooster.R;
import com.bridera.appbooster.dao.AppConfigDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UpdateTaskManager
{
  private Context mContext;
  private HashMap<String, UpdateTask> tasksById;
  private List<UpdateTask> pendingTasks;
  private List<ActivityInfoSource> providers;
  private static UpdateTaskManager instance = null;

  private UpdateTaskManager(Context context)
  {
    this.providers = new ArrayList<ActivityInfoSource>();
    this.mContext = context;
    if (this.pendingTasks == null)
      this.pendingTasks = new ArrayList<UpdateTask>();
  }

  /**
   * Synchronized, so only one instance is created. The context from the first call is kept and
   * later contexts are ignored.
   */
  public static synchronized UpdateTaskManager getInstance(Context context)
  {
    if (instance == null)
      instance = new UpdateTaskManager(context);
    return instance;
  }

  public void runChecks(int action_flag)
  {
    //1. fetch immediate new tasks

    providers.clear();
    // Bit 1 adds software update tips with command id 4, and bit 4 or bit 0x10 adds the activity
    // fetcher. Bit 2 starts the configuration update after the tasks are flushed. For example,
    // flag 5 uses both sources and skips the configuration update.
    if ((action_flag & 1) != 0)
    {
      SoftUpdateTips softUpdateTips = new SoftUpdateTips(this.mContext, 4);
      providers.add(softUpdateTips);
    }
    if (((action_flag & 4) != 0)
        ||
        ((action_flag & 0x10) != 0))
    {
      ActivityInfoFetcher actInfoFetcher = new ActivityInfoFetcher(this.mContext);
      providers.add(actInfoFetcher);
    }
    List<UpdateTask> newTasks = new ArrayList<UpdateTask>();
    int err = 0;
    for (ActivityInfoSource p : this.providers)
    {
      // A source with a non-zero error contributes no tasks, but the other sources still run.
      err = p.fetchActivities();
      if (err != 0) {
        continue;
      }
      newTasks.addAll(p.getActivityItems());
    }
    // Pending tasks are replaced only when something new arrived; otherwise the old pending list
    // stays and is flushed below.
    if (newTasks.size() > 0)
    {
      this.replacePending(newTasks);
    }
    this.flushPending(false, 0);

    //2. fetch others
    if ((action_flag & 2) != 0)
    {
      String vdbName = PluginManager.getInstance().getString(R.string.picld_virus_db_name);
      ConfUpdateTask.getInstance().start(-1, vdbName, false, null, true);
      ConfUpdateTask.getInstance().fetchCloudUpdate();
    }
  }

  public synchronized void flushPending(boolean filter, int lvl)
  {
    List<UpdateTask> list2Start = new ArrayList<UpdateTask>();
    // Tasks are collected first and removed afterwards, so the list is not changed while it is
    // iterated. With filter false every pending task starts; with true only those at level lvl
    // start.
    for (UpdateTask t : pendingTasks) {
      if ((!filter) || (t.getLevel() == lvl))
        list2Start.add(t);
    }
    if (list2Start.size() > 0)
    {
      for (UpdateTask t : list2Start)
      {
        registerTask(t);
        pendingTasks.remove(t);
      }
    }
  }

  public void registerTask(UpdateTask task)
  {
    // A task whose id is already registered replaces the earlier one in the map.
    if ((task == null) || (task.getId() == null)) {
      return;
    }
    if (tasksById == null) {
      tasksById = new HashMap<String, UpdateTask>();
    }
    tasksById.put(task.getId(), task);
    // Starts the task; for UpdateTask this runs all its instructions.
    task.onTaskResult(null);
    if (task.getType() == 8) {
      AppConfigDao.getInstance().setHasNewActivityTips(true);
    }
  }

  private void replacePending(List<UpdateTask> newTasks)
  {
    this.pendingTasks.clear();
    this.pendingTasks.addAll(newTasks);
  }

  public void handleResult(String taskId, int instrIdx, Bundle result)
  {
    if (tasksById == null) {
      return;
    }
    UpdateTask task = tasksById.get(taskId);
    if (task == null) {
      return;
    }
    // null means no report yet: either the result matched no pending phase or the phase is not yet
    // complete.
    ArrayList<CloudInfoResponse> reports = task.collectResults(instrIdx, result);
    if (reports == null) {
      return;
    }
    ReportRequest report = new ReportRequest(reports);
    this.sendResult(report);

    // A finished task is removed only after a report was sent for it.
    if (task.isFinished())
      this.tasksById.remove(taskId);
  }

  private void sendResult(ReportRequest report)
  {
    CloudRequester.getInstance().reportTipsRes(report);
  }
}
