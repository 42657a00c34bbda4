package app.lock;

/** Head of a config reply; status 1 means the files are applied silently, without tips. */
public final class ConfHeader extends JceStruct {
	public int status = 0;

	public ConfHeader() {
	}

	public ConfHeader(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ConfHeader && ((ConfHeader) o).status == status;
	}

	@Override
	public int hashCode() {
		return status;
	}

	@Override
	public void writeTo(JceOutputStream out) {
		out.write(status, 0);
	}

	@Override
	public void readFrom(JceInputStream in) {
		status = in.read(status, 0, true);
	}
}
