/*
 * Carries a command byte, an optional URL and a byte payload at tags 0, 1 and 2; ReportRecord
 * holds a list of these at its tag 4.
 */
package com.tencent.feedback.proguard;

public final class CommandRequest extends JceStruct
{

	public byte		cmdType	= 0;
	public String	url		= "";
	public byte[]	data	= null;

	private static byte[]	defaultData	= null;

	public CommandRequest()
	{
	}

	public CommandRequest(byte cmdType, String url, byte[] body)
	{
		this.cmdType = cmdType;
		this.url = url;
		this.data = body;
	}

	@Override
	public final void display(StringBuilder sb, int level)
	{
	}

	@Override
	public final void readFrom(DataReader reader)
	{
		cmdType = reader.readByte(cmdType, 0, true);
		url = reader.readString(1, false);
		if (defaultData == null) {
			defaultData = new byte[1];
			defaultData[0] = 0;
		}
		data = defaultData;
		data = reader.readBytes(2, true);
	}

	@Override
	public final void writeTo(DataWriter writer)
	{
		// Tags 0 and 2 are written without null checks and read with the true flag; only the URL
		// at tag 1 is skipped when null.
		writer.writeByte(cmdType, 0);
		if (url != null) {
			writer.writeString(url, 1);
		}
		writer.writeBytes(data, 2);
	}

}
