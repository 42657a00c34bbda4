/*
 * String-based path tests: extension extraction, checking for dot-named entries under given
 * directories, and matching paths against patterns where "*" stands for exactly one whole segment.
 * matchesAnyPattern skips null patterns and stops at the first pattern that matches.
 */
package com.bridera.appbooster.plugin.deepclean.common;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class PathMatcher
{
  /**
   * Any last dot counts, even one in a directory name: "a.tar.gz" gives "gz", but "dir.d/file"
   * gives "d/file". No dot, or a trailing dot, gives null.
   */
  public static String getFileExtension(final String s) {
    String substring = null;
    if (s != null) {
      final int lastIndex = s.lastIndexOf(".");
      if (lastIndex >= 0 && lastIndex < s.length() - 1) {
        substring = s.substring(lastIndex + 1);
      }
    }
    return substring;
  }

  /**
   * Uses a plain string-prefix test. With dir "/sdcard", "/sdcard/.thumbs/x" matches but
   * "/sdcard/thumbs/x" does not.
   */
  public static boolean isUnderAnyDir(final List<String> list, final File file) {
    if (list != null && file != null) {
      final Iterator<String> iterator = list.iterator();
      while (iterator.hasNext()) {
        if (file.getAbsolutePath().startsWith(iterator.next() + File.separator + ".")) {
          return true;
        }
      }
    }
    return false;
  }

  public static boolean matchesAnyPattern(final String s, final List<String> list) {
    if (s != null && list != null) {
      final Iterator<String> iterator = list.iterator();
      while (iterator.hasNext()) {
        final String s2 = iterator.next();
        if (s2 != null && matchesPattern(s, s2)) {
          return true;
        }
      }
    }
    return false;
  }

  private static boolean matchesPattern(String substring, String substring2) {
    int n = 0;
    if (substring != null && substring2 != null) {
      while (substring.startsWith("/")) {
        substring = substring.substring(1);
      }
      while (substring2.startsWith("/")) {
        substring2 = substring2.substring(1);
      }
      if (substring2.indexOf("*") == -1) {
        return substring.equals(substring2);
      }
      final String[] split = substring.split("/");
      final String[] split2 = substring2.split("/");
      if (split == null) {
        if (split2 != null) {
          return false;
        }
      }
      else {
        if (split.length != split2.length) {
          return false;
        }
        for (int i = 0; i < split.length; ++i) {
          if (!split2[i].equals("*") && !split2[i].equals(split[i])) {
            return false;
          }
        }
      }
      // This line is reached only when the segment check passed; if either argument is null, the
      // method returns false.
      n = 1;
    }
    return n != 0;
  }
}
