package app.lock;

/**
 * Unchecked exception whose message is always the fixed root-permission text.
 */
public class RootDeniedException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	@Override
	public String getMessage() {
        return "Root permission is not granted!";
    }
}
