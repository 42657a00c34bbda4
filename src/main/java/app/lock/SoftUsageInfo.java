/*
 * Encodes one usage statistic as a JCE struct with tags 0 to 4. On read only id is required, and
 * the other fields keep their current values when absent. values is written only when it is
 * non-null, and param is never written or read.
 */
package app.lock;

import java.util.ArrayList;

/** One usage statistic sent in the usage report ("vecsui"): its id, count, text, time and values. */
public final class SoftUsageInfo extends JceStruct {
	static ArrayList<Integer> defaultValues;
	public int id = 0;
	public String count = "";
	public String desc = "";
	public int time = 0;
	public ArrayList<Integer> values = null;
	/** Shown in StatsManager's debug listing only; not sent. */
	public String param = "";

	public void setId(int id) {
		this.id = id;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public ArrayList<Integer> getValues() {
		return values;
	}

	public void setValues(ArrayList<Integer> values) {
		this.values = values;
	}

	@Override
	public void writeTo(JceOutputStream out) {
		out.write(id, 0);
		out.write(count, 1);
		out.write(desc, 2);
		out.write(time, 3);
		if (values != null) {
			out.write(values, 4);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void readFrom(JceInputStream in) {
		// The one-element list tells the reader that tag 4 holds Integers. It is built once and
		// shared by every instance.
		if (defaultValues == null) {
			defaultValues = new ArrayList<Integer>();
			defaultValues.add(0);
		}
		id = in.read(id, 0, true);
		count = in.read(count, 1, false);
		desc = in.read(desc, 2, false);
		time = in.read(time, 3, false);
		values = (ArrayList<Integer>) in.read(defaultValues, 4, false);
	}
}
