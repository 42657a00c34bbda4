/*
 * Holds the title, content, type number and style number of a text ad, and exchanges them at
 * indexes 0 to 3 with the fo and fn objects. The constructors and the read method assign fields
 * directly rather than through the setters.
 */
package app.lock;

public final class TextAds extends fp implements Cloneable {
	public String title = "";
	public String content = "";
	public int adType = 0;
	public int adStyle = 0;

	public String getStructName() {
		return "QQPIM.TextAds";
	}

	public String getClassName() {
		return "QQPIM.TextAds";
	}

	public TextAds() {
	}

	public TextAds(String title, String content, int adType, int adStyle) {
		this.title = title;
		this.content = content;
		this.adType = adType;
		this.adStyle = adStyle;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return this.content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getAdType() {
		return this.adType;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public int getAdStyle() {
		return this.adStyle;
	}

	public void setAdStyle(int adStyle) {
		this.adStyle = adStyle;
	}

	/**
	 * Null gives false and a non-TextAds argument throws ClassCastException at the cast; otherwise
	 * all four fields must match.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null) {
			TextAds temp = (TextAds) o;
			result = fq.equals(this.title, temp.title)
					&& fq.equals(this.content, temp.content)
					&& fq.equals(this.adType, temp.adType)
					&& fq.equals(this.adStyle, temp.adStyle);
		}
		return result;
	}

	/**
	 * Always returns 0, after printing a stack trace.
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
		// All four fields are passed without null checks.
		_os.s(this.title, 0);
		_os.s(this.content, 1);
		_os.j(this.adType, 2);
		_os.j(this.adStyle, 3);
	}

	@Override
	public void a(fn _is) {
		// The two strings pass true and the two ints pass false as the last argument. Each int
		// call also receives the current value first.
		this.title = _is.c(0, true);
		this.content = _is.c(1, true);
		this.adType = _is.c(this.adType, 2, false);
		this.adStyle = _is.c(this.adStyle, 3, false);
	}
}
