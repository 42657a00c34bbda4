/*
 * Pairs a package name with a lock state so it can be sent as a Parcelable. writeToParcel writes
 * both values, and CREATOR reads them back in the same order into an instance made with the no-arg
 * constructor.
 */
package com.bridera.appbooster.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserAppModel implements Parcelable {

	public static final int LOCK_OFF = 0;
	public static final int LOCK_ON = 1;

	public String packageName;
	/**
	 * The no-arg constructor leaves the state as LOCK_OFF. The two-argument constructor stores any
	 * int without checking it against LOCK_OFF or LOCK_ON.
	 */
	public int lockState = LOCK_OFF;

	public UserAppModel() {

	}

	public UserAppModel(String pckName, int lockstate) {
		packageName = pckName;
		lockState = lockstate;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(packageName);
		dest.writeInt(lockState);
	}

	public static final Parcelable.Creator<UserAppModel> CREATOR = new Parcelable.Creator() {

		public UserAppModel createFromParcel(Parcel in) {
			return readFromParcel(in);
		}

		public UserAppModel[] newArray(int size) {
			return newArrayOf(size);
		}

		public UserAppModel readFromParcel(Parcel in) {
			UserAppModel am = new UserAppModel();
			am.packageName = in.readString();
			// The int is restored unchanged, so a value other than 0 or 1 survives the round trip
			// as is.
			am.lockState = in.readInt();
			return am;
		}

		public UserAppModel[] newArrayOf(int size) {
			return new UserAppModel[size];
		}
	};

}
