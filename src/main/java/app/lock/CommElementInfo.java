/*
 * Holds eight string fields describing one element and converts them to and from a tagged stream:
 * writeTo emits each non-null field under a fixed numeric tag, and readFrom reads the same tags
 * back as optional. Tags run 0, 1, then 3 through 8, with 2 unused, so writer and reader must
 * change together. equals compares all eight fields pairwise through JceUtil.equals, while
 * hashCode returns a constant.
 */
package app.lock;

public final class CommElementInfo extends JceStruct implements Cloneable {
	public String id = "";
	public String version = "";
	public String md5 = "";
	public String size = "";
	public String url = "";
	public String tag = "";
	public String title = "";
	public String description = "";

	public String getTypeName() {
		return "QQPIM.CommElementInfo";
	}

	public String getClassName() {
		return "QQPIM.CommElementInfo";
	}

	public CommElementInfo() {
	}

	/**
	 * Stores each argument as given; a null argument is kept, and writeTo then leaves that field
	 * out.
	 */
	public CommElementInfo(String id, String version, String md5, String size, String url, String tag, String title,
			String description) {
		this.id = id;
		this.version = version;
		this.md5 = md5;
		this.size = size;
		this.url = url;
		this.tag = tag;
		this.title = title;
		this.description = description;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVersion() {
		return this.version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getMd5() {
		return this.md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getSize() {
		return this.size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTag() {
		return this.tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public boolean equals(Object o) {
		boolean ret = false;
		if (o == null) {
			return false;
		}
		CommElementInfo other = ((CommElementInfo) o);
		ret = (((((((JceUtil.equals(this.id, other.id)) && (JceUtil.equals(this.version, other.version)))
				&& (JceUtil.equals(this.md5, other.md5))) && (JceUtil.equals(this.size, other.size)))
				&& (JceUtil.equals(this.url, other.url))) && (JceUtil.equals(this.tag, other.tag)))
				&& (JceUtil.equals(this.title, other.title)))
				&& (JceUtil.equals(this.description, other.description));
		return ret;
	}

	@Override
	public int hashCode() {
		// Every call prints the stack trace of a locally thrown exception and returns 0, so all
		// instances share one hash code.
		try {
			throw new Exception("Need define key first!");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public Object clone() {
		Object o = null;
		// The class implements Cloneable, so the catch is not expected to run; if it did, o would
		// stay null and null would be returned.
		try {
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert false; // impossible
		}
		return o;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		// A null field is left out of the stream rather than written; for example, a null url
		// means tag 5 is absent.
		if (null != this.id) {
			_os.write(this.id, 0);
		}
		if (null != this.version) {
			_os.write(this.version, 1);
		}
		if (null != this.md5) {
			_os.write(this.md5, 3);
		}
		if (null != this.size) {
			_os.write(this.size, 4);
		}
		if (null != this.url) {
			_os.write(this.url, 5);
		}
		if (null != this.tag) {
			_os.write(this.tag, 6);
		}
		if (null != this.title) {
			_os.write(this.title, 7);
		}
		if (null != this.description) {
			_os.write(this.description, 8);
		}
	}

	@Override
	public void readFrom(JceInputStream _is) {
		// Every tag is read with the required flag false, matching writeTo, which may leave any
		// field out.
		this.id = _is.readString(0, false);
		this.version = _is.readString(1, false);
		this.md5 = _is.readString(3, false);
		this.size = _is.readString(4, false);
		this.url = _is.readString(5, false);
		this.tag = _is.readString(6, false);
		this.title = _is.readString(7, false);
		this.description = _is.readString(8, false);
	}

	@Override
	public void display(StringBuilder _os, int _level) {
	}
}
