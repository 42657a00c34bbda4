/*
 * Carries one operating switch as an id and value pair in a JCE struct under tags 0 and 1; writeTo
 * and readFrom use those tags, and equals compares both fields.
 */
package app.lock;

/**
 * 开关类运营参数.
 *
 */
public final class SwitchParams extends JceStruct implements Cloneable {

	/** 配置开关的类型ID */
	public int switchId = 0;

	/** 配置开关的值 */
	public int switchValue = 0;

	public SwitchParams() {
	}

	/**
	 * Stores both values unchecked; any int is accepted for either.
	 */
	public SwitchParams(int switchId, int switchValue) {
		this.switchId = switchId;
		this.switchValue = switchValue;
	}

	/**
	 * 类名
	 *
	 * @return String
	 */
	public String getClassName() {
		return "QQPIM.ParamsForSwitch";
	}

	/**
	 * 类名
	 *
	 * @return String
	 */
	public String getFullName() {
		return "QQPIM.ParamsForSwitch";
	}

	/**
	 * 配置开关的类型ID
	 *
	 */
	public int getSwitchId() {
		return switchId;
	}

	/**
	 * 配置开关的类型ID
	 *
	 */
	public void setSwitchId(int switchId) {
		this.switchId = switchId;
	}

	/**
	 * 配置开关的值
	 *
	 */
	public int getSwitchValue() {
		return switchValue;
	}

	/**
	 * 配置开关的值
	 *
	 */
	public void setSwitchValue(int switchValue) {
		this.switchValue = switchValue;
	}

	/**
	 * 判断两个开关参数是否相等。
	 *
	 * @return boolean
	 */
	public boolean equals(Object o) {
		if (null == o)
			return false;
		SwitchParams t = (SwitchParams) o;
		// Two switches are equal only when both the id and the value match.
		return (JceUtil.equals(switchId, t.switchId) && JceUtil.equals(switchValue, t.switchValue));
	}

	/**
	 * 计算哈希值。
	 *
	 * @return int
	 */
	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 复制对象。
	 *
	 * @return Object
	 */
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert false;
		}
		return o;
	}

	/**
	 * 写入JceOutputStream.
	 *
	 * @param jceoutputstream
	 *            JceOutputStream
	 */
	@Override
	public void writeTo(JceOutputStream jceoutputstream) {
		// Both ints are always written, id first, matching the order in which readFrom reads them.
		jceoutputstream.write(switchId, 0);
		jceoutputstream.write(switchValue, 1);
	}

	/**
	 * 从JceInputStream中读取
	 *
	 * @param jceinputstream
	 *            JceInputStream
	 */
	@Override
	public void readFrom(JceInputStream jceinputstream) {
		// switchId is required; switchValue is optional, with its current value passed as the
		// default, which is 0 after the no-arg constructor.
		switchId = jceinputstream.read(switchId, 0, true);
		switchValue = jceinputstream.read(switchValue, 1, false);
	}
}
