/*
 * Wraps another Cleaner, forwarding package memory, stats lists and memory totals while blocking
 * per-pid memory queries, single-package stats and cache clearing.
 */
package app.lock;

import android.content.pm.PackageStats;

import java.util.ArrayList;
import java.util.List;

/**
 * 进行受限的ProcessMemory数据读取
 */
final class RestrictedMemoryProvider implements Cleaner {
	private Cleaner delegate;

	RestrictedMemoryProvider(Cleaner delegate) {
		this.delegate = delegate;
	}

	@Override
	public ProcessMemory[] getProcessMemoryInfos(int[] pids) {
		// Always null, so no per-pid data is exposed.
		return null;
	}

	@Override
	public PackageStats getPackageStats(String packageName) {
		// Returns a new PackageStats carrying the package name, without asking the delegate.
		return new PackageStats(packageName);
	}

	@Override
	public ProcessMemory[] getPackagesMemoryInfo(String[] packageNames) {
		return delegate.getPackagesMemoryInfo(packageNames);
	}

	@Override
	public ArrayList<PackageStats> getPackageStatsList(List<String> packageNames) {
		return delegate.getPackageStatsList(packageNames);
	}

	@Override
	public long getAvailableMemory() {
		return delegate.getAvailableMemory();
	}

	@Override
	public long getTotalMemory() {
		return delegate.getTotalMemory();
	}

	@Override
	public boolean clearAppCache() {
		// Reports failure without clearing anything.
		return false;
	}

}
