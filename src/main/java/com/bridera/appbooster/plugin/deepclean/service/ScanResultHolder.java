/*
 * Static totals and an app list shared by the scanners and ScanController, which puts all five
 * into the final clean result.
 */
package com.bridera.appbooster.plugin.deepclean.service;

import com.bridera.appbooster.model.AppDetailExtra;

import java.util.ArrayList;

public class ScanResultHolder {
    public static long cleanedMemory = 0L;

    public static long totalMemory = 0L;

    public static long cleanedSdCard = 0L;

    public static long totalSdCard = 0L;

    public static ArrayList<AppDetailExtra> appList = null;
}
