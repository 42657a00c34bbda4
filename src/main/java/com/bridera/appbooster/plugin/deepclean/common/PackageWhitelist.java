/*
 * Holds the package names returned by ScanManager.listApps(2, 2) and reports which candidate in a
 * list is present in that set. findFirstInstalled finds nothing until init has filled the set.
 * isInitialized reports whether init has run, and clear empties the set without resetting that
 * flag.
 */
package com.bridera.appbooster.plugin.deepclean.common;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import com.tencent.tmsecure.common.ManagerFactory;

import app.lock.AppInfo6;
import app.lock.ScanManager;

public class PackageWhitelist
{
  private boolean initialized;
  private HashSet<String> packageNames;

  public PackageWhitelist() {
    this.initialized = false;
    this.packageNames = new HashSet<String>();
  }

  private void addPackageNames(final List<AppInfo6> list) {
    if (list != null) {
      final Iterator<AppInfo6> iterator = list.iterator();
      while (iterator.hasNext()) {
        // Null package names may be added, but containsPackage rejects null queries, so they never
        // match.
        this.packageNames.add(iterator.next().getPackageName());
      }
    }
  }

  private boolean containsPackage(final String s) {
    return s != null && this.packageNames.contains(s);
  }

  public void clear() {
    this.packageNames.clear();
  }

  /**
   * Returns the first candidate, in list order, that is in the set. A null list or no match gives
   * null.
   */
  public String findFirstInstalled(final List<String> list) {
    if (list != null) {
      for (final String s : list) {
        if (this.containsPackage(s)) {
          return s;
        }
      }
    }
    return null;
  }

  public void init() {
    this.addPackageNames(ManagerFactory.getManager(ScanManager.class).listApps(2, 2));
    this.initialized = true;
  }

  public boolean isInitialized() {
    return this.initialized;
  }
}
