/*
 * Pairs a tip text with a link string and exchanges them at indexes 0 and 1 through a(fo) and
 * a(fn). Both constructors go through the two setters.
 */
package app.lock;

public final class TipInfo extends fp implements Cloneable {
	public String tipText = "";
	public String tipUrl = "";

	public String getStructName() {
		return "QQPIM.TipInfo";
	}

	public String getClassName() {
		return "QQPIM.TipInfo";
	}

	public TipInfo() {
		this.setTipText(this.tipText);
		this.setTipUrl(this.tipUrl);
	}

	public TipInfo(String tipText, String tipUrl) {
		this.setTipText(tipText);
		this.setTipUrl(tipUrl);
	}

	public String getTipText() {
		return this.tipText;
	}

	public void setTipText(String tipText) {
		this.tipText = tipText;
	}

	public String getTipUrl() {
		return this.tipUrl;
	}

	public void setTipUrl(String tipUrl) {
		this.tipUrl = tipUrl;
	}

	/**
	 * Null yields false, and a non-TipInfo argument throws ClassCastException at the cast.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null) {
			TipInfo temp = (TipInfo) o;
			result = fq.equals(this.tipText, temp.tipText)
					&& fq.equals(this.tipUrl, temp.tipUrl);
		}
		return result;
	}

	/**
	 * Returns 0 on every call after printing a stack trace.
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
		// tipText is always passed, while tipUrl is skipped when null. On read, tipText passes
		// true and tipUrl passes false.
		_os.s(this.tipText, 0);
		if (this.tipUrl != null) {
			_os.s(this.tipUrl, 1);
		}
	}

	@Override
	public void a(fn _is) {
		this.setTipText(_is.c(0, true));
		this.setTipUrl(_is.c(1, false));
	}
}
