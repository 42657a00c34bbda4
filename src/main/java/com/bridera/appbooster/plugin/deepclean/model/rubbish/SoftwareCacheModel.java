/*
 * Parcelable record of one app's cache found on storage: its type and name, cache and root paths,
 * size, selection and file paths. Only the fields written in writeToParcel travel through the
 * parcel, so files, summary and checked are lost in a rebuilt copy.
 */
package com.bridera.appbooster.plugin.deepclean.model.rubbish;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SoftwareCacheModel implements Parcelable {

	@Override
	public int describeContents() {
		return 6;
	}

	public static Parcelable.Creator<SoftwareCacheModel> CREATOR = new Parcelable.Creator<SoftwareCacheModel>() {
		@Override
		public SoftwareCacheModel createFromParcel(Parcel in) {
			SoftwareCacheModel item = new SoftwareCacheModel();
			item.type = in.readInt();
			item.mName = in.readString();
			item.cachePath = in.readString();
			item.rootPath = in.readString();
			item.size = in.readLong();

			// readBooleanArray fills the existing one-element holder, which must match the single
			// element that was written. selected is then copied out of it.
			in.readBooleanArray(item.selectedHolder);
			item.selected = item.selectedHolder[0];

			item.filePaths = new ArrayList<String>();
			in.readStringList(item.filePaths);

			return item;
		}

		@Override
		public SoftwareCacheModel[] newArray(int size) {
			return new SoftwareCacheModel[size];
		}
	};
	
	public int type = 0;
	
	public String summary;
	
	public String mName;
	
	public String cachePath;
	
	public String rootPath;
	
	public boolean checked;

	public boolean selected = false;
	
	public boolean[] selectedHolder = { false };

	public long size;
	
	public List<File> files;

	public List<String> filePaths;

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(mName);
		dest.writeString(cachePath);
		dest.writeString(rootPath);
		dest.writeLong(size);

		// Copies selected into the holder first, because only the array is written.
		selectedHolder[0] = selected;
		dest.writeBooleanArray(selectedHolder);

		dest.writeStringList(filePaths);
	}
}
