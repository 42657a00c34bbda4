/*
 * Walks through the ProcessManager API once. It obtains the manager from ManagerFactory, lists
 * running processes, kills one package while catching NameNotFoundException, then calls the
 * Cleaner and Analyzer query methods and discards every result.
 */
package app.lock;

import android.content.pm.PackageManager;

import com.tencent.tmsecure.common.ManagerFactory;

/**
 * 一:描述
 * 进程管理接口的调用示例
 */
public final class ProcessManagerDemo {

    public void runDemo() {
        ProcessManager processManager = ManagerFactory.getManager(ProcessManager.class);

        boolean scanAll = false;
        // 获取正在运行的程序的列表
        processManager.getRunningProcesses(scanAll);
        // 清理指定的程序
        String packageName = new String();
        try {
            processManager.killPackageSimple(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        Cleaner cleaner = processManager.getCleaner();
        cleaner.clearAppCache();
        // The null arguments are passed straight to the Cleaner; how they are handled depends on
        // its implementation.
        cleaner.getPackageStatsList(null);
        cleaner.getPackageStats(null);
        cleaner.getAvailableMemory();
        cleaner.getTotalMemory();

        Analyzer analyzer = processManager.getAnalyzer();
        analyzer.getMinCount();
        analyzer.getPackageNames();
        analyzer.getPids();
    }


}
