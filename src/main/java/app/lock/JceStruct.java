package app.lock;

import java.io.Serializable;

/**
 * Base of the tagged structs (Tars/JCE wire format). Structs override either writeTo/readFrom or
 * their short forms a(fo)/a(fn); the codec calls writeTo/readFrom only.
 */
public abstract class JceStruct implements Serializable, Cloneable {

	public void writeTo(JceOutputStream os) {
		a(os);
	}

	public void readFrom(JceInputStream is) {
		a(is);
	}

	public void a(fo os) {
	}

	public void a(fn is) {
	}

	public void display(StringBuilder sb, int level) {
		a(sb, level);
	}

	public void a(StringBuilder sb, int level) {
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		display(sb, 0);
		return sb.toString();
	}
}
