/*
 * Checks the SDK with no licence present. ConfigManager reports itself neither valid nor
 * available, and ManagerFactory throws SecurityException when asked for a ProcessManager. The
 * second test seeds one running process through the ActivityManager shadow. It then shows that a
 * ProcessManager constructed directly still lists no processes and kills nothing.
 */
package app.lock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.tencent.tmsecure.common.ManagerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The SDK's licence gate: the project holds no licence, so the factory refuses every manager, the
 * update module finds the licence invalid, and a manager built by hand answers its defaults.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceGateTest {

    @Test
    public void refusesWithoutLicence() {
        assertFalse(ConfigManager.getInstance().isValid());
        assertFalse(ConfigManager.getInstance().isAvailable());
        try {
            ManagerFactory.getManager(ProcessManager.class);
            fail("the factory handed out a manager without a licence");
        } catch (SecurityException expected) {
        }
    }

    @Test
    public void managerBuiltByHandAnswersDefaults() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Pid 5000001 is above any Linux pid_max (2^22), so it cannot match a real process on the
        // host.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                "com.example.game", 5000001, new String[] {"com.example.game"});
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));

        ProcessManager manager = new ProcessManager();
        manager.init(context);
        // isSupported is true, yet the seeded process is not listed and killing its package
        // returns false.
        assertTrue(manager.isSupported());
        assertTrue(manager.getRunningProcesses(true).isEmpty());
        assertFalse(manager.killPackageSimple("com.example.game"));
    }
}
