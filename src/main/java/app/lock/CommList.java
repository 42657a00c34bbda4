/*
 * Wraps a list of CommElementInfo records as a single stream field under tag 0, which is read back
 * as required.
 */
package app.lock;

import java.util.ArrayList;

public final class CommList extends JceStruct implements Cloneable {
	/**
	 * Shared prototype list, created on the first readFrom and reused by every later one; its
	 * single element shows the reader which element type to decode.
	 */
	static ArrayList<CommElementInfo> defaultEntries;
	public ArrayList<CommElementInfo> entries = null;

	public String getTypeName() {
		return "QQPIM.CommList";
	}

	public String getClassName() {
		return "QQPIM.CommList";
	}

	public CommList() {
	}

	public CommList(ArrayList<CommElementInfo> entries) {
		this.entries = entries;
	}

	public ArrayList<CommElementInfo> getEntries() {
		return this.entries;
	}

	public void setEntries(ArrayList<CommElementInfo> entries) {
		this.entries = entries;
	}

	@Override
	public boolean equals(Object o) {
		boolean ret = false;
		if (o == null) {
			return false;
		}
		CommList other = ((CommList) o);
		// Delegates to JceUtil.equals on the two lists; an argument that is not a CommList fails
		// at the cast.
		ret = JceUtil.equals(this.entries, other.entries);
		return ret;
	}

	@Override
	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert false; // impossible
		}
		return o;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(this.entries, 0);
	}

	@Override
	public void readFrom(JceInputStream _is) {
		if (null == CommList.defaultEntries) {
			CommList.defaultEntries = new ArrayList<CommElementInfo>();
			CommElementInfo entry = new CommElementInfo();
			CommList.defaultEntries.add(entry);
		}
		// Tag 0 is required here, and writeTo always writes it.
		this.entries = ((ArrayList<CommElementInfo>) (_is.read(CommList.defaultEntries, 0, true)));
	}

	@Override
	public void display(StringBuilder _os, int _level) {
	}
}
