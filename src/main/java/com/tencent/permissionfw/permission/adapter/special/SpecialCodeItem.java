/*
 * A Parcelable triple of type, code and description, written and read in that order, with
 * readFromParcel shared by CREATOR.
 */
package com.tencent.permissionfw.permission.adapter.special;

import android.os.Parcel;
import android.os.Parcelable;

public class SpecialCodeItem implements Parcelable {

	public int type = -1;
	public int code = -1;
	public String description = "";

	public SpecialCodeItem(int type, int code, String description) {
		this.type = type;
		this.code = code;
		this.description = description;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		// All three fields are compared, and description uses String.equals, so this object's
		// description must be non-null.
		SpecialCodeItem other = (SpecialCodeItem) o;
		return (type == other.type) && (code == other.code) && description.equals(other.description);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeInt(code);
		dest.writeString(description);
	}

	/**
	 * Reads int, int, string in the order writeToParcel wrote them. Swapping the two int reads
	 * would not fail; it would silently exchange type and code.
	 */
	public static SpecialCodeItem readFromParcel(Parcel in) {
		int type = in.readInt();
		int code = in.readInt();
		String description = in.readString();
		SpecialCodeItem specialCodeItem = new SpecialCodeItem(type, code, description);
		return specialCodeItem;
	}

	public final static Parcelable.Creator<SpecialCodeItem> CREATOR = new Parcelable.Creator<SpecialCodeItem>() {
		public SpecialCodeItem createFromParcel(Parcel in) {
			return readFromParcel(in);
		}

		public SpecialCodeItem[] newArray(int size) {
			return new SpecialCodeItem[size];
		}
	};
}
