package app.lock;

/** Enumerated int values of a struct field; only the default is used. */
public enum CodeType {
	DEFAULT(0);

	private final int value;

	CodeType(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
}
