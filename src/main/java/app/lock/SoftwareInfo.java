/*
 * Carries 44 fields describing a software item and converts them to and from a tagged stream,
 * using tags 0 to 43 in field order. writeTo always writes title at tag 0 and skips every other
 * field whose value is null or equals its initializer: 1 for versionCode and level, 0 for other
 * numbers, false for booleans. readFrom reads title as required and every other tag as optional,
 * passing the current value of each numeric and boolean field to the stream.
 */
package app.lock;

public final class SoftwareInfo extends JceStruct {
	public String title = "";
	public String summary = "";
	public String description = "";
	public String iconUrl = "";
	public String downloadUrl = "";
	/**
	 * Starts at 1, not 0, and writeTo compares against 1, so the default of 1 is not written.
	 */
	public int versionCode = 1;
	public String versionName = "";
	public int size = 0;
	public String md5 = "";
	public int category = 0;
	public int rank = 0;
	public boolean isFree = false;
	public String author = "";
	public String source = "";
	public int installCount = 0;
	public String signature = "";
	public short flags = 0;
	public int status = 0;
	public String language = "";
	public String region = "";
	public int updateTime = 0;
	public String channel = "";
	public long createTime = 0;
	public long modifyTime = 0;
	public long fileSize = 0;
	public String iconMd5 = "";
	public String screenshotUrl = "";
	public String previewUrl = "";
	public String developer = "";
	public String website = "";
	public String tags = "";
	public String permissions = "";
	public String extra = "";
	public int installStatus = 0;
	public int usageCount = 0;
	public boolean hasAd = false;
	public String ad = "";
	public String adUrl = "";
	public String adTitle = "";
	public boolean isSystem = false;
	public boolean isHidden = false;
	public String remark = "";
	/**
	 * Like versionCode, defaults to 1 and is left out of the stream only when it equals 1; for
	 * example, a level of 3 is written at tag 42.
	 */
	public int level = 1;
	public String token = "";

	@Override
	public void writeTo(JceOutputStream _os) {
		// title is the only field written with no check, and the reader treats tag 0 as required.
		_os.write(this.title, 0);
		// Strings are skipped only when null; an empty string is still written.
		if (null != this.summary) {
			_os.write(this.summary, 1);
		}
		if (null != this.description) {
			_os.write(this.description, 2);
		}
		if (null != this.iconUrl) {
			_os.write(this.iconUrl, 3);
		}
		if (null != this.downloadUrl) {
			_os.write(this.downloadUrl, 4);
		}
		// Numbers and booleans are skipped when equal to their initializer. A fresh instance
		// therefore writes tag 0 and every string tag, since strings start as empty rather than
		// null, but no numeric or boolean tag.
		if (1 != this.versionCode) {
			_os.write(this.versionCode, 5);
		}
		if (null != this.versionName) {
			_os.write(this.versionName, 6);
		}
		if (0 != this.size) {
			_os.write(this.size, 7);
		}
		if (null != this.md5) {
			_os.write(this.md5, 8);
		}
		if (0 != this.category) {
			_os.write(this.category, 9);
		}
		if (0 != this.rank) {
			_os.write(this.rank, 10);
		}
		if (false != this.isFree) {
			_os.write(this.isFree, 11);
		}
		if (null != this.author) {
			_os.write(this.author, 12);
		}
		if (null != this.source) {
			_os.write(this.source, 13);
		}
		if (0 != this.installCount) {
			_os.write(this.installCount, 14);
		}
		if (null != this.signature) {
			_os.write(this.signature, 15);
		}
		if (0 != this.flags) {
			_os.write(this.flags, 16);
		}
		if (0 != this.status) {
			_os.write(this.status, 17);
		}
		if (null != this.language) {
			_os.write(this.language, 18);
		}
		if (null != this.region) {
			_os.write(this.region, 19);
		}
		if (0 != this.updateTime) {
			_os.write(this.updateTime, 20);
		}
		if (null != this.channel) {
			_os.write(this.channel, 21);
		}
		// The long fields compare against 0L, so a createTime of 0 is left out.
		if (0L != this.createTime) {
			_os.write(this.createTime, 22);
		}
		if (0L != this.modifyTime) {
			_os.write(this.modifyTime, 23);
		}
		if (0L != this.fileSize) {
			_os.write(this.fileSize, 24);
		}
		if (null != this.iconMd5) {
			_os.write(this.iconMd5, 25);
		}
		if (null != this.screenshotUrl) {
			_os.write(this.screenshotUrl, 26);
		}
		if (null != this.previewUrl) {
			_os.write(this.previewUrl, 27);
		}
		if (null != this.developer) {
			_os.write(this.developer, 28);
		}
		if (null != this.website) {
			_os.write(this.website, 29);
		}
		if (null != this.tags) {
			_os.write(this.tags, 30);
		}
		if (null != this.permissions) {
			_os.write(this.permissions, 31);
		}
		if (null != this.extra) {
			_os.write(this.extra, 32);
		}
		if (0 != this.installStatus) {
			_os.write(this.installStatus, 33);
		}
		if (0 != this.usageCount) {
			_os.write(this.usageCount, 34);
		}
		if (false != this.hasAd) {
			_os.write(this.hasAd, 35);
		}
		if (null != this.ad) {
			_os.write(this.ad, 36);
		}
		if (null != this.adUrl) {
			_os.write(this.adUrl, 37);
		}
		if (null != this.adTitle) {
			_os.write(this.adTitle, 38);
		}
		if (false != this.isSystem) {
			_os.write(this.isSystem, 39);
		}
		if (false != this.isHidden) {
			_os.write(this.isHidden, 40);
		}
		if (null != this.remark) {
			_os.write(this.remark, 41);
		}
		if (1 != this.level) {
			_os.write(this.level, 42);
		}
		if (null != this.token) {
			_os.write(this.token, 43);
		}
	}

	@Override
	public void readFrom(JceInputStream _is) {
		// Only tag 0 is required; an incoming stream may leave out any other tag.
		this.title = _is.readString(0, true);
		this.summary = _is.readString(1, false);
		this.description = _is.readString(2, false);
		this.iconUrl = _is.readString(3, false);
		this.downloadUrl = _is.readString(4, false);
		// The current value passed first is the fallback the read supplies. On a new instance it
		// is the same initializer writeTo compares against, so a versionCode of 1 left out by the
		// writer comes back as 1.
		this.versionCode = _is.read(this.versionCode, 5, false);
		this.versionName = _is.readString(6, false);
		this.size = _is.read(this.size, 7, false);
		this.md5 = _is.readString(8, false);
		this.category = _is.read(this.category, 9, false);
		this.rank = _is.read(this.rank, 10, false);
		this.isFree = _is.read(this.isFree, 11, false);
		this.author = _is.readString(12, false);
		this.source = _is.readString(13, false);
		this.installCount = _is.read(this.installCount, 14, false);
		this.signature = _is.readString(15, false);
		// flags is a short, so this read uses the short overload with the same tag 16 the writer
		// uses.
		this.flags = _is.read(this.flags, 16, false);
		this.status = _is.read(this.status, 17, false);
		this.language = _is.readString(18, false);
		this.region = _is.readString(19, false);
		this.updateTime = _is.read(this.updateTime, 20, false);
		this.channel = _is.readString(21, false);
		this.createTime = _is.read(this.createTime, 22, false);
		this.modifyTime = _is.read(this.modifyTime, 23, false);
		this.fileSize = _is.read(this.fileSize, 24, false);
		this.iconMd5 = _is.readString(25, false);
		this.screenshotUrl = _is.readString(26, false);
		this.previewUrl = _is.readString(27, false);
		this.developer = _is.readString(28, false);
		this.website = _is.readString(29, false);
		this.tags = _is.readString(30, false);
		this.permissions = _is.readString(31, false);
		this.extra = _is.readString(32, false);
		this.installStatus = _is.read(this.installStatus, 33, false);
		this.usageCount = _is.read(this.usageCount, 34, false);
		this.hasAd = _is.read(this.hasAd, 35, false);
		this.ad = _is.readString(36, false);
		this.adUrl = _is.readString(37, false);
		this.adTitle = _is.readString(38, false);
		// isSystem and isHidden, written only when true, are read back from tags 39 and 40.
		this.isSystem = _is.read(this.isSystem, 39, false);
		this.isHidden = _is.read(this.isHidden, 40, false);
		this.remark = _is.readString(41, false);
		this.level = _is.read(this.level, 42, false);
		this.token = _is.readString(43, false);
	}
}
