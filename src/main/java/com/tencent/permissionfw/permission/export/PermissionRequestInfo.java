/*
 * Describes one permission request from a calling process: the caller's ids, the requested
 * permissions, an extra payload, a reply Parcel, and the grant decision with its state and timing.
 * It can be duplicated with copy or clone and sent across processes. writeToParcel and
 * readFromParcel walk all seventeen fields in the same fixed order, with the reply Parcel carried
 * as raw bytes.
 */
package com.tencent.permissionfw.permission.export;

import android.os.Binder;
import android.os.Parcel;
import android.os.Parcelable;

public final class PermissionRequestInfo implements Parcelable, Cloneable {

	public int pid;
	public int uid;
	public int flags;
	public int rid;
	public String[] permissions;
	public int[] permissionIds;
	public byte[] extraData;
	public int code;
	public String description;
	public String packageName;
	public String processName;
	public Parcel replyParcel;
	public boolean granted;
	public int state;
	public long startTime;
	public long endTime;
	public long duration;

	/**
	 * Takes pid and uid from the current Binder transaction, so it yields the caller's ids only
	 * inside an incoming binder call. Outside one, these calls return this process's own ids.
	 */
	@Deprecated
	public PermissionRequestInfo() {
		pid = Binder.getCallingPid();
		uid = Binder.getCallingUid();
		replyParcel = Parcel.obtain();
		granted = false;
		state = 0;
	}

	/**
	 * Both constructors start with an empty reply Parcel, granted false and state 0. Every other
	 * field keeps its Java default until it is set.
	 */
	public PermissionRequestInfo(int pid, int uid) {
		this.pid = pid;
		this.uid = uid;
		this.replyParcel = Parcel.obtain();
		this.granted = false;
		this.state = 0;
	}

	/**
	 * Delegates to copy, so Object.clone is never called and the declared exception is not thrown
	 * by this body.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

	/**
	 * The arrays are cloned, so edits to them stay separate between the two objects. Strings are
	 * shared, which is harmless because they are immutable. replyParcel is the same Parcel object
	 * in both, so writes to the reply through one are seen by the other.
	 */
	public PermissionRequestInfo copy() {
		PermissionRequestInfo permissionRequestInfo = new PermissionRequestInfo(
				pid, uid);
		permissionRequestInfo.flags = flags;
		permissionRequestInfo.rid = rid;
		if (permissions != null)
			permissionRequestInfo.permissions = permissions.clone();
		if (permissionIds != null)
			permissionRequestInfo.permissionIds = permissionIds.clone();
		if (extraData != null)
			permissionRequestInfo.extraData = extraData.clone();
		permissionRequestInfo.code = code;
		permissionRequestInfo.description = description;
		permissionRequestInfo.packageName = packageName;
		permissionRequestInfo.processName = processName;
		permissionRequestInfo.replyParcel = replyParcel;
		permissionRequestInfo.granted = granted;
		permissionRequestInfo.state = state;
		permissionRequestInfo.startTime = startTime;
		permissionRequestInfo.endTime = endTime;
		permissionRequestInfo.duration = duration;
		return permissionRequestInfo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(pid);
		dest.writeInt(uid);
		// this.flags is needed here because the parameter named flags shadows the field.
		dest.writeInt(this.flags);
		dest.writeInt(rid);
		// Null arrays are written with a -1 length and come back as null from the matching create
		// reads.
		dest.writeStringArray(permissions);
		dest.writeIntArray(permissionIds);
		dest.writeByteArray(extraData);
		dest.writeInt(code);
		dest.writeString(description);
		dest.writeString(packageName);
		dest.writeString(processName);
		// The reply is flattened with marshall into a byte array, and readFromParcel unmarshalls
		// it into the fresh reply Parcel that its constructor made.
		dest.writeByteArray(replyParcel.marshall());
		// writeValue boxes granted into a Boolean with a type tag. readValue returns that Boolean,
		// and the cast unboxes it.
		dest.writeValue(granted);
		dest.writeInt(state);
		dest.writeLong(startTime);
		dest.writeLong(endTime);
		dest.writeLong(duration);
	}

	public static PermissionRequestInfo readFromParcel(Parcel in) {
		int pid = in.readInt();
		int uid = in.readInt();
		PermissionRequestInfo permissionRequestInfo = new PermissionRequestInfo(
				pid, uid);
		permissionRequestInfo.flags = in.readInt();
		permissionRequestInfo.rid = in.readInt();
		permissionRequestInfo.permissions = in.createStringArray();
		permissionRequestInfo.permissionIds = in.createIntArray();
		permissionRequestInfo.extraData = in.createByteArray();
		permissionRequestInfo.code = in.readInt();
		permissionRequestInfo.description = in.readString();
		permissionRequestInfo.packageName = in.readString();
		permissionRequestInfo.processName = in.readString();
		byte[] rpbytes = in.createByteArray();
		// If no bytes come back, the new object keeps the empty Parcel its constructor created.
		if (rpbytes != null) {
			permissionRequestInfo.replyParcel.unmarshall(rpbytes, 0,
					rpbytes.length);
		}
		permissionRequestInfo.granted = (Boolean) in.readValue(Boolean.class
				.getClassLoader());
		permissionRequestInfo.state = in.readInt();
		permissionRequestInfo.startTime = in.readLong();
		permissionRequestInfo.endTime = in.readLong();
		permissionRequestInfo.duration = in.readLong();
		return permissionRequestInfo;
	}

	public final static Parcelable.Creator<PermissionRequestInfo> CREATOR = new Parcelable.Creator<PermissionRequestInfo>() {
		public PermissionRequestInfo createFromParcel(Parcel in) {
			return readFromParcel(in);
		}

		public PermissionRequestInfo[] newArray(int size) {
			return new PermissionRequestInfo[size];
		}
	};
}
