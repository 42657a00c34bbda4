/*
 * Carries a patch file's download url, md5 and size as a JCE struct under tags 0, 1 and 2. writeTo
 * and readFrom use those tags, and both the constructors and readFrom assign through the setters.
 */
package app.lock;

/**
 * 补丁文件的信息
 *
 */
public final class PatchInfo extends JceStruct implements Cloneable {

	/**
	 * 下载地址
	 */
	public String url = "";

	/**
	 * 此补丁的md5信息
	 */
	public String md5 = "";

	/**
	 * 此补丁的文件大小
	 */
	public int size = 0;

	/**
	 * Passes each field's own initial value to its setter, so a new object starts with an empty
	 * url and md5 and a size of 0.
	 */
	public PatchInfo() {
		setUrl(url);
		setMd5(md5);
		setSize(size);
	}

	public PatchInfo(String url, String md5, int size) {
		setUrl(url);
		setMd5(md5);
		setSize(size);
	}

	/**
	 * 类名
	 *
	 * @return String
	 */
	public String getClassName() {
		return "QQPIM.PatchInfo";
	}

	/**
	 * 类名
	 *
	 * @return String
	 */
	public String getFullName() {
		return "QQPIM.PatchInfo";
	}

	/**
	 * 下载地址
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * 下载地址
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 此补丁的md5信息
	 */
	public String getMd5() {
		return md5;
	}

	/**
	 * 此补丁的md5信息
	 */
	public void setMd5(String md5) {
		this.md5 = md5;
	}

	/**
	 * 此补丁的文件大小
	 */
	public int getSize() {
		return size;
	}

	/**
	 * 此补丁的文件大小
	 */
	public void setSize(int size) {
		this.size = size;
	}

	/**
	 * 判断两个补丁信息是否相等。
	 *
	 * @return boolean
	 */
	public boolean equals(Object o) {
		if (null == o)
			return false;
		PatchInfo t = (PatchInfo) o;
		// Two patches are equal when url, md5 and size all match through JceUtil.equals.
		return (JceUtil.equals(url, t.url) && JceUtil.equals(md5, t.md5) && JceUtil.equals(size, t.size));
	}

	/**
	 * 计算哈希值。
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

	/**
	 * 复制对象。
	 *
	 * @return Object
	 */
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert false;
		}
		return o;
	}

	/**
	 * 写入JceOutputStream.
	 *
	 * @param jceoutputstream
	 *            JceOutputStream
	 */
	@Override
	public void writeTo(JceOutputStream jceoutputstream) {
		// A null url or md5 is left out of the output; size is always written.
		if (null != url) {
			jceoutputstream.write(url, 0);
		}
		if (null != md5) {
			jceoutputstream.write(md5, 1);
		}
		jceoutputstream.write(size, 2);
	}

	/**
	 * 从JceInputStream中读取.
	 *
	 * @param jceinputstream
	 *            JceInputStream
	 */
	@Override
	public void readFrom(JceInputStream jceinputstream) {
		// All three tags are optional on read; for size the current value is passed as the default
		// argument.
		setUrl(jceinputstream.readString(0, false));
		setMd5(jceinputstream.readString(1, false));
		setSize(jceinputstream.read(size, 2, false));
	}
}
