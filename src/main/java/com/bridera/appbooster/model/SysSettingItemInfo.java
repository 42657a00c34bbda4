/*
 * Describes a displayed setting row: a key, a plugin id, a title, a summary and a checked flag.
 * The two-argument constructor defaults the texts to empty and the flag to unchecked, while the
 * five-argument one sets every field. writeToParcel and CREATOR carry the fields in one fixed
 * order.
 */
package com.bridera.appbooster.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SysSettingItemInfo implements Parcelable {

	public String key;

	public int pluginId;
	public String title;
	public String summary;
	public boolean checked;

	/**
	 * The title and summary start as empty strings, not null, so callers using this constructor
	 * can read them without null checks.
	 */
	public SysSettingItemInfo(String key, int pluginId) {
		this.key = key;
		this.pluginId = pluginId;
		this.title = "";
		this.summary = "";
		this.checked = false;
	}

	public SysSettingItemInfo(String key, int pluginId, String tit, String summ, boolean check) {
		this.key = key;
		this.pluginId = pluginId;
		this.title = tit;
		this.summary = summ;
		this.checked = check;
	}

	private SysSettingItemInfo() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(key);
		dest.writeInt(pluginId);
		dest.writeString(title);
		dest.writeString(summary);
		// true is written as 1 and false as 0. Only a 1 reads back as checked.
		dest.writeInt(checked ? 1 : 0);
	}

	public static final Parcelable.Creator<SysSettingItemInfo> CREATOR = new Parcelable.Creator() {
		public SysSettingItemInfo createFromParcel(Parcel in) {
			return readFromParcel(in);
		}

		public SysSettingItemInfo[] newArray(int size) {
			return newArrayOf(size);
		}

		// Reads in the order key, pluginId, title, summary, checked, matching writeToParcel
		// exactly.
		public SysSettingItemInfo readFromParcel(Parcel in) {
			SysSettingItemInfo item = new SysSettingItemInfo();
			item.key = in.readString();
			item.pluginId = in.readInt();
			item.title = in.readString();
			item.summary = in.readString();
			item.checked = in.readInt() == 1;
			return item;
		}

		public SysSettingItemInfo[] newArrayOf(int size) {
			return new SysSettingItemInfo[size];
		}
	};
}
