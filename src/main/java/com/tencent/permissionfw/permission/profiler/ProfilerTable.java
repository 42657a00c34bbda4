/*
 * Carries profiling results across a Parcel as a list of ProfilerItem records, each holding a
 * package name, a descriptor string, an int code and an array of long timings. Writing a table
 * writes its items as a typed list, and reading rebuilds them through ProfilerItem.CREATOR. For
 * that reason the field order in ProfilerItem.writeToParcel and ProfilerItem.fromParcel has to
 * stay the same.
 */
package com.tencent.permissionfw.permission.profiler;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Represent the profiler result.
 */
public final class ProfilerTable implements Parcelable{
	
	/**
	 * The given list is kept as is and replaces the field's default empty list, so a null argument
	 * leaves items null.
	 */
	public ProfilerTable( List<ProfilerItem> items ) {
		this.items = items; 
	}
	
	//the items. 
	private List<ProfilerItem> items = new ArrayList<ProfilerItem>();
	
	/**
	 * An item with a specific code. 
	 */
	public static final class ProfilerItem implements Parcelable{

		/**
		 * Construct a  function code
		 * @param packageName package name.
		 * @param descriptor function descriptor.
		 * @param funcCode funcCode
		 * @param timings timings
		 */
		public ProfilerItem( String packageName, String descriptor, int funcCode,  long[] timings ) {
			this.packageName = packageName;
			this.descriptor = descriptor;
			this.funcCode = funcCode;
			this.timings = timings;
		}
		
		public int describeContents() {
			return 0;
		}

		/**
		 * Fields go out in the order package name, descriptor, code, timings, and fromParcel reads
		 * them back in that same order.
		 */
		public void writeToParcel(Parcel out, int flags) {
			out.writeString(packageName);
			out.writeString( descriptor );
			out.writeInt( funcCode );
			out.writeLongArray(timings);
		}  
		
		//the client package name
		public String packageName;
		//the descriptor of the function
		public String descriptor;
		//the function code
		public int funcCode;
		//the timings
		public long[] timings;
		
		/**
		 * Reads the four fields in write order; a timings array that was written as null comes
		 * back as null from createLongArray.
		 */
		public static ProfilerItem fromParcel(Parcel parcel) {
			String packageName = parcel.readString();
			String descriptor = parcel.readString();
			int funcCode = parcel.readInt();
			long[] timings = parcel.createLongArray();
			return new ProfilerItem( packageName, descriptor, funcCode, timings );
		}

		public static final Parcelable.Creator<ProfilerItem> CREATOR = new Parcelable.Creator<ProfilerItem>() {
			
			public ProfilerItem createFromParcel(Parcel source) {
				return fromParcel(source);
			}  

			public ProfilerItem[] newArray(int size) {
				return new ProfilerItem[size];
			} 
		};  
	}
	
	
	public int describeContents() {
		return 0;
	}

	/**
	 * writeTypedList writes the size and then each item through its own writeToParcel; a null item
	 * list is written as -1.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList( items );
	}  

	public static final Parcelable.Creator<ProfilerTable> CREATOR = new Parcelable.Creator<ProfilerTable>() {
		
		public ProfilerTable createFromParcel(Parcel source) {
			return fromParcel(source);
		}  

		public ProfilerTable[] newArray(int size) {
			return new ProfilerTable[size];
		} 
		
	};  
	
	/**
	 * createTypedArrayList reads the count written by writeTypedList and builds each item through
	 * ProfilerItem.CREATOR, so a table written with a null list comes back with a null list.
	 */
	public static ProfilerTable fromParcel( Parcel source ) {
		List<ProfilerItem> items = source.createTypedArrayList( ProfilerItem.CREATOR );
		return new ProfilerTable( items );
	}
}
