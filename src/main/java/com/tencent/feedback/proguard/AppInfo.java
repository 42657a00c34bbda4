/*
 * Holds four string fields of an app entry and maps each to a fixed numeric tag, 0 to 3, for the
 * DataReader and DataWriter passed to readFrom and writeTo; ReportRecord carries a list of these
 * at its tag 12.
 */
package com.tencent.feedback.proguard;

public final class AppInfo extends JceStruct
{
	public String	appKey		= "";
	public String	url			= "";
	public String	appId		= "";
	private String	imei		= "";

	public AppInfo()
	{
	}

	@Override
	public final void display(StringBuilder sb, int level)
	{
	}

	@Override
	public final void readFrom(DataReader reader)
	{
		appKey = reader.readString(0, false);
		url = reader.readString(1, false);
		appId = reader.readString(2, false);
		imei = reader.readString(3, false);
	}

	@Override
	public final void writeTo(DataWriter writer)
	{
		if (appKey != null) {
			writer.writeString(appKey, 0);
		}
		if (url != null) {
			writer.writeString(url, 1);
		}
		if (appId != null) {
			writer.writeString(appId, 2);
		}
		if (imei != null) {
			writer.writeString(imei, 3);
		}
	}

}
