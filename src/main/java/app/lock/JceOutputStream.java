package app.lock;

/** Full name of the JCE writer {@link fo}; the codec creates this one. */
public class JceOutputStream extends fo {
	public JceOutputStream() {
	}

	public JceOutputStream(int capacity) {
		super(capacity);
	}
}
