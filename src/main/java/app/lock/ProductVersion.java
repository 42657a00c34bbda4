/*
 * Holds a three-part version number (major, minor, build) as a JCE struct. writeTo and readFrom
 * use tags 1, 2 and 3, not 0, and all three are required on read.
 */
package app.lock;

/**
 * 产品版本号
 */
public final class ProductVersion extends JceStruct implements Cloneable {

	public int major = 0;
	public int minor = 0;
	public int build = 0;

	/**
	 * Feeds the zero initial values back through the setters, so a new object is version 0.0.0.
	 */
	public ProductVersion() {
		setMajor(major);
		setMinor(minor);
		setBuild(build);
	}

	public ProductVersion(int major, int minor, int build) {
		setMajor(major);
		setMinor(minor);
		setBuild(build);
	}

	public String getClassName() {
		return "QQPIM.ProductVersion";
	}

	@Override
	public void readFrom(JceInputStream jceinputstream) {
		setMajor(jceinputstream.read(major, 1, true));
		setMinor(jceinputstream.read(minor, 2, true));
		setBuild(jceinputstream.read(build, 3, true));
	}

	@Override
	public void writeTo(JceOutputStream jceoutputstream) {
		// All three parts are always written, since each is an int with no null case, which
		// matches readFrom requiring all three tags.
		jceoutputstream.write(major, 1);
		jceoutputstream.write(minor, 2);
		jceoutputstream.write(build, 3);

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

	public void setMajor(int major) {
		this.major = major;
	}

	public void setMinor(int minor) {
		this.minor = minor;
	}

	public void setBuild(int build) {
		this.build = build;
	}

	public boolean equals(Object obj) {
		if (null == obj)
			return false;
		ProductVersion other = (ProductVersion) obj;
		// Two versions are equal only when major, minor and build all match.
		return (JceUtil.equals(this.major, other.major) && JceUtil.equals(this.minor, other.minor) && JceUtil.equals(this.build, other.build));
	}

	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;

	}

	public String getFullName() {
		return "QQPIM.ProductVersion";
	}

	public int getMajor() {
		return this.major;

	}

	public int getMinor() {
		return this.minor;

	}

	public int getBuild() {
		return this.build;
	}
}
