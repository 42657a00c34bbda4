/*
 * Measures memory and storage for the Cleaner interface by combining ActivityManager queries,
 * /proc/meminfo parsing and reflective calls into hidden PackageManager members. A static
 * initializer resolves those members once, and each method that needs one checks for null and
 * returns null or false when it is missing. Package size lookup and cache clearing report back on
 * an observer, so the calling thread blocks on a private lock until the callback notifies it or
 * five seconds pass. Total memory and the secondary threshold are cached in static fields shared
 * by all instances, while readBuffer is per-instance scratch space reused by each meminfo read.
 */
package app.lock;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.util.SparseArray;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 进程内存管理
 */
final class ProcessMemoryManager implements Cleaner {
	/**
	 * Hidden flags field of RunningAppProcessInfo, read by isProtected; it stays null if the
	 * lookup fails, and then no process counts as protected.
	 */
	private static Field flagsField;
	/**
	 * Bits tested in that flags value: FLAG_SYSTEM marks a system process and FLAG_PERSISTENT a
	 * persistent one.
	 */
	private static final int FLAG_SYSTEM = 0x1;
	private static final int FLAG_PERSISTENT = 0x2;
	/**最小执行服务的进程等级*/
	private static final int SERVICE_IMPORTANCE_MIN = 100;
	/**最大执行服务的进程等级*/
	private static final int SERVICE_IMPORTANCE_MAX = 170;
	
	/**
	 * -1 means not read yet; getTotalMemory fills it once, in kilobytes as /proc/meminfo reports,
	 * and keeps it for every later instance.
	 */
	private static long cachedTotalMemory = -1;//预先存储的总内存
	/**
	 * Zero means not known, so getSecondaryThreshold repeats its lookup on each call until it gets
	 * a positive value.
	 */
	private static long cachedSecondaryThreshold;
	/**
	 * Hidden PackageManager.freeStorageAndNotify, used by clearAppCache; null when not found.
	 */
	private static Method freeStorageMethod;
	/**
	 * Hidden PackageManager.getPackageSizeInfo, used by getPackageStats; null when not found.
	 */
	private static Method packageSizeMethod;
	private ActivityManager activityManager;
	private PackageManager packageManager;
	private Context mContext;

	static {
		// All three lookups share one try, so a failure stops the later ones too: if
		// freeStorageAndNotify is absent, packageSizeMethod and flagsField also stay null.
		try {
			freeStorageMethod = PackageManager.class.getDeclaredMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
			freeStorageMethod.setAccessible(true);
			packageSizeMethod = PackageManager.class.getDeclaredMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
			packageSizeMethod.setAccessible(true);
			flagsField = RunningAppProcessInfo.class.getDeclaredField("flags");
			flagsField.setAccessible(true);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}
	
	public ProcessMemoryManager(Context context) {
		mContext = context;
		packageManager = mContext.getPackageManager();
		activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
	}
	
	/**
	 * PSS totals in kilobytes, as Debug.MemoryInfo.getTotalPss reports them, split by process
	 * importance; all stay zero when no process qualifies.
	 */
	private class MemoryTotals {
		long cachedPss=0;//缓存的内存
		long foregroundPss=0;//前台内存
		long backgroundPss=0;//后台内存
		long perceptiblePss=0;
	}

	/**
	 * Per-pid record built from getRunningAppProcesses; its two flags are set from the
	 * running-service list before the filtering passes read them.
	 */
	private class RunningProcess {
		final RunningAppProcessInfo processInfo;
		boolean isForegroundService;// 此服务是前台服务时,标记isForegroundService=true
		boolean hasService;// 这个进程是否有其他执行服务

		RunningProcess(RunningAppProcessInfo processInfo) {
			this.processInfo = processInfo;
		}
	}
	
	/**
	 * 通过flags值判断进程是否受保护<br>
	 * 是系统进程，或者不是持久进程且进程等级在执行服务范围内并且没有重要性原因
	 */
	private boolean isProtected(RunningAppProcessInfo processInfo){
		// Example: flags 0, importance 130 and reason code 0 is protected because 130 lies in
		// [100, 170); importance 170 or a nonzero reason code is not, unless the system bit is
		// set. Any reflection failure also gives false.
		if (flagsField != null) {
			try {
				int flags=flagsField.getInt(processInfo);
				return ((flags & FLAG_SYSTEM) != 0) ||//是系统进程
						(((flags & FLAG_PERSISTENT) == 0) //不是持久进程
						&& (processInfo.importance >= SERVICE_IMPORTANCE_MIN && processInfo.importance < SERVICE_IMPORTANCE_MAX)
						&& (processInfo.importanceReasonCode==0)
						);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Only the first 1024 bytes of /proc/meminfo land here, so a key must appear within that span
	 * to be found; calls on one instance must not overlap since they share it.
	 */
	byte[] readBuffer=new byte[1024];
	
	/**
	 * Compares each byte with the string's char, so only ASCII keys match; the strict bound
	 * reports a key that ends on the array's last byte as no match.
	 */
	private boolean matchesAt(byte[] array1, int offset, String array2) {
		boolean result = false;
		int len = array2.length();
		if (offset + len < array1.length) {
			for (int i = 0; i < len; i++) {
				if (array1[offset + i] != array2.charAt(i)) {
					return false;
				}
			}
			result = true;
		}
		return result;
	}
	
	/**
	 * Skips to the first digit on the current line and reads the digit run as kilobytes, returning
	 * bytes: for ":   12345 kB" it returns 12345 * 1024 = 12641280. Returns 0 when no digit
	 * appears before '\n' or the buffer end.
	 */
	private long parseKilobytes(byte[] buf, int i) {
		long result = 0;
		while (i < buf.length && buf[i] != '\n') {
			if (buf[i] >= '0' && buf[i] <= '9') {
				int pos = i + 1;
				while (pos < buf.length && buf[pos] >= '0' && buf[pos] <= '9') {
					pos++;
				}
				// The hibyte constructor widens each byte to a char with high byte 0, which is
				// enough for ASCII digits.
				String str = new String(buf, 0, i, pos - i);
				// The multiply runs in long, so the byte count does not overflow even though the
				// parsed kilobytes are an int.
				result = Integer.parseInt(str) * 1024L;
				break;
			}
			i++;
		}
		return result;
	}
	//缓存SecondaryThreshold值
	private long getSecondaryThreshold(){
		// Returns the cached value once positive; a failed lookup leaves it 0, and 0 is returned.
		if(cachedSecondaryThreshold>0){
			return cachedSecondaryThreshold;
		}
		try {
			// Before API 14 the value comes from a system property scaled by 4 * 1024, e.g. 6144
			// gives 25165824.
			if (SdkVersion.getSdkInt() < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {//sdk版本小于14时
				Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
				Method getMethod = systemPropertiesClass.getDeclaredMethod("get",//Method的getDeclaredMethod是获取类里面所有的方法，但是不包括集成的父类的方法。
						new Class<?>[] { String.class });
				String serverLimit = (String) getMethod.invoke(null, "ro.SECONDARY_SERVER_MEM");
				cachedSecondaryThreshold = Integer.valueOf(serverLimit) * 4 * 1024;//sdk版本在ICE_CREAM_SANDWICH之前系统此次的数值乘以4
			} else {//sdk版本大于等于14时
				// From API 14 on, a long field named secondaryServerThreshold is read reflectively
				// after getMemoryInfo fills a MemoryInfo.
				Field secondaryServerThresholdField = Cleaner.ProcessMemory.class.getDeclaredField("secondaryServerThreshold");
				secondaryServerThresholdField.setAccessible(true);
				ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
				activityManager.getMemoryInfo(memoryInfo);
				cachedSecondaryThreshold = secondaryServerThresholdField.getLong(memoryInfo);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return cachedSecondaryThreshold;
	}
	
	/**
	 * Sums, in kilobytes and in an int, the PSS of background-importance processes left after
	 * service filtering: a service process is dropped unless it has no foreground service, ranks
	 * above IMPORTANCE_SERVICE and its importance-reason chain reaches a process with a service or
	 * a protected process.
	 */
	private long getBackgroundPss(){
		int total=0;
		int count = 0;
		// At most 100 services are listed; a null list counts as empty.
		List<RunningServiceInfo> runningServices = activityManager.getRunningServices(100);
		count = runningServices != null ? runningServices.size() : 0;
		/*遍历所有的执行的服务，移除不启动不绑定的服务，移除执行在core进程里面的服务*/
		for (int i = 0; i < count; i++) {
			RunningServiceInfo serviceInfo = runningServices.get(i);
			// Removing at i and stepping both i and count back keeps the loop on the element that
			// slid into slot i, so none is skipped.
			if (!serviceInfo.started && serviceInfo.clientLabel ==0) {
				runningServices.remove(i);
				--i;
				--count;
			} else if ((serviceInfo.flags & RunningServiceInfo.FLAG_SYSTEM_PROCESS) != 0) {//运行在core进程里面
				runningServices.remove(i);
				--i;
				--count;
			}
		}
		//获取正在运行的进程
		List<RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
		int processCount = runningAppProcesses != null ? runningAppProcesses.size() : 0;
		SparseArray<RunningProcess> processList = new SparseArray<>();
		for (int i = 0; i < processCount; i++) {
			RunningAppProcessInfo pi = runningAppProcesses.get(i);
			// Keyed by pid, so entries sharing a pid keep only the last.
			processList.put(pi.pid, new RunningProcess(pi));
		}
		
		/*处理前台进程*/
		for (int i = 0; i < count; i++) {
			RunningServiceInfo sr = runningServices.get(i);
			// Restarting services and ones without a pid are not tied to a live process and mark
			// nothing.
			if (sr.restarting == 0 && sr.pid > 0) {
				RunningProcess rp = processList.get(sr.pid);
				if (rp != null) {
					rp.hasService = true;
					if (sr.foreground) {
						rp.isForegroundService = true;
					}
				}
			}
		}

		// 保留重要性原因链上有服务进程或受保护进程的服务进程，其余服务进程移除
		for (int i = 0; i < count; i++) {
			RunningServiceInfo sr = runningServices.get(i);
			// These services drop whatever process has their pid; SparseArray.remove on a missing
			// key does nothing, so repeat removals are harmless.
			if (sr.restarting != 0 || sr.pid <= 0) {
				processList.remove(sr.pid);
				continue;
			}
			RunningProcess rp = processList.get(sr.pid);
			if (rp != null && !rp.isForegroundService) {
				if (rp.processInfo.importance < RunningAppProcessInfo.IMPORTANCE_SERVICE) {
					boolean isForegroundApp = false;
					RunningProcess rpp = processList.get(rp.processInfo.importanceReasonPid);
					// Follows importanceReasonPid from process to process until a pid is not in
					// the map; the first link with a service or protected status keeps rp.
					while (rpp != null) {
						if(rpp.hasService || isProtected(rpp.processInfo)){
							isForegroundApp = true;
							break;
						}
						rpp = processList.get(rpp.processInfo.importanceReasonPid);
					}
					if (isForegroundApp) {
						continue;
					}
				}
			}
			processList.remove(sr.pid);
		}

		ArrayList<Integer> pidList = new ArrayList<Integer>();//built background processes
		int processsListSize=processList.size();
		for (int i = 0; i < processsListSize; i++) {
			RunningProcess rp = processList.valueAt(i);
			RunningAppProcessInfo pi = rp.processInfo;
			// Only processes at IMPORTANCE_BACKGROUND or a lower priority are measured.
			if (pi.importance >= RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
				pidList.add(pi.pid);
			}
		}
		String backgrundCountStr="backgroundProcess count:"+pidList.size();
		if (pidList.size() > 0) {
			int[] pids = new int[pidList.size()];
			for (int i = 0; i < pids.length; i++) {
				pids[i] = pidList.get(i);
			}
			// One batched call; memInfos[i] belongs to pids[i].
			Debug.MemoryInfo[] memInfos = activityManager.getProcessMemoryInfo(pids);
			for (Debug.MemoryInfo minfo : memInfos) {
				total+=minfo.getTotalPss();
			}
		}
		return total;
	}
	/*按进程等级统计没有运行服务的进程内存。ActivityManager获得运行在各进程中的Service，但过滤掉
	 * 没有开始或绑定状态的Service及增加了RunningServiceInfo.FLAG_SYSTEM_PROCESS
	 * 标志的Service
	 * */
	private MemoryTotals collectBackgroundMemory(){
		// Unlike getBackgroundPss, this drops every process hosting a non-restarting service, then
		// splits the rest into four PSS buckets.
		MemoryTotals memTotals=new MemoryTotals();
		List<RunningServiceInfo> runningServices = activityManager.getRunningServices(100);
		int count = runningServices != null ? runningServices.size() : 0;
		/*遍历所有的执行的服务，移除不启动不绑定的服务，移除执行在core进程里面的服务*/
		for (int i = 0; i < count; i++) {
			RunningServiceInfo serviceInfo = runningServices.get(i);
			if (!serviceInfo.started && serviceInfo.clientLabel ==0) {
				runningServices.remove(i);
				--i;
				--count;
			} else if ((serviceInfo.flags & RunningServiceInfo.FLAG_SYSTEM_PROCESS) != 0) {//运行在core进程里面
				runningServices.remove(i);
				--i;
				--count;
			}
		}
		//获取正在运行的进程
		List<RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
		int processCount = runningAppProcesses != null ? runningAppProcesses.size() : 0;
		SparseArray<RunningProcess> processList = new SparseArray<>();
		for (int i = 0; i < processCount; i++) {
			RunningAppProcessInfo pi = runningAppProcesses.get(i);
			processList.put(pi.pid, new RunningProcess(pi));
		}
		
		/*处理前台进程*/
		for (int i = 0; i < count; i++) {
			RunningServiceInfo sr = runningServices.get(i);
			if (sr.restarting == 0 && sr.pid > 0) {
				RunningProcess rp = processList.get(sr.pid);
				if (rp != null) {
					rp.hasService = true;
					if (sr.foreground) {
						rp.isForegroundService = true;
					}
				}
			}
		}

		// 移除所有运行服务的进程
		for (int i = 0; i < count; i++) {
			RunningServiceInfo sr = runningServices.get(i);
			// A process stays only if every filtered service listed for its pid is restarting.
			if (sr.restarting == 0) {
				processList.remove(sr.pid);
			}
		}

		ArrayList<Integer> pidList = new ArrayList<Integer>();
		int processsListSize=processList.size();
		for (int i = 0; i < processsListSize; i++) {
			RunningProcess rp = processList.valueAt(i);
			// pidList follows SparseArray order, so index i matches valueAt(i) and memInfos[i] in
			// the loop below.
			pidList.add(rp.processInfo.pid);
		}
		String backgrundCountStr="backgroundProcess count:"+pidList.size();
		if (pidList.size() > 0) {
			int[] pids = new int[pidList.size()];
			for (int i = 0; i < pids.length; i++) {
				pids[i] = pidList.get(i);
			}
			Debug.MemoryInfo[] memInfos = activityManager.getProcessMemoryInfo(pids);
			
			long backgroundPss = 0;
			long cachedPss = 0;
			long foregroundPss = 0;
			long perceptiblePss = 0;
			 
			// The buckets overlap: since IMPORTANCE_BACKGROUND ranks past IMPORTANCE_SERVICE, a
			// 5000 KB process at importance 400 adds 5000 to both cachedPss and backgroundPss;
			// importance 200 goes to foregroundPss and 130 to perceptiblePss.
			for (int i = pidList.size() - 1; i >= 0; i--) {
				RunningProcess rp = processList.valueAt(i);
				RunningAppProcessInfo pi = rp.processInfo;
				Debug.MemoryInfo minfo = memInfos[i];
				if (pi.importance >= RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					cachedPss += minfo.getTotalPss();
				}
				if (pi.importance >= RunningAppProcessInfo.IMPORTANCE_SERVICE) {
					backgroundPss += minfo.getTotalPss();
				} else if (pi.importance <= RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
					foregroundPss += minfo.getTotalPss();
				} else {
					perceptiblePss += minfo.getTotalPss();
				}
			}
			
			memTotals.backgroundPss=backgroundPss;
			memTotals.foregroundPss=foregroundPss;
			memTotals.cachedPss=cachedPss;
			memTotals.perceptiblePss=perceptiblePss;
		}
		return memTotals;
	}
	
	/**
	 * Returns MemFree plus Cached from /proc/meminfo in bytes, or 0 if the file cannot be opened
	 * or read; a key missing from the first 1024 bytes adds 0.
	 */
	private long getFreeAndCachedMemory() {
		long result = 0;
		FileInputStream is = null;
		try {
			is = new FileInputStream("/proc/meminfo");
			int len = is.read(readBuffer);
			int count = readBuffer.length;
			long extraSize = 0;
			long cachedSize = 0;
			// After each check i moves to the line's '\n' and the loop step moves past it, so keys
			// match only at line starts and SwapCached is not read as Cached.
			for (int i = 0; i < len; i++) {
				// Stops once both values are found; a value that parses to 0 keeps the scan going.
				if (extraSize != 0 && cachedSize != 0) {
					break;
				}
				if (matchesAt(readBuffer, i, "MemFree")) {
					// Skips the key so parseKilobytes starts at the colon and finds the number.
					i += 7;
					extraSize = parseKilobytes(readBuffer, i);
				} else if (matchesAt(readBuffer, i, "Cached")) {
					i += 6;//跳过6个字节，去掉Cached关键字，直接读取值
					cachedSize = parseKilobytes(readBuffer, i);
				}
				while (i < count && readBuffer[i] != '\n') {
					i++;
				}
			}
			result = extraSize + cachedSize;
		} catch (FileNotFoundException e) {

		} catch (IOException e) {

		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * 获取data目录总容量
	 */
	private long getDataTotalSize() {
		// Fallback used when no data directory is found or the computed size is under 1024 bytes.
		long avaible = 1024888192L;// 默认约1g
		File path = Environment.getDataDirectory();
		if (path != null) {
			StatFs fs = new StatFs(path.getPath());
			long blockSize = fs.getBlockSize();
			long totalBlocks = fs.getBlockCount();
			// Block size times block count gives total bytes, e.g. 4096 * 2621440 = 10737418240;
			// the long product avoids int overflow.
			avaible = blockSize * totalBlocks;
			if (avaible < 1024) {
				avaible = 1024888192L;
			}
		}
		return avaible;
	}

	@Override
	public ProcessMemory[] getProcessMemoryInfos(int[] pids) {
		// Null for a null or empty pid array or when the system returns no info; otherwise
		// memoryInfos[i] is paired with pids[i] and packageName is left null.
		if (pids != null && pids.length > 0) {
			Debug.MemoryInfo[] memoryInfos = activityManager.getProcessMemoryInfo(pids);
			if (memoryInfos != null) {
				ProcessMemory[] processInfos = new ProcessMemory[memoryInfos.length];
				for (int i = 0; i < pids.length; i++) {
					ProcessMemory processMemory = new ProcessMemory();
					processMemory.pid = pids[i];
					processMemory.memoryInfo = memoryInfos[i];
					processMemory.packageName = null;
					processInfos[i] = processMemory;
				}
				return processInfos;
			}
		}
		return null;
	}

	@Override
	public PackageStats getPackageStats(String packageName) {
		// Blocks the caller up to five seconds while getPackageSizeInfo reports through the
		// observer; returns the stats delivered by then, or null if the method is missing, the
		// call throws or nothing arrives.
		final Object lock = new Object();
		final AtomicReference<PackageStats> ref = new AtomicReference<PackageStats>(null);
		IPackageStatsObserver.Stub packageStatsObserver = new IPackageStatsObserver.Stub() {
			@Override
			public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
				// ref is set before notify, and the AtomicReference makes the binder thread's
				// write visible to the waiting thread.
				ref.set(pStats);
				synchronized (lock) {
					lock.notify();
				}
			}
		};

		if (packageSizeMethod == null) {
			return ref.get();
		}
		try {
			packageSizeMethod.invoke(packageManager, packageName, packageStatsObserver);
			synchronized (lock) {
				try {
					// An interrupt ends the wait early and is swallowed; whatever stats are
					// present then are returned.
					lock.wait(5000);
				} catch (InterruptedException e) {
				}
			}
		} catch (Exception e) {
			ref.set(null);
		}
		return ref.get();
	}

	@Override
	public ProcessMemory[] getPackagesMemoryInfo(String[] packageNames) {
		// Maps each running pid to the distinct requested packages it hosts, measures those pids
		// in one call and returns one entry per pid and package pair; packageNames must not be
		// null, and null is returned when nothing matches.
		ProcessMemory[] infos = null;
		List<RunningAppProcessInfo> processInfoes = activityManager.getRunningAppProcesses();
		SparseArray<List<String>> pids = new SparseArray<List<String>>();
		List<String> selectedPackageNames = Arrays.asList(packageNames);
		if (processInfoes != null) {
			for (RunningAppProcessInfo info : processInfoes) {
				if (info.pkgList == null || info.pkgList.length == 0) {
					continue;
				}
				for (String pkg : info.pkgList) {
					if (selectedPackageNames.contains(pkg)) {
						List<String> pkgList = pids.get(info.pid);
						if (pkgList == null) {
							pkgList = new ArrayList<String>();
							pkgList.add(pkg);
							pids.put(info.pid, pkgList);
						} else if (!pkgList.contains(pkg)) {
							pkgList.add(pkg);
						}
					}
				}
			}
		}

		if (pids.size() > 0) {
			int[] pidArray = new int[pids.size()];
			for (int i = 0; i < pids.size(); i++) {
				pidArray[i] = pids.keyAt(i);
			}
			Debug.MemoryInfo[] memoryInfos = activityManager.getProcessMemoryInfo(pidArray);
			List<ProcessMemory> list = new ArrayList<ProcessMemory>();
			for (int i = 0; i < pids.size(); i++) {
				int pid = pids.keyAt(i);
				List<String> pkgList = pids.valueAt(i);
				if (pkgList != null) {
					for (String pkg : pkgList) {
						ProcessMemory info = new ProcessMemory();
						info.pid = pid;
						// Packages sharing a process get the same memoryInfo object, e.g. pid 1200
						// hosting two requested packages yields two entries with identical
						// figures.
						info.memoryInfo = memoryInfos[i];
						info.packageName = pkg;
						list.add(info);
					}
				}
			}
			if (list.size() > 0) {
				infos = list.toArray(new ProcessMemory[0]);
			}
		}
		return infos;
	}

	@Override
	public ArrayList<PackageStats> getPackageStatsList(List<String> packageNames) {
		// Iterates over a copy; the result has one entry per name in order, null where
		// getPackageStats got nothing, and each name may block up to five seconds.
		List<String> pkgNames = new ArrayList<String>(packageNames);
		ArrayList<PackageStats> result = new ArrayList<PackageStats>();
		for (String pkg : pkgNames) {
			result.add(getPackageStats(pkg));
		}
		return result;
	}

	@Override
	public long getAvailableMemory() {
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(outInfo);
		// availMem is in bytes; dividing by 1024 gives kilobytes, e.g. 2147483648 becomes 2097152,
		// at float precision.
		return (long) (outInfo.availMem / 1024.0f);
	}

	@Override
	public long getTotalMemory() {
		// Only the first line is parsed: "MemTotal: 2048000 kB" splits on whitespace, and the
		// second token, 2048000, is cached as kilobytes.
		if (cachedTotalMemory == -1) {
            File file = new File("/proc/meminfo");
            if(file.exists()){
                DataInputStream dis=null;
                try {
            		dis = new DataInputStream(new FileInputStream(file));
                    String realMemString = dis.readLine();
                    if(realMemString==null){
                   	 throw new IOException("/proc/meminfo is empty!");
                    }
                    cachedTotalMemory= Long.parseLong(realMemString.trim().split("[\\s]+")[1]);
                } catch (FileNotFoundException e) {
              	 	e.printStackTrace();
                } catch (IOException e) {
                	e.printStackTrace();
                } catch (NumberFormatException e) {
                	e.printStackTrace();
                }
                finally{
                	if(dis!=null){
                		try {
                			dis.close();
                        } catch (IOException e) {
                        	e.printStackTrace();
                        }
                	}
                }
            }
		}
		// Returns 1 when reading failed, so the result is always positive.
		return cachedTotalMemory > 0 ? cachedTotalMemory : 1;
	}

	@Override
	public boolean clearAppCache() {
		// Requests freeStorageAndNotify for as many bytes as the data partition's total size, then
		// waits up to five seconds for the observer's success flag; false if the call fails or no
		// reply comes.
		final Object lock = new Object();
		final AtomicBoolean result = new AtomicBoolean(false);
		long estimateSize = getDataTotalSize();

		IPackageDataObserver.Stub observer = new IPackageDataObserver.Stub() {
			@Override
			public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
				result.set(succeeded);
				synchronized (lock) {
					lock.notify();
				}
			}
		};
		try {
			// A missing method takes the same false path as a failed invoke, and the wait below
			// still runs its full five seconds.
			if (freeStorageMethod == null) {
				throw new NullPointerException();
			}
			freeStorageMethod.invoke(packageManager, estimateSize, observer);
		} catch (Exception e) {
			e.printStackTrace();
			result.set(false);
		}
		synchronized (lock) {
			try {
				lock.wait(5000);
			} catch (InterruptedException e) {
			}
		}
		return result.get();
	}
}
