/*
 * Encodes six device strings at tags 0 to 5; ReportRecord embeds one at tag 10.
 */
package com.tencent.feedback.proguard;

public final class DeviceInfo extends JceStruct
{
	public String	appKey		= "";
	/**
	 * appId, imei, sdkVersion and packageName are private with no setters, so only readFrom
	 * changes them and a new instance writes them as empty strings.
	 */
	private String	appId		= "";
	public String	url			= "";
	private String	imei		= "";
	private String	sdkVersion	= "";
	private String  packageName = "";

	public DeviceInfo()
	{
	}

	@Override
	public final void display(StringBuilder sb, int level)
	{
	}

	@Override
	public final void readFrom(DataReader reader)
	{
		appKey = reader.readString(0, true);
		appId = reader.readString(1, true);
		url = reader.readString(2, true);
		imei = reader.readString(3, true);
		sdkVersion = reader.readString(4, true);
		packageName = reader.readString(5, false);
	}

	@Override
	public final void writeTo(DataWriter writer)
	{
		writer.writeString(appKey, 0);
		writer.writeString(appId, 1);
		writer.writeString(url, 2);
		writer.writeString(imei, 3);
		writer.writeString(sdkVersion, 4);
		if (packageName != null) {
			writer.writeString(packageName, 5);
		}
	}

}
