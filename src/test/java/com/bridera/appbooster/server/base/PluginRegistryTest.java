/*
 * Checks the built-in plugin table. A default request snapshot is filled by registerPlugins, then
 * every id in it goes through both factories: createPlugin builds the main instance and
 * createAuxPlugin the auxiliary one. Each entry's pluginType decides which of the two must return
 * an object, and a few fixed ids are pinned to their concrete classes.
 */
package com.bridera.appbooster.server.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bridera.pluginsdk.AbsPluginInstance;
import com.bridera.pluginsdk.BasePluginActivity;
import com.bridera.pluginsdk.IPiInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.lock.AppLockPlugin;
import app.lock.PiDescriptorParser;
import app.lock.SoftwareLockPlugin;
import app.lock.UpdatePlugin;

/** The built-in plugin table and the factories that build its plugins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = QQSecureApplication.class)
public class PluginRegistryTest {

    @Test
    public void registerPluginsFillsTheTableAndEachSideBuildsItsKind() {
        PiDescriptorParser.PiConfigSnapshot snapshot = PluginRegistry.createDefaultRequest();
        PluginRegistry.registerPlugins(snapshot);
        // The second call on the same snapshot must not grow it: the table still holds 13 entries,
        // so entries are keyed by id and registering them again replaces rather than adds.
        PluginRegistry.registerPlugins(snapshot);

        assertEquals(13, snapshot.piInfos.size());
        for (IPiInfo info : snapshot.piInfos.values()) {
            AbsPluginInstance main = PluginRegistry.createPlugin(info.id);
            AbsPluginInstance aux = PluginRegistry.createAuxPlugin(info.id);
            assertTrue(info.builtIn);
            // Type 0 is a fore plugin, whose main instance is a BasePluginActivity and which has
            // no auxiliary one. Type 1 is back-only. Any other type must build both, as different
            // classes.
            if (info.pluginType == 0) {
                assertTrue("fore " + info.id, main instanceof BasePluginActivity);
                assertNull(aux);
            } else if (info.pluginType == 1) {
                assertNull(main);
                assertNotNull("back " + info.id, aux);
            } else {
                assertNotEquals(main.getClass(), aux.getClass());
            }
        }
        assertTrue(PluginRegistry.createPlugin(119) instanceof UpdatePlugin);
        assertTrue(PluginRegistry.createPlugin(205) instanceof SoftwareLockPlugin);
        assertTrue(PluginRegistry.createAuxPlugin(205) instanceof AppLockPlugin);
        // An id that is not in the table gives null from the factory instead of an exception.
        assertNull(PluginRegistry.createPlugin(999));
    }
}
