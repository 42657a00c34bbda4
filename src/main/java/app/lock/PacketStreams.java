/*
 * Writes a Packet2 as version, flags and payload, and reads one back in the same order. readPacket
 * always takes 16 payload bytes, so a round trip matches only for a 16-byte payload.
 */
package app.lock;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PacketStreams {
	
	public static void writePacket(Packet2 packet,OutputStream os){
		try {
			os.write(Tools.intToBytes(packet.getVersion()));
			os.write(Tools.intToBytes(packet.getFlags()));
			os.write(packet.getPayload());
		} catch (IOException e) {
			e.printStackTrace();
			
		}
	}
	/**
	 * 从InputStream中读取一个Packet：
	 * 依次读取version(4字节)、flags(4字节)和16字节的payload
	 */
	public static  Packet2 readPacket(InputStream is) {
		Packet2 ret = new Packet2();
		byte[] hb = new byte[4];
		// On IOException the partly filled packet is still returned: a stream ending after six
		// bytes leaves flags 0 and payload null.
		try {
			DataInputStream din = new DataInputStream(is);
			din.readFully(hb);
			int version = Tools.bytesToInt(hb);
			ret.setVersion(version);
			din.readFully(hb);
			int flags = Tools.bytesToInt(hb);
			ret.setFlags(flags);
			byte[] payload = new byte[16];
			din.readFully(payload);
			ret.setPayload(payload);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
