/*
 * Null-aware equality helpers with one overload per primitive type, so no boxing is needed; the
 * Object form compares byte arrays by content.
 */
package app.lock;

import java.util.Arrays;

/** Field comparisons used by the structs' equals; {@link fq} is its short name. */
public class JceUtil {
	protected JceUtil() {
	}

	public static boolean equals(boolean l, boolean r) {
		return l == r;
	}

	public static boolean equals(byte l, byte r) {
		return l == r;
	}

	public static boolean equals(short l, short r) {
		return l == r;
	}

	public static boolean equals(int l, int r) {
		return l == r;
	}

	public static boolean equals(long l, long r) {
		return l == r;
	}

	public static boolean equals(float l, float r) {
		// Plain == on floats, so NaN never equals itself and 0.0f equals -0.0f.
		return l == r;
	}

	public static boolean equals(double l, double r) {
		return l == r;
	}

	public static boolean equals(Object l, Object r) {
		// byte[] equals compares identity, so arrays go through Arrays.equals; e.g. two separate
		// {1,2} arrays match.
		if (l instanceof byte[] && r instanceof byte[]) {
			return Arrays.equals((byte[]) l, (byte[]) r);
		}
		return l == null ? r == null : l.equals(r);
	}

	public static boolean booleanEquals(boolean l, boolean r) {
		return l == r;
	}

	public static boolean c(boolean l, boolean r) {
		return l == r;
	}

	public static boolean d(long l, long r) {
		return l == r;
	}

	public static boolean a(short l, short r) {
		return l == r;
	}
}
