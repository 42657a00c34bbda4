package app.lock;

/**
 * The WUP envelope: request id, servant, function, a return code and the name-to-value map of
 * {@link DecryptedContainer}, encoded as one struct-like record (tags 0 to 4).
 */
public class WupPacket extends DecryptedContainer {
	public int requestId;
	public String servantName = "";
	public String funcName = "";
	public int ret;

	public byte[] encode() {
		JceOutputStream out = new JceOutputStream();
		out.setServerEncoding(encodeName);
		out.write(requestId, 0);
		out.write(servantName, 1);
		out.write(funcName, 2);
		out.write(ret, 3);
		out.write(super.encode(), 4);
		return out.toByteArray();
	}

	public void decode(byte[] buffer) {
		JceInputStream in = new JceInputStream(buffer);
		in.setServerEncoding(encodeName);
		requestId = in.read(0, 0, true);
		servantName = in.readString(1, true);
		funcName = in.readString(2, true);
		ret = in.read(0, 3, false);
		super.decode(in.read(new byte[0], 4, true));
	}
}
