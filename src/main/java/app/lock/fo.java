/*
 * Encodes values as tag-type heads followed by data into a growing ByteBuffer, and toByteArray
 * copies out the bytes written so far. Integers shrink to the smallest width that holds them, and
 * a zero byte is written as a bare ZERO_TAG head. Collections and maps write a size field and then
 * their elements with tags 0 and 1, and structs are bracketed by begin and end heads. fn reads
 * back this format.
 */
package app.lock;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Map;

/**
 * Writer of the Tars/JCE tag-type wire format: each value is a head (tag, type) followed by its
 * data. Holds the full and the short method names; {@link JceOutputStream} is the name the codec
 * creates.
 */
public class fo {
	/**
	 * These type codes fill the low 4 bits of a head byte; fn uses the same constants.
	 */
	static final byte BYTE = 0, SHORT = 1, INT = 2, LONG = 3, FLOAT = 4, DOUBLE = 5, STRING1 = 6,
			STRING4 = 7, MAP = 8, LIST = 9, STRUCT_BEGIN = 10, STRUCT_END = 11, ZERO_TAG = 12,
			SIMPLE_LIST = 13;

	private ByteBuffer bs;
	protected String encoding = "UTF-8";

	public fo(int capacity) {
		bs = ByteBuffer.allocate(capacity);
	}

	public fo() {
		this(128);
	}

	public int setServerEncoding(String encoding) {
		this.encoding = encoding;
		return 0;
	}

	public byte[] toByteArray() {
		// Copies only the bytes up to the position, because the backing array is usually larger.
		byte[] out = new byte[bs.position()];
		System.arraycopy(bs.array(), 0, out, 0, bs.position());
		return out;
	}

	private void reserve(int len) {
		if (bs.remaining() < len) {
			// The new capacity is (capacity + len) * 2, so 128 with 10 bytes needed becomes 276;
			// the bytes already written are copied over.
			ByteBuffer n = ByteBuffer.allocate((bs.capacity() + len) * 2);
			n.put(bs.array(), 0, bs.position());
			bs = n;
		}
	}

	void writeHead(byte type, int tag) {
		reserve(2);
		// A tag from 0 to 14 shares one byte with the type, so tag 3 with INT gives 0x32; a larger
		// tag writes 0xF0 plus the type, then the tag byte.
		if (tag < 15) {
			bs.put((byte) (tag << 4 | type));
		} else {
			bs.put((byte) (240 | type));
			bs.put((byte) tag);
		}
	}

	public void write(boolean b, int tag) {
		write((byte) (b ? 1 : 0), tag);
	}

	public void write(byte b, int tag) {
		reserve(3);
		// Zero costs only the head, with no data byte.
		if (b == 0) {
			writeHead(ZERO_TAG, tag);
		} else {
			writeHead(BYTE, tag);
			bs.put(b);
		}
	}

	public void write(short n, int tag) {
		reserve(4);
		// The writes narrow in a chain: an int 100 falls through short to byte and becomes a BYTE
		// head plus 1 byte, while 70000 stays INT.
		if (n >= Byte.MIN_VALUE && n <= Byte.MAX_VALUE) {
			write((byte) n, tag);
		} else {
			writeHead(SHORT, tag);
			bs.putShort(n);
		}
	}

	public void write(int n, int tag) {
		reserve(6);
		if (n >= Short.MIN_VALUE && n <= Short.MAX_VALUE) {
			write((short) n, tag);
		} else {
			writeHead(INT, tag);
			bs.putInt(n);
		}
	}

	public void write(long n, int tag) {
		reserve(10);
		if (n >= Integer.MIN_VALUE && n <= Integer.MAX_VALUE) {
			write((int) n, tag);
		} else {
			writeHead(LONG, tag);
			bs.putLong(n);
		}
	}

	public void write(float n, int tag) {
		reserve(6);
		writeHead(FLOAT, tag);
		bs.putFloat(n);
	}

	public void write(double n, int tag) {
		reserve(10);
		writeHead(DOUBLE, tag);
		bs.putDouble(n);
	}

	public void write(String s, int tag) {
		// A null string is written as an empty one.
		byte[] by = (s == null ? "" : s).getBytes(Charset.forName(encoding));
		reserve(10 + by.length);
		// Up to 255 bytes take a 1-byte length (STRING1); anything longer takes a 4-byte length
		// (STRING4).
		if (by.length > 255) {
			writeHead(STRING4, tag);
			bs.putInt(by.length);
		} else {
			writeHead(STRING1, tag);
			bs.put((byte) by.length);
		}
		bs.put(by);
	}

	public void write(byte[] l, int tag) {
		if (l == null) {
			l = new byte[0];
		}
		reserve(8 + l.length);
		writeHead(SIMPLE_LIST, tag);
		// Element-type head, then the length as a tag-0 int, then the raw bytes, in the layout
		// fn's byte[] read expects.
		writeHead(BYTE, 0);
		write(l.length, 0);
		bs.put(l);
	}

	public void write(Collection<?> l, int tag) {
		reserve(8);
		writeHead(LIST, tag);
		// A null collection is written as an empty list.
		write(l == null ? 0 : l.size(), 0);
		if (l != null) {
			for (Object o : l) {
				write(o, 0);
			}
		}
	}

	public void write(Map<?, ?> m, int tag) {
		reserve(8);
		writeHead(MAP, tag);
		write(m == null ? 0 : m.size(), 0);
		if (m != null) {
			for (Map.Entry<?, ?> en : m.entrySet()) {
				write(en.getKey(), 0);
				// Keys use tag 0 and values tag 1, the pairing fn's map read relies on.
				write(en.getValue(), 1);
			}
		}
	}

	public void write(JceStruct o, int tag) {
		reserve(2);
		writeHead(STRUCT_BEGIN, tag);
		if (o != null) {
			// A null struct writes only the begin and end heads; the cast needs this object to be
			// a JceOutputStream.
			o.writeTo((JceOutputStream) this);
		}
		reserve(2);
		writeHead(STRUCT_END, 0);
	}

	/** Writes any value the codec knows, by its runtime type. */
	public void write(Object o, int tag) {
		// Map is tested before Collection, and any other type, including arrays other than byte[],
		// throws IllegalArgumentException.
		if (o instanceof Byte) {
			write(((Byte) o).byteValue(), tag);
		} else if (o instanceof Boolean) {
			write(((Boolean) o).booleanValue(), tag);
		} else if (o instanceof Short) {
			write(((Short) o).shortValue(), tag);
		} else if (o instanceof Integer) {
			write(((Integer) o).intValue(), tag);
		} else if (o instanceof Long) {
			write(((Long) o).longValue(), tag);
		} else if (o instanceof Float) {
			write(((Float) o).floatValue(), tag);
		} else if (o instanceof Double) {
			write(((Double) o).doubleValue(), tag);
		} else if (o instanceof String) {
			write((String) o, tag);
		} else if (o instanceof byte[]) {
			write((byte[]) o, tag);
		} else if (o instanceof Map) {
			write((Map<?, ?>) o, tag);
		} else if (o instanceof Collection) {
			write((Collection<?>) o, tag);
		} else if (o instanceof JceStruct) {
			write((JceStruct) o, tag);
		} else {
			throw new IllegalArgumentException("write object error: unsupport type. " + o);
		}
	}

	public void writeInt(int n, int tag) {
		write(n, tag);
	}

	public void writeString(String s, int tag) {
		write(s, tag);
	}

	public void writeBoolean(boolean b, int tag) {
		write(b, tag);
	}

	// Short names.
	public void j(int n, int tag) {
		write(n, tag);
	}

	public void s(String s, int tag) {
		write(s, tag);
	}

	public void e(long n, int tag) {
		write(n, tag);
	}

	public void b(boolean b, int tag) {
		write(b, tag);
	}

	public void b(byte b, int tag) {
		write(b, tag);
	}

	public void a(short n, int tag) {
		write(n, tag);
	}

	public void a(float n, int tag) {
		write(n, tag);
	}

	public void a(byte[] l, int tag) {
		write(l, tag);
	}

	public void a(JceStruct o, int tag) {
		write(o, tag);
	}

	public void a(Collection<?> l, int tag) {
		write(l, tag);
	}
}
