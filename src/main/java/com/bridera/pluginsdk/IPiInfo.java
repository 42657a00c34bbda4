/*
 * Holds one plugin's record as public fields and flattens it into a Parcel. A record can be built
 * empty, from a parsed descriptor, or from a descriptor's md5 entry, and update copies every field
 * from another record. writeToParcel and the Parcel constructor must agree field by field and in
 * order: 20 ints, 12 booleans sent as ints, 11 strings, the extras bundle, then the dependency
 * list as a count followed by three ints per entry, with -1 marking a null list.
 */
package com.bridera.pluginsdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import app.lock.PiDescriptorParser;
import app.lock.PiInfo;
import app.lock.PiMd5Info;

/**
 * Plugin info kept by the registry, the plugin-info store and both managers; parcelled between
 * the two sides. downType, hotLevel and downImage are -1 while unknown, so the store leaves them
 * out.
 */
public class IPiInfo implements Parcelable {
    public int id;
    public int version;
    public int state;
    public int flags;
    public int loadMode;
    public int pluginType;
    public int installState;
    public int startType;
    public int loadType;
    public int type;
    public int iconState;
    public int verifyType;
    public int depth;
    /**
     * These three start at -1 so a record whose source never sets them still reads as unknown
     * after a round trip.
     */
    public int downType = -1;
    public int hotLevel = -1;
    public int downImage = -1;
    public int interfaceState;
    public int piType;
    public int order;
    public int priority;
    public boolean builtIn;
    public boolean hasUpdate;
    public boolean autoLoad;
    public boolean enabled;
    public boolean installed;
    public boolean everInstalled;
    public boolean noContext;
    public boolean allowPreview;
    public boolean allowDown;
    public boolean allowLock;
    public boolean isDown;
    public boolean isPreview;
    public String name;
    public String path;
    public String apkPath;
    public String className;
    public String auxClassName;
    public String iconPath;
    public String md5;
    public String packageName;
    public String mainDir;
    public String previewApk;
    public String downApk;
    /**
     * Read back with this class's class loader, so any custom Parcelable inside must be loadable
     * by it.
     */
    public Bundle extras;
    /** Ids of the plugins this one needs loaded first (id, category, level). */
    public ArrayList<PiDescriptorParser.PiSlot> dependencies;

    /**
     * Every field keeps its default, including the three -1 markers; callers fill fields directly.
     */
    public IPiInfo() {
    }

    /**
     * From a plugin descriptor: the descriptor's sourceType is the plugin version, its entries
     * the plugins it depends on.
     */
    public IPiInfo(PiInfo pi, boolean builtIn, int state) {
        this.id = pi.id;
        this.version = pi.sourceType;
        this.type = pi.type;
        this.name = pi.name;
        this.packageName = pi.packageName;
        this.md5 = pi.md5;
        this.builtIn = builtIn;
        this.state = state;
        // A descriptor with no entries keeps dependencies null, which writeToParcel sends as -1
        // rather than as an empty list.
        if (pi.subEntries != null) {
            dependencies = new ArrayList<PiDescriptorParser.PiSlot>();
            for (app.lock.Dependence d : pi.subEntries) {
                // Each entry's minVersion and maxVersion become the slot's second and third
                // constructor values.
                dependencies.add(new PiDescriptorParser.PiSlot(d.id, d.minVersion, d.maxVersion));
            }
        }
    }

    /**
     * From a descriptor's md5 entry; verifyType tells how the plugin file is checked.
     */
    public IPiInfo(PiMd5Info pmi, int verifyType) {
        // Only id, version, md5 and verifyType are set; everything else stays at its default.
        this.id = pmi.id;
        this.version = pmi.sourceType;
        this.md5 = pmi.md5;
        this.verifyType = verifyType;
    }

    /**
     * The plugin type of a descriptor; 4 is refused by the installer.
     */
    public static int getType(PiInfo pi) {
        return pi.type;
    }

    /**
     * Takes over every field of a newer info for the same plugin.
     */
    public void update(IPiInfo o) {
        // Strings, extras and dependencies are copied as references, so both records share the
        // same Bundle and list afterwards.
        this.id = o.id;
        this.version = o.version;
        this.state = o.state;
        this.flags = o.flags;
        this.loadMode = o.loadMode;
        this.pluginType = o.pluginType;
        this.installState = o.installState;
        this.startType = o.startType;
        this.loadType = o.loadType;
        this.type = o.type;
        this.iconState = o.iconState;
        this.verifyType = o.verifyType;
        this.depth = o.depth;
        this.downType = o.downType;
        this.hotLevel = o.hotLevel;
        this.downImage = o.downImage;
        this.interfaceState = o.interfaceState;
        this.piType = o.piType;
        this.order = o.order;
        this.priority = o.priority;
        this.builtIn = o.builtIn;
        this.hasUpdate = o.hasUpdate;
        this.autoLoad = o.autoLoad;
        this.enabled = o.enabled;
        this.installed = o.installed;
        this.everInstalled = o.everInstalled;
        this.noContext = o.noContext;
        this.allowPreview = o.allowPreview;
        this.allowDown = o.allowDown;
        this.allowLock = o.allowLock;
        this.isDown = o.isDown;
        this.isPreview = o.isPreview;
        this.name = o.name;
        this.path = o.path;
        this.apkPath = o.apkPath;
        this.className = o.className;
        this.auxClassName = o.auxClassName;
        this.iconPath = o.iconPath;
        this.md5 = o.md5;
        this.packageName = o.packageName;
        this.mainDir = o.mainDir;
        this.previewApk = o.previewApk;
        this.downApk = o.downApk;
        this.extras = o.extras;
        this.dependencies = o.dependencies;
    }

    /**
     * Must read in exactly the order writeToParcel writes; a field added on one side only shifts
     * every later value.
     */
    protected IPiInfo(Parcel in) {
        id = in.readInt();
        version = in.readInt();
        state = in.readInt();
        flags = in.readInt();
        loadMode = in.readInt();
        pluginType = in.readInt();
        installState = in.readInt();
        startType = in.readInt();
        loadType = in.readInt();
        type = in.readInt();
        iconState = in.readInt();
        verifyType = in.readInt();
        depth = in.readInt();
        downType = in.readInt();
        hotLevel = in.readInt();
        downImage = in.readInt();
        interfaceState = in.readInt();
        piType = in.readInt();
        order = in.readInt();
        priority = in.readInt();
        // Booleans travel as 1 or 0; any non-zero reads back as true.
        builtIn = in.readInt() != 0;
        hasUpdate = in.readInt() != 0;
        autoLoad = in.readInt() != 0;
        enabled = in.readInt() != 0;
        installed = in.readInt() != 0;
        everInstalled = in.readInt() != 0;
        noContext = in.readInt() != 0;
        allowPreview = in.readInt() != 0;
        allowDown = in.readInt() != 0;
        allowLock = in.readInt() != 0;
        isDown = in.readInt() != 0;
        isPreview = in.readInt() != 0;
        name = in.readString();
        path = in.readString();
        apkPath = in.readString();
        className = in.readString();
        auxClassName = in.readString();
        iconPath = in.readString();
        md5 = in.readString();
        packageName = in.readString();
        mainDir = in.readString();
        previewApk = in.readString();
        downApk = in.readString();
        extras = in.readBundle(getClass().getClassLoader());
        // A count of -1 restores null and 0 restores an empty list, so null and empty each survive
        // the round trip.
        int n = in.readInt();
        if (n >= 0) {
            dependencies = new ArrayList<PiDescriptorParser.PiSlot>();
            for (int i = 0; i < n; i++) {
                // Java evaluates arguments left to right, so the three ints land in the order id,
                // category, level, as they were written.
                dependencies.add(new PiDescriptorParser.PiSlot(in.readInt(), in.readInt(), in.readInt()));
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(version);
        dest.writeInt(state);
        // this.flags because the parameter named flags shadows the field.
        dest.writeInt(this.flags);
        dest.writeInt(loadMode);
        dest.writeInt(pluginType);
        dest.writeInt(installState);
        dest.writeInt(startType);
        dest.writeInt(loadType);
        dest.writeInt(type);
        dest.writeInt(iconState);
        dest.writeInt(verifyType);
        dest.writeInt(depth);
        dest.writeInt(downType);
        dest.writeInt(hotLevel);
        dest.writeInt(downImage);
        dest.writeInt(interfaceState);
        dest.writeInt(piType);
        dest.writeInt(order);
        dest.writeInt(priority);
        dest.writeInt(builtIn ? 1 : 0);
        dest.writeInt(hasUpdate ? 1 : 0);
        dest.writeInt(autoLoad ? 1 : 0);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(installed ? 1 : 0);
        dest.writeInt(everInstalled ? 1 : 0);
        dest.writeInt(noContext ? 1 : 0);
        dest.writeInt(allowPreview ? 1 : 0);
        dest.writeInt(allowDown ? 1 : 0);
        dest.writeInt(allowLock ? 1 : 0);
        dest.writeInt(isDown ? 1 : 0);
        dest.writeInt(isPreview ? 1 : 0);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(apkPath);
        dest.writeString(className);
        dest.writeString(auxClassName);
        dest.writeString(iconPath);
        dest.writeString(md5);
        dest.writeString(packageName);
        dest.writeString(mainDir);
        dest.writeString(previewApk);
        dest.writeString(downApk);
        dest.writeBundle(extras);
        // -1 stands for a null list, so the reader can tell it from an empty one.
        if (dependencies == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(dependencies.size());
            for (PiDescriptorParser.PiSlot s : dependencies) {
                dest.writeInt(s.id);
                dest.writeInt(s.category);
                dest.writeInt(s.level);
            }
        }
    }

    /**
     * Used by Parcel readers to rebuild records through the Parcel constructor.
     */
    public static final Creator<IPiInfo> CREATOR = new Creator<IPiInfo>() {
        @Override
        public IPiInfo createFromParcel(Parcel in) {
            return new IPiInfo(in);
        }

        @Override
        public IPiInfo[] newArray(int size) {
            return new IPiInfo[size];
        }
    };
}
