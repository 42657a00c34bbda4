/*
 * Groups a description with a list of per-process uid entries and sends both over IPC. UidInfo is
 * the nested entry type, holding a uid, package name and process name. An int written before the
 * list lets a null list come back as null rather than as an empty list. The list itself is read
 * through UidInfo.CREATOR.
 */
package com.tencent.permissionfw.permission.export;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UidItem implements Parcelable {

	public String description;
	public List<UidInfo> uidInfos;

	public UidItem(String description, List<UidInfo> uidInfos) {
		this.description = description;
		this.uidInfos = uidInfos;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(description);
		// 1 marks that a typed list follows and 0 marks none; readFromParcel treats any non-zero
		// value as present.
		if (uidInfos != null) {
			dest.writeInt(1);
			dest.writeTypedList(uidInfos);
		} else {
			dest.writeInt(0);
		}
	}

	private static UidItem readFromParcel(Parcel in) {
		String desc = in.readString();
		List<UidInfo> infos = null;
		int initialized = in.readInt();
		// createTypedArrayList reads the count and then builds each entry through UidInfo.CREATOR,
		// matching what writeTypedList produced.
		if (initialized != 0) {
			infos = in.createTypedArrayList(UidInfo.CREATOR);
		}
		UidItem item = new UidItem(desc, infos);
		return item;
	}

	public final static Parcelable.Creator<UidItem> CREATOR = new Parcelable.Creator<UidItem>() {
		public UidItem createFromParcel(Parcel in) {
			return readFromParcel(in);
		}

		public UidItem[] newArray(int size) {
			return new UidItem[size];
		}
	};

	public static class UidInfo implements Parcelable {

		public int uid;
		public String packageName;
		public String processName;

		public UidInfo(int uid, String packageName, String processName) {
			this.uid = uid;
			this.packageName = packageName;
			this.processName = processName;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(uid);
			dest.writeString(packageName);
			dest.writeString(processName);
		}

		/**
		 * Reads uid, package name and process name in the order UidInfo.writeToParcel wrote them.
		 */
		private static UidInfo readFromParcel(Parcel in) {
			int uid = in.readInt();
			String packageName = in.readString();
			String processName = in.readString();
			UidInfo info = new UidInfo(uid, packageName, processName);
			return info;
		}

		public final static Parcelable.Creator<UidInfo> CREATOR = new Parcelable.Creator<UidInfo>() {
			public UidInfo createFromParcel(Parcel in) {
				return readFromParcel(in);
			}

			public UidInfo[] newArray(int size) {
				return new UidInfo[size];
			}
		};
	}

}
