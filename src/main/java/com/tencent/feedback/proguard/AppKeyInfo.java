/*
 * Pairs an app key at tag 0 with an optional URL at tag 1, and is embedded in ReportRecord at tag
 * 8.
 */
package com.tencent.feedback.proguard;

public final class AppKeyInfo extends JceStruct
{
	public String		appKey		= "";
	public String		url			= "";

	public AppKeyInfo()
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
		url = reader.readString(1, false);
	}

	@Override
	public final void writeTo(DataWriter writer)
	{
		// appKey is written without a null check, matching the true flag readFrom uses for tag 0.
		writer.writeString(appKey, 0);
		if (url != null) {
			writer.writeString(url, 1);
		}
	}

}
