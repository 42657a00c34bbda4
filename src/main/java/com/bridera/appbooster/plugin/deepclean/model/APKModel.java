/*
 * Parcelable record of one APK found by the scan: its path, size, a status and an error code, plus
 * an optional AppInfo source. The CREATOR and writeToParcel pair must keep the same field order.
 */
package com.bridera.appbooster.plugin.deepclean.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bridera.appbooster.model.AppInfo;

public class APKModel implements Parcelable {

	public static Parcelable.Creator<APKModel> CREATOR = new Parcelable.Creator<APKModel>() {
		@Override
		public APKModel createFromParcel(Parcel in) {
			// Reads status, errorCode, filePath and size in writeToParcel's order, so changing the
			// order on one side shifts every later value. source is not parcelled, so a rebuilt
			// copy has a null source.
			APKModel file = new APKModel();
			file.status = in.readInt();
			file.errorCode = in.readInt();
			file.filePath = in.readString();
			file.size = in.readLong();
			return file;
		}

		@Override
		public APKModel[] newArray(int size) {
			return new APKModel[size];
		}
	};

	@Override
	public int describeContents() {
		return 4;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(status);
		dest.writeInt(errorCode);
		dest.writeString(filePath);
		dest.writeLong(size);
	}

	private int status = 0;

	/**
	 * Starts at -1. SS.analyseFile treats 6 as a broken APK and records it as system rubbish
	 * instead of an APK.
	 */
	private int errorCode = -1;

	public APKModel() {
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	private String filePath;

	private long size;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	private AppInfo source;

	public AppInfo getSource() {
		return source;
	}

	public void setSource(AppInfo source) {
		this.source = source;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

}
