/*
 * Maps three int fields to stream tags 0 to 2. readFrom reads code and version with a true flag
 * and flag with false, and writeTo writes all three in order; flag defaults to 2.
 */
package app.lock;

public final class ProtocolHeader extends JceStruct {
	public int code = 0;
	public int version = 0;
	public int flag = 2;

	public ProtocolHeader() {
	}

	public ProtocolHeader(int code, int version, int flag) {
		this.code = code;
		this.version = version;
		this.flag = flag;
	}
	@Override
	public void readFrom(JceInputStream inputStream)	{
		code = inputStream.c(code, 0, true);
		version = inputStream.c(version, 1, true);
		flag = inputStream.c(flag, 2, false);
	}
	@Override
	public void writeTo(JceOutputStream output){
		output.j(code, 0);
		output.j(version, 1);
		output.j(flag, 2);
	}
}
