/*
 * Encodes a command byte, sequence number, byte payload and imei string at tags 0 to 3, which
 * readFrom reads with the true flag, plus flag, retry count, time and OS name at tags 4 to 7, read
 * with false.
 */
package com.tencent.feedback.proguard;

public final class ReportData extends JceStruct
{

	public byte		cmdType		= 0;
	public int		seq			= 0;
	public byte[]	data		= null;
	public String	imei		= "";
	public byte		flag		= 0;
	public byte		retryCount	= 0;
	public long		time		= 0;
	
	private String  osName = "";

	private static byte[]	defaultData	= null;

	public ReportData()
	{
	}

	@Override
	public final void display(StringBuilder sb, int level)
	{
	}

	@Override
	public final void readFrom(DataReader reader)
	{
		cmdType = reader.readByte(cmdType, 0, true);
		seq = reader.readInt(seq, 1, true);
		if (defaultData == null) {
			defaultData = new byte[1];
			defaultData[0] = 0;
		}
		data = defaultData;
		data = reader.readBytes(2, true);
		imei = reader.readString(3, true);
		flag = reader.readByte(flag, 4, false);
		retryCount = reader.readByte(retryCount, 5, false);
		time = reader.readLong(time, 6, false);
		osName = reader.readString(7, false);
	}

	@Override
	public final void writeTo(DataWriter writer)
	{
		// Only osName at tag 7 is guarded against null; it is private and set only by readFrom, so
		// a new instance writes it as an empty string.
		writer.writeByte(cmdType, 0);
		writer.writeInt(seq, 1);
		writer.writeBytes(data, 2);
		writer.writeString(imei, 3);
		writer.writeByte(flag, 4);
		writer.writeByte(retryCount, 5);
		writer.writeLong(time, 6);
		if (osName != null) {
			writer.writeString(osName, 7);
		}
	}

}
