package app.lock;

import java.util.HashMap;

/**
 * A map of names to JCE-encoded values, the body of a WUP packet and of the data files (after
 * decryption). The callers use several names for the same three operations: setting the charset,
 * loading the encoded bytes, and decoding one value by name into the type of a prototype.
 */
public class DecryptedContainer {
	protected HashMap<String, byte[]> data = new HashMap<String, byte[]>();
	protected String encodeName = "UTF-8";

	public void setEncodeName(String encodeName) {
		this.encodeName = encodeName;
	}

	public void setCharset(String charset) {
		setEncodeName(charset);
	}

	public void setEncoding(String encoding) {
		setEncodeName(encoding);
	}

	/** Encodes value (struct, list, string, number...) under name. */
	public <T> void put(String name, T value) {
		JceOutputStream out = new JceOutputStream();
		out.setServerEncoding(encodeName);
		out.write((Object) value, 0);
		data.put(name, out.toByteArray());
	}

	public byte[] encode() {
		JceOutputStream out = new JceOutputStream();
		out.setServerEncoding(encodeName);
		out.write(data, 0);
		return out.toByteArray();
	}

	@SuppressWarnings("unchecked")
	public void decode(byte[] buffer) {
		JceInputStream in = new JceInputStream(buffer);
		in.setServerEncoding(encodeName);
		HashMap<String, byte[]> proto = new HashMap<String, byte[]>(1);
		proto.put("", new byte[0]);
		data = (HashMap<String, byte[]>) in.read(proto, 0, false);
		if (data == null) {
			data = new HashMap<String, byte[]>();
		}
	}

	public void setData(byte[] buffer) {
		decode(buffer);
	}

	public void setBuffer(byte[] buffer) {
		decode(buffer);
	}

	public boolean containsKey(String name) {
		return data.containsKey(name);
	}

	/** The value under name, decoded into proto's type; null when the name is absent. */
	@SuppressWarnings("unchecked")
	public <T> T getObject(String name, T proto) {
		byte[] bytes = data.get(name);
		if (bytes == null) {
			return null;
		}
		JceInputStream in = new JceInputStream(bytes);
		in.setServerEncoding(encodeName);
		return (T) in.read((Object) proto, 0, true);
	}

	public <T> T getStruct(String name, T proto) {
		return getObject(name, proto);
	}

	public <T extends JceStruct> T get(String name, T proto) {
		return getObject(name, proto);
	}

	public <T extends JceStruct> T decode(String name, T proto) {
		return getObject(name, proto);
	}
}
