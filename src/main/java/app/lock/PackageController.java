package app.lock;

import android.content.pm.PackageManager;

import java.io.File;
import java.util.List;

/**
 * Declares a contract for querying packages by name or uid and for starting, stopping and
 * resetting work whose state getState reports. isPackageEnabled and isPackageHidden declare
 * PackageManager.NameNotFoundException, and checkPackageName declares IllegalArgumentException.
 */
public interface PackageController {
	/**
	 * Fields declared in an interface are always public, static and final, so the modifiers
	 * written here change nothing.
	 */
	final static int LEVEL_1 = 1;
	final static int LEVEL_2 = 2;
	final static int LEVEL_3 = 3;
	final static int LEVEL_4 = 4;

	static final int STATE_IDLE = 0x00;
	static final int STATE_RUNNING = 0x01;
	static final int STATE_PAUSED = 0x02;
	static final int STATE_STOPPED = 0x03;
	static final int STATE_FAILED = 0x04;

	static final int KIND_NONE = 0x00;
	static final int KIND_A = 0x01;
	static final int KIND_B = 0x02;

	void setUid(int uid);

	void setModeFlags(int i, int desired, boolean createIfNeeded);

	void reset();

	void start();

	void stop();

	int getState();

	boolean isRunning();

	int getIntValue(int key);

	String getVersion();

	int getCount();

	boolean hasFlag(int key);

	String[] getNamesForUid(int identity);

	boolean isPackageInstalled(String pkgName);

	boolean isPackageSystem(String pkgName);

	boolean isPackageTrusted(String pkgName);

	boolean isPackageEnabled(String pkgName) throws PackageManager.NameNotFoundException;

	boolean isPackageHidden(String pkgName) throws PackageManager.NameNotFoundException;

	boolean setPathEnabled(String pathId, String mapping, boolean enable);

	void checkPackageName(String pkgName) throws IllegalArgumentException;

	List<String> filterPaths(File root, List<String> paths);

}
