package app.lock;

/**
 * Exception raised while the system is not initialized.
 */
public class NotInitializedException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The message is the same fixed text however the exception is built.
	 */
	@Override
	public String getMessage() {
		return "没有完成初始化配置";
	}

}
