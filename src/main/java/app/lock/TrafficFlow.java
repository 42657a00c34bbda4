/*
 * Holds an uplink count and a downlink count as ints, and exchanges them at indexes 0 and 1
 * through a(fo) and a(fn).
 */
package app.lock;

public final class TrafficFlow extends fp implements Cloneable {
	public int uplink = 0;
	public int downlink = 0;

	public String getStructName() {
		return "QQPIM.TrafficFlow";
	}

	public String getClassName() {
		return "QQPIM.TrafficFlow";
	}

	public TrafficFlow() {
	}

	public TrafficFlow(int uplink, int downlink) {
		this.uplink = uplink;
		this.downlink = downlink;
	}

	public int getUplink() {
		return this.uplink;
	}

	public void setUplink(int uplink) {
		this.uplink = uplink;
	}

	public int getDownlink() {
		return this.downlink;
	}

	public void setDownlink(int downlink) {
		this.downlink = downlink;
	}

	/**
	 * Both counts must match. Null gives false, and a non-TrafficFlow argument throws
	 * ClassCastException.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null) {
			TrafficFlow temp = (TrafficFlow) o;
			result = fq.equals(this.uplink, temp.uplink)
					&& fq.equals(this.downlink, temp.downlink);
		}
		return result;
	}

	/**
	 * Returns 0 every time and prints a stack trace.
	 */
	@Override
	public int hashCode() {
		int result = 0;
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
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
	public void a(fo _os) {
		_os.j(this.uplink, 0);
		_os.j(this.downlink, 1);
	}

	@Override
	public void a(fn _is) {
		// Each read passes the field's current value first and true last, and the result is
		// assigned directly to the field.
		this.uplink = _is.c(this.uplink, 0, true);
		this.downlink = _is.c(this.downlink, 1, true);
	}
}
