package app.lock;

/** Short name of {@link JceDisplayer}. */
public class fl extends JceDisplayer {
	public fl(StringBuilder sb, int level) {
		super(sb, level);
	}
}
