/*
 * Front object for the scan module. init creates a ScanEngine and registers it as the child
 * component, and each public method forwards to it unless isSupported() is true. In that case the
 * method returns a fixed default without touching the engine: a new empty AppInfo6, an empty list,
 * an empty string, false, -2, or nothing for void methods. isWhitelisted is the one method that
 * skips the check and always calls the engine. init must run first, since engine is null until
 * then.
 */
package app.lock;

import android.app.Activity;
import android.content.Context;

import com.tencent.tmsecure.common.ComponentBase;

import java.io.File;
import java.util.ArrayList;

/**
 * 一:描述
 * 扫描模块的代理类；
 * isSupported()返回true时，各方法直接返回默认值；否则交由ScanEngine处理
 */
public final class ScanManager extends ComponentBase {

    /**
     * 扫描引擎
     */
    private ScanEngine engine;

    /**
     * 一:描述
     * 检测应用
     * 二:参数意义
     * info：应用信息对象
     * level:扫描级别
     * 三:返回
     * 默认值为新的AppInfo6对象
     */
    public AppInfo6 checkApp(AppInfo6 info, int level) {
        // The default is a new AppInfo6 with no attributes, so its String and boolean getters
        // return null or false; the info argument is ignored.
        if (isSupported()) { // 返回默认值
            AppInfo6 temp = new AppInfo6();
            return temp;
        } else {
            return engine.checkApp(info, level);
        }
    }


    // 描述：卸载程序
    public void uninstallPackage(String packageName, Activity activity, int checkPublic) {
        if (isSupported()) {

        } else {
            engine.uninstallPackage(packageName, activity, checkPublic);
        }


    }

    // 描述：根据包名，查询对应的应用信息
    public AppInfo6 queryAppInfo(String packageName, int checkPublic) {
        if (isSupported()) {
            AppInfo6 temp = new AppInfo6();
            return temp;
        } else {
            return engine.queryAppInfo(packageName, checkPublic);
        }
    }

    // 描述：根据包名，获取应用的签名
    public String getAppSignature(String packageName) {
        if (isSupported()) {
            // The default signature is the empty string, not null.
            return "";
        } else {

            return engine.getAppSignature(packageName);
        }

    }

    // 描述：扫描文件夹下的文件
    public ArrayList<AppInfo6> scanFiles(File folder, String[] ext, boolean recursive, int utfp) {
        if (isSupported()) {
            ArrayList<AppInfo6> temp = new ArrayList<>();
            return temp;
        } else {
            ArrayList<AppInfo6> temp = engine.scanFiles(folder, ext, recursive, utfp);
            return temp;
        }

    }

    // 描述：扫描文件夹下的文件
    public ArrayList<AppInfo6> scanFiles(File folder, String[] ext, boolean recursive, int utfp, boolean peakNeed) {
        if (isSupported()) {
            ArrayList<AppInfo6> temp = new ArrayList<>();
            return temp;
        } else {
            ArrayList<AppInfo6> temp = engine.scanFiles(folder, ext, recursive, utfp, peakNeed);
            return temp;
        }

    }

    // 描述：根据包名扫描多个程序的信息
    public ArrayList<AppInfo6> scanPackages(String[] packages, boolean rootScan, int typesToFind) {
        // The result is never null in the supported branch; in the other branch it is whatever the
        // engine returns.
        ArrayList<AppInfo6> appInfos = null;

        if (isSupported()) {
            appInfos = new ArrayList<>();
        } else {
            appInfos = engine.scanPackages(packages, rootScan, typesToFind);
        }

        return appInfos;
    }

    // 描述：安装一个apk
    public void installPackage(String rawPath, Activity action, int type) {
        if (isSupported()) {

        } else {
            engine.installPackage(rawPath, action, type);
        }
    }

    // 描述：清理程序的信息
    public AppInfo6 cleanApp(AppInfo6 paramAppInfo6, int typesToFind) {
        if (isSupported()) {
            AppInfo6 temp = new AppInfo6();
            return temp;
        } else {

            return engine.cleanApp(paramAppInfo6, typesToFind);
        }

    }

    @Override
    public void init(Context context) {
        engine = new ScanEngine();
        engine.init(context);

        // Called after engine.init, so the engine is already initialized when it is registered as
        // this component's child.
        setParent(engine);// 设置组件间引用和依赖关系
    }

    // 描述：通过包名检查白名单
    public boolean isWhitelisted(String packageName) {
        // There is no isSupported() check: this always reaches the engine, so init must have run
        // whatever isSupported() returns.
        return engine.isWhitelisted(packageName);
    }


    // 描述：将某程序添加到白名单
    public boolean addToWhitelist(String packageName) {
        if (isSupported()) {
            return false;
        } else
            return engine.addToWhitelist(packageName);
    }

    // 描述：清理签名
    public void clearSignature(String packageName) {
        if (isSupported()) {

        } else {
            engine.clearSignature(packageName);
        }
    }

    // 描述：把程序从白名单里移除
    public boolean removeFromWhitelist(String packageName) {
        if (isSupported()) {
            return false;
        } else {
            return engine.removeFromWhitelist(packageName);
        }
    }

    // 描述：在检测的时候把某个程序忽略
    public void markSafe(String packageName) {
        // Marking a package as safe is a no-op when isSupported() is true.
        if (isSupported()) {


        } else engine.markSafe(packageName);
    }


    /**
     * 一:描述
     * 返回当前程序是否属于安全程序
     */

    public boolean isSafe(String packageName) {
        if (isSupported()) {
            return false;
        } else {
            return engine.isSafe(packageName);
        }
    }

    // 描述：扫描文件
    public void scanFile(File file) {
        if (isSupported()) {


        } else engine.scanFile(file);
    }

    // 描述：按参数列出程序
    public ArrayList<AppInfo6> listApps(int minCount, int category) {
        ArrayList<AppInfo6> result = null;
        if (isSupported()) {
            result = new ArrayList<>();
        } else {
            result = engine.listApps(minCount, category);
        }
        return result;

    }

    public int getStatus(String paramString, int paramInt) {
        int i;
        // Same value as ScanConstants.ERROR_NEG_2; otherwise the engine's result is returned
        // unchanged.
        if (isSupported())
            i = -2;

        else {
            i = engine.getStatus(paramString, paramInt);
        }
        return i;
    }

    public AppInfo6 findAppInfo(String packageName, int scanFlag) {
        AppInfo6 result = null;
        // Like queryAppInfo, the default is a fresh AppInfo6 rather than null.
        if (isSupported()) {
            result = new AppInfo6();

        } else {
            result = engine.findAppInfo(packageName, scanFlag);
        }
        return result;
    }


}
