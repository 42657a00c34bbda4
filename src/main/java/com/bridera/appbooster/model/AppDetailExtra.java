/*
 * Holds details for one installed app: package name, size, display name, category, locked and
 * hidden flags, and install time. writeToParcel flattens the fields into a Parcel, and CREATOR
 * rebuilds a new instance by reading them back in the same order. The getters and setters give
 * plain field access.
 */
package com.bridera.appbooster.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AppDetailExtra implements Parcelable {

	private String packageName;

	private long size;

	private String appName;

	private int category;

	private boolean locked;

	private boolean hidden;

	private long installTime;

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public long getInstallTime() {
		return installTime;
	}

	public void setInstallTime(long installTime) {
		this.installTime = installTime;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	/**
	 * readFromParcel must read the fields in exactly the order writeToParcel writes them (string,
	 * long, string, int, int, int, long). If either side is reordered, every later value is read
	 * into the wrong field.
	 */
	public static final Parcelable.Creator<AppDetailExtra> CREATOR = new Parcelable.Creator() {
		public AppDetailExtra createFromParcel(Parcel in) {
			return readFromParcel(in);
		}

		public AppDetailExtra[] newArray(int size) {
			return newArrayOf(size);
		}

		public AppDetailExtra readFromParcel(Parcel in) {
			AppDetailExtra ai = new AppDetailExtra();
			ai.packageName = in.readString();
			ai.size = in.readLong();
			ai.appName = in.readString();
			ai.category = in.readInt();
			// Only a stored 1 reads back as true. writeToParcel only ever writes 1 or 0 for these
			// flags.
			ai.locked = in.readInt() == 1;
			ai.hidden = in.readInt() == 1;
			ai.installTime = in.readLong();
			return ai;
		}

		public AppDetailExtra[] newArrayOf(int size) {
			return new AppDetailExtra[size];
		}
	};

	/**
	 * Returns the same static CREATOR instance on every call, not a new creator.
	 */
	public static Parcelable.Creator<AppDetailExtra> getCreator() {
		return CREATOR;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean isLock) {
		this.locked = isLock;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(packageName);

		dest.writeLong(size);

		dest.writeString(appName);

		dest.writeInt(category);

		// Booleans travel as ints, true as 1 and false as 0, matching the `== 1` checks in
		// readFromParcel.
		dest.writeInt(locked ? 1 : 0);

		dest.writeInt(hidden ? 1 : 0);

		dest.writeLong(installTime);
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

}
