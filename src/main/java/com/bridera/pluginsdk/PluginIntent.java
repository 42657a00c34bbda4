package com.bridera.pluginsdk;

import android.content.Intent;

/**
 * Intent for a plugin page: "pivid" names the page (plugin id << 16 | view id) and "lcmd" how
 * the host starts it.
 */
public class PluginIntent extends Intent {

    public PluginIntent() {
        super();
    }

    public PluginIntent(int pivid) {
        super();
        putExtra("pivid", pivid);
    }

    public void setStartMode(int mode) {
        putExtra("lcmd", mode);
    }

    public void setPluginFlags(int flags) {
        putExtra("lcmd", flags);
    }
}
