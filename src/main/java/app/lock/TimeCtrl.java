/*
 * Stores a time value, an on/off switch, a start time and an end time, exchanged at indexes 0 to 3
 * through a(fo) and a(fn). The boolean is the only field that uses different calls: b on write, a
 * on read, and fq.c in equals.
 */
package app.lock;

public final class TimeCtrl extends fp implements Cloneable {
	public int time = 0;
	/**
	 * Defaults to true, while the int fields start at 0. On a new instance, the read call receives
	 * true as the current value.
	 */
	public boolean enabled = true;
	public int startTime = 0;
	public int endTime = 0;

	public String getStructName() {
		return "QQPIM.TimeCtrl";
	}

	public String getClassName() {
		return "QQPIM.TimeCtrl";
	}

	/**
	 * Each setter receives its field's declared default.
	 */
	public TimeCtrl() {
		this.setTime(this.time);
		this.setEnabled(this.enabled);
		this.setStartTime(this.startTime);
		this.setEndTime(this.endTime);
	}

	public TimeCtrl(int time, boolean enabled, int startTime, int endTime) {
		this.setTime(time);
		this.setEnabled(enabled);
		this.setStartTime(startTime);
		this.setEndTime(endTime);
	}

	public int getTime() {
		return this.time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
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

	/**
	 * enabled is compared with fq.c rather than fq.equals. Null gives false, and any other type
	 * throws ClassCastException.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null) {
			TimeCtrl temp = (TimeCtrl) o;
			result = fq.equals(this.time, temp.time)
					&& fq.c(this.enabled, temp.enabled)
					&& fq.equals(this.startTime, temp.startTime)
					&& fq.equals(this.endTime, temp.endTime);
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
		_os.j(this.time, 0);
		_os.b(this.enabled, 1);
		_os.j(this.startTime, 2);
		_os.j(this.endTime, 3);
	}

	@Override
	public void a(fn _is) {
		// time and enabled pass true as the last argument; startTime and endTime pass false.
		this.setTime(_is.c(this.time, 0, true));
		this.setEnabled(_is.a(this.enabled, 1, true));
		this.setStartTime(_is.c(this.startTime, 2, false));
		this.setEndTime(_is.c(this.endTime, 3, false));
	}
}
