/*
 * Exposes one IScavengerProcess binder that other components use to list running processes with a
 * default selection, remember which packages the user left unselected, and run accessibility-based
 * tasks over a list of packages. startTasks registers a home-key receiver, may show a progress
 * cover, silences the ringer and hands the packages to AccessibilityServiceManager. The task
 * callback relays start, progress and done events to the caller's ProcessListener and posts cover
 * updates to a main-looper handler; its onFinish undoes those steps and clears the per-run state.
 * The cached process list is shared by getRunningProcesses, getCachedProcesses, updateUnselected
 * and the removal methods, so getRunningProcesses must run first for the others to have anything
 * to act on. The outer object is a lazily created singleton that can be parcelled, carrying only
 * its binder.
 */
package com.bridera.appbooster.service;

import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.bridera.acsdk.manager.AccessibilityInitCallback;
import com.bridera.acsdk.manager.AccessibilityServiceManager;
import com.bridera.acsdk.manager.AccessibilityTaskCallback;
import com.bridera.appbooster.common.GuideHelper;
import com.bridera.appbooster.common.AppLogger;
import com.bridera.appbooster.common.PrefsUtils;
import com.bridera.appbooster.dao.SettingsDao;
import com.bridera.appbooster.model.RunningProcessEntity;
import com.bridera.appbooster.newmeri.KillLogManager;
import com.bridera.appbooster.newmeri.ScavengerKillLogEntity;
import com.bridera.appbooster.server.base.QQSecureApplication;
import com.bridera.appbooster.ui.activity.DeviceAdminActivity;
import com.bridera.appbooster.uilib.components.cover.CoverCallback;
import com.bridera.appbooster.uilib.components.cover.CoverManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import tcs.ProcessInfo;

/**
 * Parcelable so the binder can travel in a Bundle or Intent. Only the binder is written, so a copy
 * rebuilt from a parcel gets the parcelled binder and leaves devicePolicyManager unset.
 */
public class ScavengerProcessService  implements Parcelable {


    private static final String TAG = "ScavengerProcessService";
    /**
     * Names this app's device-admin receiver; openAdminSetting checks it with DevicePolicyManager
     * and skips launching the admin screen when it is already active.
     */
    ComponentName                                                       adminComponent  =new ComponentName(QQSecureApplication.getContext(), EnforcerDeviceAdminReceiver.class);
    /**
     * Holds the single instance, created on the first getInstance call.
     */
    private static ScavengerProcessService                                 instance        = null;
    private DevicePolicyManager devicePolicyManager;

    /**
     * Private so outside code goes through getInstance; fetches the DevicePolicyManager that
     * openAdminSetting queries.
     */
    private    ScavengerProcessService() {

        devicePolicyManager = ( DevicePolicyManager ) QQSecureApplication.getContext().getSystemService(Context.DEVICE_POLICY_SERVICE);

    }

    /**
     * Used by CREATOR. The field initializer has already built a fresh Stub, which the binder read
     * from the parcel then replaces; devicePolicyManager is never assigned on this path.
     */
    protected ScavengerProcessService(Parcel in) {
        binder = in.readStrongBinder();
    }

    /**
     * Rebuilds instances on the receiving side through the Parcel constructor.
     */
    public static final Creator<ScavengerProcessService> CREATOR = new Creator<ScavengerProcessService>(){

        @Override
        public ScavengerProcessService createFromParcel(Parcel parcel) {
            return new ScavengerProcessService(parcel);
        }

        @Override
        public ScavengerProcessService[] newArray(int size) {
            return new ScavengerProcessService[size];
        }

    };
    /**
     * All per-run and list state lives in the fields of this anonymous stub, so it is shared by
     * every caller of the one binder.
     */
    public IBinder binder = new IScavengerProcess.Stub() {


        // Last list built by getRunningProcesses; updateUnselected and both remove methods return
        // early while it is null.
        private List<RunningProcessEntity> processList;
        // Preferences file and key holding the set of packages the user deselected, read when
        // choosing default selection and rewritten by updateUnselected.
        private static final String PREFS_NAME               = "unselected-apps-pre";
        private static final String KEY_UNSELECTED_APPS      = "unselected-apps-1.0";
        // Caller's callback for the current run, set in startTasks and reset to null by clear, so
        // events after a run has ended are not relayed.
        private            ProcessListener listener;
        // Handler message codes: MSG_FINISH ends the run after the cover is cancelled,
        // MSG_TASK_DONE carries the finished count in arg1 for the cover text.
        private static final int    MSG_FINISH  = 1;
        private static final int    MSG_TASK_DONE = 2;
        // Number of packages in the current run, used as the total in the cover's current/total
        // text.
        private int taskCount;
        // Packages passed to startTasks, indexed by onTaskStart to name the package being handled.
        private List<String> pendingPackages;
        private String currentPackage;
        // Guards processList while it is rebuilt in getRunningProcesses and read or trimmed in
        // getCachedProcesses and removeProcess.
        private Object                        lock             = new Object();
        // Registered in startTasks and unregistered in onFinish; when the system closes its
        // dialogs with reason homekey, it ends the run and hides the cover.
        private final BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
            final String    reasonKey     = "reason";
            final String    homeKeyValue = "homekey";
            @Override
            public void onReceive(Context arg0, Intent intent) {
                String action = intent.getAction();
                if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    String reason = intent.getStringExtra(reasonKey);
                    // The reason extra may be absent, so it is null-checked before comparing.
                    if (reason != null) {
                        if (reason.equals(homeKeyValue)) {
                            finish();
                            CoverManager.getInstance(QQSecureApplication.getContext())
                                    .hide();
                        }
                    }
                }
            }
        };
        // Ringer mode saved before startTasks silences the device; -1 means nothing was changed,
        // so onFinish leaves the mode alone.
        private int savedRingerMode = -1;
        // Receives per-package events from AccessibilityServiceManager and forwards them to
        // listener; a RemoteException from the caller is only printed, so the run continues.
        private AccessibilityTaskCallback taskCallback = new AccessibilityTaskCallback() {


            @Override
            public void onTaskStart(int index) {

                // index is a position in pendingPackages, which startTasks sets before the tasks
                // start.
                currentPackage = pendingPackages.get(index);
                if (listener != null) {
                    try {
                        listener.onStart(currentPackage);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }


            }

            @Override
            public void onProgress(int index, int progress) {
                if (listener != null) {
                    try {
                        listener.onProgress(index, progress);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public boolean isSystemApp(String  packageName, int type) {

                if (packageName != null) {
                    boolean isSystemApp = false;
                    PackageManager pm = QQSecureApplication.getContext().getPackageManager();
                    try {
                        ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
                        int flags = appInfo.flags;
                        isSystemApp = (flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                        return  isSystemApp;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                }
                return  false;
            }

            @Override
            public void onTaskDone(int result, int index) {
                if (listener != null) {
                    try {
                        listener.onTaskDone(result, index);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                // The cover text is updated only while the cover is in state 2, the state
                // startTasks shows it in, and the update goes through mHandler so it runs on the
                // main thread. arg1 is index+1, so with 3 packages finishing index 0 shows 2/3 and
                // finishing index 2 shows 3/3, capped by updateCoverProgress.
                if (CoverManager.getInstance(QQSecureApplication.getContext())
                        .getState() == 2 ) {
                    Message msg = Message.obtain();
                    msg.what = MSG_TASK_DONE;
                    msg.arg1 = index + 1;
                    mHandler.sendMessage(msg);
                }

            }

            @Override
            public void onFinish(int result) {

                // unregisterReceiver throws when the receiver is not registered, so the exception
                // is swallowed and cleanup goes on.
                try {
                    QQSecureApplication.getContext().unregisterReceiver(homeKeyReceiver);
                } catch (Exception e) {
                }
                if (listener != null) {
                    try {
                        listener.onFinish(result);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                // The listener is told first, then the cover is hidden, the ringer restored and
                // clear() run; clear() must come last because it drops listener and resets
                // savedRingerMode.
                CoverManager.getInstance(QQSecureApplication.getContext()).hide();

                // restore ring mode
                if (savedRingerMode != -1) {
                    AudioManager audioManager = (AudioManager ) QQSecureApplication.getContext()
                            .getSystemService(Context.AUDIO_SERVICE);
                    audioManager.setRingerMode(savedRingerMode);
                }

                clear();
                AppLogger.log("Memory after accessibility tasks:", true);
            }

            @Override
            public List<String> filterPackages(List<String> packages, int type) {
                List<String> result = null;
                switch (type) {
                    case 3:
                        result = packages;
                        break;
                    default:
                        break;
                }
                return result;
            }
        };

        @Override
        public boolean saveKillLog(ScavengerKillLogEntity entity) {
            return KillLogManager.getInstance().saveLog(entity);
        }

        @Override
        public void startTasks(List<String> packages, int type, IBinder cb, boolean needCover) {
            listener = null;
            Context context = QQSecureApplication.getContext();
            if (cb != null) {
                listener = ProcessListener.Stub.asInterface(cb);
            }

            if (packages == null || packages.size() == 0) {
                CoverManager.getInstance(context).hide();
                if (listener != null) {
                    try {
                        listener.onFinish(0);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                return;
            }

            // Lets a home-key press end the run; registered only for non-empty runs, matching the
            // unregister in onFinish.
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.registerReceiver(homeKeyReceiver, intentFilter);

            taskCount = packages.size();
            if (needCover) {
                // Cancelling the cover removes any queued MSG_FINISH before posting one, so
                // repeated cancels leave a single pending finish.
                CoverManager.getInstance(context).show(2, new CoverCallback() {
                    @Override
                    public void onCancel() {
                        mHandler.removeMessages(MSG_FINISH);
                        mHandler.sendEmptyMessage(MSG_FINISH);
                    }
                });
                // Shows 1/taskCount before any task completes; for 4 packages the cover reads 1/4.
                updateCoverProgress(0);
            }


            AudioManager audioManager = ( AudioManager  ) context.getSystemService(Context.AUDIO_SERVICE);

            // Only a non-silent mode is saved, so on a device already silent savedRingerMode stays
            // -1 and onFinish skips restoring it.
            if ( audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT ) {
                savedRingerMode = audioManager.getRingerMode();
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            }

            // Must be set before the tasks start, since onTaskStart reads it by index.
            pendingPackages = packages;
            AccessibilityServiceManager.getInstance().startTasks(packages, taskCallback, null);
            AppLogger.log("Memory before accessibility tasks:", true);
        }

        @Override
        public void setSaverEnabled(boolean enabled) {
            if ( enabled ) {
                PowerSaverManager.getInstance().enable();
            } else {
                PowerSaverManager.getInstance().disable();
            }
        }

        @Override
        public boolean isSaverActive() {
            return PowerSaverManager.getInstance().getState() == 4;
        }

        // Builds current/total for the cover, showing processed+1 capped at taskCount; with
        // taskCount 5, processed 2 gives 3/5 and processed 5 gives 5/5.
        private void updateCoverProgress(int processed) {

            StringBuilder sb = new StringBuilder();

            String pC = String.valueOf(processed+1 > taskCount?taskCount:processed+1);
              String tC = String.valueOf(taskCount);

            sb.append(pC).append("/").append(tC);

            CoverManager.getInstance(QQSecureApplication.getContext())
                    .updateCoverContent(sb.toString());
        }

        // Drops queued progress messages and resets per-run state; currentPackage keeps the last
        // package handled.
        private void clear() {
            mHandler.removeMessages(MSG_TASK_DONE);
            listener         = null;
            taskCount        = 0;
            pendingPackages  = null;
            savedRingerMode  = -1;

        }

        // Bound to the main looper so cover updates and finish run on the UI thread whatever
        // thread posts them.
        private Handler mHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_FINISH:
                        finish();
                        break;
                    case MSG_TASK_DONE:
                        int progressed = msg.arg1;
                        updateCoverProgress(progressed);
                        break;
                }
            }
        };


        @Override
        public List<RunningProcessEntity> getRunningProcesses() {

            synchronized (lock) {
                Context context = QQSecureApplication.getContext();
                processList = getRunningProcessList();

                SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME,
                        Context.MODE_PRIVATE);
                Set<String> unSelectedPkgs = PrefsUtils.getStringSet(
                        preferences, KEY_UNSELECTED_APPS);
                ArrayList<String> whitelistPackages = getWhitelistPackages();

                if (processList != null
                        && processList.size() > 0) {
                    for (RunningProcessEntity runningApp : processList) {
                        if (runningApp == null)
                            continue;

                        boolean defaultSel = true;

                        // 优先以上次记录为主
                        if (unSelectedPkgs != null) {
                            for (String pkg : unSelectedPkgs) {
                                if (runningApp.processInfo.packageName.equals(pkg)) {
                                    defaultSel = false;
                                    break;
                                }
                            }
                        }

                        // 默认以白名单为主
                        if (defaultSel && whitelistPackages != null) {
                            for (String pkg : whitelistPackages) {
                                if (runningApp.processInfo.packageName.equals(pkg)) {
                                    defaultSel = false;
                                    break;
                                }
                            }
                        }
                        runningApp.selected = defaultSel;
                    }
                }
            }
            return processList;
        }


        @Override
        public void updateUnselected(List<String> unselces) {
            if ( processList == null ||  unselces == null)
                return;

            Context context = QQSecureApplication.getContext();
            SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            Set<String> tmpPkgs = PrefsUtils.getStringSet(preferences, KEY_UNSELECTED_APPS);

            for (RunningProcessEntity app : processList) {
                boolean shouldRemove = false;
                if ( unselces!=null && unselces.size()>0) {
                    for (int i=0; i<unselces.size(); i++) {
                        // ignore white list entities
                        if ( containsPackage(unselces.get(i))) {
                            continue;
                        }
                        if ( app.processInfo.packageName.equals( unselces.get(i)) ) {
                            shouldRemove = true;
                        }
                        // Re-added for every cached entry; the set keeps one copy.
                        tmpPkgs.add(unselces.get(i));
                    }
                }
                if (! shouldRemove ) {
                    tmpPkgs.remove(app.processInfo.packageName);
                }
            }

            PrefsUtils.putStringSet(
                    preferences,
                    KEY_UNSELECTED_APPS,
                    tmpPkgs);

        }

        private List<RunningProcessEntity> getRunningProcessList() {
            // A null query result becomes an empty list, so processList is never null after
            // getRunningProcesses.
            ArrayList<RunningProcessEntity> list = (ArrayList<RunningProcessEntity>) ProcessRepository.getInstance()
                    .queryProcesses(1, 2, 1);

            if ( list == null) {
                list = new ArrayList<RunningProcessEntity>();
            }
            return  list;
        }

        // Matches on package name only; a null list or null info gives false.
        private boolean containsEntity(List<RunningProcessEntity> entities, ProcessInfo processInfo) {

            if ( entities ==null || processInfo==null) {
                return false;
            }

            for (RunningProcessEntity entity : entities) {

                if(entity.processInfo.packageName.equals(processInfo.packageName) ) {
                    return true;
                }

            }

            return false;
        }

        // Re-reads the whitelist from WhitelistManager on every call; a null whitelist or null
        // name gives false.
        private boolean containsPackage(String packageName) {
            ArrayList<String> packages = getWhitelistPackages();
            if ( packages==null || packageName == null) {
                return false;
            }
            for (String pkg : packages ) {
                if ( packageName.equals(pkg)) {
                    return true;
                }
            }
            return false;
        }

        public ArrayList<String> getWhitelistPackages() {
            return WhitelistManager.getInstance()
                    .getPackages();
        }

        @Override
        public List fetchWhitelist() throws RemoteException {
            return getWhitelistPackages();
        }

        @Override
        public List<RunningProcessEntity> getCachedProcesses() {
            synchronized (lock) {
                return processList;
            }
        }

        @Override
        public void removeProcess(String packageName) {
            if (! (processList !=null && packageName !=null) ) {
                return;
            }
            List<RunningProcessEntity> entities = getRunningProcessList();
            synchronized (lock) {
                Iterator<RunningProcessEntity> iterator = processList.iterator();
                while (iterator.hasNext()) {
                    RunningProcessEntity runningApp = iterator.next();
                    if ( runningApp!=null && runningApp.processInfo.packageName.equals(packageName)) {
                        if (! containsEntity(entities, runningApp.processInfo) ) {
                            iterator.remove();
                        }
                        return;
                    }
                }
            }
        }

        @Override
        public void removeProcessByName(String processName) {
            if(processList !=null && processName !=null ) {
                Iterator<RunningProcessEntity> iterator = processList.iterator();
                while (iterator.hasNext()) {
                    RunningProcessEntity runningApp = iterator.next();
                    if ( runningApp.processInfo != null && processName.equals(runningApp.processInfo.packageName)) {
                        iterator.remove();
                        return;
                    }
                }
            }
        }

        @Override
        public void initAccessibility(final IBinder callbackBinder) {
            CoverManager.getInstance( QQSecureApplication.getContext() ).show( 1, null );

            AccessibilityServiceManager.getInstance()
                    .init(new AccessibilityInitCallback() {
                        @Override
                        public void onInit() {
                            if (callbackBinder != null) {
                                try {
                                    IAccessibilityCallback.Stub.asInterface(callbackBinder)
                                            .onInit();
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The shown flag is stored right after showing, so the guide appears
                            // at most once.
                            if ( !SettingsDao.getInstance().isGuideShown() ) {
                                GuideHelper.show();
                                SettingsDao.getInstance().setGuideShown(true);
                            }

                            StatsManager.countAction( 230166 );
                            StatsManager.countAction( 230144 );
                        }
                    });

        }

        @Override
        public void openAdminSetting(IBinder binder, boolean needCover) {
            if ( devicePolicyManager.isAdminActive(adminComponent) ) {
                return;
            }

            Context context = QQSecureApplication.getContext();

            Intent intent = new Intent();

            Bundle bundle = new Bundle();
            // The class loader lets the parcelable in the bundle be resolved when it is unpacked.
            bundle.setClassLoader(IScavengerProcess.Stub.class.getClassLoader());
            bundle.putBoolean("need_cover", needCover);
            bundle.putParcelable("accessibility_callback", new AccessibilityOpenCallBack( binder ));

            intent.putExtra("bundle", bundle);
            intent.setClass(context, DeviceAdminActivity.class);
            // NEW_TASK is required because the start comes from the application context rather
            // than an activity; NO_HISTORY keeps the screen out of the back stack once it is left.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);

            QQSecureApplication.getContext().startActivity(intent);
        }

        @Override
        public boolean isAccessEnabled() {

            String message = "isAccessEnabled:" + AccessibilityServiceManager
                    .getInstance()
                    .isAccessEnabled();

            boolean access = AccessibilityServiceManager
                    .getInstance()
                    .isAccessEnabled();

            if (access){

                StatsManager.countAction( 230144 );
                StatsManager.countAction( 230166 );
            }

            return access;
        }

        @Override
        public void finish() {
            AccessibilityServiceManager.getInstance()
                    .finish();

        }
    };


    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static ScavengerProcessService getInstance() {
        if (instance == null)
            instance  =new ScavengerProcessService();

        return instance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeStrongBinder(binder);
    }
}
