/*
 * Pairs a name with a count and serializes them as tags 0 and 1, both required when reading.
 */
package app.lock;

public final class NamedCount extends JceStruct {
	public String name = "";
	public int count = 0;

	public NamedCount() {
	}

	public NamedCount(String name, int count) {
		this.name = name;
		this.count = count;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(this.name, 0);
		_os.write(this.count, 1);
	}

	@Override
	public void readFrom(JceInputStream _is) {
		this.name = _is.readString(0, true);
		this.count = _is.read(this.count, 1, true);
	}
}
