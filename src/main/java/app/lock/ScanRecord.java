/*
 * Wraps one scan result with an id and a handling state as a JCE struct under tags 0, 1 and 2.
 * writeTo emits all three, readFrom reads them back using a shared static ScanResult as the
 * template for tag 1, and display prints each field by name through JceDisplayer.
 */
package app.lock;

/**
 * 一条扫描记录
 *
 */
public final class ScanRecord extends JceStruct implements Cloneable {

	/**
	 * 读取 result 时使用的模板
	 */
	static ScanResult resultTemplate;

	/**
	 * ScanRecord的ID
	 */
	public long id = 0;

	/**
	 * 扫描结果
	 */
	public ScanResult result = null;

	/**
	 * 处理状态
	 */
	public int state = 0;

	public ScanRecord() {
	}

	/**
	 * Keeps the given ScanResult reference itself; the object is not copied.
	 */
	public ScanRecord(long id, ScanResult result, int state) {
		this.id = id;
		this.result = result;
		this.state = state;
	}

	/**
	 * 类名
	 *
	 * @return String
	 */
	public String getClassName() {
		return "QQPIM.QScanRecord";
	}

	/**
	 * 类名
	 *
	 * @return String
	 */
	public String getFullName() {
		return "QQPIM.QScanRecord";
	}

	/**
	 * ScanRecord的ID
	 */
	public long getId() {
		return id;
	}

	/**
	 * ScanRecord的ID
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * 扫描结果
	 */
	public ScanResult getResult() {
		return result;
	}

	/**
	 * 扫描结果
	 */
	public void setResult(ScanResult result) {
		this.result = result;
	}

	/**
	 * 处理状态
	 */
	public int getState() {
		return state;
	}

	/**
	 * 处理状态
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * 判断两个ScanRecord是否相等。
	 *
	 * @return boolean
	 */
	public boolean equals(Object o) {
		if (null == o)
			return false;
		ScanRecord t = (ScanRecord) o;
		return (JceUtil.equals(id, t.id) && JceUtil.equals(result, t.result) && JceUtil.equals(state, t.state));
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
		// Writes tags 0 to 2 in field order; readFrom must use the same numbers.
		jceoutputstream.write(id, 0);
		jceoutputstream.write(result, 1);
		jceoutputstream.write(state, 2);
	}

	/**
	 * 从JceInputStream中读取.
	 *
	 * @param jceinputstream
	 *            JceInputStream
	 */
	@Override
	public void readFrom(JceInputStream jceinputstream) {
		// id and result are required on read; state is optional, with its current value passed as
		// the default.
		id = jceinputstream.read(id, 0, true);
		// Created on the first readFrom and then shared by every ScanRecord; it is only the
		// template handed to the stream read for tag 1, and the returned object, not the template,
		// is stored in result.
		if (resultTemplate == null) {
			resultTemplate = new ScanResult();
		}
		result = (ScanResult) jceinputstream.read(resultTemplate, 1, true);
		state = jceinputstream.read(state, 2, false);
	}

	/**
	 * 显示。
	 *
	 * @param sb
	 *            StringBuilder
	 * @param level
	 *            int
	 */
	@Override
	public void display(StringBuilder sb, int level) {
		// Prints id, result and state under those labels at the given level.
		JceDisplayer jd = new JceDisplayer(sb, level);
		jd.display(id, "id");
		jd.display(result, "result");
		jd.display(state, "state");
	}

	/**
	 * 显示精简字段
	 *
	 * @param sb
	 *            StringBuilder
	 * @param level
	 *            int
	 */
	public void displayLite(StringBuilder sb, int level) {
		new JceDisplayer(sb, level);
	}
}
