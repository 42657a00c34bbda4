package app.lock;

/**
 *	The exception be thrown when the caller not permitted to
 *	proceed.
 */
public class CallerDeniedException extends SecurityException {
	public static final String CALLER_DENIED_MESSAGE = "The caller is not permitted";

	/**
	 * Uses CALLER_DENIED_MESSAGE. Handlers that catch SecurityException also catch this.
	 */
	public CallerDeniedException() {
		this(CALLER_DENIED_MESSAGE);
	}

	/**
	 * Constructor: CallerDeniedException constructor comment.
	 * @param s String
	 */
	public CallerDeniedException(String s) {
		super(s);
	}

	/**
	 * CallerDeniedException constructor.
	 * 
	 * @param detailMessage the detail of exception 
	 * @param throwable the throwable of some internal exception
	 */
	public CallerDeniedException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	private static final long serialVersionUID = 1155925875005750863L;
}
