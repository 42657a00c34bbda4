/*
 * Describes one package to be scanned, together with the app entries found for it, as a JCE
 * struct: writeTo emits tags 0 to 4, readFrom reads them back, and equals compares all five
 * fields. Reading the app list needs a template list, which is kept in a static field and built on
 * the first readFrom, so every instance shares it.
 */
package app.lock;

import java.util.ArrayList;

/**
 * 一个应用安装包的相关信息.
 */
public final class PackageInfo2 extends JceStruct implements Cloneable {

	/**
	 * 包名
	 */
	private String packageName;

	/**
	 * 扫描类型
	 */
	private int scanType;

	/**
	 * 扫描选项
	 */
	private int scanFlags;

	/**
	 * APP信息
	 */
	public ArrayList<AppInfo2> appInfos = null;

	/**
	 * 读取 appInfos 时使用的模板
	 */
	static ArrayList<AppInfo2> defaultNames;
	/**
	 * 序号
	 */
	private int sequence;

	public PackageInfo2() {
	}

	/**
	 * Stores the given list itself, not a copy, so later changes the caller makes to that list
	 * show through appInfos.
	 */
	public PackageInfo2(String packageName, int scanType, int scanFlags, ArrayList<AppInfo2> appInfos, int sequence) {
		this.packageName = packageName;
		this.scanType = scanType;
		this.scanFlags = scanFlags;
		this.appInfos = appInfos;
		this.sequence = sequence;
	}

	public String getClassName() {
		return "QQPIM.PackageInfo";
	}

	public String getFullName() {
		return "QQPIM.PackageInfo";
	}

	@Override
	public void writeTo(JceOutputStream jceoutputstream) {
		// packageName and appInfos are left out when null; scanType, scanFlags and sequence are
		// always written.
		if (null != packageName)
			jceoutputstream.write(packageName, 0);
		jceoutputstream.write(scanType, 1);
		jceoutputstream.write(scanFlags, 2);
		if (null != appInfos)
			jceoutputstream.write(appInfos, 3);
		jceoutputstream.write(sequence, 4);
	}

	@Override
	public void readFrom(JceInputStream jceinputstream) {
		// The first three tags are required on read, and tags 3 and 4 are optional.
		packageName = jceinputstream.readString(0, true);
		scanType = jceinputstream.read(scanType, 1, true);
		scanFlags = jceinputstream.read(scanFlags, 2, true);
		// Built once and then reused: the list holds a single empty AppInfo2 that the stream read
		// at tag 3 uses as the element template, not as data; the list that comes back is what
		// gets stored.
		if (defaultNames == null) {
			defaultNames = new ArrayList<AppInfo2>();
			defaultNames.add(new AppInfo2());
		}
		appInfos = (ArrayList<AppInfo2>) jceinputstream.read(defaultNames, 3, false);
		sequence = jceinputstream.read(sequence, 4, false);
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getScanType() {
		return scanType;
	}

	public void setScanType(int scanType) {
		this.scanType = scanType;
	}

	public int getScanFlags() {
		return scanFlags;
	}

	public void setScanFlags(int scanFlags) {
		this.scanFlags = scanFlags;
	}

	public ArrayList<AppInfo2> getAppInfos() {
		return appInfos;
	}

	public void setAppInfos(ArrayList<AppInfo2> appInfos) {
		this.appInfos = appInfos;
	}

	/**
	 * 判断两个PackageInfo是否相等。
	 */
	public boolean equals(Object testObject) {
		if (null == testObject)
			return false;
		PackageInfo2 t = (PackageInfo2) testObject;
		// All five fields must match, including the appInfos list, which is compared through
		// JceUtil.equals.
		return (JceUtil.equals(packageName, t.packageName) && JceUtil.equals(scanType, t.scanType) && JceUtil.equals(scanFlags, t.scanFlags) && JceUtil.equals(sequence, t.sequence) && JceUtil.equals(appInfos, t.appInfos));
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	/**
	 * 计算hashCode
	 *
	 * @return int
	 */
	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert false;
		}
		return o;
	}
}
