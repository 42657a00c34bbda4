/*
 * Describes a download task for an app package (an apk) or a jar, built on DownloadTask, with the
 * app's metadata kept in an inner AppInfo. Constructors set the url and AppInfo fields, then
 * derive the file name from the package name and version code through getFileName. writeToParcel
 * and CREATOR move the inherited progress fields, the task's own fields and the AppInfo fields
 * across a Parcel in one fixed order. Every new instance takes its taskId from the shared static
 * instanceCount.
 */
package com.bridera.appbooster.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.lock.DownloadTask;

public class AppDownloadTask extends DownloadTask implements Parcelable {
	public static final String ID = "_id";
	public static final String URL = "url";
	public static final String LEN = "len";
	public static final String STATE = "state";
	public static final String PARENT_PATH = "parent_path";
	public static final String CURRENT_SIZE = "current_size";
	public static final String RANGE_SUPPORT = "range_support";

	public static final String PKG = "pkg";
	public static final String NAME = "name";
	public static final String MD5 = "md5";
	public static final String VER = "ver";
	public static final String VERCODE = "vercode";
	public static final String LOGO_URL = "logo_url";
	public static final String CATEGORY_ID = "categoryid";
	public static final String POS = "pos";
	public static final String APP_TYPE = "apptype";

	/**
	 * Shared by all instances. Each construction hands out the current value as taskId and then
	 * adds one, so three tasks created in a row get ids 0, 1 and 2.
	 */
	public static int instanceCount = 0;
	/**
	 * readFromParcel starts from the no-arg constructor, so appInfo already exists before its
	 * setters run. It then reads values in exactly the order writeToParcel writes them.
	 */
	public static final Parcelable.Creator<AppDownloadTask> CREATOR = new Parcelable.Creator() {
		public AppDownloadTask createFromParcel(Parcel in) {
			return readFromParcel(in);
		}

		public AppDownloadTask[] newArray(int size) {
			return newArrayOf(size);
		}

		public AppDownloadTask readFromParcel(Parcel in) {
			AppDownloadTask adt = new AppDownloadTask();

			// Replaces the taskId that construction took from instanceCount with the id that was
			// sent. The counter has still been advanced by one.
			adt.taskId = in.readInt();
			adt.totalBytes = in.readLong();
			adt.mState = in.readInt();
			adt.url = in.readString();
			adt.savePath = in.readString();
			adt.downloadedBytes = in.readLong();
			adt.restartable = in.readInt() == 1;
			adt.mName = in.readString();
			adt.priority2 = in.readInt();
			adt.mPos = in.readInt();
			adt.enabled = in.readInt() == 1;
			adt.type = in.readInt();
			adt.appInfo.setAppId(in.readInt());
			adt.appInfo.setPackageName(in.readString());
			adt.appInfo.setAppName(in.readString());
			adt.appInfo.setCertMd5(in.readString());
			adt.appInfo.setVersion(in.readString());
			adt.appInfo.setVersionCode(in.readInt());
			adt.appInfo.setLogoUrl(in.readString());
			return adt;
		}

		public AppDownloadTask[] newArrayOf(int size) {
			return new AppDownloadTask[size];
		}
	};
	public int mPos;

	public static final int STATE_PAUSED2 = -3;
	public static final int STATE_FAILED2 = -4;
	public static final int STATE_CANCELED2 = -5;
	public static final int STATE_FINISHED = -6;
	public static final int STATE_WAITING2 = -7;

	public boolean enabled = true;

	private int type = 0;// 0:安装包(.apk) 其他:jar包
	/**
	 * Field initializers run before each constructor body, so a task gets its id even through the
	 * AppInfo constructor, which does not call this().
	 */
	public int taskId = instanceCount++;
	public AppInfo appInfo;
	public int priority2;
	/**
	 * Stays -1 until setStartTime is called. It is not written to the Parcel, so a task read back
	 * from a Parcel has -1 here.
	 */
	private long startTime = -1L;

	public AppDownloadTask() {
		super();
		appInfo = new AppInfo();
	}

	/**
	 * Does not call this(), so the caller's appInfo is used directly. It must not be null, because
	 * getFileName reads its package name. type stays 0, so the derived name ends in .apk.
	 */
	public AppDownloadTask(AppInfo appInfo, String url) {
		this.url = url;
		this.appInfo = appInfo;
		this.mName = getFileName();
	}

	/**
	 * The file name is derived last because getFileName reads the package name and version code
	 * set just above.
	 */
	public AppDownloadTask(String packageName, String url, String app_name, String vername, int vercode, String logo_url) {
		this();
		this.url = url;
		appInfo.setAppName(app_name);
		appInfo.setPackageName(packageName);
		appInfo.setVersion(vername);
		appInfo.setVersionCode(vercode);
		appInfo.setLogoUrl(logo_url);
		this.mName = getFileName();
	}

	/**
	 * The cert MD5 and priority2 are set after delegation; the file name was already fixed by the
	 * delegated constructor.
	 */
	public AppDownloadTask(String packageName, String url, String app_name, String vername, int vercode, String logo_url, String strCertMD5) {
		this(packageName, url, app_name, vername, vercode, logo_url);
		appInfo.setCertMd5(strCertMD5);
		priority2 = 0;
	}

	/**
	 * type is assigned before getFileName, so the extension follows it: 0 gives .apk, anything
	 * else gives .jar.
	 */
	public AppDownloadTask(String packageName, String url, String app_name, String vername, int vercode, String logo_url, int type) {
		this();
		this.url = url;
		appInfo.setAppName(app_name);
		appInfo.setPackageName(packageName);
		appInfo.setVersion(vername);
		appInfo.setVersionCode(vercode);
		appInfo.setLogoUrl(logo_url);
		this.type = type;
		this.mName = getFileName();
	}

	public AppDownloadTask(int appId, String packageName, String url, String app_name, String vername, int vercode, String logo_url, int type) {
		this();
		this.url = url;
		appInfo.setAppId(appId);
		appInfo.setAppName(app_name);
		appInfo.setPackageName(packageName);
		appInfo.setVersion(vername);
		appInfo.setVersionCode(vercode);
		appInfo.setLogoUrl(logo_url);
		this.type = type;
		this.mName = getFileName();
	}

	/**
	 * The package name is reused as the app name. The version code is 0, so package "com.a.b"
	 * yields the file name "com.a.b0.apk".
	 */
	public AppDownloadTask(String packageName, String url) {
		this();
		this.url = url;
		appInfo.setAppName(packageName);
		appInfo.setPackageName(packageName);
		appInfo.setVersion("");
		appInfo.setVersionCode(0);
		appInfo.setLogoUrl("");
		type = 0;
		this.mName = getFileName();
	}

	/**
	 * Builds the name only while mName is null and a package name is set, then caches it. For
	 * example, package "com.a.b" with version code 12 gives "com.a.b12.apk" for type 0 and
	 * "com.a.b12.jar" for type 1. Changing type or version code afterwards does not alter a cached
	 * name. With no package name, the current mName is returned as is.
	 */
	public String getFileName() {
		if (mName == null && appInfo.getPackageName() != null) {
			if (type == 0)
				mName = appInfo.getPackageName() + appInfo.getVersionCode() + ".apk";
			else
				mName = appInfo.getPackageName() + appInfo.getVersionCode() + ".jar";
		}
		return mName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * The order here defines the parcel format read by CREATOR. The summary, pluginType and
	 * startTime fields are not written, so they come back as null, 0 and -1.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(taskId);
		dest.writeLong(totalBytes);
		dest.writeInt(mState);
		dest.writeString(url);
		dest.writeString(savePath);
		dest.writeLong(downloadedBytes);
		dest.writeInt(restartable ? 1 : 0);
		dest.writeString(mName);
		dest.writeInt(priority2);
		dest.writeInt(mPos);
		dest.writeInt(enabled ? 1 : 0);
		dest.writeInt(type);
		dest.writeInt(appInfo.getAppId());
		dest.writeString(appInfo.getPackageName());
		dest.writeString(appInfo.getAppName());
		dest.writeString(appInfo.getCertMd5());
		dest.writeString(appInfo.getVersion());
		dest.writeInt(appInfo.getVersionCode());
		dest.writeString(appInfo.getLogoUrl());
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long mStartTime) {
		startTime = mStartTime;
	}

	/**
	 * An inner, non-static class, so each AppInfo is bound to its enclosing task, and getFileName
	 * delegates to that task's getFileName.
	 */
	public class AppInfo {
		private int appId;
		private String packageName;
		private String appName;
		private String certMd5;
		private String version;
		private int versionCode;
		private String logoUrl;
		private String summary;
		/**
		 * For a jar task (type 1): the plugin the jar installs. Not written to the parcel.
		 */
		private int pluginType;

		/**
		 * The name of the task's file, as the notifications title it.
		 */
		public String getFileName() {
			return AppDownloadTask.this.getFileName();
		}

		public int getPluginType() {
			return pluginType;
		}

		public int getAppId() {
			return appId;
		}

		public void setAppId(int appId) {
			this.appId = appId;
		}

		public String getPackageName() {
			return packageName;
		}

		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}

		public String getAppName() {
			return appName;
		}

		public void setAppName(String nAppName) {
			appName = nAppName;
		}

		public String getCertMd5() {
			return certMd5;
		}

		public void setCertMd5(String certMd5) {
			this.certMd5 = certMd5;
		}

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public int getVersionCode() {
			return versionCode;
		}

		public void setVersionCode(int versionCode) {
			this.versionCode = versionCode;
		}

		public String getLogoUrl() {
			return logoUrl;
		}

		public void setLogoUrl(String logoUrl) {
			this.logoUrl = logoUrl;
		}

		public String getSummary() {
			return summary;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

	}
}
