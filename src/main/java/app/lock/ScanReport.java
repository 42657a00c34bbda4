/*
 * Summarises one complete scan as a JCE struct under tags 0 to 7: an id, a list of ScanRecord
 * entries, the scan type, four int counters and a tips string. writeTo and readFrom share that tag
 * order, and readFrom needs a template list for the records, built once in a static field and
 * shared by every instance. equals compares all eight fields, and display prints them by name
 * through JceDisplayer.
 */
package app.lock;

import java.util.ArrayList;

/**
 * 一次完整的扫描
 *
 */
public final class ScanReport extends JceStruct implements Cloneable {

	/**
	 * ScanReport的ID
	 */
	public long id = 0;

	/**
	 * 扫描记录
	 */
	public ArrayList<ScanRecord> records = null;

	/**
	 * 扫描类型
	 */
	public int type = 0;

	/**
	 * 发现的问题
	 */
	public int virusFound = 0;

	/**
	 * 清除的问题
	 */
	public int virusCured = 0;

	/**
	 * 等待处理的问题
	 */
	public int waitDealing = 0;

	/**
	 * 风险问题
	 */
	public int riskFound = 0;

	/**
	 * TIPS存储
	 */
	public String tips = "";

	/**
	 * 读取 records 时使用的模板
	 */
	static ArrayList<ScanRecord> recordsTemplate;

	/**
	 * Leaves the field initializers in place: records is null, tips is empty and the numbers are
	 * 0.
	 */
	public ScanReport() {
	}

	/**
	 * Stores the given records list itself rather than a copy, so the caller and this report see
	 * the same list.
	 */
	public ScanReport(long id, ArrayList<ScanRecord> records, int type, int virusFound, int virusCured, int waitDealing, int riskFound, String tips) {
		this.id = id;
		this.records = records;
		this.type = type;
		this.virusFound = virusFound;
		this.virusCured = virusCured;
		this.waitDealing = waitDealing;
		this.riskFound = riskFound;
		this.tips = tips;
	}

	/**
	 * 类名
	 *
	 * @return String
	 */
	public String getClassName() {
		return "QQPIM.QScanReport";
	}

	/**
	 * 类名
	 *
	 * @return String
	 */
	public String getFullName() {
		return "QQPIM.QScanReport";
	}

	/**
	 * ScanReport的ID
	 */
	public long getId() {
		return id;
	}

	/**
	 * ScanReport的ID
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * 扫描记录
	 */
	public ArrayList<ScanRecord> getRecords() {
		return records;
	}

	/**
	 * 扫描记录
	 */
	public void setRecords(ArrayList<ScanRecord> records) {
		this.records = records;
	}

	/**
	 * 扫描类型
	 */
	public int getType() {
		return type;
	}

	/**
	 * 扫描类型
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 发现的问题
	 */
	public int getVirusFound() {
		return virusFound;
	}

	/**
	 * 发现的问题
	 */
	public void setVirusFound(int virusFound) {
		this.virusFound = virusFound;
	}

	/**
	 * 清除的问题
	 */
	public int getVirusCured() {
		return virusCured;
	}

	/**
	 * 清除的问题
	 */
	public void setVirusCured(int virusCured) {
		this.virusCured = virusCured;
	}

	/**
	 * 等待处理的问题
	 */
	public int getWaitDealing() {
		return waitDealing;
	}

	/**
	 * 等待处理的问题
	 */
	public void setWaitDealing(int waitDealing) {
		this.waitDealing = waitDealing;
	}

	/**
	 * 风险问题
	 */
	public int getRiskFound() {
		return riskFound;
	}

	/**
	 * 风险问题
	 */
	public void setRiskFound(int riskFound) {
		this.riskFound = riskFound;
	}

	/**
	 * TIPS存储
	 */
	public String getTips() {
		return tips;
	}

	/**
	 * TIPS存储
	 */
	public void setTips(String tips) {
		this.tips = tips;
	}

	/**
	 * 判断两个ScanReport是否相等。
	 *
	 * @return boolean
	 */
	public boolean equals(Object o) {
		if (null == o)
			return false;
		ScanReport t = (ScanReport) o;
		// All eight fields must match, with records compared as a list through JceUtil.equals.
		return (JceUtil.equals(id, t.id) && JceUtil.equals(records, t.records) && JceUtil.equals(type, t.type) && JceUtil.equals(virusFound, t.virusFound)
				&& JceUtil.equals(virusCured, t.virusCured) && JceUtil.equals(waitDealing, t.waitDealing) && JceUtil.equals(riskFound, t.riskFound) && JceUtil.equals(tips, t.tips));
	}

	/**
	 * 计算hashCode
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
		// Tags 0 to 6 are always written in order; only tips, at tag 7, is skipped when null.
		jceoutputstream.write(id, 0);
		jceoutputstream.write(records, 1);
		jceoutputstream.write(type, 2);
		jceoutputstream.write(virusFound, 3);
		jceoutputstream.write(virusCured, 4);
		jceoutputstream.write(waitDealing, 5);
		jceoutputstream.write(riskFound, 6);
		if (null != tips)
			jceoutputstream.write(tips, 7);
	}

	/**
	 * 从JceInputStream中读取
	 *
	 * @param jceinputstream
	 *            JceInputStream
	 */
	@Override
	public void readFrom(JceInputStream jceinputstream) {
		// Tags 0, 1 and 2 (id, records, type) are required; the counters at tags 3 to 6 and tips
		// at tag 7 are optional, and each int read gets its field's current value as the default.
		id = jceinputstream.read(id, 0, true);
		// Built on the first readFrom only: a list holding one empty ScanRecord, handed to the
		// stream as the element template for tag 1; the list that comes back is stored in records.
		if (recordsTemplate == null) {
			recordsTemplate = new ArrayList<ScanRecord>();
			ScanRecord chcheItem = new ScanRecord();
			recordsTemplate.add(chcheItem);
		}
		records = (ArrayList<ScanRecord>) jceinputstream.read(recordsTemplate, 1, true);
		type = jceinputstream.read(type, 2, true);
		virusFound = jceinputstream.read(virusFound, 3, false);
		virusCured = jceinputstream.read(virusCured, 4, false);
		waitDealing = jceinputstream.read(waitDealing, 5, false);
		riskFound = jceinputstream.read(riskFound, 6, false);
		// readString gets no default argument, unlike the int reads, so tips takes whatever the
		// stream returns for tag 7 rather than keeping its initial empty string.
		tips = jceinputstream.readString(7, false);
	}

	/**
	 * 显示
	 *
	 * @param sb
	 *            StringBuilder
	 * @param level
	 *            int
	 */
	@Override
	public void display(StringBuilder sb, int level) {
		// Prints all eight fields under their field names, in the same order as their tags.
		JceDisplayer jd = new JceDisplayer(sb, level);
		jd.display(id, "id");
		jd.display(records, "records");
		jd.display(type, "type");
		jd.display(virusFound, "virusFound");
		jd.display(virusCured, "virusCured");
		jd.display(waitDealing, "waitDealing");
		jd.display(riskFound, "riskFound");
		jd.display(tips, "tips");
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
