/*
 * Holds one app's description as a JCE struct and converts it to and from a tagged stream: writeTo
 * emits the fields under fixed tags 0 to 9, and readFrom reads the same tags back in the same
 * order. Plain getters and setters expose the fields between those two steps. The tag for each
 * field is the contract shared by both methods, so any change must be made in both, and data
 * already encoded keeps the old numbering.
 */
package app.lock;

/**
 * QQPIM的一个应用信息.
 */
public final class AppInfo2 extends JceStruct {

	/**
	 * 包名
	 * 必填
	 */
	private String packageName;

	/**
	 * app名称
	 * 必填
	 */
	private String appName;

	/**
	 * 版本号
	 * 必填
	 */
	private int versionCode;

	/**
	 * 安装包路径
	 * 必填
	 */
	private String apkPath;

	/**
	 * 安装包sha1
	 */
	private String sha1;

	/**
	 * app签名信息
	 * 必填
	 */
	private String signature;

	/**
	 * 标志位
	 */
	private int flags;

	/**
	 * icon下载地址
	 */
	private String iconUrl;

	/**
	 * 描述
	 */
	private String description;

	/**
	 * 序号
	 */
	private int sequence;

	public AppInfo2() {
	}

	/**
	 * Takes every field in tag order with no checks, so null strings are accepted here and are
	 * then simply left out by writeTo.
	 */
	public AppInfo2(String packageName, String appName, int versionCode, String apkPath, String sha1, String signature, int flags, String iconUrl, String description, int sequence) {
		this.packageName = packageName;
		this.appName = appName;
		this.versionCode = versionCode;
		this.apkPath = apkPath;
		this.sha1 = sha1;
		this.signature = signature;
		this.flags = flags;
		this.iconUrl = iconUrl;
		this.description = description;
		this.sequence = sequence;
	}

	@Override
	public void writeTo(JceOutputStream jceoutputstream) {
		if (null != packageName)
			jceoutputstream.write(packageName, 0);
		if (null != appName)
			jceoutputstream.write(appName, 1);
		jceoutputstream.write(versionCode, 2);
		if (null != apkPath)
			jceoutputstream.write(apkPath, 3);
		if (null != sha1)
			jceoutputstream.write(sha1, 4);
		if (null != signature)
			jceoutputstream.write(signature, 5);
		jceoutputstream.write(flags, 6);
		if (null != iconUrl)
			jceoutputstream.write(iconUrl, 7);
		if (null != description)
			jceoutputstream.write(description, 8);
		jceoutputstream.write(sequence, 9);
	}

	@Override
	public void readFrom(JceInputStream jceinputstream) {
		packageName = jceinputstream.readString(0, true);
		appName = jceinputstream.readString(1, true);
		versionCode = jceinputstream.read(versionCode, 2, true);
		apkPath = jceinputstream.readString(3, true);
		sha1 = jceinputstream.readString(4, false);
		signature = jceinputstream.readString(5, true);
		flags = jceinputstream.read(flags, 6, false);
		iconUrl = jceinputstream.readString(7, false);
		description = jceinputstream.readString(8, false);
		sequence = jceinputstream.read(sequence, 9, false);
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

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getApkPath() {
		return apkPath;
	}

	public void setApkPath(String apkPath) {
		this.apkPath = apkPath;
	}

	public String getSha1() {
		return sha1;
	}

	public void setSha1(String sha1) {
		this.sha1 = sha1;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
}
