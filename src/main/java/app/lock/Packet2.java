/*
 * Mutable holder for one packet's version, flags and payload, set and read field by field by
 * PacketStreams.
 */
package app.lock;

public class Packet2 {
	private int version;
	private int flags;
	/**
	 * The array is stored and returned as given, so callers share it.
	 */
	private byte[] payload;
	public Packet2(){
		
	}
	public Packet2(int version, int flags, byte[] payload) {
		super();
		this.version = version;
		this.flags = flags;
		this.payload = payload;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int mVersion) {
		this.version = mVersion;
	}
	public int getFlags() {
		return flags;
	}
	public void setFlags(int flags) {
		this.flags = flags;
	}
	public byte[] getPayload() {
		return payload;
	}
	public void setPayload(byte[] payload) {
		this.payload = payload;
	}
	
	
}
