/*
 * Calls a series of ScanManager methods once on a manager taken from ManagerFactory. It passes
 * zero, false, null or newly created arguments and ignores every result, so it shows only the
 * shape of each call.
 */
package app.lock;

import com.tencent.tmsecure.common.ManagerFactory;

/**
 * 一:描述
 * 扫描模块接口的调用示例
 */

public final class ScanApiDemo {

    public void runDemo() {
        ScanManager scanManager = ManagerFactory.getManager(ScanManager.class);

        // mode is reused for every int parameter below, so all of them receive 0, the value of
        // ScanConstants.MODE_0.
        int mode = 0;
        boolean recursive = false;
        boolean excludeShutdown = false;

        scanManager.addToWhitelist(null);
        scanManager.getStatus(null, mode);
        scanManager.listApps(mode, mode);
        scanManager.findAppInfo(new String(), mode);
        scanManager.checkApp(new AppInfo6(), mode);
        scanManager.uninstallPackage(null, null, mode);
        scanManager.scanFile(null);
        scanManager.getAppSignature(null);
        scanManager.installPackage(null, null, mode);
        scanManager.removeFromWhitelist(null);
        scanManager.isSafe(null);
        scanManager.markSafe(null);
        scanManager.scanFiles(null, null, recursive, mode);
        scanManager.scanPackages(null, excludeShutdown, mode);
        scanManager.cleanApp(new AppInfo6(), mode);
        scanManager.queryAppInfo(new String(), mode);
    }
}
