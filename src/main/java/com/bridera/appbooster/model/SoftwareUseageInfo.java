/*
 * Records one package's usage: the first and last use dates and a use count. There are two
 * encodings. serialize and deserialize use a semicolon-separated text line with the dates as epoch
 * milliseconds. The Parcel form writes the dates as Serializable objects. The private no-arg
 * constructor is used only by the two readers.
 */
package com.bridera.appbooster.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public final class SoftwareUseageInfo implements Parcelable {
	public String packageName;
	public Date firstDate;
	public Date lastDate;
	public int count;

	public SoftwareUseageInfo(String packagename, Date firstdate, Date lastdate, int count) {
		this.packageName = packagename;
		this.firstDate = firstdate;
		this.lastDate = lastdate;
		this.count = count;
	}

	private SoftwareUseageInfo() {

	}

	/**
	 * Produces packageName;firstMillis;lastMillis;count, for example "com.a;1000;2000;5". Both
	 * dates must be non-null. The package name must not contain ';', or deserialize will split it
	 * into extra fields.
	 */
	public static String serialize(SoftwareUseageInfo info) {
		return info.packageName + ";" + info.firstDate.getTime() + ";" + info.lastDate.getTime() + ";" + info.count;
	}

	/**
	 * Trims the input and splits it on ';'. If there are fewer than four parts, it returns null.
	 * Parts after the fourth are ignored. Non-numeric date or count parts throw
	 * NumberFormatException. For example, "com.a;1000;2000;5" gives dates at 1000 and 2000 ms and
	 * a count of 5.
	 */
	public static SoftwareUseageInfo deserialize(String info) {
		SoftwareUseageInfo appinfo = null;
		String infoSplits[] = info.trim().split(";");
		if (infoSplits != null && infoSplits.length >= 4) {
			appinfo = new SoftwareUseageInfo();
			appinfo.packageName = infoSplits[0];
			appinfo.firstDate = new Date(Long.parseLong(infoSplits[1]));
			appinfo.lastDate = new Date(Long.parseLong(infoSplits[2]));
			appinfo.count = Integer.parseInt(infoSplits[3]);
		}
		return appinfo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<SoftwareUseageInfo> CREATOR = new Parcelable.Creator() {
		public SoftwareUseageInfo createFromParcel(Parcel in) {
			return readFromParcel(in);
		}

		public SoftwareUseageInfo[] newArray(int size) {
			return newArrayOf(size);
		}

		public SoftwareUseageInfo readFromParcel(Parcel in) {
			SoftwareUseageInfo info = new SoftwareUseageInfo();
			info.packageName = in.readString();
			// readSerializable returns Object, so the result is cast back to Date. A null date
			// written by writeSerializable comes back as null.
			info.firstDate = (Date) in.readSerializable();
			info.lastDate = (Date) in.readSerializable();
			info.count = in.readInt();
			return info;
		}

		public SoftwareUseageInfo[] newArrayOf(int size) {
			return new SoftwareUseageInfo[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(packageName);
		dest.writeSerializable(firstDate);
		dest.writeSerializable(lastDate);
		dest.writeInt(count);
	}

}
