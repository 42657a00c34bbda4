/*
 * Pairs an app name with a user count so it can be sent as a Parcelable. writeToParcel writes the
 * name and then the count, and CREATOR reads them back in that order into a new instance.
 */
package com.bridera.appbooster.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SWRecommandEntity implements Parcelable {

	public static final String ID = "id";
	public static final String PKG_NAME = "pkg_name";
	public static final String USER_NUM = "user_num";

	// /////////////// parcel field /////////////////////
	public String appName;
	public long usersNum;

	public SWRecommandEntity() {

	}

	/**
	 * Sets only the two fields that travel in the Parcel, the same two the no-arg instance gets
	 * filled with in readFromParcel.
	 */
	public SWRecommandEntity(String name, long userNum) {
		appName = name;
		usersNum = userNum;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<SWRecommandEntity> CREATOR = new Parcelable.Creator() {
		public SWRecommandEntity createFromParcel(Parcel in) {
			return readFromParcel(in);
		}

		public SWRecommandEntity[] newArray(int size) {
			return newArrayOf(size);
		}

		// Reads the string first and then the long. Swapping this order would misread the count as
		// part of the string data.
		public SWRecommandEntity readFromParcel(Parcel in) {
			SWRecommandEntity srd = new SWRecommandEntity();
			srd.appName = in.readString();
			srd.usersNum = in.readLong();
			return srd;
		}

		public SWRecommandEntity[] newArrayOf(int size) {
			return new SWRecommandEntity[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(appName);
		dest.writeLong(usersNum);
	}
}
