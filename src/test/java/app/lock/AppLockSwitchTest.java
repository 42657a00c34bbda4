package app.lock;

import static app.lock.AppLockFlowTest.bringToFront;
import static app.lock.AppLockFlowTest.install;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.bridera.pluginsdk.AbsPluginInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The lock switch in the lock settings, as plugin 205 takes it: the lock screen watcher is
 * registered once with TaskMonitor2, and removed when the lock is turned off. (A class of its own:
 * the plugin managers and TaskMonitor2 keep their first Application.)
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockSwitchTest {

    private static final String LOCKED = "com.whatsapp";

    @Test
    public void lockSwitchStartsAndStopsTheLockScreen() {
        AbsPluginInstance lock = AppLockFlowTest.startBehindTheGate();
        install(LOCKED, "WhatsApp");
        install("com.twitter.android", "Twitter");
        install("com.example.notes", "Notes");
        for (String pkg : new String[] { LOCKED, "com.twitter.android" }) {
            Bundle add = new Bundle();
            add.putInt("todo", 13434881);
            add.putStringArray("list_pkg_name", new String[] { pkg });
            add.putBoolean("lock_software_changed_key", true);
            add.putBoolean("lock_software_changed_with_db", true);
            lock.handleCommand(add, new Bundle());
        }
        Bundle on = new Bundle(), off = new Bundle();
        on.putInt("todo", 13434882);
        on.putBoolean("software_lock_option", true);
        off.putInt("todo", 13434882);
        off.putBoolean("software_lock_option", false);

        lock.handleCommand(on, new Bundle());
        bringToFront("com.example.notes");
        assertEquals("one lock screen per start", 1, bringToFront(LOCKED));
        lock.handleCommand(off, new Bundle());
        bringToFront("com.example.notes");
        assertEquals("lock turned off", 0, bringToFront(LOCKED));
        lock.handleCommand(on, new Bundle());
        bringToFront("com.example.notes");
        assertEquals("lock turned on again", 1, bringToFront(LOCKED));
    }
}
