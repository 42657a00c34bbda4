/*
 * Parcelable result of one update check: a title, a message and the UpdateInfo items found.
 * writeToParcel and readFromParcel share the order title, message, list, and the two must stay in
 * step or fields are read into the wrong slots.
 */
package com.tencent.tmsecure.module.update;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CheckResult implements Parcelable {
	public String title;
	public String message;
	public List<UpdateInfo> updateInfos;

	public CheckResult(){}
	
	public CheckResult(Parcel in) {
		readFromParcel(in);
	}

	private void readFromParcel(Parcel in) {
		title = in.readString();
		message = in.readString();
		updateInfos = new ArrayList<UpdateInfo>();
		// List elements are rebuilt through this class's loader, which must also be able to load
		// UpdateInfo.
		in.readList(updateInfos, getClass().getClassLoader());
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(message);
		dest.writeList(updateInfos);
	}
	
	public static final Parcelable.Creator<CheckResult> CREATOR = new Parcelable.Creator<CheckResult>() {
		public CheckResult createFromParcel(Parcel in) {
			return new CheckResult(in);
		}

		public CheckResult[] newArray(int size) {
			return new CheckResult[size];
		}
	};
}
