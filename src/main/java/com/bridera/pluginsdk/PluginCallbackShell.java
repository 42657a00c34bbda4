package com.bridera.pluginsdk;

import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import com.bridera.appbooster.server.base.PluginEntry;
import com.bridera.appbooster.server.base.PluginManager;

/**
 * Carries a plugin's message handler through the managers: id, type and bundle are copied from
 * the wrapped handler. A shell made here is dispatched (state 1); one read from a Parcel comes
 * from the other side and is not, and its messages go back to the source plugin's handler.
 */
public class PluginCallbackShell extends PluginMessageHandler implements Parcelable {
    private int srcPluginId = -1;
    private int state = 1;
    private int localFlag = 0;
    private transient PluginMessageHandler target;

    public PluginCallbackShell(PluginMessageHandler handler) {
        this(-1, handler);
    }

    public PluginCallbackShell(int srcPluginId, PluginMessageHandler handler) {
        super(handler.getType());
        this.srcPluginId = srcPluginId;
        this.target = handler;
        this.id = handler.getId();
        this.bundle = handler.getBundle();
    }

    protected PluginCallbackShell(Parcel in) {
        super(in.readInt());
        id = in.readInt();
        srcPluginId = in.readInt();
        bundle = in.readBundle(getClass().getClassLoader());
        state = 0;
    }

    public boolean isDispatched() {
        return state != 0;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isLocalFlagSet() {
        return localFlag != 0;
    }

    public void setLocalFlag(int flag) {
        this.localFlag = flag;
    }

    @Override
    public void setBundle(Bundle bundle) {
        super.setBundle(bundle);
        if (target != null) {
            target.setBundle(bundle);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (target != null) {
            return target.handleMessage(msg);
        }
        // Read from a Parcel: hand the message back to the source plugin's handler of this id.
        PluginManager manager = PluginManager.getInstance();
        PluginEntry entry = manager != null ? manager.getLoadedPlugin(srcPluginId) : null;
        if (entry != null && entry.sdkInfo instanceof AbsPluginInstance) {
            return ((AbsPluginInstance) entry.sdkInfo).dispatchMessage(id, msg) == 0;
        }
        return false;
    }

    /** Two shells are equal when they stand for the same handler of the same plugin. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PluginCallbackShell)) {
            return false;
        }
        PluginCallbackShell other = (PluginCallbackShell) o;
        return srcPluginId == other.srcPluginId && id == other.id && type == other.type;
    }

    @Override
    public int hashCode() {
        return (srcPluginId * 31 + id) * 31 + type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(id);
        dest.writeInt(srcPluginId);
        dest.writeBundle(bundle);
    }

    public static final Creator<PluginCallbackShell> CREATOR = new Creator<PluginCallbackShell>() {
        @Override
        public PluginCallbackShell createFromParcel(Parcel in) {
            return new PluginCallbackShell(in);
        }

        @Override
        public PluginCallbackShell[] newArray(int size) {
            return new PluginCallbackShell[size];
        }
    };
}
