/*
 * Describes a setting entry: a key, a plugin id and a one-byte type. writeToParcel writes a
 * string, an int and a byte, and CREATOR reads them back in that same order into an instance made
 * with the private constructor.
 */
package com.bridera.appbooster.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SysSettingItem implements Parcelable {

	public String key;
	public int pluginId;
	public byte type;

	public SysSettingItem(String key, int pluginId, byte type) {
		this.key = key;
		this.pluginId = pluginId;
		this.type = type;
	}

	/**
	 * Private, so only CREATOR can build an empty instance before it fills the fields.
	 */
	private SysSettingItem() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(key);
		dest.writeInt(pluginId);
		// The type is written as a single byte, matching readByte in CREATOR.
		dest.writeByte(type);
	}

	public static final Parcelable.Creator<SysSettingItem> CREATOR = new Parcelable.Creator() {
		public SysSettingItem createFromParcel(Parcel in) {
			return readFromParcel(in);
		}

		public SysSettingItem[] newArray(int size) {
			return newArrayOf(size);
		}

		public SysSettingItem readFromParcel(Parcel in) {
			SysSettingItem item = new SysSettingItem();
			item.key = in.readString();
			item.pluginId = in.readInt();
			item.type = in.readByte();
			return item;
		}

		public SysSettingItem[] newArrayOf(int size) {
			return new SysSettingItem[size];
		}
	};
}
