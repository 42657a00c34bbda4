/*
 * Decodes a byte array of tag-type fields by moving one ByteBuffer cursor forward: each typed read
 * asks headAt to find its tag, then reads the data for that head's type. skipToTag peeks heads on
 * a duplicate buffer and skips fields with lower tags, so fields must be read in rising tag order;
 * a tag already passed is not found again. A missing required tag throws, and a missing optional
 * one returns the caller's default. Structs, lists and maps recurse through the same reads with
 * inner tags 0 and 1, and the generic read chooses a typed read by the prototype's runtime class.
 */
package app.lock;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reader of the Tars/JCE tag-type wire format written by {@link fo}. Holds the full and the short
 * method names; {@link JceInputStream} is the name the codec creates. A required tag that is
 * missing throws; an optional one gives back the default (or the prototype).
 */
public class fn {
	/**
	 * Single shared cursor; every successful read leaves it just after the field it consumed.
	 */
	private ByteBuffer bs;
	/**
	 * Charset name used to decode strings; Charset.forName throws if setServerEncoding stored an
	 * unknown name.
	 */
	protected String encoding = "UTF-8";

	private static final class Head {
		byte type;
		int tag;
	}

	public fn(byte[] data) {
		bs = ByteBuffer.wrap(data);
	}

	public fn(byte[] data, int pos) {
		bs = ByteBuffer.wrap(data);
		bs.position(pos);
	}

	public int setServerEncoding(String encoding) {
		this.encoding = encoding;
		return 0;
	}

	/**
	 * The low nibble is the type and the high nibble the tag, and a tag nibble of 15 means the
	 * real tag is in the next byte. Byte 0x26 gives tag 2, type 6 (STRING1) and returns 1; bytes
	 * 0xF2, 0x14 give tag 20, type 2 and return 2. The return value is the head's length, so a
	 * caller can skip it.
	 */
	private static int readHead(Head hd, ByteBuffer bb) {
		byte b = bb.get();
		hd.type = (byte) (b & 15);
		hd.tag = (b & 240) >> 4;
		if (hd.tag == 15) {
			hd.tag = bb.get() & 255;
			return 2;
		}
		return 1;
	}

	private int peakHead(Head hd) {
		// A duplicate shares the bytes but has its own position, so peeking leaves bs where it
		// was.
		return readHead(hd, bs.duplicate());
	}

	private void skip(int len) {
		bs.position(bs.position() + len);
	}

	/** Moves to the given tag; false if the struct (or data) ends before it. */
	public boolean skipToTag(int tag) {
		try {
			Head hd = new Head();
			while (bs.hasRemaining()) {
				int len = peakHead(hd);
				// Stops at the first tag at or above the wanted one, or at the struct's end, with
				// the cursor before that head. Looking for tag 3 among tags 1, 2 and 4 skips 1 and
				// 2, then returns false with the cursor on tag 4.
				if (tag <= hd.tag || hd.type == fo.STRUCT_END) {
					return tag == hd.tag && hd.type != fo.STRUCT_END;
				}
				skip(len);
				skipField(hd.type);
			}
		} catch (RuntimeException e) {
			// truncated data: the tag is absent
		}
		return false;
	}

	/**
	 * Consumes fields up to and including this struct's STRUCT_END; a nested struct is consumed
	 * whole by the recursive skipField, so its inner end does not stop the outer loop.
	 */
	private void skipToStructEnd() {
		Head hd = new Head();
		do {
			readHead(hd, bs);
			skipField(hd.type);
		} while (hd.type != fo.STRUCT_END);
	}

	private void skipField() {
		Head hd = new Head();
		readHead(hd, bs);
		skipField(hd.type);
	}

	private void skipField(byte type) {
		switch (type) {
		case fo.BYTE:
			skip(1);
			break;
		case fo.SHORT:
			skip(2);
			break;
		case fo.INT:
		case fo.FLOAT:
			skip(4);
			break;
		case fo.LONG:
		case fo.DOUBLE:
			skip(8);
			break;
		case fo.STRING1:
			skip(bs.get() & 255);
			break;
		case fo.STRING4:
			skip(bs.getInt());
			break;
		case fo.MAP: {
			// A map's size is an int field with tag 0, followed by size key/value pairs, so size *
			// 2 fields.
			int size = read(0, 0, true);
			for (int i = 0; i < size * 2; ++i) {
				skipField();
			}
			break;
		}
		case fo.LIST: {
			int size = read(0, 0, true);
			for (int i = 0; i < size; ++i) {
				skipField();
			}
			break;
		}
		case fo.SIMPLE_LIST: {
			Head hd = new Head();
			// A SIMPLE_LIST holds an element-type head, then a tag-0 length, then that many raw
			// bytes.
			readHead(hd, bs);
			skip(read(0, 0, true));
			break;
		}
		case fo.STRUCT_BEGIN:
			skipToStructEnd();
			break;
		case fo.STRUCT_END:
		// A ZERO_TAG head carries no data bytes.
		case fo.ZERO_TAG:
			break;
		default:
			throw new RuntimeException("skipField with invalid type, type value: " + type);
		}
	}

	/**
	 * When the tag is found, the cursor ends after the head, on the data; null is returned only
	 * for an optional tag.
	 */
	private Head headAt(int tag, boolean isRequire) {
		if (skipToTag(tag)) {
			Head hd = new Head();
			readHead(hd, bs);
			return hd;
		}
		if (isRequire) {
			throw new RuntimeException("require field not exist, tag: " + tag);
		}
		return null;
	}

	private long readNumber(long n, int tag, boolean isRequire) {
		Head hd = headAt(tag, isRequire);
		if (hd == null) {
			return n;
		}
		// Accepts any integer width, because fo writes the smallest that fits. The narrowing in
		// the typed reads keeps only the low bits, so read(byte) of an INT 300 gives 44.
		switch (hd.type) {
		case fo.ZERO_TAG:
			return 0;
		case fo.BYTE:
			return bs.get();
		case fo.SHORT:
			return bs.getShort();
		case fo.INT:
			return bs.getInt();
		case fo.LONG:
			return bs.getLong();
		default:
			throw new RuntimeException("type mismatch, tag: " + tag + ", type: " + hd.type);
		}
	}

	public boolean read(boolean b, int tag, boolean isRequire) {
		// Any nonzero stored number reads as true.
		return readNumber(b ? 1 : 0, tag, isRequire) != 0;
	}

	public byte read(byte c, int tag, boolean isRequire) {
		return (byte) readNumber(c, tag, isRequire);
	}

	public short read(short n, int tag, boolean isRequire) {
		return (short) readNumber(n, tag, isRequire);
	}

	public int read(int n, int tag, boolean isRequire) {
		return (int) readNumber(n, tag, isRequire);
	}

	public long read(long n, int tag, boolean isRequire) {
		return readNumber(n, tag, isRequire);
	}

	public float read(float n, int tag, boolean isRequire) {
		Head hd = headAt(tag, isRequire);
		if (hd == null) {
			return n;
		}
		if (hd.type == fo.ZERO_TAG) {
			return 0;
		}
		// Only FLOAT is accepted here, while the double read also accepts FLOAT.
		if (hd.type != fo.FLOAT) {
			throw new RuntimeException("type mismatch, tag: " + tag + ", type: " + hd.type);
		}
		return bs.getFloat();
	}

	public double read(double n, int tag, boolean isRequire) {
		Head hd = headAt(tag, isRequire);
		if (hd == null) {
			return n;
		}
		switch (hd.type) {
		case fo.ZERO_TAG:
			return 0;
		case fo.FLOAT:
			return bs.getFloat();
		case fo.DOUBLE:
			return bs.getDouble();
		default:
			throw new RuntimeException("type mismatch, tag: " + tag + ", type: " + hd.type);
		}
	}

	public String readString(int tag, boolean isRequire) {
		Head hd = headAt(tag, isRequire);
		if (hd == null) {
			return null;
		}
		int len;
		if (hd.type == fo.STRING1) {
			len = bs.get() & 255;
		} else if (hd.type == fo.STRING4) {
			len = bs.getInt();
		} else {
			throw new RuntimeException("type mismatch, tag: " + tag + ", type: " + hd.type);
		}
		byte[] ss = new byte[len];
		bs.get(ss);
		return new String(ss, Charset.forName(encoding));
	}

	public String read(String s, int tag, boolean isRequire) {
		String r = readString(tag, isRequire);
		return r == null ? s : r;
	}

	public byte[] read(byte[] l, int tag, boolean isRequire) {
		Head hd = headAt(tag, isRequire);
		if (hd == null) {
			return l;
		}
		if (hd.type == fo.SIMPLE_LIST) {
			Head hh = new Head();
			readHead(hh, bs);
			// Skips the element-type head, then reads the length as a required tag-0 int.
			byte[] out = new byte[read(0, 0, true)];
			bs.get(out);
			return out;
		}
		if (hd.type == fo.LIST) {
			byte[] out = new byte[read(0, 0, true)];
			for (int i = 0; i < out.length; ++i) {
				// In the LIST form each element is its own tag-0 byte field; out[0] only fills the
				// unused default argument.
				out[i] = read(out[0], 0, true);
			}
			return out;
		}
		throw new RuntimeException("type mismatch, tag: " + tag + ", type: " + hd.type);
	}

	public JceStruct read(JceStruct o, int tag, boolean isRequire) {
		if (!skipToTag(tag)) {
			if (isRequire) {
				throw new RuntimeException("require field not exist, tag: " + tag);
			}
			return null;
		}
		JceStruct ref;
		try {
			// Builds a fresh instance of the prototype's class through its no-argument
			// constructor; any reflection failure is rethrown wrapped in a RuntimeException.
			ref = o.getClass().getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		Head hd = new Head();
		readHead(hd, bs);
		if (hd.type != fo.STRUCT_BEGIN) {
			throw new RuntimeException("type mismatch, tag: " + tag + ", type: " + hd.type);
		}
		// The cast needs this object to be a JceInputStream at runtime.
		ref.readFrom((JceInputStream) this);
		// readFrom may stop before the struct's last fields, so this moves past them and past
		// STRUCT_END.
		skipToStructEnd();
		return ref;
	}

	private List<Object> readList(Object proto, int tag, boolean isRequire) {
		Head hd = headAt(tag, isRequire);
		if (hd == null) {
			return null;
		}
		if (hd.type != fo.LIST) {
			throw new RuntimeException("type mismatch, tag: " + tag + ", type: " + hd.type);
		}
		int size = read(0, 0, true);
		List<Object> out = new ArrayList<Object>(size);
		for (int i = 0; i < size; ++i) {
			// Elements are tag-0 fields. With a null prototype only an empty list decodes, because
			// a first element reaches the unsupported-type error.
			out.add(read(proto, 0, true));
		}
		return out;
	}

	private Map<Object, Object> readMap(Map<?, ?> proto, int tag, boolean isRequire) {
		Head hd = headAt(tag, isRequire);
		if (hd == null) {
			return null;
		}
		// The prototype's first entry supplies the key and value types, so an empty prototype map
		// throws even when the data is a valid map.
		if (hd.type != fo.MAP || proto.isEmpty()) {
			throw new RuntimeException("type mismatch, tag: " + tag + ", type: " + hd.type);
		}
		Map.Entry<?, ?> en = proto.entrySet().iterator().next();
		int size = read(0, 0, true);
		Map<Object, Object> out = new HashMap<Object, Object>();
		for (int i = 0; i < size; ++i) {
			// Keys are tag 0 and values tag 1; a repeated key keeps the last value it is given.
			out.put(read(en.getKey(), 0, true), read(en.getValue(), 1, true));
		}
		return out;
	}

	/**
	 * Reads a value of the prototype's type: a struct, a list (element type from its first
	 * element), a map (types from its first entry), a string, a boxed number or a byte array.
	 */
	public Object read(Object o, int tag, boolean isRequire) {
		if (o instanceof JceStruct) {
			return read((JceStruct) o, tag, isRequire);
		} else if (o instanceof List) {
			List<?> l = (List<?>) o;
			return readList(l.isEmpty() ? null : l.get(0), tag, isRequire);
		} else if (o instanceof Map) {
			return readMap((Map<?, ?>) o, tag, isRequire);
		} else if (o instanceof String) {
			return readString(tag, isRequire);
		} else if (o instanceof byte[]) {
			return read((byte[]) o, tag, isRequire);
		} else if (o instanceof Boolean) {
			return read(((Boolean) o).booleanValue(), tag, isRequire);
		} else if (o instanceof Byte) {
			return read(((Byte) o).byteValue(), tag, isRequire);
		} else if (o instanceof Short) {
			return read(((Short) o).shortValue(), tag, isRequire);
		} else if (o instanceof Integer) {
			return read(((Integer) o).intValue(), tag, isRequire);
		} else if (o instanceof Long) {
			return read(((Long) o).longValue(), tag, isRequire);
		} else if (o instanceof Float) {
			return read(((Float) o).floatValue(), tag, isRequire);
		} else if (o instanceof Double) {
			return read(((Double) o).doubleValue(), tag, isRequire);
		} else if (o != null && o.getClass().isArray()) {
			// Arrays other than byte[] are decoded as a LIST and copied into a new array of the
			// same component type; Array.set unboxes into primitive arrays.
			List<Object> l = readList(Array.getLength(o) > 0 ? Array.get(o, 0) : null, tag, isRequire);
			if (l == null) {
				return null;
			}
			Object arr = Array.newInstance(o.getClass().getComponentType(), l.size());
			for (int i = 0; i < l.size(); ++i) {
				Array.set(arr, i, l.get(i));
			}
			return arr;
		}
		throw new RuntimeException("read object error: unsupport type. " + o);
	}

	public boolean readBoolean(boolean b, int tag, boolean isRequire) {
		return read(b, tag, isRequire);
	}

	// Short names.
	public int c(int n, int tag, boolean isRequire) {
		return read(n, tag, isRequire);
	}

	public String c(int tag, boolean isRequire) {
		return readString(tag, isRequire);
	}

	public boolean a(boolean b, int tag, boolean isRequire) {
		return read(b, tag, isRequire);
	}

	public byte a(byte c, int tag, boolean isRequire) {
		return read(c, tag, isRequire);
	}

	public short a(short n, int tag, boolean isRequire) {
		return read(n, tag, isRequire);
	}

	public long a(long n, int tag, boolean isRequire) {
		return read(n, tag, isRequire);
	}

	public float a(float n, int tag, boolean isRequire) {
		return read(n, tag, isRequire);
	}

	public byte[] a(byte[] l, int tag, boolean isRequire) {
		return read(l, tag, isRequire);
	}

	public Object b(Object o, int tag, boolean isRequire) {
		return read(o, tag, isRequire);
	}
}
