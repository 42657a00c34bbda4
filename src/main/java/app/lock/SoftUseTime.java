/*
 * Holds four int values (begin and end times, days and a use count), serialized under tags 0 to 3
 * in field order and all required on read. equals compares the four ints through JceUtil.equals,
 * hashCode returns 0 after printing a stack trace, and clone returns the result of super.clone.
 * SoftUseInfo decodes lists of these.
 */
package app.lock;

public final class SoftUseTime extends JceStruct implements Cloneable {
	private static final long serialVersionUID = -147803070886467327L;
	public int beginTime = 0;
	public int endTime = 0;
	public int days = 0;
	public int useCount = 0;

	public String getTypeName() {
		return "QQPIM.SoftUseTime";
	}

	public String getClassName() {
		return "QQPIM.SoftUseTime";
	}

	public SoftUseTime() {
	}

	/**
	 * No range or ordering between beginTime and endTime is checked.
	 */
	public SoftUseTime(int beginTime, int endTime, int days, int useCount) {
		this.beginTime = beginTime;
		this.endTime = endTime;
		this.days = days;
		this.useCount = useCount;
	}

	public int getBeginTime() {
		return this.beginTime;
	}

	public void setBeginTime(int beginTime) {
		this.beginTime = beginTime;
	}

	public int getEndTime() {
		return this.endTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public int getDays() {
		return this.days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public int getUseCount() {
		return this.useCount;
	}

	public void setUseCount(int useCount) {
		this.useCount = useCount;
	}

	@Override
	public boolean equals(Object o) {
		boolean ret = false;
		if (o == null) {
			return false;
		}
		SoftUseTime other = ((SoftUseTime) o);
		// The argument must be a SoftUseTime or null; any field mismatch ends the chain early.
		ret = (((JceUtil.equals(this.beginTime, other.beginTime)) && (JceUtil.equals(this.endTime, other.endTime)))
				&& (JceUtil.equals(this.days, other.days))) && (JceUtil.equals(this.useCount, other.useCount));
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
		_os.write(this.beginTime, 0);
		_os.write(this.endTime, 1);
		_os.write(this.days, 2);
		_os.write(this.useCount, 3);
	}

	@Override
	public void readFrom(JceInputStream _is) {
		// Each read passes the current field value first, with the required flag true for all four
		// tags.
		this.beginTime = _is.read(this.beginTime, 0, true);
		this.endTime = _is.read(this.endTime, 1, true);
		this.days = _is.read(this.days, 2, true);
		this.useCount = _is.read(this.useCount, 3, true);
	}
}
