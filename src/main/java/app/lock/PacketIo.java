/*
 * Packet wire format: a 4-byte little-endian version, a 4-byte little-endian size, then the
 * payload. Reading always takes exactly 16 payload bytes, whatever the size field says.
 */
package app.lock;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PacketIo {

	public static int bytesToInt(byte[] bs) {
		if (bs.length == 4) {
			return (bs[0] & 0xff) | ((bs[1] & 0xff) << 8)
					| ((bs[2] & 0xff) << 16) | ((bs[3] & 0xff) << 24);
		}
		return 0;
	}

	/**
	 * Writes the version, size and whole payload in that order. An IOException is printed and not
	 * reported to the caller. The stream is neither flushed nor closed.
	 */
	public static void writePacket(Packet packet, OutputStream out) {

		try {
			out.write(intToBytes(packet.getVersion()));
			out.write(intToBytes(packet.getSize()));
			out.write(packet.getPayload());
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * readFully blocks until all bytes arrive. End of stream mid-packet raises EOFException, so
	 * null is returned.
	 */
	public static Packet readPacket(InputStream in) {

		Packet packet = new Packet();

		byte[] buf = new byte[4];

		try {
			
			DataInputStream din = new DataInputStream(in);
			din.readFully(buf);
			packet.setVersion(bytesToInt(buf));
			din.readFully(buf);
			packet.setSize(bytesToInt(buf));
			// The payload length is fixed at 16; the size just read does not affect it.
			buf = new byte[16];
			din.readFully(buf);
			packet.setPayload(buf);

		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		return packet;
	}

	public static byte[] intToBytes(int value) {
		byte[] buf = new byte[4];
		buf[0] = (byte) (value & 0xFF);
		buf[1] = (byte) ((value >> 8) & 0xFF);
		buf[2] = (byte) ((value >> 16) & 0xFF);
		buf[3] = (byte) ((value >> 24) & 0xFF);

		return buf;
	}
}
