/*
 * Stores strings keyed by int in a SparseArray that can travel through a Parcel as a count
 * followed by that many key and string pairs. writeToParcel emits the pairs in index order.
 * CREATOR reads the count, refuses a negative one and rebuilds the array through the protected
 * Parcel constructor.
 */
package pelmelix.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

public class SparseStringArray extends SparseArray<String> implements Parcelable {
    public static final Creator<SparseStringArray> CREATOR = new Creator<SparseStringArray>() {
        @Override
        public SparseStringArray[] newArray(int size) {
            return new SparseStringArray[size];
        }

        @Override
        public SparseStringArray createFromParcel(Parcel in) {
            // The count must be read first. size() is never negative, so a negative value can't
            // have come from writeToParcel and is refused.
            int N = in.readInt();
            if (N >= 0) {
                return new SparseStringArray(in, N);
            }
            throw new IllegalArgumentException("negative size " + N);
        }
    };

    public SparseStringArray() {
    }

    public SparseStringArray(int initialCapacity) {
        super(initialCapacity);
    }

    protected SparseStringArray(Parcel src, int size) {
        // Capacity is rounded up to the next multiple of 32 above size.
        this((size + 32) & -32);
        // Reads pairs in the order writeToParcel wrote them, key first and then string. With the
        // capacity rule, size 5 gives (5 + 32) & -32 = 32 slots and size 32 gives 64.
        for (int i = 0; i < size; i++) {
            put(src.readInt(), src.readString());
        }
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Synchronized on this array so the count and the pairs written match, as long as other
     * writers also lock on it.
     */
    public synchronized void writeToParcel(Parcel dest, int flags) {
        int N = size();
        dest.writeInt(N);
        int i = 0;
        while (i < N) {
            dest.writeInt(keyAt(i));
            dest.writeString(valueAt(i));
            i++;
        }
    }
}
