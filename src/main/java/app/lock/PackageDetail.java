/*
 * Describes one package by an id and a list of NamedCount entries, which are required tags 0 and
 * 1, plus six optional fields under tags 2 through 7. writeTo writes all eight tags in order.
 * readFrom reads them back, passing each current field value to the stream for the optional ones.
 */
package app.lock;

import java.util.ArrayList;

public final class PackageDetail extends JceStruct {
	/**
	 * Shared one-element prototype list, created lazily on the first readFrom and used to decode
	 * tag 1.
	 */
	static ArrayList<NamedCount> defaultEntries;
	public String id = "";
	public ArrayList<NamedCount> entries = null;
	public int flags = 0;
	public long size = 0;
	public String packageName = "";
	public boolean isSystem;
	public long timestamp = 0;
	public int version = 0;

	public PackageDetail() {
	}

	/**
	 * Other fields keep their initial values; isSystem starts false as the Java default.
	 */
	public PackageDetail(String id, ArrayList<NamedCount> entries) {
		this.id = id;
		this.entries = entries;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(this.id, 0);
		_os.write(this.entries, 1);
		_os.write(this.flags, 2);
		_os.write(this.size, 3);
		_os.write(this.packageName, 4);
		_os.write(this.isSystem, 5);
		_os.write(this.timestamp, 6);
		_os.write(this.version, 7);
	}

	@Override
	public void readFrom(JceInputStream _is) {
		this.id = _is.readString(0, true);
		if (null == PackageDetail.defaultEntries) {
			PackageDetail.defaultEntries = new ArrayList<NamedCount>();
			NamedCount entry = new NamedCount();
			PackageDetail.defaultEntries.add(entry);
		}
		this.entries = ((ArrayList<NamedCount>) (_is.read(PackageDetail.defaultEntries, 1, true)));
		this.flags = _is.read(this.flags, 2, false);
		this.size = _is.read(this.size, 3, false);
		this.packageName = _is.readString(4, false);
		this.isSystem = _is.read(this.isSystem, 5, false);
		this.timestamp = _is.read(this.timestamp, 6, false);
		this.version = _is.read(this.version, 7, false);
	}
}
