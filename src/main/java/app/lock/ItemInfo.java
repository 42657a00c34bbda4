/*
 * Tagged struct with packageName at tag 0 (required when read), lockState at tag 1 and
 * recommendReason at tag 2; equals compares all three fields.
 */
package app.lock;

/** A package with its lock state, and the recommendation count the server gives back. */
public final class ItemInfo extends JceStruct {
	public String packageName = "";
	public int lockState = 0;
	public long recommendReason = 0;

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ItemInfo)) {
			return false;
		}
		ItemInfo t = (ItemInfo) o;
		return JceUtil.equals(packageName, t.packageName) && lockState == t.lockState
				&& recommendReason == t.recommendReason;
	}

	@Override
	public int hashCode() {
		// Only packageName is hashed, so items that are equal always hash alike, while entries
		// differing only in state collide.
		return packageName == null ? 0 : packageName.hashCode();
	}

	@Override
	public void writeTo(JceOutputStream out) {
		out.write(packageName, 0);
		out.write(lockState, 1);
		out.write(recommendReason, 2);
	}

	@Override
	public void readFrom(JceInputStream in) {
		packageName = in.readString(0, true);
		lockState = in.read(lockState, 1, false);
		recommendReason = in.read(recommendReason, 2, false);
	}
}
