/*
 * Encodes a request for the cloud activity list: the request type at tag 0 is always written and
 * required on read, while the requesting app at tag 1 is written only when set and optional on
 * read.
 */
package app.lock;

/** Request of the cloud activity list: request type and the requesting app. */
public final class ActivityRequest extends JceStruct {
	static AppInfo5 defaultAppInfo;
	public int requestType = 0;
	public AppInfo5 appInfo = null;

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public void setAppInfo(AppInfo5 appInfo) {
		this.appInfo = appInfo;
	}

	@Override
	public void writeTo(JceOutputStream out) {
		out.write(requestType, 0);
		if (appInfo != null) {
			out.write(appInfo, 1);
		}
	}

	@Override
	public void readFrom(JceInputStream in) {
		// The AppInfo5 prototype is created on the first decode and then shared.
		if (defaultAppInfo == null) {
			defaultAppInfo = new AppInfo5();
		}
		requestType = in.read(requestType, 0, true);
		appInfo = (AppInfo5) in.read(defaultAppInfo, 1, false);
	}
}
