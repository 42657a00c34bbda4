/*
 * Records one running process: a ProcessInfo plus memory, CPU time, a process name and an app
 * name. writeToParcel writes five ProcessInfo fields first and then the entity's own fields. The
 * Parcel constructor reads them back in the same order, and CREATOR delegates to that constructor.
 */
package com.bridera.appbooster.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.lock.ProcessInfo;

public class RunningProcessEntity implements Parcelable {

	public String appName;
	public ProcessInfo processInfo;
	public long memory;
	public long cpuTime;
	public String processName;

	public static final Parcelable.Creator<RunningProcessEntity> CREATOR = new Parcelable.Creator() {

		public RunningProcessEntity createFromParcel(Parcel in) {
			return readFromParcel(in);
		}

		public RunningProcessEntity[] newArray(int size) {
			return newArrayOf(size);
		}

		// Delegates to the Parcel constructor, which owns the read order.
		public RunningProcessEntity readFromParcel(Parcel in) {
			return new RunningProcessEntity(in);
		}

		public RunningProcessEntity[] newArrayOf(int size) {
			return new RunningProcessEntity[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public RunningProcessEntity() {

	}

	/**
	 * Creates a fresh ProcessInfo and restores only the five ProcessInfo fields that writeToParcel
	 * sends. Its other fields keep whatever ProcessInfo's constructor gives them.
	 */
	public RunningProcessEntity(Parcel src) {
		processInfo = new ProcessInfo();
		processInfo.packageName = src.readString();
		processInfo.processName = src.readString();
		processInfo.pid = src.readInt();
		processInfo.mPriority = src.readInt();
		processInfo.adjLevel = src.readInt();
		memory = src.readLong();
		cpuTime = src.readLong();
		processName = src.readString();
		appName = src.readString();
	}

	@Override
	public void writeToParcel(Parcel data, int arg1) {
		// processInfo must be set before writing. An entity made with the no-arg constructor and
		// no processInfo throws a NullPointerException here.
		data.writeString(processInfo.packageName);
		data.writeString(processInfo.processName);
		data.writeInt(processInfo.pid);
		data.writeInt(processInfo.mPriority);
		data.writeInt(processInfo.adjLevel);
		data.writeLong(memory);
		data.writeLong(cpuTime);
		data.writeString(processName);
		data.writeString(appName);
	}

}
