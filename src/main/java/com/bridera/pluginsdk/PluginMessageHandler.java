/*
 * A Handler.Callback carrying a type, an optional bundle and an id. AbsPluginInstance uses that id
 * as the key to register a handler and dispatch messages to it.
 */
package com.bridera.pluginsdk;

import android.os.Bundle;
import android.os.Handler;

public abstract class PluginMessageHandler implements Handler.Callback {

    public PluginMessageHandler() {
        type = 0;
    }

    public PluginMessageHandler(int type) {
        this.type = type;
    }

    protected Bundle bundle;
    /**
     * Field initializers run before either constructor body, so every instance gets the next
     * sequence value.
     */
    protected int id = com.bridera.appbooster.server.base.CrashHandler.nextSequence();
    protected int type;

    public int getId() {
        return id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
