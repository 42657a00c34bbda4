package app.lock;

public class WrappedException extends Exception
 
{

	/**
	 * Constructor: WrappedException constructor comment.
	 * @param s String
	 */
	public WrappedException(String s) {
		super(s);
	}

	/**
	 * Constructor: WrappedException constructor comment.
	 * @param cause Throwable
	 */
	public WrappedException(Throwable cause) {
		// A null cause gives an empty message. A non-null cause may still give a null message.
		super((cause == null) ? "" : cause.getMessage(), cause);
	}
	
	private static final long serialVersionUID = 1L;
}
