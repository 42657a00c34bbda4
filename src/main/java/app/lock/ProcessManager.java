/*
 * Front object for process handling. init builds a ProcessManagerImpl and registers it as the
 * child component. Every kill or query method forwards to it unless isSupported() is true, in
 * which case it returns false or an empty list without touching the implementation. getCleaner and
 * getAnalyzer instead always fetch the implementation's objects, and when isSupported() is true
 * they hand out a wrapper built once around them. init must run before any other method, since
 * impl is null until then.
 */
package app.lock;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.tmsecure.common.ComponentBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 一:描述
 * 进程管理的代理类；
 * isSupported()返回true时，各方法直接返回默认值；否则交由ProcessManagerImpl处理
 * <p/>
 * 二:使用
 * 1）通过ManagerFactory获取本对象
 * 2）调用本对象方法，如killPackage()
 */
public final class ProcessManager extends ComponentBase {

    /**
     * Set only by init; every forwarding method and both getters dereference it.
     */
    private ProcessManagerImpl impl;
    private ReadOnlySettings analyzerWrapper;
    private RestrictedMemoryProvider cleanerWrapper;
    private EmptyWhitelist killer;

    /**
     * 一:描述
     * 清理列表中的程序
     * 二:参数意义
     * packages：程序包名列表
     * killNoneSystem、killProcess：传给ProcessManagerImpl的清理选项
     * 三:返回
     * 默认值为false
     * 四:异常：PackageManager.NameNotFoundException 包名不存在
     */
    public boolean killProcesses(List<String> packages, boolean killNoneSystem, boolean killProcess) throws PackageManager.NameNotFoundException {
        if (isSupported()) {//直接返回默认值
            return false;
        } else {//交由ProcessManagerImpl类处理
            // The implementation copies the list before removing this app's own package, so the
            // caller's list is not modified.
            return impl.killPackages(packages, killNoneSystem, killProcess);
        }

    }

    ;

    /**
     * 一:描述
     * 获取运行中的程序列表
     * 二:参数意义
     * includeSystem：是否包含系统应用
     * 三:返回
     * list<ProcessInfo>:进程列表；默认为空列表
     */
    public ArrayList<ProcessInfo> getRunningProcesses(boolean includeSystem) {
        if (isSupported()) {//直接返回默认值
            return new ArrayList<ProcessInfo>();
        } else {//交由ProcessManagerImpl类处理
            return impl.getRunningProcesses(includeSystem);
        }

    }

    ;

    /**
     * 一:描述
     * 清理单个程序
     * 二:参数意义
     * packageName：包名
     * killNoneSystem、filterWhitelist：传给ProcessManagerImpl的清理选项
     * 三:返回
     * 默认值为false
     * 四:异常：PackageManager.NameNotFoundException 包名不存在
     */
    public boolean killPackage(String packageName, boolean killNoneSystem, boolean filterWhitelist) throws PackageManager.NameNotFoundException {
        if (isSupported()) {//直接返回默认值
            return false;
        } else {//交由ProcessManagerImpl类处理
            // The third argument lands in the implementation's killProcess parameter, which only
            // matters when RootShell has no controller registered.
            return impl.killPackage(packageName, killNoneSystem, filterWhitelist);
        }


    }

    ;

    /**
     * 一:描述
     * 初始化方法：创建实现类并设置为子组件
     */
    @Override
    public void init(Context context) {
        impl = new ProcessManagerImpl();
        impl.init(context);
        setParent(impl);
    }

    ;

    /**
     * 一:描述
     * 按默认选项清理单个程序
     * 二:参数意义
     * packageName：包名
     * 四:异常：PackageManager.NameNotFoundException 包名不存在
     */
    public boolean killPackageSimple(String packageName) throws PackageManager.NameNotFoundException {
        if (isSupported()) {//直接返回默认值
            return false;
        } else {//交由ProcessManagerImpl类处理
            // Equivalent to impl.killPackage(packageName, false, true).
            return impl.killPackageSimple(packageName);
        }
    }

    ;

    /**
     * 一:描述
     * 按默认选项清理列表中的程序
     * 二:参数意义
     * packages：包名列表
     * 四:异常：PackageManager.NameNotFoundException 包名不存在
     */
    public boolean killPackages(List<String> packages) throws PackageManager.NameNotFoundException {
        if (isSupported()) {//直接返回默认值
            return false;
        } else {//交由ProcessManagerImpl类处理
            return impl.killPackages(packages);
        }
    }

    ;

    /**
     * 获取Cleaner
     * isSupported()为true时返回包装后的Cleaner，否则返回实现类的Cleaner
     */
    public synchronized Cleaner getCleaner() {
        // Fetched before the branch so the wrapper, built on the first call only, wraps the
        // implementation's cached Cleaner. Later calls reuse that wrapper even though impl is
        // asked again.
        Cleaner cleaner = impl.getCleaner();
        if (isSupported()) {

            if (cleanerWrapper == null) {//首次使用时创建包装对象
                cleanerWrapper = new RestrictedMemoryProvider(cleaner);
            }
            return cleanerWrapper;

        } else {
            return impl.getCleaner();
        }
    }

    /**
     * 获取Analyzer
     * isSupported()为true时返回包装后的Analyzer，否则返回实现类的Analyzer
     */
    public synchronized Analyzer getAnalyzer() {
        // Same pattern as getCleaner: a ReadOnlySettings wrapper is created once around the first
        // Analyzer and kept in analyzerWrapper.
        Analyzer analyzer = impl.getAnalyzer();
        if (isSupported()) {
            if (analyzerWrapper == null) {//首次使用时创建包装对象
                analyzerWrapper = new ReadOnlySettings(analyzer);
            }
            return analyzerWrapper;

        } else {
            return impl.getAnalyzer();
        }
    }


}
