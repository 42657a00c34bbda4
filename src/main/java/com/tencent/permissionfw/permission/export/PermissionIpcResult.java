/*
 * Holds the outcome of one permission check (result and error type) plus five long counters, and
 * moves them between processes as a Parcel. writeToParcel writes two ints and then five longs.
 * readFromParcel must read them back in exactly that order, because a Parcel stores no field
 * names. CREATOR simply delegates to readFromParcel.
 */
package com.tencent.permissionfw.permission.export;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class which encapsulates result and error information for a permission
 * check. Used over IPC.
 */
public final class PermissionIpcResult implements Parcelable {

	// Result for this permission check
	public int result;

	// Error type of this check
	public int errorType;

	public long bytesIn;
	public long bytesOut;
	public long packetCount;
	public long lastSeen;
	public long timeout;

	public PermissionIpcResult(int result, int errorType, long bytesIn,
			long bytesOut, long packetCount, long lastSeen, long timeout) {
		this.result = result;
		this.errorType = errorType;
		this.bytesIn = bytesIn;
		this.bytesOut = bytesOut;
		this.packetCount = packetCount;
		this.lastSeen = lastSeen;
		this.timeout = timeout;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeInt(result);
		dest.writeInt(errorType);
		dest.writeLong(bytesIn);
		dest.writeLong(bytesOut);
		dest.writeLong(packetCount);
		dest.writeLong(lastSeen);
		dest.writeLong(timeout);
	}

	/**
	 * Mirrors writeToParcel line by line. Reading a long where an int was written, or swapping
	 * bytesIn and bytesOut, would raise no error but would shift or mislabel every later value.
	 */
	public static PermissionIpcResult readFromParcel(Parcel in) {
		int result = in.readInt();
		int errorType = in.readInt();
		long bytesIn = in.readLong();
		long bytesOut = in.readLong();
		long packetCount = in.readLong();
		long lastSeen = in.readLong();
		long timeout = in.readLong();
		return new PermissionIpcResult(result, errorType, bytesIn, bytesOut, packetCount, lastSeen, timeout);
	}

	public static final Parcelable.Creator<PermissionIpcResult> CREATOR = new Parcelable.Creator<PermissionIpcResult>() {
		public PermissionIpcResult createFromParcel(Parcel in) {
			return readFromParcel(in);
		}

		public PermissionIpcResult[] newArray(int size) {
			return new PermissionIpcResult[size];
		}
	};
}
