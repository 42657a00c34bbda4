/*
 * Fetches activity entries through CloudRequester and turns them into update tasks.
 * fetchActivities has to run first: it stores the returned list in activityList, and
 * getActivityItems later converts that list into one ConfigUpdateTask per entry.
 */
package app.lock;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ActivityInfoFetcher implements ActivityInfoSource {
    private Context mContext;
    private ArrayList<ActivityData> activityList;

    public ActivityInfoFetcher(Context context) { mContext = context; }

    @Override
    public int fetchActivities() {
        CloudRequester requester = CloudRequester.getInstance();
        ActivityRequest request = new ActivityRequest();

        request.setRequestType(11);
        AppInfo5 appInfo = new AppInfo5(mContext.getPackageName());
        request.setAppInfo(appInfo);

        // getActivityTips fills this reference as an out parameter, and the return value carries
        // the status.
        AtomicReference<ActivityCmdInfo> outRsq = new AtomicReference<ActivityCmdInfo>();
        int ret = requester.getActivityTips(request, outRsq);
        // Returns 0 only when a non-empty list came back. A successful call with a null or empty
        // list returns -2. Any other requester code is passed through unchanged, and activityList
        // keeps whatever it held before.
        if (ret == 0) {
            ActivityCmdInfo info = outRsq.get();
            if (info != null && info.getCmdList() != null && info.getCmdList().size() != 0) {
                activityList = info.getCmdList();
            } else {
                ret = -2;
            }
        }
        return ret;
    }

    @Override
    public List<UpdateTask> getActivityItems() {
        // Returns an empty list until a successful fetchActivities has stored entries. Each entry
        // becomes one task, in list order.
        List<UpdateTask> list = new ArrayList<UpdateTask>();
        if (activityList != null) {
            for (ActivityData data : activityList) {
                ConfigUpdateTask task = new ConfigUpdateTask();
                task.fillFrom(data);
                list.add(task);
            }
        }

        return list;
    }
}
