/*
 * Carries one int type through a Parcel: writeToParcel writes only that int and CREATOR reads it
 * back, so a parcelled copy keeps its type and nothing else.
 */
package com.tencent.tmsecure.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The data that SdkService passes between processes; its type picks the DataHandler.
 */
public class DataEntity implements Parcelable {
    private final int type;

    public DataEntity(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(type);
    }

    /**
     * newArray returns an array of nulls of the requested size, for the Parcel code to fill.
     */
    public static final Parcelable.Creator<DataEntity> CREATOR = new Parcelable.Creator<DataEntity>() {
        public DataEntity createFromParcel(Parcel in) {
            return new DataEntity(in.readInt());
        }

        public DataEntity[] newArray(int size) {
            return new DataEntity[size];
        }
    };
}
