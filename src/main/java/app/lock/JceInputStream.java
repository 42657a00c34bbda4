package app.lock;

/** Full name of the JCE reader {@link fn}; the codec creates this one. */
public class JceInputStream extends fn {
	public JceInputStream(byte[] data) {
		super(data);
	}

	public JceInputStream(byte[] data, int pos) {
		super(data, pos);
	}
}
