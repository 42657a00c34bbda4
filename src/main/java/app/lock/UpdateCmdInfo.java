/*
 * Wraps a list of ActivityData at index 0 and exchanges it through a(fo) and a(fn). The read side
 * builds one static template list holding a single ActivityData and reuses it for all later reads.
 */
package app.lock;

import java.util.ArrayList;

public final class UpdateCmdInfo extends fp implements Cloneable {
	/**
	 * Starts as null and goes to the write call without a check, null included.
	 */
	public ArrayList<ActivityData> cmdList = null;
	static ArrayList<ActivityData> cmdTemplate;

	public String getStructName() {
		return "QQPIM.UpdateCmdInfo";
	}

	public String getClassName() {
		return "QQPIM.UpdateCmdInfo";
	}

	public UpdateCmdInfo() {
	}

	public UpdateCmdInfo(ArrayList<ActivityData> cmdList) {
		this.cmdList = cmdList;
	}

	public ArrayList<ActivityData> getCmdList() {
		return this.cmdList;
	}

	public void setCmdList(ArrayList<ActivityData> cmdList) {
		this.cmdList = cmdList;
	}

	/**
	 * Null gives false. Otherwise the two lists go to fq.equals, and a non-UpdateCmdInfo argument
	 * throws ClassCastException.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o == null) {
			result = false;
		} else {
			UpdateCmdInfo temp = (UpdateCmdInfo) o;
			result = fq.equals(this.cmdList, temp.cmdList);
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
		_os.a(this.cmdList, 0);
	}

	@Override
	public void a(fn _is) {
		// The one-element template is built on the first read and shared by every instance
		// afterwards. The result of _is.b is cast unchecked to the list type.
		if (cmdTemplate == null) {
			cmdTemplate = new ArrayList<ActivityData>();
			ActivityData activityData = new ActivityData();
			cmdTemplate.add(activityData);
		}
		this.cmdList = (ArrayList<ActivityData>) _is.b(cmdTemplate, 0, true);
	}
}
