/*
 * Carries an insertion-ordered map from integer keys to strings across a Parcel. writeToParcel
 * writes the entry count and then each key and value in iteration order. CREATOR reads the count
 * back and rejects a negative one, and the protected constructor then reads that many pairs in the
 * same order.
 */
package pelmelix.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

public class LinkedHashMapWrapper implements Parcelable {

	private LinkedHashMap<Integer, String> entries = new LinkedHashMap<Integer, String>();

	public LinkedHashMapWrapper() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(entries.size());
		for (Map.Entry<Integer, String> m : entries.entrySet()) {
			out.writeInt(m.getKey());
			out.writeString(m.getValue());
		}
	}

	public static final Parcelable.Creator<LinkedHashMapWrapper> CREATOR = new Parcelable.Creator<LinkedHashMapWrapper>() {
		public LinkedHashMapWrapper createFromParcel(Parcel in) {
			return readFromParcel(in);
		}

		public LinkedHashMapWrapper[] newArray(int size) {
			return newArrayOf(size);
		}

		public LinkedHashMapWrapper[] newArrayOf(int size) {
			return new LinkedHashMapWrapper[size];
		}

		public LinkedHashMapWrapper readFromParcel(Parcel in) {
			int size = in.readInt();

			// Without this check, a negative count would silently produce an empty map.
			if (size < 0) {
				throw new IllegalArgumentException("negative size " + size);
			}

			return new LinkedHashMapWrapper(in, size);
		}
	};

	protected LinkedHashMapWrapper(Parcel in, int size) {
		for (int i = 0; i < size; i++) {
			int key = in.readInt();
			String value = in.readString();
			// A duplicate key keeps the last value read, and the entry keeps its first position.
			entries.put(key, value);
		}
	}

}
