/*
 * Holds a title, content, a type number and a priority number, and exchanges all four at indexes 0
 * to 3 through a(fo) and a(fn), with no null checks on write. Both constructors go through the
 * setters.
 */
package app.lock;

public final class TipsInfo extends fp implements Cloneable {
	public String title = "";
	public String content = "";
	public int type = 0;
	public int priority = 0;

	public String getStructName() {
		return "QQPIM.TipsInfo";
	}

	public String getClassName() {
		return "QQPIM.TipsInfo";
	}

	public TipsInfo() {
		this.setTitle(this.title);
		this.setContent(this.content);
		this.setType(this.type);
		this.setPriority(this.priority);
	}

	public TipsInfo(String title, String content, int type, int priority) {
		this.setTitle(title);
		this.setContent(content);
		this.setType(type);
		this.setPriority(priority);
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

	public int getType() {
		return this.type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPriority() {
		return this.priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * Compares all four fields in order. Null gives false, and a non-TipsInfo argument throws
	 * ClassCastException.
	 */
	@Override
	public boolean equals(Object o) {
		boolean resultBL = false;
		if (o != null) {
			TipsInfo temp = (TipsInfo) o;
			resultBL = fq.equals(this.title, temp.title)
					&& fq.equals(this.content, temp.content)
					&& fq.equals(this.type, temp.type)
					&& fq.equals(this.priority, temp.priority);
		}
		return resultBL;
	}

	/**
	 * Returns 0 each time after printing a stack trace.
	 */
	@Override
	public int hashCode() {
		int resultINT = 0;
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return resultINT;
	}

	/**
	 * Null comes back only when CloneNotSupportedException is caught with assertions off.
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
		_os.s(this.title, 0);
		_os.s(this.content, 1);
		_os.j(this.type, 2);
		_os.j(this.priority, 3);
	}

	@Override
	public void a(fn _is) {
		// All four reads pass true as the last argument, including the two int fields, which also
		// receive their current value first.
		this.setTitle(_is.c(0, true));
		this.setContent(_is.c(1, true));
		this.setType(_is.c(this.type, 2, true));
		this.setPriority(_is.c(this.priority, 3, true));
	}
}
