/*
 * Carries one update record: a url, an update type, a nested ProductVersion, a flag, an interval,
 * a hint, an md5 string, a nested PatchInfo and an extra string. Both constructors and the read
 * method go through the setters. a(fo) and a(fn) exchange the nine fields at matching indexes 0 to
 * 8. On the read side one ProductVersion template and one PatchInfo template are created lazily in
 * static fields and reused for every later read by any instance.
 */
package app.lock;

public final class SoftUpdateInfo extends fp implements Cloneable {
	/**
	 * Created on the first read and shared by all instances afterwards. It is passed to _is.b at
	 * index 2, and the result is cast to ProductVersion.
	 */
	static ProductVersion fileInfoTemplate;
	static PatchInfo apkInfoTemplate;
	public String url = "";
	public int updateType = 0;
	public ProductVersion fileInfo = null;
	public int flag = 0;
	public int interval = 0;
	public String hint = "";
	public String md5 = "";
	public PatchInfo apkInfo = null;
	public String extra = "";

	public String getStructName() {
		return "QQPIM.SoftUpdateInfo";
	}

	public String getClassName() {
		return "QQPIM.SoftUpdateInfo";
	}

	/**
	 * Field initializers run before this body, so each setter just receives the declared default:
	 * empty strings, zeros, and null for both nested objects.
	 */
	public SoftUpdateInfo() {
		this.setUrl(this.url);
		this.setUpdateType(this.updateType);
		this.setFileInfo(this.fileInfo);
		this.setFlag(this.flag);
		this.setInterval(this.interval);
		this.setHint(this.hint);
		this.setMd5(this.md5);
		this.setApkInfo(this.apkInfo);
		this.setExtra(this.extra);
	}

	public SoftUpdateInfo(String url, int updateType, ProductVersion fileInfo,
			int flag, int interval, String hint, String md5, PatchInfo apkInfo,
			String extra) {
		this.setUrl(url);
		this.setUpdateType(updateType);
		this.setFileInfo(fileInfo);
		this.setFlag(flag);
		this.setInterval(interval);
		this.setHint(hint);
		this.setMd5(md5);
		this.setApkInfo(apkInfo);
		this.setExtra(extra);
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getUpdateType() {
		return this.updateType;
	}

	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}

	public ProductVersion getFileInfo() {
		return this.fileInfo;
	}

	public void setFileInfo(ProductVersion fileInfo) {
		this.fileInfo = fileInfo;
	}

	public int getFlag() {
		return this.flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getInterval() {
		return this.interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public String getHint() {
		return this.hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getMd5() {
		return this.md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public PatchInfo getApkInfo() {
		return this.apkInfo;
	}

	public void setApkInfo(PatchInfo apkInfo) {
		this.apkInfo = apkInfo;
	}

	public String getExtra() {
		return this.extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * Compares the nine fields in order with fq.equals, including the two nested objects. Null
	 * returns false, and a non-SoftUpdateInfo argument throws ClassCastException at the cast.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null) {
			SoftUpdateInfo temp = (SoftUpdateInfo) o;
			result = fq.equals(this.url, temp.url)
					&& fq.equals(this.updateType, temp.updateType)
					&& fq.equals(this.fileInfo, temp.fileInfo)
					&& fq.equals(this.flag, temp.flag)
					&& fq.equals(this.interval, temp.interval)
					&& fq.equals(this.hint, temp.hint)
					&& fq.equals(this.md5, temp.md5)
					&& fq.equals(this.apkInfo, temp.apkInfo)
					&& fq.equals(this.extra, temp.extra);
		}
		return result;
	}

	/**
	 * Prints a stack trace on each call and always returns 0.
	 */
	@Override
	public int hashCode() {
		int result = 0;
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns null only if CloneNotSupportedException is caught while assertions are disabled.
	 */
	@Override
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert false; // impossible
		}
		return o;
	}

	@Override
	public void a(fo _os) {
		// url and the three int fields are always passed. The two nested objects and the hint, md5
		// and extra strings are skipped when null.
		_os.s(this.url, 0);
		_os.j(this.updateType, 1);
		if (this.fileInfo != null) {
			_os.a(this.fileInfo, 2);
		}
		_os.j(this.flag, 3);
		_os.j(this.interval, 4);
		if (this.hint != null) {
			_os.s(this.hint, 5);
		}
		if (this.md5 != null) {
			_os.s(this.md5, 6);
		}
		if (this.apkInfo != null) {
			_os.a(this.apkInfo, 7);
		}
		if (this.extra != null) {
			_os.s(this.extra, 8);
		}
	}

	@Override
	public void a(fn _is) {
		// Only index 0 passes true as the last argument; every other field passes false.
		this.setUrl(_is.c(0, true));
		this.setUpdateType(_is.c(this.updateType, 1, false));
		// Built once on the first read, not once per instance, and then reused for every later
		// call.
		if (fileInfoTemplate == null) {
			fileInfoTemplate = new ProductVersion();
		}
		this.setFileInfo((ProductVersion) _is
				.b(fileInfoTemplate, 2, false));
		this.setFlag(_is.c(this.flag, 3, false));
		this.setInterval(_is.c(this.interval, 4, false));
		this.setHint(_is.c(5, false));
		this.setMd5(_is.c(6, false));
		if (apkInfoTemplate == null) {
			apkInfoTemplate = new PatchInfo();
		}
		this.setApkInfo((PatchInfo) _is.b(apkInfoTemplate, 7, false));
		this.setExtra(_is.c(8, false));
	}
}
