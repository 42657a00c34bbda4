package app.lock;

/**
 * An exception denoting that the expiry data applied was bad.
 */
public final class ExpiryDataException extends IllegalArgumentException {

	private static final String EXPIRY_MESSAGE = "Bad expiry data";
	private static final long serialVersionUID = 7549037612942295925L;

	/**
	 * Always uses the fixed message, and it is unchecked through IllegalArgumentException.
	 */
	public ExpiryDataException() {
		super(EXPIRY_MESSAGE);
	}
}
