/*
 * Records a name with a count and start and end times, all written unconditionally under tags 0 to
 * 3 and read back as required. equals compares the four fields through JceUtil.equals, hashCode
 * always returns 0, and clone defers to super.clone.
 */
package app.lock;

public final class SoftOperationInfo extends JceStruct implements Cloneable {
	private static final long serialVersionUID = 673738422138035187L;
	static int sequence = 0;
	public String name = "";
	public int count = 0;
	public int startTime = 0;
	public int endTime = 0;

	public String getTypeName() {
		return "QQPIM.SoftOperationInfo";
	}

	public String getClassName() {
		return "QQPIM.SoftOperationInfo";
	}

	public SoftOperationInfo() {
	}

	/**
	 * Stores the arguments directly; a null name is kept and passed to the stream on writeTo.
	 */
	public SoftOperationInfo(String name, int count, int startTime, int endTime) {
		this.name = name;
		this.count = count;
		this.startTime = startTime;
		this.endTime = endTime;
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

	public int getStartTime() {
		return this.startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public int getEndTime() {
		return this.endTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	@Override
	public boolean equals(Object o) {
		boolean ret = false;
		if (o == null) {
			return false;
		}
		SoftOperationInfo other = ((SoftOperationInfo) o);
		ret = (((JceUtil.equals(this.name, other.name)) && (JceUtil.equals(this.count, other.count)))
				&& (JceUtil.equals(this.startTime, other.startTime)))
				&& (JceUtil.equals(this.endTime, other.endTime));
		return ret;
	}

	@Override
	public int hashCode() {
		// Prints the stack trace of a locally thrown and caught exception on every call, then
		// returns 0.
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
		// The catch is not expected to run, since the class implements Cloneable; if it did, null
		// would be returned.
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
		_os.write(this.startTime, 2);
		_os.write(this.endTime, 3);
	}

	@Override
	public void readFrom(JceInputStream _is) {
		// All four tags are required, in the same order and with the same numbers that writeTo
		// uses.
		this.name = _is.readString(0, true);
		this.count = _is.read(this.count, 1, true);
		this.startTime = _is.read(this.startTime, 2, true);
		this.endTime = _is.read(this.endTime, 3, true);
	}
}
