/*
 * One uid's row in a permission table: package and process names plus an array of rid values
 * indexed by position, sized by PermissionId.getCount(). The constructor normalises any incoming
 * array to that size. copy, clone and readFromParcel all create new items through it.
 */
package com.tencent.permissionfw.permission.export;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entry of a PermissionTable
 */
public class PermissionTableItem implements Parcelable, Cloneable {

	public int uid;
	public String packageName;
	public String processName;
	public int[] rids;

	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

	public PermissionTableItem(int uid, int[] rids, String packageName,
			String processName) {
		this.rids = new int[PermissionId.getCount()];
		this.uid = uid;
		// A null rids gives an array filled with -1. An array of exactly the expected length is
		// kept as the same object. Any other length is copied into a fresh array, truncated if
		// longer, with trailing slots left at 0 if shorter. For example, with a count of 5, {7, 8,
		// 9} becomes {7, 8, 9, 0, 0}.
		if (rids == null) {
			for (int i = 0; i < this.rids.length; i++) {
				this.rids[i] = -1;
			}
		} else if (rids.length == PermissionId.getCount()) {
			this.rids = rids;
		} else {
			for (int i = 0; i < this.rids.length && i < rids.length; i++) {
				this.rids[i] = rids[i];
			}
		}
		this.packageName = packageName;
		this.processName = processName;
	}

	public PermissionTableItem copy() {
		try {
			super.clone();
		} catch (final CloneNotSupportedException error) {
			error.printStackTrace();
		}
		// rids is cloned before the constructor keeps it, so the copy does not share its array
		// with this item.
		return new PermissionTableItem(uid, rids.clone(), packageName, processName);
	}

	@Override
	public boolean equals(Object o) {
		// Equality covers uid and the two names only and ignores rids; both names must be non-null
		// on this side.
		PermissionTableItem other = (PermissionTableItem) o;
		return (uid == other.uid) && packageName.equals(other.packageName)
				&& processName.equals(other.processName);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(uid);
		dest.writeIntArray(rids);
		dest.writeString(packageName);
		dest.writeString(processName);
	}

	public static PermissionTableItem readFromParcel(Parcel in) {
		int uid = in.readInt();
		// The rid array read here passes through the constructor, so an array of a different
		// length from the sender is resized on arrival.
		int[] rids = in.createIntArray();
		String packageName = in.readString();
		String processName = in.readString();
		PermissionTableItem PermissionTableItem = new PermissionTableItem(uid,
				rids, packageName, processName);
		return PermissionTableItem;
	}

	public final static Parcelable.Creator<PermissionTableItem> CREATOR = new Parcelable.Creator<PermissionTableItem>() {
		public PermissionTableItem createFromParcel(Parcel in) {
			return readFromParcel(in);
		}

		public PermissionTableItem[] newArray(int size) {
			return new PermissionTableItem[size];
		}
	};
}
