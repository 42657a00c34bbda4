/*
 * File and path helpers: recursive deletion, suffix extraction, and reducing storage paths so that
 * no kept path's segments appear inside another's. getTopLevelPaths passes StorageUtil's path list
 * to getIndependentPaths. That method calls containStr on pairs until no pair overlaps, and it
 * removes entries from the list it is given.
 */
package com.bridera.appbooster.plugin.deepclean.common;

import java.io.File;
import java.util.List;

import app.lock.StorageUtil;

public class FileUtils2
{
  /**
   * Children are deleted before their parent, because File.delete fails on a non-empty directory.
   * listFiles returns null for unreadable directories, and that case is skipped. Failed deletes
   * are not reported.
   */
  public static void deleteRecursively(final File file) {
    if (file == null) {
      return;
    }
    if (file.isDirectory()) {
      final File[] listFiles = file.listFiles();
      if (listFiles != null) {
        final File[] array = listFiles;
        for (int length = array.length, i = 0; i < length; ++i) {
          deleteRecursively(array[i]);
        }
      }
    }
    file.delete();
  }

  /**
   * After each removal the scan restarts from the beginning, because removal shifts indices. Each
   * pass shrinks the list, so the recursion ends. For "/a/b" and "/x/a/b", containStr returns
   * "/x/a/b", which is removed, so the shorter "/a/b" is kept.
   */
  private static List<String> getIndependentPaths(final List<String> list) {
    List<String> independentPaths = list;
    boolean b = false;
    for (int i = 0; i < list.size(); ++i) {
      for (int j = i + 1; j < list.size(); ++j) {
        final String contained = containStr(list.get(i), list.get(j));
        if (contained != null) {
          list.remove(contained);
          b = true;
          break;
        }
      }
      if (b) {
        independentPaths = getIndependentPaths(list);
        return independentPaths;
      }
    }
    return independentPaths;
  }

  public static List<String> getTopLevelPaths() {
    final List<String> independentPaths = getIndependentPaths(StorageUtil.getStoragePaths());
    if (independentPaths == null) {
      return null;
    }
    return independentPaths;
  }

  /**
   * Returns the path with more segments when the other path's segments appear contiguously
   * anywhere in it, not only as a prefix; otherwise it returns null. For example "a/b" inside
   * "x/a/b/c" returns "x/a/b/c". With equal segment counts and a match, the first argument is
   * returned.
   */
  public static String containStr(String s, String str) {
	  boolean found = true;
	  boolean b = true;
	  // strip leading '/'
	  String trimmed = s;
	  while (trimmed.startsWith("/")) {
		  trimmed = trimmed.substring(1);
	  }
	  String trimmed2 = str;
	  while (trimmed2.startsWith("/")) {
		  trimmed2 = trimmed2.substring(1);
	  }
	  String[] split = trimmed.split("/");
	  String[] split2 = trimmed2.split("/");
	  
	  // The swap makes split the longer array, and b records whether s was the longer one, so the
	  // right original string is returned.
	  if (split.length < split2.length) {
		  final String[] array = split.clone();
		  split = split2;
		  split2 = array;
		  b = false;
	  }
	  int n = 0;
	  int n2 = 0;
	  while (true) {
		  if (n >= split.length) {
			  found = false;
			  break;
		  }
		  // n2 counts consecutive matching segments starting at position n. Any mismatch resets
		  // it, and the outer loop moves on to the next start position.
		  if (split[n].equals(split2[0])) {
			  ++n2;
			  for (int i = 1; i < split2.length; ++i) {
				  if (n + i >= split.length || !split[n + i].equals(split2[i])) {
					  n2 = 0;
					  break;
				  }
				  ++n2;
			  }
			  if (n2 == split2.length) {
				  break;
			  }
		  }
		  ++n;
	  }
	  if (!found) {
		  str = null;
	  }
	  else if (b) {
		  str = s;
	  }
	  return str;
  }

  /**
   * The text after the last dot is returned only when that dot is in the final path segment and is
   * not the last character. "/a/b.txt" gives "txt", while "/a.b/c" and "/a/b." give
   * "noSuffixName".
   */
  public static String getFileSuffix(final File file) {
    final String absolutePath = file.getAbsolutePath();
    if (absolutePath != null && absolutePath.length() > 0) {
      final int lastIndex = absolutePath.lastIndexOf('.');
      final int lastIndex2 = absolutePath.lastIndexOf("/");
      if (lastIndex == -1 || lastIndex < lastIndex2) {
        return "noSuffixName";
      }
      if (lastIndex > -1 && lastIndex < absolutePath.length() - 1) {
        return absolutePath.substring(lastIndex + 1);
      }
    }
    return "noSuffixName";
  }
}
