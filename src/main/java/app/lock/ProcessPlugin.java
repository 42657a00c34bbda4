package app.lock;

import android.os.Bundle;
import android.os.Message;

import com.bridera.appbooster.model.RunningProcessEntity;
import com.bridera.appbooster.service.AppOperationList;
import com.bridera.appbooster.service.MemoryMonitor;
import com.bridera.appbooster.service.ProcessKiller;
import com.bridera.appbooster.service.TaskMonitor;
import com.bridera.pluginsdk.AbsPluginInstance;
import com.bridera.pluginsdk.AbsPluginInstance;
import com.bridera.pluginsdk.PluginContext2;
import com.bridera.pluginsdk.PluginMessageHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProcessPlugin extends AbsPluginInstance {
	
	private static ProcessPlugin instance;
	/**
	 * Holds at most one threshold callback at a time: 9699338 replaces it and 9699339 clears it.
	 */
	private SingleListener singleListener = new SingleListener();
	/**
	 * Shared by all memory-change subscribers, so the monitor sees a single update listener
	 * however many handlers subscribe.
	 */
	private BatchListener batchListener = new BatchListener();
	private MemoryMonitor memoryService;
	private TaskMonitor processService;
	private AppOperationList whitelistService;
	
	@Override
	public void onAttach(PluginContext2 pluginContext, boolean isInstallFromAssets) {
		super.onAttach(pluginContext, isInstallFromAssets);
	}
	
	@Override
	public void setHost(final PluginContext2 context) {
		super.setHost(context);
		instance = this;
		// Cached here because handleCommand and onCallback call these fields without null checks.
		processService = TaskMonitor.getInstance();
		memoryService = MemoryMonitor.getInstance();
		whitelistService = AppOperationList.getInstance();
	}
	
	@Override
	public void onDestroy() throws Exception {
		super.onDestroy();
	}

	@Override
	public int handleCommand(Bundle input, Bundle output) {
		int ret = -1;
		if (input != null && output != null) {
			ret = 0;
			int todo = input.getInt("todo");
			switch (todo) {
			case 9699329: { // get process info
				boolean is_get_not_show_processes = input.getBoolean("is_get_not_show_processes");
				boolean is_get_ram_info = input.getBoolean("is_get_ram_info");
				ArrayList<RunningProcessEntity> processes = new ArrayList<RunningProcessEntity>();
				List<RunningProcessEntity> processItems =
							processService.getRunningProcesses(is_get_ram_info);
				// When the flag is false, items whose priority shouldShow rejects are dropped
				// before sorting.
				if (is_get_not_show_processes) {
					processes.addAll(processItems);
				} else {
					for (RunningProcessEntity item : processItems) {
						if (processService.shouldShow(item.processInfo.mPriority))
							processes.add(item);
					}
				}
				// Sorts largest memory first. For entries with memory 100 and 300, compareTo gives
				// -1, which is negated to 1, so the 300 entry sorts ahead.
				Collections.sort(processes, new Comparator() {
					@Override
					public int compare(Object o1, Object o2) {
						return compareByMemory((RunningProcessEntity) o1, (RunningProcessEntity) o2);
					}

					public int compareByMemory(RunningProcessEntity p1, RunningProcessEntity p2) {
						Long mem1 = new Long(p1.memory);
						Long mem2 = new Long(p2.memory);
						return mem1.compareTo(mem2) * -1;// descend
					}
				});
				output.putParcelableArrayList("running_processes_list", processes);
				break;
			}
			case 9699347: { // kill process
				RunningProcessEntity procInfo = input.getParcelable("appinfo");
				boolean is_use_rootkill = input.getBoolean("is_use_rootkill");
				int has_root = input.getInt("has_root");
				// No callback is passed, so this kill sends nothing back to the host.
				ProcessKiller processKiller = new ProcessKiller(AbsPluginInstance.getApplicationContext(), null);
				processKiller.killProcess(procInfo, is_use_rootkill, has_root);
				break;
			}
			case 9699331: {
				RunningProcessEntity procInfo = input.getParcelable("appinfo");
				boolean isShouldKill = processService.shouldKill(procInfo);
				output.putBoolean("is_app_should_kill", isShouldKill);
				break;
			}
			case 9699337: {
				RunningProcessEntity procInfo = input.getParcelable("appinfo");
				boolean isShouldShow = processService.shouldShow(procInfo.processInfo.mPriority);
				output.putBoolean("is_app_should_show", isShouldShow);
				break;
			}
			case 9699333: { // memory usage percentage
				// The same percentage is written out and also decides the warning flag.
				int usage = MemoryMonitor.getUsedPercent();
				boolean isReachWarn = MemoryMonitor.exceedsThreshold(usage);
				output.putInt("memory_usage", usage);
				output.putBoolean("is_reach_warnning", isReachWarn);
				break;
			}
			case 9699358: { // memory sizes in bytes
				// Both sizes are the MemoryMonitor values (kB) in bytes. MemoryMonitor's "used" figure
				// is the available memory, so MEM_USEAGE carries the memory in use.
				long freeSize = (MemoryMonitor.totalMemory() - MemoryMonitor.usedMemory()) * 1024L;
				long totalSize = MemoryMonitor.totalMemory() * 1024L;
				// For example, a total of 2,000,000 kB and a MemoryMonitor "used" figure of
				// 500,000 kB give MEM_USEAGE = 1,500,000 × 1024 = 1,536,000,000 bytes and
				// MEM_TOTAL = 2,048,000,000 bytes.
				output.putLong("MEM_USEAGE", freeSize);
				output.putLong("MEM_TOTAL", totalSize);
				break;
			}
			case 9699346: { // start repeated memory update
				memoryService.startRepeatUpdate();
				break;
			}
			case 9699334: { // stop repeated memory update
				memoryService.stopRepeatUpdate();
				break;
			}
			case 9699345: { // clear internal cache info
				processService.clearInternalCache();
				break;
			}
			case 9699332: { // clean all process memory
				processService.cleanAllProcessMemory();
				break;
			}
			// Reports whether the package is on the white list kept by the app-list service.
			case 9699342:{
				String pkgName = input.getString("pkgname");
				boolean userWhiteListApp = whitelistService.isInWhiteList(pkgName);
				output.putBoolean("is_user_whitelist_app", userWhiteListApp);
				break;
			}
			// Reads the same input key as 9699343, but the flag goes to updateOperation instead of
			// putWhiteEntry.
			case 9699344:{
				String pkgName = input.getString("pkgname");
				boolean isUserWhiteList = input.getBoolean("is_user_whitelist_app");
				whitelistService.updateOperation(pkgName, isUserWhiteList);
				break;
			}
			case 9699343:{
				String pkgName = input.getString("pkgname");
				boolean isRecord = input.getBoolean("is_user_whitelist_app");
				whitelistService.putWhiteEntry(pkgName, isRecord);
				break;
			}
			// The answer comes from isInBlackList and is written under the key
			// is_user_record_whitelist.
			case 9699350:{
				String pkgName = input.getString("pkgname");
				boolean isUserRecord = whitelistService.isInBlackList(pkgName);
				output.putBoolean("is_user_record_whitelist", isUserRecord);
				break;
			}
			// The answer comes from hasBlackEntry.
			case 9699349:{
				String pkgName = input.getString("pkgname");
				boolean isUserOperlist = whitelistService.hasBlackEntry(pkgName);
				output.putBoolean("is_in_user_oper_record_list", isUserOperlist);
				break;
			}
			case 9699351:{
				String pkgName = input.getString("pkgname");
				whitelistService.removeWhiteEntry(pkgName);
				break;
			}
			case 9699353:{
				output.putStringArrayList("get_all_white_list_app", whitelistService.getWhiteListPackages());
				break;
			}
			default:
				break;
			}
		} else {
			ret = -3;
		}
		return ret;
	}

	@Override
	public int onCallback(int type, PluginMessageHandler lis) {
		Bundle bundle = lis.getBundle();
		int todo = bundle.getInt("todo");
		switch (type) {
		case 1:
			switch (todo) {
			case 9699330: // clean process list
				ArrayList<RunningProcessEntity> procInfos = bundle.getParcelableArrayList("clean_processes_list");
				ProcessKiller processKiller = new ProcessKiller(AbsPluginInstance.getApplicationContext(), new CleanCallbackAdapter(
						lis));
				// A null list kills in the background without a chosen set; otherwise only the
				// listed processes are passed on.
				if (procInfos == null) {
					processKiller.killInBackground();
				} else {
					processKiller.killInBackgroundList(procInfos);
				}
				break;
			case 9699338: // set user threshold listener
				singleListener.setCallback(lis);
				// The callback is overwritten on each call, so registering twice keeps only the
				// latest handler.
				memoryService.setThresholdListener(singleListener);
				break;
			case 9699335: // start memory change listener
				// Adding the first subscriber also registers batchListener with the memory
				// monitor.
				batchListener.addListener(lis);
				break;
			default:
				break;
			}
			break;
		case 2:
			switch (todo) {
			case 9699336: // stop memory change listener
				batchListener.removeListener(lis);
				break;
			case 9699339: // unset user threshold listener
				// Both the handler and the monitor's listener are cleared, so later threshold
				// events reach nobody.
				singleListener.setCallback(null);
				memoryService.clearThresholdListener();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		return 0;
	}

	/**
	 * Turns each kill event into a Message for the host handler. A null handler makes every event
	 * a no-op.
	 */
	private class CleanCallbackAdapter extends ProcessKiller.KillCallback {

		private PluginMessageHandler callback;

		public CleanCallbackAdapter(PluginMessageHandler l) {
			callback = l;
		}

		@Override
		public void onNothingToKill() {
			if (callback != null) {
				Message msg = new Message();
				msg.what = MSG_NOTHING;
				callback.handleMessage(msg);
			}
		}

		@Override
		public void onResult(int cleanup_count, long cleanup_frees) {
			if (callback != null) {
				Message msg = new Message();
				msg.what = MSG_RESULT;
				msg.arg1 = cleanup_count;
				// Message fields hold only ints, so the freed amount is narrowed with a cast.
				msg.arg2 = (int) cleanup_frees;
				callback.handleMessage(msg);
			}
		}

		@Override
		public void onFinished() {
			if (callback != null) {
				Message msg = new Message();
				msg.what = MSG_DONE;
				callback.handleMessage(msg);
			}
		}

		@Override
		public void onProgress(int percent, String packageName) {
			if (callback != null) {
				Message msg = new Message();
				msg.what = MSG_PROGRESS;
				msg.arg1 = percent;
				// The package name is carried in the data Bundle under PKG_NAME, and the percent
				// in arg1.
				Bundle bd = new Bundle();
				bd.putString("PKG_NAME", packageName);
				msg.setData(bd);
				callback.handleMessage(msg);
			}
		}

	};

	/**
	 * Sends an empty Message when the monitor reports that the threshold was reached.
	 */
	private class SingleListener extends MemoryMonitor.ThresholdListener {

		private PluginMessageHandler callback;

		public void setCallback(PluginMessageHandler callback) {
			this.callback = callback;
		}

		@Override
		public void onThresholdReached() {
			if (callback != null) {
				callback.handleMessage(new Message());
			}
		}
	}

	/**
	 * Fans each monitor update out to every subscribed handler as an empty Message.
	 */
	private class BatchListener extends MemoryMonitor.UpdateListener {

		private ArrayList<PluginMessageHandler> listeners = new ArrayList<PluginMessageHandler>();

		public void addListener(PluginMessageHandler wh) {
			// Duplicates are ignored, so a handler added twice gets one Message per update and is
			// removed by a single call.
			if (!listeners.contains(wh)) {
				listeners.add(wh);
				// A size of 1 means this was the first subscriber, which is the only time the
				// monitor registration is made.
				if (listeners.size() == 1) {
					memoryService.addUpdateListener(this);
				}
			}
		}

		public void removeListener(PluginMessageHandler wh) {
			listeners.remove(wh);
			// Unregisters from the monitor once the list is empty. This also happens when the list
			// was already empty before the call.
			if (listeners.size() == 0) {
				memoryService.removeUpdateListener(this);
			}
		}

		@Override
		public void onUpdate() {
			for (PluginMessageHandler wh : listeners) {
				if (wh != null) {
					wh.handleMessage(new Message());
				}
			}
		}

	}

}
