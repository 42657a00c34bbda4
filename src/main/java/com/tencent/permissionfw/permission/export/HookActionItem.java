/*
 * Packages one intercepted binder call, given by code, rid, interface descriptor and flag bits,
 * with a private copy of its argument Parcel, so it can be sent over IPC. The constructor copies
 * the caller's Parcel into dataParcel. writeToParcel flattens dataParcel into a byte array after
 * the four header fields. readFromParcel rebuilds a Parcel from those bytes and passes it back
 * through the constructor.
 */
package com.tencent.permissionfw.permission.export;

import android.os.Parcel;
import android.os.Parcelable;

import tcs.FrameworkConfig;
import tcs.LogUtil;

public class HookActionItem implements Parcelable {

	/**
	 * The flag values are separate bits meant to be ORed: READ | WRITE is 3, and adding TRUSTED
	 * makes 7.
	 */
	public static int FLAG_NONE = 0x00;
	public static int FLAG_READ = 0x01;
	public static int FLAG_WRITE = 0x02;
	public static int FLAG_TRUSTED = 0x04;

	public int code;
	public int rid;
	public String interfaceDescriptor;
	public int flags;
	public Parcel dataParcel = Parcel.obtain();

	public HookActionItem(int code, int rid, String interfaceDescriptor,
			int flags, Parcel rp) {
		this.code = code;
		this.rid = rid;
		this.interfaceDescriptor = interfaceDescriptor;
		// readFromParcel also builds items through this constructor, so on the receiving side
		// FLAG_TRUSTED is ORed in again according to that process's own FrameworkConfig.
		this.flags = flags;
		// the trusted flag is added in trusted mode
		if (FrameworkConfig.getInstance().isTrustedMode())
			this.flags = flags | FLAG_TRUSTED;

		// rp is rewound first so dataAvail() covers all of its data. dataParcel is rewound
		// afterwards so readers start at its beginning. A null rp leaves dataParcel empty.
		if (rp != null) {
			rp.setDataPosition(0);
			dataParcel.appendFrom(rp, 0, rp.dataAvail());
			dataParcel.setDataPosition(0);
		}
	}

	@Override
	public boolean equals(Object o) {
		HookActionItem other = (HookActionItem) o;
		return (code == other.code && rid == other.rid
				&& interfaceDescriptor.equals(other.interfaceDescriptor) && other.flags == flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(code);
		dest.writeInt(rid);
		dest.writeString(interfaceDescriptor);
		// this.flags is needed here because the parameter named flags shadows the field.
		dest.writeInt(this.flags);
		dataParcel.setDataPosition(0);
		// The argument Parcel travels as a length-prefixed byte array, which readFromParcel turns
		// back into a Parcel with unmarshall.
		byte[] rpbytes = dataParcel.marshall();
		LogUtil.i("HookActionItem|writeToParcel|rp.length:" + rpbytes.length);
		dest.writeByteArray(rpbytes);
	}

	public static HookActionItem readFromParcel(Parcel in) {
		int code = in.readInt();
		int rid = in.readInt();
		String interfaceDescriptor = in.readString();
		int flags = in.readInt();
		byte[] rpbytes = in.createByteArray();
		LogUtil.i("HookActionItem|createFromParcel|rp.length:" + rpbytes.length);
		Parcel rp = Parcel.obtain();
		rp.unmarshall(rpbytes, 0, rpbytes.length);

		HookActionItem hookActionItem = new HookActionItem(code, rid,
				interfaceDescriptor, flags, rp);
		return hookActionItem;
	}

	public final static Parcelable.Creator<HookActionItem> CREATOR = new Parcelable.Creator<HookActionItem>() {
		public HookActionItem createFromParcel(Parcel in) {
			return readFromParcel(in);
		}

		public HookActionItem[] newArray(int size) {
			return new HookActionItem[size];
		}
	};
}
