/*
 * Parcelable record of one system cache entry: a type, size, name and path. All four fields are
 * carried through the parcel.
 */
package com.bridera.appbooster.plugin.deepclean.model.rubbish;

import android.os.Parcel;
import android.os.Parcelable;

public class SystemCacheModel implements Parcelable {

	public static Parcelable.Creator<SystemCacheModel> CREATOR = new Parcelable.Creator<SystemCacheModel>() {
		@Override
		public SystemCacheModel createFromParcel(Parcel in) {
			SystemCacheModel item = new SystemCacheModel();
			// The read order is type, size, mName, path, which mirrors writeToParcel. Both sides
			// must change together, or every later field is read from the wrong slot.
			item.type = in.readInt();
			item.size = in.readLong();
			item.mName = in.readString();
			item.path = in.readString();

			return item;
		}

		@Override
		public SystemCacheModel[] newArray(int size) {
			return new SystemCacheModel[size];
		}
	};
	
	public int type = 0;
	
	public String path;
	
	public String mName;

	public long size;

	@Override
	public int describeContents() {
		return 4;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeLong(size);
		dest.writeString(mName);
		dest.writeString(path);
	}
}
