/*
 * Wraps a single package name string so it can be passed as a Parcelable. writeToParcel writes the
 * string, and CREATOR reads it back into a new instance built with the no-arg constructor.
 */
package com.bridera.appbooster.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PackageName implements Parcelable {

	private String packageName;

	public PackageName() {
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<PackageName> CREATOR = new Parcelable.Creator() {
		public PackageName createFromParcel(Parcel in) {
			return readFromParcel(in);
		}

		public PackageName[] newArray(int size) {
			return newArrayOf(size);
		}

		// Parcel writeString and readString carry null, so a null package name comes back as null
		// instead of failing.
		public PackageName readFromParcel(Parcel in) {
			PackageName ai = new PackageName();

			ai.packageName = in.readString();

			return ai;
		}

		public PackageName[] newArrayOf(int size) {
			return new PackageName[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(packageName);
	}

}
