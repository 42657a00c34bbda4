package app.lock;

/** The phone type sent with every cloud call ("phonetype"): platform and sub-platform. */
public final class PlatformInfo extends JceStruct {
	public int platform = 2;
	public int subPlatform = 0;

	@Override
	public void writeTo(JceOutputStream out) {
		out.write(platform, 0);
		out.write(subPlatform, 1);
	}

	@Override
	public void readFrom(JceInputStream in) {
		platform = in.read(platform, 0, true);
		subPlatform = in.read(subPlatform, 1, false);
	}
}
