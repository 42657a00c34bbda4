package com.bridera.appbooster.server.back;

/**
 * The back side's host as seen from a plugin: it answers state queries about back plugins.
 */
public class BackPl {
    private static final BackPl instance = new BackPl();

    public static BackPl getInstance() {
        return instance;
    }

    public BackPl getBackHost() {
        return this;
    }

    /**
     * 1 when the back plugin arg is loaded, else 0.
     */
    public int queryState(int what, int arg) {
        BackPiManager manager = BackPiManager.getInstance();
        return (manager != null && manager.getLoadedPlugin(arg) != null) ? 1 : 0;
    }
}
