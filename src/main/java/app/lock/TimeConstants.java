/*
 * Holds one shared duration: three minutes, as 180,000 milliseconds.
 */
package app.lock;

public class TimeConstants {

	public static final int THREE_MINUTES_MS = 3 * 60 * 1000;
}
