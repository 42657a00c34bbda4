/*
 * Wraps one string serialized under tag 0, which is required when read back.
 */
package app.lock;

public final class StringHolder extends JceStruct {
	public String value = "";

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(this.value, 0);
	}

	@Override
	public void readFrom(JceInputStream _is) {
		this.value = _is.readString(0, true);
	}
}
