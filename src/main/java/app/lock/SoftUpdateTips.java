/*
 * Fetches software update tips from the cloud for this package and wraps them as a task.
 * fetchActivities must succeed first: it sends the package name plus an MD5 of the installed
 * package file and keeps the first returned command. getActivityItems then builds one CmdTipsTask
 * from that command, using the same command id. UpdateTaskManager calls the two in that order and
 * skips getActivityItems after a non-zero result.
 */
package app.lock;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.tencent.diffupdate.TccDiff;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class SoftUpdateTips implements ActivityInfoSource
{
  private Context mContext;
  private ActivityData tips;
  private int cmdId;

  public SoftUpdateTips(Context context, int cmd)
  {
    this.mContext = context;
    this.cmdId = cmd;
  }

  @Override
  public int fetchActivities()
  {
    // If reading the package info or hashing fails, the request still goes out with an empty hash.
    String sourceMd5 = "";
    int err = 0;
    try
    {
      PackageInfo pkInfo = com.tencent.tmsecure.common.SafePackageManager.getPackageInfo(
        CloudTipsPlugin.getApplicationContext().getPackageManager(),
        CloudTipsPlugin.getApplicationContext().getPackageName(), 0
      );
      ApplicationInfo appInfo = pkInfo.applicationInfo;
      sourceMd5 = TccDiff.fileMd5(appInfo.sourceDir);
    } catch (Exception e) {
      String log3 = "XX get host md5 failed:" + e.getMessage();
    }

    CloudRequester requester = CloudRequester.getInstance();
    SoftUpdateReqInfo reqInfo = new SoftUpdateReqInfo();
    reqInfo.setSeq(this.cmdId);
    AppInfo5 appInfo5 = new AppInfo5(this.mContext.getPackageName());
    reqInfo.setReqInfo(appInfo5);
    reqInfo.setExtra(sourceMd5);
    AtomicReference<UpdateCmdInfo> ref = new AtomicReference<UpdateCmdInfo>();
    int ret = requester.getSoftUpdateTips(reqInfo, ref);
    // A requester error is passed through unchanged.
    if (ret != 0) {
      return ret;
    }

    UpdateCmdInfo rspInfo = ref.get();
    // An empty or missing command list is reported as -2 and leaves tips unchanged.
    if ((rspInfo == null) || (rspInfo.getCmdList() == null)
        || (rspInfo.getCmdList().size() == 0)) {
      err = -2;
    } else {
      // Only the first command is used; any others in the list are ignored.
      this.tips = rspInfo.getCmdList().get(0);
      String log2 = "XX fetch soft update tips, data:" + this.tips.toString();
    }
    return err;
  }

  @Override
  public List<UpdateTask> getActivityItems()
  {
    List<UpdateTask> items = new ArrayList<UpdateTask>();
    CmdTipsTask cTask = new CmdTipsTask();
    cTask.setCmd(cmdId);
    cTask.loadFrom(tips);
    items.add(cTask);
    return items;
  }
}
