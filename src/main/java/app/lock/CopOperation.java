/*
 * Defines a fixed set of three operations, each pairing a numeric code with a name. Both can be
 * looked up through a static array that fills as the constants are built.
 */
package app.lock;

import java.io.Serializable;

public final class CopOperation implements Serializable {
	private static final long serialVersionUID = 7636686669800398089L;
	/**
	 * Must be declared before the three constants. Static fields initialize in textual order, and
	 * each constructor stores itself into this array by index.
	 */
	private static CopOperation[] VALUES = new CopOperation[3];
	public static final int INSTALL_CODE = 1;
	public static final int UNINSTALL_CODE = 2;
	public static final int UNLOCK_CODE = 3;
	public static final CopOperation INSTALL = new CopOperation(0, INSTALL_CODE, "COP_INSTALL");
	public static final CopOperation UNINSTALL = new CopOperation(1, UNINSTALL_CODE, "COP_UNINSTALL");
	public static final CopOperation UNLOCK = new CopOperation(2, UNLOCK_CODE, "COP_UNLOCK");
	private String name = new String();
	private int code;

	private CopOperation(int index, int code, String name) {
		this.name = name;
		this.code = code;
		VALUES[index] = this;
	}

	/**
	 * Scans in index order; codes 1, 2 and 3 map to INSTALL, UNINSTALL and UNLOCK, so fromCode(2)
	 * returns UNINSTALL. An unknown code trips the assert when assertions are on; otherwise it
	 * returns null.
	 */
	public static CopOperation fromCode(int code) {
		for (int i = 0; i < VALUES.length; ++i) {
			if (VALUES[i].value() == code) {
				return VALUES[i];
			}
		}
		assert (false);
		return null;
	}

	/**
	 * Matches against the name passed to the constructor, so fromName("COP_UNLOCK") returns
	 * UNLOCK.
	 */
	public static CopOperation fromName(String name) {
		for (int i = 0; i < VALUES.length; ++i) {
			if (VALUES[i].toString().equals(name)) {
				return VALUES[i];
			}
		}
		assert (false);
		return null;
	}

	public int value() {
		return this.code;
	}

	@Override
	public String toString() {
		return this.name;
	}
}
