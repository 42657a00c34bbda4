/*
 * Parcelable summary of one system rubbish category: its type, name, total size, item count,
 * selection and file paths. files is not parcelled; filePaths carries the paths instead, so a
 * rebuilt copy has files null.
 */
package com.bridera.appbooster.plugin.deepclean.model.rubbish;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SystemRubbishTypeModel implements Parcelable {

	@Override
	public int describeContents() {
		return 6;
	}

	public static Parcelable.Creator<SystemRubbishTypeModel> CREATOR = new Parcelable.Creator<SystemRubbishTypeModel>() {

		@Override
		public SystemRubbishTypeModel createFromParcel(Parcel in) {
			SystemRubbishTypeModel item = new SystemRubbishTypeModel();
			item.type = in.readInt();
			item.mName = in.readString();
			item.size = in.readLong();
			item.count = in.readInt();

			// selected travels in a boolean array, so the holder must stay one element long to
			// match what writeToParcel writes.
			in.readBooleanArray(item.selectedHolder);
			item.selected = item.selectedHolder[0];

			// The list is read last, matching the write order of type, name, size, count,
			// selection and paths.
			item.filePaths = new ArrayList<String>();
			in.readStringList(item.filePaths);

			return item;
		}

		@Override
		public SystemRubbishTypeModel[] newArray(int size) {
			return new SystemRubbishTypeModel[size];
		}
	};

	public int type = 0;

	public String mName;

	public boolean selected;

	public boolean[] selectedHolder = { false };

	public long size;

	public int count;

	public List<File> files;

	public List<String> filePaths;

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(mName);
		dest.writeLong(size);
		dest.writeInt(count);

		selectedHolder[0] = selected;
		dest.writeBooleanArray(selectedHolder);
		dest.writeStringList(filePaths);
	}
}
