/*
 * Keeps a fixed-size set of flags for ids 0 to mSize-1, packed eight to a byte, and finds the
 * lowest unused id. set and clear ignore indexes at or above mSize.
 */
package app.lock;

public class SlotBitmap {
	private static final byte[] BIT_MASKS;
	private static final byte[] CLEAR_MASKS;
	static{
		 BIT_MASKS = new byte[] { 1, 2, 4, 8, 16, 32, 64, -128 };
		 CLEAR_MASKS = new byte[] { -2, -3, -5, -9, -17, -33, -65,
				127 };
	}

	private byte[] bits;
	private final int mSize;

	public SlotBitmap(int paramInt){
		this.mSize = paramInt;
		// paramInt/8+1 bytes is enough for paramInt flags; for example, 65535 needs 8192 bytes.
		this.bits = new byte[paramInt / 8 + 1];
	}

	public void set(int paramInt){
		if (paramInt < this.mSize) {
			byte[] arr = this.bits;
			int i = paramInt / 8;
			arr[i] = (byte) (arr[i] | BIT_MASKS[(paramInt % 8)]);
		}
	}

	public void clear(int paramInt){
		if (paramInt < this.mSize) {
			byte[] arr = this.bits;
			int i = paramInt / 8;
			arr[i] = (byte) (arr[i] & CLEAR_MASKS[(paramInt % 8)]);
		}
	}

	// Finds the first unset bit, marks it as used and returns its index, or -1 if all are used.
	public int nextFree(){
		for (int i = 0; i < bits.length; i++) {
			// A byte of -1 has all eight bits set, so the whole byte is skipped.
			if (bits[i] == -1){
				continue;
			}
			for (int j = 0; j < 8; j++) {
				// Bits past mSize in the last byte are never handed out; for example, with mSize
				// 10 the search stops at index 10.
				if (i * 8 + j >= mSize){
					return -1;
				}
				if ((bits[i] & BIT_MASKS[j]) != 0){
					continue;
				}
				bits[i] |= BIT_MASKS[j];
				return i * 8 + j;
			}
		}
		return -1;
	}

}
