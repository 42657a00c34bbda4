/*
 * Sends a usage report at most once per calendar day, and a push registration when the app is not
 * yet registered. `reportUsageIfNeeded` decides on the calling thread, then posts the work to a
 * named background task. A static volatile flag stays set until that task ends, so overlapping
 * calls return early. `uploadSoftUsage` sends the gathered stats through the service helper and
 * returns its result code.
 */
package app.lock;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tmsecure.common.ManagerFactory;
import com.tencent.tmsecure.common.TMSApplication;
import com.bridera.appbooster.dao.AppConfigDao;
import com.bridera.appbooster.server.base.PluginManager;
import com.bridera.appbooster.service.StatsManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class UsageReporter {

	private static UsageReporter instance = null;

	private RequestDispatcher dataService;
	/**
	 * Set on entry and cleared either on the early return or at the end of the posted task.
	 */
	private static volatile boolean reporting = false;

	private UsageReporter() {
		dataService = ManagerFactory.getManager(WupService.class).getHelper();
	}

	public static UsageReporter getInstance() {
		if (null == instance) {
			instance = new UsageReporter();
		}
		return instance;
	}

	/**
	 * Returns true only when a usage report was scheduled. It returns false when only push
	 * registration runs, and also when a report is already in progress.
	 */
	public boolean reportUsageIfNeeded() {
		boolean report = false;
		if(reporting)
			return report;
		reporting = true;
		final AppConfigDao appConfig = AppConfigDao.getInstance();
		final String channelId = TMSApplication.getStrFromEnvMap("channel");
		boolean isChannelValid = false;
		// The channel counts as valid only when it is non-empty and differs from the two excluded
		// values.
		if (!TextUtils.isEmpty(channelId) && !channelId.equals("111111") && !channelId.equals("999999")) {
			isChannelValid = true;
		}
		final boolean isSoftReportSuccess = isChannelValid;
		long reportTime = appConfig.getReportUsageInfoTime();
		boolean reportPush = !appConfig.isRegisteredInServer();
		// For example, a last report earlier today gives false, and one from yesterday gives true.
		report = !CalendarUtils.isSameDay(new Date(), new Date(reportTime));
		if (!reportPush && !report) {
			reporting = false;
			return report;
		}
		final boolean capturedReportPush = reportPush;
		final boolean capturedReportUsage = report;
		CloudTipsPlugin.getInstance().getTaskExecutor().postNamedTask(new Runnable() {
			@Override
			public void run() {
				if (capturedReportPush) {
					int err_no = ManagerFactory.getManager(WupService.class).getPushState();
					if (0 == err_no) {
						// Registration is recorded as the channel's validity, so with an invalid
						// channel the push step runs again on the next call.
						appConfig.setRegisteredInServer(isSoftReportSuccess);
					}
				}
				if (capturedReportUsage) {
					ArrayList<SoftUsageInfo> arr = new ArrayList<SoftUsageInfo>();
					StatsManager statsManager = StatsManager.getInstance();
					StatsManager.countAction(29269);
					StatsReporter.reportEvent("EMID_Secure_Eng_All_In_Backgroud_Count", true, -1L, -1L, null, true);

					ArrayList<SoftUsageInfo> action = statsManager.getActionStats();
					if (action != null) {
						arr.addAll(action);
					}
					ArrayList<SoftUsageInfo> switchStats = statsManager.getSwitchStats();
					if (switchStats != null) {
						arr.addAll(switchStats);
					}
					ArrayList<SoftUsageInfo> mulDataStats = statsManager.getMulDataStats();
					if (mulDataStats != null) {
						arr.addAll(mulDataStats);
					}
					// Stats are cleared and the report time saved only on result 0, so a failed
					// upload is retried on a later call with the same data. Switch stats are not
					// cleared here.
					int err_no = uploadSoftUsage(arr);
					if (0 == err_no) {
						statsManager.clearActionStats();
						statsManager.clearMulDataStats();
						appConfig.setReportUsageInfoTime(System.currentTimeMillis());
					}
					Bundle param = new Bundle();
					param.putInt("todo", 9502771);
					// Sent whether or not the upload succeeded.
					PluginManager.getInstance().dispatchBundle(115, 145, 0, param, new Bundle());
				}
				reporting = false;
			}
		}, "PiCloud-8");
		return report;
	}

	/**
	 * Returns -6 for a null or empty list without sending anything; otherwise returns the helper's
	 * code, where 0 means success to the caller above.
	 */
	public int uploadSoftUsage(ArrayList<SoftUsageInfo> arr) {
		if (null != arr && arr.size() > 0) {
			int ret;
			RequestInfo info = new RequestInfo("report", "reportSoftUsageInfo");
			WupRequest request = new WupRequest(17, info);
			HashMap<String, Object> params = new HashMap<>(2);
			params.put("suikey", dataService.getSettingsStore());
			params.put("vecsui", arr);
			request.extras = params;
			ret = dataService.handle(request);
			if (0 == ret) {
				ret = 0;
			}
			return ret;
		} else {
			return -6;
		}
	}
}
