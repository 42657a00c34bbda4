/*
 * Stores per-package app choices as two delimited strings, loaded once from ProcessManagerDao and
 * written back after each change. The committed list holds "pkg,flag;" entries and the pending
 * record holds "pkg,flag,1;" entries; in both, flag 1 marks a white-list choice and 0 a black-list
 * one. updateOperation links them: the first call for a package only records the choice, and the
 * next call commits it, with a toast, only if it repeats that choice. Every lookup and edit finds
 * an entry through indexOfEntry and then slices the string around its ',' and ';'.
 */
package com.bridera.appbooster.service;

import android.content.Context;

import com.tencent.tmsecure.common.ManagerFactory;
import com.bridera.appbooster.R;
import com.bridera.appbooster.dao.DaoManager;
import com.bridera.appbooster.dao.ProcessManagerDao;
import com.bridera.appbooster.server.base.QQSecureApplication;
import com.bridera.appbooster.uilib.components.ToastUtils;

import java.util.ArrayList;

import app.lock.AppInfo6;
import app.lock.LocalizedStrings;
import app.lock.ScanManager;

/**
 * One shared instance comes from getInstance, built on first use; both strings are read from the
 * DAO only in the constructor, and each mutator writes its string straight back.
 */
public class AppOperationList {
    private static AppOperationList instance = null;
    private String whiteList = null;
    /**
     * Pending record of "pkg,flag,1;" entries appended by addBlackEntry, where flag is the
     * isWhiteList argument of the first updateOperation call; isInBlackList is true when that flag
     * is "1".
     */
    private String blackList = null;
    private ProcessManagerDao settingsDao = DaoManager.getProcessManagerDao();
    private Context mContext;

    public static AppOperationList getInstance() {
        if (instance == null) {
            instance = new AppOperationList();
        }
        return instance;
    }

    private AppOperationList() {
        this.whiteList = settingsDao.getUseroperatedAppList();
        this.blackList = settingsDao.getUseroperatedAppListOperRecord();
        mContext = QQSecureApplication.getContext();
    }

    public boolean isInWhiteList(String packageName) {
        boolean isWhite = false;
        int index = indexOfEntry(packageName, this.whiteList);
        if (index >= 0) {
            // The flag sits between the entry's first ',' and first ';', e.g. "a,1;b,0;" with "b"
            // gives index 4, tmpStr "b,0;" and tmp "0", so the result is false.
            String tmpStr = this.whiteList.substring(index);
            String tmp = tmpStr.substring(tmpStr.indexOf(",") + 1,
                    tmpStr.indexOf(";")).trim();
            if ("1".equals(tmp)) {
                isWhite = true;
            }
        }
        return isWhite;
    }

    public boolean isInBlackList(String packageName) {
        boolean isBlack = false;
        int index = indexOfEntry(packageName, this.blackList);
        if (index >= 0) {
            String tmpStr = this.blackList.substring(index);
            // Reads just the one character after the first comma, so for "a,1,1;" tmp is "1" and
            // the trailing ",1" is never read.
            String tmp = tmpStr.substring(tmpStr.indexOf(",") + 1,
                    tmpStr.indexOf(",") + 2).trim();
            if ("1".equals(tmp)) {
                isBlack = true;
            }
        }
        return isBlack;
    }

    /**
     * Takes two calls to change the committed list: with no record, ("x", true) stores "x,1,1;"; a
     * second ("x", true) finds flag 1, writes "x,1;" through putWhiteEntry, shows a toast and
     * drops the record, while ("x", false) would only drop it. The false/0 side works the same
     * way.
     */
    public void updateOperation(String packageName, boolean isWhiteList) {
        if (this.hasBlackEntry(packageName)) {
            LocalizedStrings localizedStrings = new LocalizedStrings();
            if (isInBlackList(packageName)) {
                if (isWhiteList) {
                    putWhiteEntry(packageName, true);
                    // The app name comes from the licensed scan manager, fetched where the toast needs it.
                    AppInfo6 appInfo = ManagerFactory.getManager(ScanManager.class).findAppInfo(packageName,
                            1);
                    String toastMessage = String.format(
                            localizedStrings
                                    .getString(R.string.add_to_user_operlist_white),
                            appInfo.getAppName());
                    ToastUtils.showLongTextWithFlag(mContext, toastMessage,
                            true);
                }
            } else {
                if (!isWhiteList) {
                    putWhiteEntry(packageName, false);
                    // The app name comes from the licensed scan manager, fetched where the toast needs it.
                    AppInfo6 appInfo = ManagerFactory.getManager(ScanManager.class).findAppInfo(packageName,
                            1);
                    String toastMessage = String.format(
                            localizedStrings
                                    .getString(R.string.add_to_user_operlist_black),
                            appInfo.getAppName());
                    ToastUtils.showLongTextWithFlag(mContext, toastMessage,
                            true);
                }
            }
            // Runs on both outcomes, so any second call ends the pending record and a third call
            // starts a new one.
            removeBlackEntry(packageName);
        } else {
            addBlackEntry(packageName, isWhiteList);
        }
    }

    public boolean hasWhiteEntry(String packageName) {
        int index = indexOfEntry(packageName, this.whiteList);
        return index >= 0;
    }

    public boolean hasBlackEntry(String packageName) {
        int index = indexOfEntry(packageName, this.blackList);
        return index >= 0;
    }

    /**
     * The app's own package passes even without an entry; any other package needs flag 1 in the
     * committed list.
     */
    public boolean isTrusted(String packageName) {
        if (packageName.equals(QQSecureApplication.getContext()
                .getPackageName())) {
            return true;
        }
        return isInWhiteList(packageName);
    }

    /**
     * Replaces the whole committed string and persists it; the other methods parse it as
     * "pkg,flag;" entries, so the value has to keep that shape.
     */
    public void setWhiteList(String whiteList) {
        this.whiteList = whiteList;
        settingsDao.setUseroperatedAppList(this.whiteList);
    }

    /**
     * Walks the committed string entry by entry and keeps the names whose flag is "1"; e.g.
     * "a,1;b,0;" yields [a]. A null string or one without a comma gives an empty list.
     */
    public ArrayList<String> getWhiteListPackages() {
        ArrayList<String> result = new ArrayList<String>();
        if (whiteList != null) {
            String tmp = whiteList;
            int index = tmp.indexOf(",");
            while (index >= 0) {
                String packageName = tmp.substring(0, index);
                String operation = tmp.substring(tmp.indexOf(",") + 1,
                        tmp.indexOf(",") + 2).trim();
                if ("1".equals(operation)) {
                    result.add(packageName);
                }
                if (tmp.indexOf(";") >= tmp.length() - 1) {
                    break;
                }
                tmp = tmp.substring(tmp.indexOf(";") + 1);
                index = tmp.indexOf(",");
            }
        }
        return result;
    }

    /**
     * Sets a package's committed flag: an existing entry keeps its place and its ';', a new one is
     * appended with its own ';', and the result is persisted.
     */
    public synchronized void putWhiteEntry(String packageName, boolean isWhiteList) {
        StringBuffer whitePackage = new StringBuffer();
        if (!isWhiteList) {
            whitePackage.append(packageName).append(",").append("0");
        } else {
            whitePackage.append(packageName).append(",").append("1");
        }
        int index = indexOfEntry(packageName, this.whiteList);
        if (-1 != index) {
            String tmp = this.whiteList.substring(index);
            // oldPackage is "pkg,flag" without the ';', so swapping it for the new "pkg,flag"
            // leaves the separator in place.
            String oldPackage = tmp.substring(0, tmp.indexOf(";"));
            this.whiteList = this.whiteList.replace(oldPackage,
                    whitePackage.toString());
        } else {
            whitePackage.append(";");
            this.whiteList = (new StringBuffer(this.whiteList))
                    .append(whitePackage).toString();
        }
        settingsDao.setUseroperatedAppList(this.whiteList);
    }

    public synchronized void removeWhiteEntry(String packageName) {
        int index = indexOfEntry(packageName, this.whiteList);
        if (index >= 0) {
            String tmp = this.whiteList.substring(index);
            // Takes the ';' too, so the entry and its separator disappear together and the next
            // entry still starts after a ';' or at 0.
            String oldPackage = tmp.substring(0, tmp.indexOf(";") + 1);
            this.whiteList = this.whiteList.replace(oldPackage, "");
            settingsDao.setUseroperatedAppList(this.whiteList);
        }
    }

    private synchronized void addBlackEntry(String packageName,
                                            boolean isWhiteList) {
        StringBuffer blackPackage = new StringBuffer();
        if (!isWhiteList) {
            blackPackage.append(packageName).append(",").append("0").append(","
            ).append("1");
        } else {
            blackPackage.append(packageName).append(",").append("1").append(","
            ).append("1");
        }
        blackPackage.append(";");
        this.blackList = (new StringBuffer(this.blackList))
                .append(blackPackage).toString();
        settingsDao.setUseroperatedAppListOperRecord(this.blackList);
    }

    private synchronized void removeBlackEntry(String packageName) {
        int index = indexOfEntry(packageName, this.blackList);
        if (index >= 0) {
            String tmp = this.blackList.substring(index);
            String oldPackage = tmp.substring(0, tmp.indexOf(";") + 1);
            this.blackList = this.blackList.replace(oldPackage, "");
            settingsDao.setUseroperatedAppListOperRecord(this.blackList);
        }
    }

    /**
     * Returns where packageName starts a whole entry, or -1, including for a null list. A hit
     * counts when it starts the text being searched or follows ';', and is followed by ','; so in
     * "xa.b,1;a.b,0;" the hit for "a.b" at 1 is skipped and 7 is returned.
     */
    private int indexOfEntry(String packageName, String appList) {
        if (appList == null) {
            return -1;
        }
        int index = appList.indexOf(packageName);
        int totalIndex = index;
        while (index != -1) {
            int end = index + packageName.length();
            if ((index == 0 || appList.substring(index - 1, index).equals(";"))
                    && (end < appList.length() && appList.substring(end,
                    end + 1).equals(","))) {
                break;
            }
            // The search continues in the text after the missed hit; totalIndex adds the skipped
            // length plus the new offset to stay a position in the original list, as in 1 + 3 + 3
            // = 7 above.
            appList = appList.substring(end);
            index = appList.indexOf(packageName);
            totalIndex = totalIndex + packageName.length() + index;
        }
        return index >= 0 ? totalIndex : index;
    }
}
