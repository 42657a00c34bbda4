/*
 * Describes a filter for activity starts: an enabled flag, an id, string lists of package names,
 * class names, filter class names and types, a list of FilterTarget records and an optional
 * Intent. The constructor replaces any null list with an empty one, so new instances start with
 * non-null lists. writeToParcel and fromParcel must keep the same field order, with a count before
 * the targets and a one-byte flag before the Intent. FilterTarget serializes its uid, package name
 * and process name in a fixed order of its own.
 */
package com.tencent.permissionfw.startactivity.export;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ActivityIntentFilter implements Parcelable, Cloneable {

    // 是否启用
    public boolean enabled;
    
    // filter的id
    public int filterId;
    
    // 包名
    public List<String> packageNames;

    // ClassName
    public List<String> classNames;
    
    // FilterClassNames
    public List<String> filterClassNames;
    
    // type
    public List<String> matchedTypes;
    
    // targets
    public List<FilterTarget> targets;
    
    // 过滤条件
    public Intent           mIntent;

    /**
     * Returns copy(), a new filter that shares the same list and Intent objects.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
    
    /**
     * enabled starts true; fromParcel overwrites it afterwards with the parceled value.
     */
    public ActivityIntentFilter( int filterId, List<String> packageNames, List< String > classNames, List< String > filterClassNames, List<String> matchedType,List<FilterTarget> targets, Intent mIntent ) {
        enabled = true;
        this.filterId = filterId;
        this.packageNames = packageNames;
        this.classNames = classNames;
        this.filterClassNames = filterClassNames;
        this.matchedTypes = matchedType;
        this.targets = targets;
        this.mIntent = mIntent;
        
        if( matchedTypes == null ) {
            matchedTypes = new ArrayList<String>(0);
        }
        
        if( this.packageNames == null ) {
            this.packageNames = new ArrayList<String>(0);
        }
        
        if( this.classNames == null ) {
            this.classNames = new ArrayList<String>(0);
        }
        
        if( this.filterClassNames == null ) {
            this.filterClassNames = new ArrayList<String>(0);
        }
        
        if( this.targets == null ) {
            this.targets = new ArrayList<FilterTarget>(0);
        }
    }
    
    /**
     * The result of super.clone() is not used; the returned filter is built by the constructor, so
     * its enabled flag is set to true and its lists and Intent are the same objects as this one's.
     */
    public ActivityIntentFilter copy(){
        
        try {
            super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        
        return new ActivityIntentFilter( filterId, packageNames, classNames, filterClassNames, matchedTypes, targets, mIntent );
    }
    
    
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {

        // fromParcel reads these back in the same sequence: enabled byte, id, four string lists,
        // target count and targets, then the Intent flag and Intent.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeInt(filterId);
        dest.writeStringList(packageNames);
        dest.writeStringList(classNames);
        dest.writeStringList(filterClassNames);
        dest.writeStringList(matchedTypes);

        // A null or empty target list both write a count of 0, which fromParcel reads back as null
        // and the constructor turns into an empty list.
        if (targets == null || targets.size() <= 0) {
            dest.writeInt(0);
        } else {
            dest.writeInt(targets.size());
            for (FilterTarget t : targets) {
                t.writeToParcel(dest, 0);
            }
        }
        
        // A byte of 1 or 0 marks whether an Intent follows, so the reader knows whether to parse
        // one.
        if (mIntent != null) {
            dest.writeByte((byte) 1);
            mIntent.writeToParcel(dest, 0);
        } else {
            dest.writeByte((byte) 0);
        }
    }

    private static ActivityIntentFilter fromParcel(Parcel parcel) {

        // Any byte other than 1 reads as disabled.
        boolean enabled = parcel.readByte() == 1 ? true : false;
        int filterId = parcel.readInt();
        List<String> packageNames = parcel.createStringArrayList();
        List<String> classNames = parcel.createStringArrayList();
        List<String> filterClassNames = parcel.createStringArrayList();
        List<String> matchedType = parcel.createStringArrayList();
        int count = parcel.readInt();

        List<FilterTarget> targets = null;
        // For example, a count of 2 reads two FilterTarget records in order, while zero leaves
        // targets null for the constructor to replace.
        if (count > 0) {
            targets = new ArrayList<FilterTarget>(count);
            for (int i = 0; i < count; i++) {
                targets.add(FilterTarget.CREATOR.createFromParcel(parcel));
            }
        }

        Intent mIntent = null;
        if (parcel.readByte() == 1) {
            mIntent = Intent.CREATOR.createFromParcel(parcel);
        }

        ActivityIntentFilter filter = new ActivityIntentFilter( filterId, packageNames, classNames, filterClassNames, matchedType,targets, mIntent );
        // Restores the parceled flag, which the constructor has set to true.
        filter.enabled = enabled;
        
        return filter;
    }

    public static final Parcelable.Creator<ActivityIntentFilter> CREATOR = new Parcelable.Creator<ActivityIntentFilter>() {

        public ActivityIntentFilter createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        public ActivityIntentFilter[] newArray(int size) {
            return new ActivityIntentFilter[size];
        }
    };

    
    /**
     * Represent target.
     */
    public static class FilterTarget implements Parcelable{

        /**
         * Holds one target process: its uid, package name and process name.
         */
        public FilterTarget(int uid, String packageName, String processName) {
            this.uid = uid;
            this.packageName = packageName;
            this.processName = processName;
        }
        
        // UID
        public int uid;
        
        // PackageName
        public String packageName;
        
        // ProcessName
        public String processName;
        

        public int describeContents() {
            return 0;
        }

        /**
         * Written as uid, package name, then process name, the same order fromParcel reads.
         */
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeInt(uid);
            dest.writeString(packageName);
            dest.writeString(processName);
        }

        public static final Parcelable.Creator<FilterTarget> CREATOR = new Parcelable.Creator<FilterTarget>() {

            public FilterTarget createFromParcel(Parcel parcel) {
                return fromParcel(parcel);
            }

            public FilterTarget[] newArray(int size) {
                return new FilterTarget[size];
            }
        };

        private static FilterTarget fromParcel(Parcel parcel) {

            int uid = parcel.readInt();
            String packageName = parcel.readString();
            String processName = parcel.readString();

            return new FilterTarget(uid, packageName, processName);
        }

    };   
    
}
