/*
 * Four integer result codes held as constants in a final class with no behaviour.
 */
package app.lock;

public final class ResultCodes {
	public static final int RESULT_40004 = 40004;
	public static final int RESULT_40200 = 40200;
	public static final int RESULT_40201 = 40201;
	public static final int RESULT_40202 = 40202;
}
