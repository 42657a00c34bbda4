package com.bridera.appbooster.server.fore;

import com.bridera.appbooster.server.base.ComponentHelper;

/**
 * The UI side's host for plugin pages: their navigation and results go through the fore manager's
 * ComponentHelper.
 */
public class ForePl {
    private static final ForePl instance = new ForePl();

    public static ForePl getInstance() {
        return instance;
    }

    public ComponentHelper getActivityHost() {
        return ForePiManager.getInstance().getRegistry();
    }
}
