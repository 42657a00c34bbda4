/*
 * Carries a plugin's reply to an unload request as a Parcelable: result and errorCode start equal,
 * pluginId and message are filled in afterwards, and the Parcel constructor reads the four fields
 * in the order writeToParcel writes them.
 */
package com.bridera.pluginsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A plugin's answer to prepareUnload: result -1 refuses the unload, errorCode carries the same
 * value to the callers that test it; message says why.
 */
public class PiUnloadState implements Parcelable {
    public int result;
    public int errorCode;
    /**
     * The constructor leaves this at 0 until a caller assigns it.
     */
    public int pluginId;
    public String message;

    public PiUnloadState(int result) {
        this.result = result;
        this.errorCode = result;
    }

    protected PiUnloadState(Parcel in) {
        result = in.readInt();
        errorCode = in.readInt();
        pluginId = in.readInt();
        // A message written as null reads back as null.
        message = in.readString();
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor field for field.
        dest.writeInt(result);
        dest.writeInt(errorCode);
        dest.writeInt(pluginId);
        dest.writeString(message);
    }

    public static final Creator<PiUnloadState> CREATOR = new Creator<PiUnloadState>() {
        @Override
        public PiUnloadState createFromParcel(Parcel in) {
            return new PiUnloadState(in);
        }

        @Override
        public PiUnloadState[] newArray(int size) {
            return new PiUnloadState[size];
        }
    };
}
