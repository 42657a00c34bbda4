/*
 * Brings up the back engine, then by reflection gives the loaded plugin 148 a TaskMonitor that
 * returns five fixed apps and counts each call. It starts plugin 122 through the private
 * initPlugin and whitelists one app. It then reads the panel's kill list and its shouldKillApp
 * choices, and checks that MemoryScanner.doScan asks that same TaskMonitor exactly once more. The
 * order matters: 148's services must be replaced before 122 starts and before the panel or the
 * scanner query it.
 */
package com.bridera.appbooster.plugin.ud.deskassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bridera.appbooster.model.RunningProcessEntity;
import com.bridera.appbooster.plugin.deepclean.service.DeepCleanTestData;
import com.bridera.appbooster.plugin.deepclean.service.MemoryScanner;
import com.bridera.appbooster.plugin.ud.deskassistant.window.expanded.DeskAssistanceMainView;
import com.bridera.appbooster.server.back.BackPiManager;
import com.bridera.appbooster.server.base.FrameworkHost;
import com.bridera.appbooster.server.base.PiInfoStore;
import com.bridera.appbooster.server.base.PluginEntry;
import com.bridera.appbooster.server.base.PluginManager;
import com.bridera.appbooster.server.base.QQSecureApplication;
import com.bridera.appbooster.service.AppOperationList;
import com.bridera.appbooster.service.TaskMonitor;
import com.bridera.pluginsdk.IPiInfo;

import app.lock.ProcessInfo;
import app.lock.ProcessPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The desk panel (plugin 122, back side) and the one-tap boost's memory step (plugin 145, UI
 * side) ask plugin 148, which runs on the back side. Behind the licence gate: 148 gets the process
 * list that the process manager would give, with five running apps of known memory.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = QQSecureApplication.class)
public class DeskAssistantPanelTest {

    /**
     * memoryMb << 20 turns megabytes into bytes (300 becomes 314572800); the listing turns them
     * back with >> 20.
     */
    private static RunningProcessEntity app(String pkg, int priority, long memoryMb) {
        RunningProcessEntity entity = new RunningProcessEntity();
        entity.processInfo = new ProcessInfo();
        entity.processInfo.packageName = pkg;
        entity.processInfo.mPriority = priority;
        entity.memory = memoryMb << 20;
        return entity;
    }

    @Test
    public void panelListsAndChoosesThroughPlugin148AndTheBoostScansThere() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        FrameworkHost host = new FrameworkHost(application);
        host.bindBackEngine();
        try {
            host.settle();
        } catch (SecurityException refused) {
            // as written: no licence; the back load stops at 148's memory monitor
        }
        // The UI side binds the engine again a second later.
        host.advance(1100);
        // Priorities are 9, 9, 2, 11 and 15, and memory is 300, 100, 200, 500 and 50 MB.
        final List<RunningProcessEntity> running = Arrays.asList(app("com.example.game", 9, 300),
                app("com.example.chat", 9, 100), app("com.example.music", 2, 200), app("com.example.maps", 11, 500),
                app("com.example.mail", 15, 50));
        // A one-element array lets the anonymous TaskMonitor increment a count that the test reads
        // later.
        final int[] scans = { 0 };
        // 148's entry is loaded even though its start was refused, so its sdkInfo can still be
        // given services.
        PluginEntry processes = BackPiManager.getInstance().getLoadedPlugin(148);
        set(processes.sdkInfo, "processService", new TaskMonitor() {
            @Override
            public List<RunningProcessEntity> getRunningProcesses(boolean withRam) {
                scans[0]++;
                // Each call returns a fresh ArrayList, because the Arrays.asList fixture cannot
                // shrink and callers may sort or remove entries.
                return new ArrayList<RunningProcessEntity>(running);
            }
        });
        set(processes.sdkInfo, "whitelistService", AppOperationList.getInstance());
        ((ProcessPlugin) processes.sdkInfo).processType = 3;
        // Plugin 122 is started as the back load would have done after 148.
        Method init = PluginManager.class.getDeclaredMethod("initPlugin", IPiInfo.class, PluginEntry.class);
        // initPlugin is private, so it is called reflectively with 122's stored info and its
        // already-loaded entry.
        init.setAccessible(true);
        init.invoke(BackPiManager.getInstance(), new PiInfoStore().queryPiInfo(122),
                BackPiManager.getInstance().getLoadedPlugin(122));
        // com.example.chat is whitelisted after 122 starts but before the panel asks for its list.
        AppOperationList.getInstance().putWhiteEntry("com.example.chat", true);

        DeskAssistanceMainView panel = new DeskAssistanceMainView(application);
        // getShouldKillAppList is private and is reached by reflection.
        Method list = DeskAssistanceMainView.class.getDeclaredMethod("getShouldKillAppList");
        list.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<RunningProcessEntity> listed = (List<RunningProcessEntity>) list.invoke(panel);
        List<String> names = new ArrayList<String>();
        for (RunningProcessEntity entity : listed) {
            names.add(entity.processInfo.packageName + " " + (entity.memory >> 20));
        }
        // Order is by memory, largest first (500, 300, 200, 100, 50); priority and whitelist do
        // not change the order.
        assertEquals(Arrays.asList("com.example.maps 500", "com.example.game 300", "com.example.music 200",
                "com.example.chat 100", "com.example.mail 50"), names);
        // 148 spares the whitelisted and the perceptible app.
        assertTrue(DeskAssistanceMainView.shouldKillApp(listed.get(0)));
        // Index 2 is com.example.music, the priority-2 app.
        assertFalse(DeskAssistanceMainView.shouldKillApp(listed.get(2)));
        // Index 3 is com.example.chat, whitelisted above.
        assertFalse(DeskAssistanceMainView.shouldKillApp(listed.get(3)));

        DeepCleanTestData.loadPlugin();
        // The count is taken after the panel's queries, so the assertion below counts only the
        // boost's call.
        int before = scans[0];
        try {
            // The scan is given a null callback; the test looks only at whether 148's TaskMonitor
            // is reached.
            new MemoryScanner().doScan(null);
        } catch (SecurityException refused) {
            // as written: 148's kill that follows needs the licence
        }
        assertEquals("the one-tap boost's scan reached 148", before + 1, scans[0]);
    }

    private static void set(Object target, String field, Object value) throws ReflectiveOperationException {
        // getDeclaredField looks only at the runtime class, so a field declared in a superclass
        // throws NoSuchFieldException.
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }
}
