/*
 * Formats storage figures for display by adding StorageUtil's internal-storage values to its
 * all-storage values.
 */
package com.bridera.appbooster.plugin.deepclean.common;

import com.bridera.appbooster.R;

import app.lock.SizeFormatter;
import app.lock.StorageUtil;

public class DiskSpaceText
{
  public static String getRemainSpaceText() {
    // Free space is internal available plus all-storage available, formatted short and followed by
    // the remain_space string.
    return SizeFormatter.formatSizeShort(StorageUtil.getInternalStorageAvailable() + StorageUtil.getAllStorageAvailable(), false) + DeepCleanPlugin.getInstance().getString(R.string.remain_space);
  }

  /**
   * Used space is (internal total − internal available) + (all total − all available), shown as
   * "used/total" with both sides formatted short.
   */
  public static String getSpaceUsageText() {
    final long internalStorageTotal = StorageUtil.getInternalStorageTotal();
    final long allStorageTotal = StorageUtil.getAllStorageTotal();
    return SizeFormatter.formatSizeShort(internalStorageTotal - StorageUtil.getInternalStorageAvailable() + (allStorageTotal - StorageUtil.getAllStorageAvailable()), false) + "/" + SizeFormatter.formatSizeShort(internalStorageTotal + allStorageTotal, false);
  }
}
