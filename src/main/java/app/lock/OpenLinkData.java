package app.lock;

/** Payload of the open-link instruction (101): the link to open. */
public final class OpenLinkData extends JceStruct {
	public String url = "";

	public String getUrl() {
		return url;
	}

	@Override
	public void writeTo(JceOutputStream out) {
		out.write(url, 0);
	}

	@Override
	public void readFrom(JceInputStream in) {
		url = in.readString(0, true);
	}
}
