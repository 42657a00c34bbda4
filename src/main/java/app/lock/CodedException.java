package app.lock;

/**
 * It is a exception base on client error code.
 */
public class CodedException extends Exception {


	private static final long serialVersionUID = 1L;
	private int errorCode;

	/**
	 * constructor.
	 * 
	 * @param errorCode error code
	 * @param message error message
	 */
	public CodedException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	/**
	 * constructor
	 * @param errorCode - error code
	 * @param message - error message
	 * @param cause - throwable cause
	 */
	public CodedException(int errorCode, String message, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	/**
	 * constructor.
	 * 
	 * @param errorCode error code
	 * @param cause Throwable cause
	 */
	public CodedException(int errorCode, Throwable cause) {
		// cause must not be null, because its message is read here.
		super(cause.getMessage(), cause);
		this.errorCode = errorCode;
	}

	/**
	 * get error code
	 * @return error code
	 */
	public int getErrorCode() {
		return this.errorCode;
	}

	/**
	 * get error message
	 * @return error message
	 */
	public String getErrorMessage() {
		// Falls back to the cause's message, then to an empty string, so it never returns null.
		String message = this.getMessage();
		if (message == null) {
			Throwable cause = this.getCause();
			if (cause != null) {
				message = cause.getMessage();
			}
		}
		return message == null ? "" : message;
	}
}
