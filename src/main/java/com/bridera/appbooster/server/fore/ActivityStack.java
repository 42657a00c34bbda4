/*
 * Tracks the app's live activities in one shared static registry, along with the current plugin's
 * context, loader page, class loader and the app's own signing-certificate hash. Activities are
 * stored in an insertion-ordered map whose long key packs the activity hash and a pid, so the
 * finish methods can pick entries by pid and by position. A separate list tracks foreground
 * activities. The getters for the loader page, plugin id and current activity return empty values
 * once the registries are empty, so an outside caller sees no stale plugin state after every
 * activity has gone.
 */
package com.bridera.appbooster.server.fore;

import android.app.Activity;
import android.content.pm.Signature;

import com.tencent.diffupdate.TccDiff;
import com.tencent.tmsecure.common.SafePackageManager;
import com.bridera.appbooster.server.base.CrashHandler;
import com.bridera.appbooster.server.base.SingleInstanceActivity;
import com.bridera.pluginsdk.PluginContext2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;

import app.lock.BasePage;

public class ActivityStack extends CrashHandler {

	private static PluginContext2 pluginInfo;
	private static Activity currentActivity;
	private static BasePage pluginLoader;
	private static ClassLoader classLoader;
	private static int pluginId;
	/**
	 * Cache of certificate hashes; it is filled on first use and refilled only when null or empty.
	 */
	private static HashSet<String> appSignatures = null;

	private static ArrayList<Activity> foregroundActivities;
	private static LinkedHashMap<Long, Activity> activityMap = new LinkedHashMap<Long, Activity>();

	private static int pivId = -1;

	public static int getPivId() {
		if (pivId < 0) {
			pivId = 7798785;
		}
		return pivId;
	}

	/**
	 * Builds the set with one entry, the hash of the first signature of this package, read through
	 * the shared context field; later calls return the cached set unchanged.
	 */
	public static HashSet<String> getAppSignatures() {
		String piSignature = null;
		if ((appSignatures == null) || (appSignatures.size() <= 0)) {
			// Makes up to three attempts and sleeps 500 ms after each failure, so one call can
			// wait about 1.5 s when all attempts fail.
			for (int i = 3; i > 0; --i) {
				try {
					Signature[] sigs = SafePackageManager.getPackageInfo(context.getPackageManager(), context.getPackageName(), 64).signatures;
					piSignature = computeCertMd5(sigs[0]);
					break;
				} catch (Exception e) {
					String log = "getPiSignature, err: " + e.getMessage();
					try {
						Thread.sleep(500L);
					} catch (InterruptedException localInterruptedException) {
					}
				}
			}
			assert piSignature != null;
			if (appSignatures == null) {
				appSignatures = new HashSet<String>();
			}
			appSignatures.add(piSignature);
		}
		return appSignatures;
	}

	/**
	 * Parses the signature bytes as an X.509 certificate and hashes its re-encoded form with
	 * TccDiff.getByteMd5; it returns null if any step throws.
	 */
	public static String computeCertMd5(Signature sig) {
		ByteArrayInputStream in = null;
		String ret = null;
		try {
			in = new ByteArrayInputStream(sig.toByteArray());
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			X509Certificate localX509Certificate = (X509Certificate) certFactory.generateCertificate(in);
			byte[] encCert = localX509Certificate.getEncoded();
			ret = TccDiff.getByteMd5(encCert);
		} catch (Exception e) {
			String log = "getAppCertification, err: " + e.getMessage();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e1) {
					String log = "getAppCertification, err: " + e1.getMessage();
				}
			}
		}
		return ret;
	}

	public static PluginContext2 getPluginInfo() {
		return pluginInfo;
	}

	/**
	 * Copies the fields into one held instance instead of keeping the caller's object, so later
	 * calls overwrite that instance in place; passing null drops it.
	 */
	public static void setPluginInfo(PluginContext2 pInfo) {
		if (pInfo == null) {
			pluginInfo = null;
		} else {
			if (pluginInfo == null) {
				pluginInfo = new PluginContext2();
			}
			pluginInfo.hostContext = pInfo.hostContext;
			pluginInfo.themeApplier = pInfo.themeApplier;
			pluginInfo.inflater = pInfo.inflater;
			pluginInfo.pluginAssets = pInfo.pluginAssets;
			pluginInfo.pluginResources = pInfo.pluginResources;
			pluginInfo.pluginTheme = pInfo.pluginTheme;
			pluginInfo.pluginClassLoader = pInfo.pluginClassLoader;
		}
	}

	public static void setPluginLoader(int piId, BasePage page) {
		pluginId = piId;
		pluginLoader = page;
	}

	public static BasePage getPluginLoader() {
		BasePage page;
		if (!hasActivities()) {
			page = null;
		} else {
			page = pluginLoader;
		}
		return page;
	}

	public static int getPluginId() {
		int result;
		if (!hasActivities()) {
			result = -1;
		} else {
			result = pluginId;
		}
		return result;
	}

	public static void setClassLoader(ClassLoader loader) {
		classLoader = loader;
	}

	public static ClassLoader getClassLoader() {
		return classLoader;
	}

	public static void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	public static Activity getCurrentActivity() {
		// Returns null only when both the keyed map and the foreground list are empty.
		if ((!hasActivities()) && (!hasForegroundActivities())) {
			return null;
		}
		return currentActivity;
	}

	public static void putActivity(int pid, Activity activity) {
		int code = activity.hashCode();
		Long activityId = makeActivityKey(code, pid);
		activityMap.put(activityId, activity);
	}

	/**
	 * Finds the key by a linear scan comparing with equals and removes the first match; the key -1
	 * marks "not found".
	 */
	public static void removeActivity(Activity activity) {
		long mapKey = -1;
		Iterator<Long> it = activityMap.keySet().iterator();
		while (it.hasNext()) {
			Long key = it.next();
			Activity tmp = activityMap.get(key);
			if (tmp.equals(activity)) {
				mapKey = key;
				break;
			}
		}
		if (mapKey != -1L) {
			activityMap.remove(mapKey);
			String log = "remove activity: " + activity.toString();
		} else {
			String log = "remove activity but not found: " + activity.toString();
		}
	}

	public static boolean hasActivities() {
		return !activityMap.isEmpty();
	}

	/**
	 * There is no break, so when several entries share the pid, the one inserted last wins; with
	 * no match it looks up key -1.
	 */
	public static Activity findActivityByPid(int targetPid) {
		long mapKey = -1;
		Iterator<Long> it = activityMap.keySet().iterator();
		while (it.hasNext()) {
			Long key = it.next();
			int pid = keyToPid(key);
			if (pid == targetPid) {
				mapKey = key;
			}
		}
		return activityMap.get(mapKey);
	}

	private static void finishActivity(long activityId) {
		// Removes the entry before finishing, so the map no longer holds the activity while finish
		// runs.
		Activity activity = activityMap.remove(activityId);
		if (activity != null) {
			activity.finish();
		}
	}

	public static void finishActivityByPid(int pid) {
		long key = -1;
		Iterator<Long> it = activityMap.keySet().iterator();
		while (it.hasNext()) {
			Long keyTmp = it.next();
			int pidTmp = keyToPid(keyTmp);
			if (pidTmp == pid) {
				key = keyTmp;
			}
		}
		finishActivity(key);
	}

	/**
	 * Keys are copied to a list first because finishActivity removes from the map, and removing
	 * during the key iteration would throw ConcurrentModificationException.
	 */
	public static void finishAllActivities() {
		ArrayList<Long> activityIds = new ArrayList<Long>();
		Iterator<Long> it = activityMap.keySet().iterator();
		while (it.hasNext()) {
			Long key = it.next();
			activityIds.add(key);
		}
		Iterator<Long> iter = activityIds.iterator();
		while (iter.hasNext()) {
			Long id = iter.next();
			finishActivity(id);
		}
	}

	/**
	 * Keeps only the newest entry with this pid and finishes all others; if no entry has the pid,
	 * every entry is finished.
	 */
	public static void finishOtherActivities(int pid) {
		long aliveKey = -1;
		Iterator<Long> it = activityMap.keySet().iterator();
		while (it.hasNext()) {
			Long key = it.next();
			int keyPid = keyToPid(key);
			if (keyPid == pid) {
				aliveKey = key;
			}
		}
		ArrayList<Long> ids = new ArrayList<Long>();
		Iterator<Long> iter = activityMap.keySet().iterator();
		while (iter.hasNext()) {
			Long key = iter.next();
			if (key != aliveKey) {
				ids.add(key);
			}
		}
		Iterator<Long> iter2 = ids.iterator();
		while (iter2.hasNext()) {
			Long id = iter2.next();
			finishActivity(id);
		}
	}

	/**
	 * Relies on the map's insertion order: entries stored after the last one with this pid are
	 * finished, while that entry and earlier ones stay. Putting an existing key again does not
	 * move it in that order.
	 */
	public static void finishActivitiesAfter(int target) {
		ArrayList<Long> ids = new ArrayList<Long>();
		long targetKey = -1;
		Iterator<Long> it = activityMap.keySet().iterator();
		while (it.hasNext()) {
			Long key = it.next();
			int pid = keyToPid(key);
			if (pid == target) {
				targetKey = key;
			}
		}
		boolean needFinish = false;
		Iterator<Long> iter = activityMap.keySet().iterator();
		while (iter.hasNext()) {
			long key = iter.next();
			if (needFinish) {
				ids.add(key);
			} else if (key == targetKey) {
				needFinish = true;
			}
		}
		Iterator<Long> iter2 = ids.iterator();
		while (iter2.hasNext()) {
			long id = iter2.next();
			finishActivity(id);
		}
	}

	public static boolean finishSingleInstanceActivity() {
		long noKey = -1;
		// Compares class strings, so only instances of exactly this class match, not subclasses.
		String clsKey = SingleInstanceActivity.class.toString();
		Iterator<Long> it = activityMap.keySet().iterator();
		while (it.hasNext()) {
			long key = it.next();
			String clsCurr = activityMap.get(key).getClass().toString();
			if (clsCurr.equals(clsKey)) {
				noKey = key;
				break;
			}
		}
		if (noKey != -1L) {
			Activity activity = activityMap.remove(noKey);
			if (activity != null) {
				activity.finish();
				return true;
			}
		}
		return false;
	}

	// The key holds the activity hash in the high 32 bits and the pid in the low 32 bits.
	private static long makeActivityKey(int hashCode, int pid) {
		// Example: hash 5 and pid 1234 give 5 * 2^32 + 1234 = 21474837714, and casting that back
		// to int yields 1234.
		return ((long) hashCode << 32) + pid;
	}

	private static int keyToPid(long key) {
		return (int) key;
	}

	/**
	 * The list is created lazily and accepts duplicates; removal drops one occurrence per call.
	 */
	public static void addForegroundActivity(Activity activity) {
		if (foregroundActivities == null) {
			foregroundActivities = new ArrayList<Activity>();
		}
		foregroundActivities.add(activity);
	}

	public static void removeForegroundActivity(Activity activity) {
		if (hasForegroundActivities()) {
			foregroundActivities.remove(activity);
		}
	}

	private static boolean hasForegroundActivities() {
		return (foregroundActivities != null) && (!foregroundActivities.isEmpty());
	}
}
