/*
 * Encodes a request with a command byte, identifying strings, a timestamp and a byte payload at
 * tags 0 to 6, followed by device and network details at tags 7 to 16. readFrom reads tags 0 to 6
 * with the true flag and the rest with false, and writeTo emits them in the same ascending order.
 */
package com.tencent.feedback.proguard;

public final class ReportRequest extends JceStruct
{

	public byte		cmdType			= 0;
	public String	url				= "";					// 请求url
	public String	appId			= "";					// 应用ID
	public String	imei			= "";					// 设备IMEI
	public String	sdkVersion		= "";					// SDK版本
	public int		timestamp		= 0;					// 时间戳
	public byte[]	payload			= null;					// 包体数据
	public String	osName			= "";					// 操作系统名称
	public String	model			= "";					// 手机型号
	public byte		platform		= 0;					// 平台ID
	public byte		netType			= 0;					// 网络类型
	/** 运营商信息 */
	public String	carrier			= "";
	public String	osVersion		= "";					// 操作系统版本
	public String	buildNo			= "";					// buildNo
	/**
	 * ext and extraInfo are private with no setters, so readFrom is their only writer; a new
	 * instance encodes ext as 0 and extraInfo as an empty string.
	 */
	private byte		ext	= 0;

	public String	extra			= "";					// 扩展信息

	private String	extraInfo		= "";

	private static byte[]	defaultPayload	= null;

	public ReportRequest()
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
		url = reader.readString(1, true);
		appId = reader.readString(2, true);
		imei = reader.readString(3, true);
		sdkVersion = reader.readString(4, true);
		timestamp = reader.readInt(timestamp, 5, true);
		if (defaultPayload == null) {
			defaultPayload = new byte[1];
			defaultPayload[0] = 0;
		}
		payload = defaultPayload;
		payload = reader.readBytes(6, true);
		osName = reader.readString(7, false);
		model = reader.readString(8, false);
		platform = reader.readByte(platform, 9, false);
		netType = reader.readByte(netType, 10, false);
		carrier = reader.readString(11, false);
		osVersion = reader.readString(12, false);
		buildNo = reader.readString(13, false);
		ext = reader.readByte(ext, 14, false);
		extra = reader.readString(15, false);
		extraInfo = reader.readString(16, false);
	}

	@Override
	public final void writeTo(DataWriter writer)
	{
		// Tags 0 to 6 are written with no null check, matching the true flag on read.
		writer.writeByte(cmdType, 0);
		writer.writeString(url, 1);
		writer.writeString(appId, 2);
		writer.writeString(imei, 3);
		writer.writeString(sdkVersion, 4);
		writer.writeInt(timestamp, 5);
		writer.writeBytes(payload, 6);
		if (osName != null) {
			writer.writeString(osName, 7);
		}
		if (model != null) {
			writer.writeString(model, 8);
		}
		// platform, netType and ext are primitives, so they are always written, holding 0 on a new
		// instance.
		writer.writeByte(platform, 9);
		writer.writeByte(netType, 10);
		if (carrier != null) {
			writer.writeString(carrier, 11);
		}
		if (osVersion != null) {
			writer.writeString(osVersion, 12);
		}
		if (buildNo != null) {
			writer.writeString(buildNo, 13);
		}
		writer.writeByte(ext, 14);
		if (extra != null) {
			writer.writeString(extra, 15);
		}
		if (extraInfo != null) {
			writer.writeString(extraInfo, 16);
		}
	}

}
