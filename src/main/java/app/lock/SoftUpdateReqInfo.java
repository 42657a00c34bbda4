/*
 * Wraps a sequence number, an optional nested AppInfo5 and an extra string, and exchanges them at
 * indexes 0 to 2 through a(fo) and a(fn). The read side lazily creates a single static AppInfo5
 * template that all instances share.
 */
package app.lock;

public final class SoftUpdateReqInfo extends fp implements Cloneable {
	static AppInfo5 reqInfoTemplate;
	public int seq = 0;
	public AppInfo5 reqInfo = null;
	public String extra = "";
	static int defaultSeq;

	public String getStructName() {
		return "QQPIM.SoftUpdateReqInfo";
	}

	public String getClassName() {
		return "QQPIM.SoftUpdateReqInfo";
	}

	/**
	 * Initializers run first, so each setter receives the field's declared default.
	 */
	public SoftUpdateReqInfo() {
		this.setSeq(this.seq);
		this.setReqInfo(this.reqInfo);
		this.setExtra(this.extra);
	}

	public SoftUpdateReqInfo(int seq, AppInfo5 reqInfo, String extra) {
		this.setSeq(seq);
		this.setReqInfo(reqInfo);
		this.setExtra(extra);
	}

	public int getSeq() {
		return this.seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public AppInfo5 getReqInfo() {
		return this.reqInfo;
	}

	public void setReqInfo(AppInfo5 reqInfo) {
		this.reqInfo = reqInfo;
	}

	public String getExtra() {
		return this.extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null) {
			SoftUpdateReqInfo temp = (SoftUpdateReqInfo) o;
			result = fq.equals(this.seq, temp.seq)
					&& fq.equals(this.reqInfo, temp.reqInfo)
					&& fq.equals(this.extra, temp.extra);
		}
		return result;
	}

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
		// seq is always passed; reqInfo and extra are skipped when null.
		_os.j(this.seq, 0);
		if (this.reqInfo != null) {
			_os.a(this.reqInfo, 1);
		}
		if (this.extra != null) {
			_os.s(this.extra, 2);
		}
	}

	/**
	 * seq passes true as the last argument and the other two pass false. The AppInfo5 template is
	 * built on the first read only.
	 */
	@Override
	public void a(fn _is) {
		this.setSeq(_is.c(this.seq, 0, true));
		if (reqInfoTemplate == null) {
			reqInfoTemplate = new AppInfo5();
		}
		this.setReqInfo((AppInfo5) _is.b(reqInfoTemplate, 1, false));
		this.setExtra(_is.c(2, false));
	}
}
