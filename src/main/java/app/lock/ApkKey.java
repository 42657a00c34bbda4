/*
 * Holds eight values describing an app package (package name, display name, certificate digest,
 * version text, version code, size, path and a type number) and exchanges them with the fo and fn
 * objects passed in. The write method a(fo) and the read method a(fn) give each field the same
 * index, 0 through 7, so the two must be changed together. The equals, hashCode and clone
 * overrides follow the same pattern as the other records in this package.
 */
package app.lock;

public class ApkKey extends fp implements Cloneable {
	public String pkgName = "";
	public String softName = "";
	public String certMd5 = "";
	public String version = "";
	public int versionCode = 0;
	public int size = 0;
	public String path = "";
	public int apkType = 0;

	public String getStructName() {
		return "QQPIM.ApkKey";
	}

	public String getClassName() {
		return "QQPIM.ApkKey";
	}

	public ApkKey() {
	}

	public ApkKey(String pkgName, String softName, String certMd5,
			String version, int versionCode, int size, String path, int apkType) {
		this.pkgName = pkgName;
		this.softName = softName;
		this.certMd5 = certMd5;
		this.version = version;
		this.versionCode = versionCode;
		this.size = size;
		this.path = path;
		this.apkType = apkType;
	}

	public String getPkgName() {
		return this.pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getSoftName() {
		return this.softName;
	}

	public void setSoftName(String softName) {
		this.softName = softName;
	}

	public String getCertMd5() {
		return this.certMd5;
	}

	public void setCertMd5(String certMd5) {
		this.certMd5 = certMd5;
	}

	public String getVersion() {
		return this.version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getVersionCode() {
		return this.versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public int getSize() {
		return this.size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getPath() {
		return this.path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getApkType() {
		return this.apkType;
	}

	public void setApkType(int apkType) {
		this.apkType = apkType;
	}

	/**
	 * Compares all eight fields in declaration order with fq.equals and stops at the first
	 * mismatch. A null argument gives false, and a non-null argument that is not an ApkKey throws
	 * ClassCastException at the cast.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null) {
			ApkKey temp = (ApkKey) o;
			result = fq.equals(this.pkgName, temp.pkgName)
					&& fq.equals(this.softName, temp.softName)
					&& fq.equals(this.certMd5, temp.certMd5)
					&& fq.equals(this.version, temp.version)
					&& fq.equals(this.versionCode, temp.versionCode)
					&& fq.equals(this.size, temp.size)
					&& fq.equals(this.path, temp.path)
					&& fq.equals(this.apkType, temp.apkType);
		}
		return result;
	}

	/**
	 * Every call prints a stack trace and returns 0, so all instances share one hash value.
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
	 * Returns null only when super.clone() throws CloneNotSupportedException and assertions are
	 * disabled. With assertions on, the assert raises AssertionError instead.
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
		_os.s(this.pkgName, 0);
		_os.s(this.softName, 1);
		_os.s(this.certMd5, 2);
		_os.s(this.version, 3);
		_os.j(this.versionCode, 4);
		_os.j(this.size, 5);
		// Only path is skipped when null; the other three strings at indexes 0 to 3 are passed
		// without a check.
		if (this.path != null) {
			_os.s(this.path, 6);
		}
		_os.j(this.apkType, 7);
	}

	@Override
	public void a(fn _is) {
		// Reads in the same index order the write method uses. Indexes 0 to 5 pass true as the
		// last argument, and 6 and 7 pass false.
		this.setPkgName(_is.c(0, true));
		this.setSoftName(_is.c(1, true));
		this.setCertMd5(_is.c(2, true));
		this.setVersion(_is.c(3, true));
		// For int fields the current value goes in first, so a freshly built instance hands over
		// 0.
		this.setVersionCode(_is.c(this.versionCode, 4, true));
		this.setSize(_is.c(this.size, 5, true));
		this.setPath(_is.c(6, false));
		this.setApkType(_is.c(this.apkType, 7, false));
	}

	public void display(StringBuilder _os, int _level) {
		new fl(_os, _level);
	}

	/**
	 * Passes each field with its name to a new fl built on the caller's builder and level, in the
	 * same order as the write method.
	 */
	@Override
	public void a(StringBuilder _os, int _level) {
		fl _ds = new fl(_os, _level);
		_ds.n(this.pkgName, "pkgName");
		_ds.n(this.softName, "softName");
		_ds.n(this.certMd5, "certMd5");
		_ds.n(this.version, "version");
		_ds.h(this.versionCode, "versionCode");
		_ds.h(this.size, "size");
		_ds.n(this.path, "path");
		_ds.h(this.apkType, "apkType");
	}
}
