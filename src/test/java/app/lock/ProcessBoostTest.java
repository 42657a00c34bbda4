package app.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.bridera.appbooster.dao.DaoManager;
import com.bridera.appbooster.model.RunningProcessEntity;
import com.bridera.appbooster.service.AppOperationList;
import com.bridera.appbooster.service.TaskMonitor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Memory boost behind the licence gate: the test builds the process manager's implementation
 * (what ManagerFactory would hand out with a licence), lists the seeded processes, lets
 * TaskMonitor choose what to kill with the user's whitelist, and kills the choice. Plugin 148's
 * list handler filters and sorts the entities built from that manager.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcessBoostTest {
    private static final String GAME = "com.example.game";
    private static final String CHAT = "com.example.chat";
    private static final String SYSTEM = "com.example.systemui";

    private Context context;
    private ActivityManager activityManager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        install(GAME, 0);
        install(CHAT, 0);
        install(SYSTEM, ApplicationInfo.FLAG_SYSTEM);
        // Pids above any pid_max (2^22), so /proc has no oom_adj for them and the default applies.
        shadowOf(activityManager).setProcesses(Arrays.asList(
                process(GAME, 5000001), process(CHAT, 5000002), process(SYSTEM, 5000003),
                process(context.getPackageName(), 5000004)));
    }

    @Test
    public void boostKillsWhatShouldKillChoosesAndSparesTheWhitelist() throws Exception {
        ProcessManagerImpl impl = new ProcessManagerImpl();
        impl.init(context);
        List<ProcessInfo> running = impl.getRunningProcesses(false);
        List<String> listed = new ArrayList<String>();
        for (ProcessInfo info : running) {
            listed.add(info.packageName);
        }
        // System apps are left out of the list.
        assertEquals(Arrays.asList(GAME, CHAT, context.getPackageName()), listed);

        AppOperationList.getInstance().putWhiteEntry(CHAT, true);
        TaskMonitor monitor = TaskMonitor.getInstance();
        List<String> chosen = new ArrayList<String>();
        for (ProcessInfo info : running) {
            RunningProcessEntity entity = new RunningProcessEntity();
            entity.processInfo = info;
            if (monitor.shouldShow(info.mPriority) && monitor.shouldKill(entity)) {
                chosen.add(info.packageName);
            }
        }
        // The whitelisted app and this app itself are kept.
        assertEquals(Arrays.asList(GAME), chosen);

        assertTrue(impl.killPackages(chosen));
        assertEquals(GAME, shadowOf(activityManager).getBackgroundPackage());
    }

    @Test
    public void listLeavesOutHiddenProcessesAndPutsTheLargestFirst() throws Exception {
        ProcessManagerImpl impl = new ProcessManagerImpl();
        impl.init(context);
        // The entities TaskMonitor builds from the manager the factory would hand out, with the
        // memory a scan reads (Robolectric gives no per-process memory).
        final List<RunningProcessEntity> scanned = new ArrayList<RunningProcessEntity>();
        long[] memory = {100L << 20, 300L << 20, 200L << 20};
        for (ProcessInfo info : impl.getRunningProcesses(false)) {
            RunningProcessEntity entity = new RunningProcessEntity();
            entity.processInfo = info;
            entity.memory = memory[scanned.size()];
            scanned.add(entity);
        }
        scanned.get(1).processInfo.mPriority = -17;
        ProcessPlugin plugin = new ProcessPlugin();
        Field service = ProcessPlugin.class.getDeclaredField("processService");
        service.setAccessible(true);
        service.set(plugin, new TaskMonitor() {
            @Override
            public List<RunningProcessEntity> getRunningProcesses(boolean withRam) {
                return scanned;
            }
        });

        Bundle input = new Bundle();
        input.putInt("todo", 9699329);
        input.putBoolean("is_get_ram_info", true);
        Bundle output = new Bundle();
        assertEquals(0, plugin.handleCommand(input, output));
        List<String> listed = new ArrayList<String>();
        List<RunningProcessEntity> list = output.getParcelableArrayList("running_processes_list");
        for (RunningProcessEntity entity : list) {
            listed.add(entity.processInfo.packageName);
        }
        // The persistent CHAT (-17) is hidden; the rest go by memory, largest first.
        assertEquals(Arrays.asList(context.getPackageName(), GAME), listed);
    }

    @Test
    public void systemAndForegroundProcessesAreNotKilled() {
        TaskMonitor monitor = TaskMonitor.getInstance();
        // -16 and below are system and persistent processes; 0 to 2 are in the user's sight.
        assertFalse(monitor.shouldShow(-16));
        RunningProcessEntity foreground = new RunningProcessEntity();
        foreground.processInfo = new ProcessInfo();
        foreground.processInfo.packageName = GAME;
        foreground.processInfo.mPriority = 0;
        assertFalse(monitor.shouldKill(foreground));
        foreground.processInfo.mPriority = 9;
        assertTrue(monitor.shouldKill(foreground));
    }

    @Test
    public void readsCpuTimeAndMemoryOfThisProcessFromProc() {
        TaskMonitor monitor = TaskMonitor.getInstance();
        // The JVM's own process: Robolectric's Process.myPid() is not a host pid.
        int pid = (int) ProcessHandle.current().pid();
        long processTicks = monitor.getProcessCpuTime(pid);
        assertTrue(processTicks > 0);
        assertTrue(monitor.getTotalCpuTime() >= processTicks);
        assertTrue(monitor.getProcessMemory(pid) > 0);
    }

    @Test
    public void whitelistRoundTripsThroughThePreferences() {
        AppOperationList list = AppOperationList.getInstance();
        String pkg = "com.example.reader";
        list.putWhiteEntry(pkg, true);
        assertTrue(list.isInWhiteList(pkg));
        assertTrue(list.getWhiteListPackages().contains(pkg));
        assertTrue(DaoManager.getProcessManagerDao().getUseroperatedAppList().contains(pkg + ",1;"));

        list.removeWhiteEntry(pkg);
        assertFalse(list.isInWhiteList(pkg));
        assertFalse(list.getWhiteListPackages().contains(pkg));

        // A choice made once and then taken back leaves no record behind.
        list.updateOperation(pkg, true);
        assertTrue(list.hasBlackEntry(pkg));
        list.updateOperation(pkg, false);
        assertFalse(list.hasBlackEntry(pkg));
        assertFalse(list.isInWhiteList(pkg));
    }

    private void install(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private static ActivityManager.RunningAppProcessInfo process(String packageName, int pid) {
        return new ActivityManager.RunningAppProcessInfo(packageName, pid, new String[] {packageName});
    }
}
