/*
 * Carries three integers (code, level and flags) as a Parcelable. writeToParcel writes them in
 * that order and CREATOR reads them back in the same order, so both methods must change together.
 */
package com.bridera.appbooster.plugin.deskassistant.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SafeStatus implements Parcelable{

	public static final Parcelable.Creator<SafeStatus> CREATOR = new Parcelable.Creator() {
		@Override
		public SafeStatus createFromParcel(Parcel in) {
			return readFromParcel(in);
		}

		@Override
		public SafeStatus[] newArray(int size) {
			return newSafeStatusArray(size);
		}

		// Read order must match writeToParcel exactly, since a Parcel holds values by position and
		// not by name.
		public SafeStatus readFromParcel(Parcel in) {
			SafeStatus status = new SafeStatus();
			status.statusCode = in.readInt();
			status.statusLevel = in.readInt();
			status.statusFlags = in.readInt();
			return status;
		}

		public SafeStatus[] newSafeStatusArray(int size) {
			return new SafeStatus[size];
		}
	};

	public int statusCode;
	public int statusLevel;
	public int statusFlags;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(statusCode);
		dest.writeInt(statusLevel);
		dest.writeInt(statusFlags);
	}

}
