/*
 * Holds an on/off flag and a string value for a config record and writes them to, and reads them
 * from, a tagged stream. writeTo puts the flag under tag 0 and the value under tag 1, and readFrom
 * reads them back by the same tags.
 */
package app.lock;

public final class AutoUpdateConfig extends JceStruct implements Cloneable {
	/**
	 * The defaults are true and an empty string, so a default-constructed object writes both tags.
	 */
	public boolean enabled = true;
	public String value = "";

    public AutoUpdateConfig() {
	}

	public AutoUpdateConfig(boolean enabled, String value) {
		this.enabled = enabled;
		this.value = value;
	}
	/**
	 * @return the enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}
	/**
	 * @param enabled the enabled to set
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}
	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}
	@Override
	public boolean equals(Object _that) {
		if (null == _that) {
			return false;
		}
		AutoUpdateConfig _othr = (AutoUpdateConfig) _that;		
		return (JceUtil.booleanEquals(enabled, _othr.enabled)
				&& JceUtil.equals(value, _othr.value));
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
			// The class implements Cloneable, so the checked exception is caught only to satisfy
			// the compiler; if it were thrown, o would stay null.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert (false);
		}
		return o;
	}
	@Override
	public void writeTo(JceOutputStream _os) {		
		_os.writeBoolean(enabled, 0);
		// A null value is skipped, so tag 1 is then absent from the stream.
		if (null != value) {
			_os.writeString(value, 1);
		}
	}
	@Override
	public void readFrom(JceInputStream _is) {
		// The flag is read as required (true) and the value as optional (false), which matches
		// writeTo, since writeTo can leave out tag 1.
		enabled = _is.readBoolean(enabled, 0, true);		
		value = _is.readString(1, false);
	}

	public String getTypeName() {
		return "QQPIM.ConfAutoUpdate";
	}

	public String getDataName() {
		return "QQPIM.ConfAutoUpdate";
	}
}
