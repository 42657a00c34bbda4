/*
 * Encodes one report record as 23 tagged fields, tags 0 to 22, mixing strings, two timestamps and
 * nested structures: a CommandRequest list at tag 4, an AppKeyInfo at 8, a MetricsRecord at 9, a
 * DeviceInfo at 10, an AppInfo list at 12 and a NamedStrings list at 21. readFrom and writeTo walk
 * the tags in the same ascending order, and ReportBatch holds a list of these records.
 */
package com.tencent.feedback.proguard;

import java.util.ArrayList;

public final class ReportRecord extends JceStruct
{

	public String		appKey			= "";
	public String		url				= "";
	public String		appId			= "";
	public long			time			= 0L;
	public ArrayList<CommandRequest>	fileList		= null;
	public String		appSecret		= "";
	public String		appVersion		= "";
	public String		osName			= "";
	public AppKeyInfo	appInfo			= null;
	public MetricsRecord		userInfo		= null;
	public DeviceInfo	deviceInfo		= null;
	/**
	 * sessionId, crashMessage and crashStack are private with no setters, so only readFrom changes
	 * them; a new instance writes them as empty strings.
	 */
	private String		sessionId		= "";
	public ArrayList<AppInfo>	infoList		= null;
	public long			sendTime		= 0L;
	public String		buildNo			= "";
	public String		extra			= "";
	public String		pkgName			= "";
	public String		extraInfo		= "";
	public String		crashType		= "";
	private String		crashMessage		= "";
	private String		crashStack		= "";
	public ArrayList<NamedStrings>	keyList			= null;
	
	public String reserved = "";
	
	/**
	 * These static defaults are created lazily on the first readFrom and then shared by every
	 * instance as the first argument to readStruct and readContainer.
	 */
	private static ArrayList<CommandRequest>		defaultFileList		= null;

	private static AppKeyInfo		defaultAppInfo		= null;
	private static MetricsRecord			defaultUserInfo		= null;
	private static DeviceInfo		defaultDeviceInfo	= null;
	private static ArrayList<AppInfo>		defaultInfoList		= null;
	private static ArrayList<NamedStrings>		defaultKeyList		= null;

	public ReportRecord()
	{
	}

	@Override
	public final void display(StringBuilder sb, int level)
	{
	}

	@Override
	public final void readFrom(DataReader reader)
	{
		// Tags 0, 3 and 4 are read with the true flag; every other tag, including sendTime at 13,
		// is read with false.
		appKey = reader.readString(0, true);
		url = reader.readString(1, false);
		appId = reader.readString(2, false);
		time = reader.readLong(time, 3, true);
		// Each list default holds one element of the list's element type, here a fresh
		// CommandRequest.
		if (defaultFileList == null) {
			defaultFileList = new ArrayList<CommandRequest>();
			CommandRequest var_CommandRequest = new CommandRequest();
			defaultFileList.add(var_CommandRequest);
		}
		fileList = (ArrayList<CommandRequest>) reader.readContainer(defaultFileList, 4, true);
		appSecret = reader.readString(5, false);
		appVersion = reader.readString(6, false);
		osName = reader.readString(7, false);
		if (defaultAppInfo == null) {
			defaultAppInfo = new AppKeyInfo();
		}
		appInfo = (AppKeyInfo) reader.readStruct(defaultAppInfo, 8, false);
		if (defaultUserInfo == null) {
			defaultUserInfo = new MetricsRecord();
		}
		userInfo = (MetricsRecord) reader.readStruct(defaultUserInfo, 9, false);
		if (defaultDeviceInfo == null) {
			defaultDeviceInfo = new DeviceInfo();
		}
		deviceInfo = (DeviceInfo) reader.readStruct(defaultDeviceInfo,10, false);
		sessionId = reader.readString(11, false);
		if (defaultInfoList == null) {
			defaultInfoList = new ArrayList<AppInfo>();
			AppInfo var_AppInfo = new AppInfo();
			defaultInfoList.add(var_AppInfo);
		}
		infoList = (ArrayList<AppInfo>) reader.readContainer(defaultInfoList, 12, false);
		sendTime = reader.readLong(sendTime, 13, false);
		buildNo = reader.readString(14, false);
		extra = reader.readString(15, false);
		pkgName = reader.readString(16, false);
		extraInfo = reader.readString(17, false);
		crashType = reader.readString(18, false);
		crashMessage = reader.readString(19, false);
		crashStack = reader.readString(20, false);
		if (defaultKeyList == null) {
			defaultKeyList = new ArrayList<NamedStrings>();
			NamedStrings var_NamedStrings = new NamedStrings();
			defaultKeyList.add(var_NamedStrings);
		}
		keyList = (ArrayList<NamedStrings>) reader.readContainer(defaultKeyList, 21, false);
		
		reserved = reader.readString(22, false);
		
	}

	@Override
	public final void writeTo(DataWriter writer)
	{
		writer.writeString(appKey, 0);
		if (url != null) {
			writer.writeString(url, 1);
		}
		if (appId != null) {
			writer.writeString(appId, 2);
		}
		// time at tag 3, fileList at tag 4 and sendTime at tag 13 are written with no null check;
		// every other reference field is skipped when null.
		writer.writeLong(time, 3);
		writer.writeContainer(fileList, 4);
		if (appSecret != null) {
			writer.writeString(appSecret, 5);
		}
		if (appVersion != null) {
			writer.writeString(appVersion, 6);
		}
		if (osName != null) {
			writer.writeString(osName, 7);
		}
		// Nested structures are written only when set; a new record leaves appInfo, userInfo and
		// deviceInfo null, so tags 8 to 10 are omitted until they are assigned.
		if (appInfo != null) {
			writer.writeStruct(appInfo, 8);
		}
		if (userInfo != null) {
			writer.writeStruct(userInfo, 9);
		}
		if (deviceInfo != null) {
			writer.writeStruct(deviceInfo, 10);
		}
		if (sessionId != null) {
			writer.writeString(sessionId, 11);
		}
		// infoList and keyList also start null, so tags 12 and 21 are omitted unless a caller
		// assigns a list.
		if (infoList != null) {
			writer.writeContainer(infoList, 12);
		}
		writer.writeLong(sendTime, 13);
		if (buildNo != null) {
			writer.writeString(buildNo, 14);
		}
		if (extra != null) {
			writer.writeString(extra, 15);
		}
		if (pkgName != null) {
			writer.writeString(pkgName, 16);
		}
		if (extraInfo != null) {
			writer.writeString(extraInfo, 17);
		}
		if (crashType != null) {
			writer.writeString(crashType, 18);
		}
		if (crashMessage != null) {
			writer.writeString(crashMessage, 19);
		}
		if (crashStack != null) {
			writer.writeString(crashStack, 20);
		}
		if (keyList != null) {
			writer.writeContainer(keyList, 21);
		}
		
		// reserved at tag 22 is the highest tag; readFrom and writeTo must keep using the same tag
		// for each field.
		if(reserved != null)
			writer.writeString(reserved, 22);
	}

}
