package com.tencent.tmsecure.common;

import android.content.Context;

import app.lock.ConfigManager;

/**
 * Base of the SDK managers and their implementations. ManagerFactory calls init and keeps a
 * manager strongly at depth 1, weakly at depth 0. A manager that hands its work to a child
 * component registers it with setParent and takes its depth.
 */
public abstract class ComponentBase {
    private ComponentBase mParent;

    public abstract void init(Context context);

    public int getDepth() {
        return mParent != null ? mParent.getDepth() : 0;
    }

    protected void setParent(ComponentBase parent) {
        mParent = parent;
    }

    /**
     * The licence and expiry switch: true when the gate refuses, and the managers then answer
     * their defaults.
     */
    public boolean isSupported() {
        return !ConfigManager.getInstance().isValid();
    }
}
