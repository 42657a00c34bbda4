/*
 * Runs one kill-and-lock pass when started with the STATRT_ACTION action, then calls finish at
 * once, so the later steps go on through service callbacks. It waits for the ServiceManager
 * connection and makes sure this app is an active device admin, asking the service to request it
 * if not. It then gathers the running processes that are not whitelisted and asks the service to
 * kill them. On finish it records the elapsed uptime and a kill log, waits one second, locks the
 * screen and opens the home screen; if nothing needs killing it only locks.
 */
package com.bridera.appbooster.server.base;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.bridera.appbooster.dao.SettingsDao;
import com.bridera.appbooster.model.RunningProcessEntity;
import com.bridera.appbooster.newmeri.ScavengerKillLogEntity;
import com.bridera.appbooster.service.BootTimeProvider;
import com.bridera.appbooster.service.EnforcerDeviceAdminReceiver;
import com.bridera.appbooster.service.IAccessibilityCallback;
import com.bridera.appbooster.service.ServiceManager;
import com.bridera.appbooster.service.StatsManager;
import com.bridera.appbooster.service.ProcessListener.ProcessListenerStub;
import com.bridera.appbooster.uilib.components.cover.CoverManager;

import java.util.ArrayList;
import java.util.List;

public class LockBoostActivity extends Activity {

    /**
     * Length of the kill pass in milliseconds, measured from uptime, and stored in the kill log.
     */
    private long elapsedTime;
    private long startTime;
    private DevicePolicyManager devicePolicyManager;
    private ComponentName adminComponent;
    /**
     * Packages sent for killing. onItemResult looks up entries by position, so the service's
     * indexes must match this order.
     */
    private ArrayList<String> pendingPackages = new ArrayList<String>();
    /**
     * The packages from pendingPackages that the service reported with result 0.
     */
    private List<String> killedPackages = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(QQSecureApplication.getContext(),
                EnforcerDeviceAdminReceiver.class);
        // The stats counters are recorded only for this action. Any other intent just finishes.
        if ("com.bridera.appbooster.server.base.STATRT_ACTION".equals(getIntent().getAction())) {
            waitForService();

            StatsManager.countAction(230171);
            StatsManager.countAction(230164);
        }
        finish();
    }

    private void waitForService() {
        // Both paths end in checkAdminAndKill. When the service is not connected yet, the check
        // waits for the connect callback.
        if (ServiceManager.getInstance().isConnected()) {
            checkAdminAndKill();
        } else {
            ServiceManager.getInstance().registerConnectCallback(new IAccessibilityCallback.Stub() {
                @Override
                public void onDone() {
                    checkAdminAndKill();
                }
            });
        }
    }

    private void requestAdmin() {
        // The stored admin flag is cleared before the request, and admin state is checked again in
        // onDone because the request may be declined. Without admin, nothing is killed.
        SettingsDao.getInstance().setDeviceAdminEnabled(false);
        ServiceManager.getInstance().requestDeviceAdmin(new IAccessibilityCallback.Stub() {
            @Override
            public void onDone() {
                boolean admin = devicePolicyManager.isAdminActive(adminComponent);
                if (admin) {
                    killProcesses();
                }
            }
        }, true);
    }

    private void checkAdminAndKill() {
        boolean admin = devicePolicyManager.isAdminActive(adminComponent);
        if (admin) {
            killProcesses();
        } else {
            requestAdmin();
        }
    }

    private IBinder processCallback = new ProcessListenerStub() {
        @Override
        public void onFinish(int count) throws RemoteException {
            // The count argument is not used. The log counts killedPackages instead.
            onKillFinished();
        }

        @Override
        public void onProgress(int current, int total) throws RemoteException {
        }

        @Override
        public void onStart(String pkgName) throws RemoteException {
        }

        @Override
        public void onItemResult(int result, int index) throws RemoteException {
            // Results whose index falls outside pendingPackages are ignored. Any result other than
            // 0 keeps the package out of killedPackages.
            if (pendingPackages.size() > 0) {
                if (index < pendingPackages.size()) {
                    if (result == 0) {
                        killedPackages.add(pendingPackages.get(index));
                    }
                }
            }

        }
    };

    private void killProcesses() {
        List<RunningProcessEntity> script = ServiceManager.getInstance().getRunningProcesses();
        List<String> procWhite = ServiceManager.getInstance().getProcessWhitelist();
        for (RunningProcessEntity entity : script) {
            // A null whitelist means every running package is queued.
            if (procWhite != null && procWhite.contains(entity.appInfo.packageName) == true) {
                continue;
            }
            pendingPackages.add(entity.appInfo.packageName);
        }

        if (pendingPackages.size() != 0) {
            // The start time is taken just before the kill request, so elapsedTime covers the
            // service's work.
            startTime = readUptimeMillis();
            ServiceManager.getInstance().killProcesses(pendingPackages, 1, processCallback, false);
            CoverManager.getInstance(this).showCover(7, null);
        } else {
            lock();
        }
    }

    private long readUptimeMillis() {
        BootTimeProvider.getInstance().refresh();
        // The seconds value is an integer, so timings have one-second resolution. For example, a
        // start at 12 s and a finish at 15 s gives 3000 ms.
        return 1000L * BootTimeProvider.getUptimeSeconds();
    }

    private void onKillFinished() {
        elapsedTime = readUptimeMillis() - startTime;
        saveKillLog();
        try {
            // One-second pause before locking. An interrupt only prints the stack trace and then
            // goes on to lock.
            Thread.sleep(1000);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        lock();
        goHome();
    }

    private void lock() {
        // Locking is skipped when admin is not active, so the path with nothing to kill then does
        // nothing at all.
        if (devicePolicyManager.isAdminActive(adminComponent)) {
            devicePolicyManager.lockNow();
        }
    }

    private boolean saveKillLog() {
        // The count is the size of killedPackages, not pendingPackages, so only packages reported
        // with result 0 are counted.
        ScavengerKillLogEntity entity =
                new ScavengerKillLogEntity(5, elapsedTime, killedPackages, killedPackages.size(),
                        System.currentTimeMillis());
        return ServiceManager.getInstance().insertKillLog(entity);
    }

    private void goHome() {
        Intent i;

        try {
            i = new Intent(Intent.ACTION_MAIN);
            // NEW_TASK lets the home screen start in its own task.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
