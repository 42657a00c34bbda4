/*
 * display writes one field per line, indented by level tabs. A nested struct is wrapped in braces
 * one level deeper, a collection shows its size and then each element one level deeper, and
 * anything else its toString. Each call returns this, so calls chain.
 */
package app.lock;

import java.util.Collection;

/** Writes a struct's fields as indented "name: value" lines; {@link fl} is its short name. */
public class JceDisplayer {
	private final StringBuilder sb;
	private final int level;

	public JceDisplayer(StringBuilder sb, int level) {
		this.sb = sb;
		this.level = level;
	}

	private void ps(String fieldName) {
		for (int i = 0; i < level; ++i) {
			sb.append('\t');
		}
		// A null name writes only the indent, as for closing brackets and collection elements.
		if (fieldName != null) {
			sb.append(fieldName).append(": ");
		}
	}

	public JceDisplayer display(Object o, String fieldName) {
		ps(fieldName);
		if (o instanceof JceStruct) {
			sb.append('{').append('\n');
			((JceStruct) o).display(sb, level + 1);
			ps(null);
			sb.append('}').append('\n');
		} else if (o instanceof Collection) {
			Collection<?> c = (Collection<?>) o;
			sb.append(c.size()).append(", [").append('\n');
			for (Object e : c) {
				new JceDisplayer(sb, level + 1).display(e, null);
			}
			ps(null);
			sb.append(']').append('\n');
		} else {
			sb.append(o).append('\n');
		}
		return this;
	}

	public JceDisplayer h(int n, String fieldName) {
		return display(n, fieldName);
	}

	public JceDisplayer n(String s, String fieldName) {
		return display(s, fieldName);
	}
}
