/*
 * Groups a name and count with a list of SoftUseTime records, serialized as required tags 0, 1 and
 * 2 in that order. readFrom needs a prototype list to decode tag 2 and keeps one in a static field
 * shared by all instances. Equality covers all three fields, and hashCode is constant.
 */
package app.lock;

import java.util.ArrayList;

public final class SoftUseInfo extends JceStruct implements Cloneable {
	private static final long serialVersionUID = -9007687814671899309L;
	/**
	 * Created on the first readFrom with a single default SoftUseTime, then reused for each later
	 * read.
	 */
	static ArrayList<SoftUseTime> defaultUses;
	public String name = "";
	public int count = 0;
	public ArrayList<SoftUseTime> uses = null;

	public String getTypeName() {
		return "QQPIM.SoftUseInfo";
	}

	public String getClassName() {
		return "QQPIM.SoftUseInfo";
	}

	public SoftUseInfo() {
	}

	public SoftUseInfo(String name, int count, ArrayList<SoftUseTime> uses) {
		this.name = name;
		this.count = count;
		this.uses = uses;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return this.count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ArrayList<SoftUseTime> getUses() {
		return this.uses;
	}

	public void setUses(ArrayList<SoftUseTime> uses) {
		this.uses = uses;
	}

	@Override
	public boolean equals(Object o) {
		boolean ret = false;
		if (o == null) {
			return false;
		}
		SoftUseInfo other = ((SoftUseInfo) o);
		// The cast requires a SoftUseInfo or null; the lists are compared by JceUtil.equals.
		ret = ((JceUtil.equals(this.name, other.name)) && (JceUtil.equals(this.count, other.count)))
				&& (JceUtil.equals(this.uses, other.uses));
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
		_os.write(this.name, 0);
		_os.write(this.count, 1);
		_os.write(this.uses, 2);
	}

	@Override
	public void readFrom(JceInputStream _is) {
		this.name = _is.readString(0, true);
		this.count = _is.read(this.count, 1, true);
		// The null check means the prototype is built once; later calls go straight to the list
		// read.
		if (null == SoftUseInfo.defaultUses) {
			SoftUseInfo.defaultUses = new ArrayList<SoftUseTime>();
			SoftUseTime use = new SoftUseTime();
			SoftUseInfo.defaultUses.add(use);
		}
		this.uses = ((ArrayList<SoftUseTime>) (_is.read(SoftUseInfo.defaultUses, 2, true)));
	}
}
