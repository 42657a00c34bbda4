/*
 * Holds a version number, a declared size and a payload array, as read and written by PacketIo.
 * The size is not checked against the payload length, and the array is stored by reference.
 */
package app.lock;

/**
 * 封装一个数据包，它包含版本号、大小和payload
 */
public class Packet {
	
	private int version;
	private int size;
	private byte[] payload;
	
	public Packet() {
		
	}
	
	public Packet(int version, int size, byte[] payload) {
		this.version = version;
		this.size = size;
		this.payload = payload;
	}
	
	public void setPayload(byte[] payload) {
		this.payload = payload;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getSize() {
		return size;
	}

	public byte[] getPayload() {
		return payload;
	}

}
