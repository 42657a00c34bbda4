package app.lock;

/** The key of a usage report ("suikey"): the device's GUID, its licence channel and the version. */
public final class DeviceDetail extends JceStruct {
	public String guid = "";
	public String lc = "";
	public String version = "";

	@Override
	public void writeTo(JceOutputStream out) {
		out.write(guid, 0);
		out.write(lc, 1);
		out.write(version, 2);
	}

	@Override
	public void readFrom(JceInputStream in) {
		guid = in.readString(0, true);
		lc = in.read(lc, 1, false);
		version = in.read(version, 2, false);
	}
}
