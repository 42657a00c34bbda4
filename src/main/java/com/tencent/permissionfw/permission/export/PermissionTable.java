/*
 * Holds permission table entries keyed by uid, plus a database name, and ships them across
 * processes. The constructor puts each item into the map by its uid, so if two items share a uid
 * only the later one stays. writeToParcel writes the item count, each item and then the name.
 * readFromParcel reads them in that order and rebuilds the map through the same constructor.
 */
package com.tencent.permissionfw.permission.export;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PermissionTable implements Parcelable, Cloneable {

	/**
	 * HashMap iteration order is not fixed, so the order of items written can differ between
	 * calls. Readers key the items by uid again, so that order is not relied on.
	 */
	private HashMap<Integer, PermissionTableItem> itemsByUid = new HashMap<Integer, PermissionTableItem>();
	// dummy database name
	private String dbName;

	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

	public PermissionTable(List<PermissionTableItem> permissionTableItems,
			String dbName) {
		for (PermissionTableItem permissionTableItem : permissionTableItems) {
			itemsByUid.put(permissionTableItem.uid, permissionTableItem);
		}
		this.dbName = dbName;
	}

	/**
	 * Makes a deep copy: each item goes through PermissionTableItem.copy, so no rid arrays are
	 * shared with the original.
	 */
	public PermissionTable copy() {
		List<PermissionTableItem> permissionTableItems = new ArrayList<PermissionTableItem>();
		for (PermissionTableItem permissionTableItem : itemsByUid.values())
			permissionTableItems.add(permissionTableItem.copy());
		return new PermissionTable(permissionTableItems, dbName);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(itemsByUid.values().size());
		for (PermissionTableItem appInfo : itemsByUid.values()) {
			appInfo.writeToParcel(out, 0);
		}
		out.writeString(dbName);
	}

	public static PermissionTable readFromParcel(Parcel in) {
		// count sizes the list and bounds the loop, and a count of 0 yields an empty table.
		int count = in.readInt();
		List<PermissionTableItem> permissionTableItems = new ArrayList<PermissionTableItem>(
				count);
		for (int i = 0; i < count; ++i) {
			PermissionTableItem appInfo = PermissionTableItem
					.readFromParcel(in);
			permissionTableItems.add(appInfo);
		}
		String dbName = in.readString();
		PermissionTable permissionTable = new PermissionTable(
				permissionTableItems, dbName);
		return permissionTable;
	}

	public final static Parcelable.Creator<PermissionTable> CREATOR = new Parcelable.Creator<PermissionTable>() {
		public PermissionTable createFromParcel(Parcel in) {
			return readFromParcel(in);
		}

		public PermissionTable[] newArray(int size) {
			return new PermissionTable[size];
		}
	};
}
