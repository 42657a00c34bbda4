/*
 * Carries one rule record (id, pattern, host, expiry) between processes through Android's Parcel,
 * and gives it value equality over all four fields. writeToParcel and CREATOR must keep the same
 * field order: long, string, string, long. equals and hashCode use the same four fields, so equal
 * objects always hash alike.
 */
package com.tencent.permissionfw.adblock;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Parcelable object
 * 
 */
public final class AdNtInfo implements Parcelable {

	public long ruleId;
	public String pattern;
	public String host;
	public long expireTime;

	@Override
	public boolean equals(Object o) {
		boolean ret = true;
		if (o == null)
			ret = false;
		else if (this == o)
			ret = true;
		else {
			AdNtInfo other = (AdNtInfo) o;
			ret = ruleId == other.ruleId && TextUtils.equals(pattern, other.pattern)
					&& TextUtils.equals(host, other.host) && expireTime == other.expireTime;
		}
		return ret;
	}

	@Override
	public int hashCode() {
		// Each long is folded in as its high and low 32-bit halves. For example, ruleId 1 gives 41
		// * (0 + 37) + 1 = 1518 before the strings are mixed in. A null pattern or host adds 0,
		// which matches TextUtils.equals treating two nulls as equal.
		int ret = 41 * ((int) (ruleId >> 32) + 37) + (int) (ruleId & 0xffffffffL);
		ret = 13 * ret + (pattern == null ? 0 : pattern.hashCode());
		ret = 13 * ret + (host == null ? 0 : host.hashCode());
		ret = 37 * ret + (int) (expireTime >> 32);
		ret = 41 * ret + (int) (expireTime & 0xffffffffL);
		return ret;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(ruleId);
		dest.writeString(pattern);
		dest.writeString(host);
		dest.writeLong(expireTime);
	}

	public static Parcelable.Creator<AdNtInfo> CREATOR = new Parcelable.Creator<AdNtInfo>() {
		public AdNtInfo createFromParcel(Parcel in) {
			AdNtInfo adNtInfo = new AdNtInfo();
			adNtInfo.ruleId = in.readLong();
			adNtInfo.pattern = in.readString();
			adNtInfo.host = in.readString();
			adNtInfo.expireTime = in.readLong();
			return adNtInfo;
		}

		public AdNtInfo[] newArray(int size) {
			return new AdNtInfo[size];
		}
	};

}
