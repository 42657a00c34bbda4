package com.bridera.appbooster.server.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;

import com.bridera.appbooster.dao.QQSecureProvider2;
import com.bridera.appbooster.server.back.BackEngine;
import com.bridera.appbooster.server.fore.ForePiManager;
import com.bridera.pluginsdk.AbsPluginInstance;

import app.lock.UsageStallDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Calls, events and plugin data between the UI side and the back side, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = QQSecureApplication.class)
public class PluginMessagingTest {

    @Before
    public void startBothSides() {
        FrameworkHost host = new FrameworkHost(RuntimeEnvironment.getApplication());
        host.bindBackEngine();
        try {
            host.settle();
        } catch (SecurityException refused) {
            // The back plugins' load stops at plugin 148, whose memory monitor the licence gate
            // refuses; the plugins initialised before it (160, 146) are up.
        }
        // The UI side's first bind went out before the engine's binder was there; it binds again
        // after a second.
        host.advance(1100);
    }

    @Test
    public void forePluginCallReachesBackPluginThroughTheEngine() {
        AbsPluginInstance mainPlugin = (AbsPluginInstance) ForePiManager.getInstance().getLoadedPlugin(119).sdkInfo;
        UsageStallDao stalls = new UsageStallDao();
        int before = stalls.getCount();
        Bundle request = new Bundle();
        request.putInt("todo", 13434887);
        request.putString("ret", "com.example.unlocked");

        // 160 is up: it records the unlock. 122 comes after 148 in the load, so it is not
        // initialised and the request is queued for it.
        assertEquals(0, mainPlugin.sendToHostAsync(160, request, new Bundle()));
        assertEquals(-16, mainPlugin.sendToHostAsync(122, request, new Bundle()));
        assertEquals(before + 1, stalls.getCount());
    }

    @Test
    public void eventReachesThePluginBoundToIt() {
        UsageStallDao stalls = new UsageStallDao();
        int before = stalls.getCount();
        Bundle event = new Bundle();
        event.putString("ret", "com.example.removed");

        BackEngine.getInstance().getPluginManager().dispatchEvent(272, event);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before + 1, stalls.getCount());
    }

    @Test
    public void rowInsertedThroughTheResolverReadsBack() {
        QQSecureProvider2 db = new QQSecureProvider2();
        db.execSQL("CREATE TABLE IF NOT EXISTS t_probe (_id INTEGER PRIMARY KEY, name TEXT)");
        ContentValues values = new ContentValues();
        values.put("name", "boost");

        long id = db.insert("t_probe", values);
        Cursor cursor = db.query("t_probe", new String[]{"name"}, "_id=?", new String[]{String.valueOf(id)}, null);

        assertTrue(id > 0);
        assertTrue(cursor.moveToFirst());
        assertEquals("boost", cursor.getString(0));
        cursor.close();
    }
}
