/*
 * One downloadable update item: its file flag, type, download URL and save name, plus the id
 * inherited from BaseEntity. Only these five ints and strings travel through a Parcel, in the same
 * order on write and read. extra and source are left out and arrive as null on the reading side.
 */
package com.tencent.tmsecure.module.update;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.tmsecure.common.BaseEntity;

public class UpdateInfo extends BaseEntity implements Parcelable {
	public int fileFlag;
	public int type;
	public String url;
	public String fileName;

    public Object extra;

    /** 更新库过程中的中间数据 */
    public Object source;

	public UpdateInfo(){}

	public UpdateInfo(Parcel in) {
		readFromParcel(in);
	}

	private void readFromParcel(Parcel in) {
		this.id = in.readInt();
		fileFlag = in.readInt();
		type = in.readInt();
		url = in.readString();
		fileName = in.readString();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeInt(fileFlag);
		out.writeInt(type);
		out.writeString(url);
		out.writeString(fileName);
	}

	public static final Parcelable.Creator<UpdateInfo> CREATOR = new Parcelable.Creator<UpdateInfo>() {
		public UpdateInfo createFromParcel(Parcel in) {
			return new UpdateInfo(in);
		}

		public UpdateInfo[] newArray(int size) {
			return new UpdateInfo[size];
		}
	};
}
