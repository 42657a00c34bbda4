/*
 * Holds a configuration command: a required header, an optional time control, two optional tip
 * blocks and a list of config sources. writeTo writes each field under a fixed tag from 0 to 4 and
 * skips null optional fields. readFrom reads the same tags back and requires only tag 0. The
 * static default fields are prototype instances, made lazily once per class, that tell the input
 * stream which type to decode for each tag.
 */
package app.lock;

import java.util.ArrayList;

public final class ConfCmdInfo extends JceStruct implements Cloneable {
	/**
	 * The prototypes are shared by all instances and are only filled in by readFrom.
	 */
	static ConfHeader defaultHeader;
	public ConfHeader header = null;
	static TimeCtrl defaultTimeCtrl;
	public TimeCtrl timeCtrl = null;
	static TipsInfo defaultTips;
	public TipsInfo tips = null;
	static TipsInfo defaultExtraTips;
	public TipsInfo extraTips = null;
	static ArrayList<ConfigSource> defaultItems;
	public ArrayList<ConfigSource> items = null;

	public String getStructName() {
		return "QQPIM.ConfCmdInfo";
	}

	public String getClassName() {
		return "QQPIM.ConfCmdInfo";
	}

	/**
	 * Field initializers run before this body, so each setter stores null and all five fields
	 * start out null.
	 */
	public ConfCmdInfo() {
		setHeader(header);
		setTimeCtrl(timeCtrl);
		setTips(tips);
		setExtraTips(extraTips);
		setItems(items);
	}

	public ConfCmdInfo(ConfHeader header, TimeCtrl timeCtrl, TipsInfo tips,
			TipsInfo extraTips, ArrayList<ConfigSource> items) {
		setHeader(header);
		setTimeCtrl(timeCtrl);
		setTips(tips);
		setExtraTips(extraTips);
		setItems(items);
	}

	public ConfHeader getHeader() {
		return this.header;
	}

	public void setHeader(ConfHeader header) {
		this.header = header;
	}

	public TimeCtrl getTimeCtrl() {
		return this.timeCtrl;
	}

	public void setTimeCtrl(TimeCtrl timeCtrl) {
		this.timeCtrl = timeCtrl;
	}

	public TipsInfo getTips() {
		return this.tips;
	}

	public void setTips(TipsInfo tips) {
		this.tips = tips;
	}

	public TipsInfo getExtraTips() {
		return this.extraTips;
	}

	public void setExtraTips(TipsInfo extraTips) {
		this.extraTips = extraTips;
	}

	public ArrayList<ConfigSource> getItems() {
		return this.items;
	}

	public void setItems(ArrayList<ConfigSource> items) {
		this.items = items;
	}

	/**
	 * Returns false for null. Otherwise it compares the five fields in tag order with
	 * JceUtil.equals and stops at the first difference.
	 */
	@Override
	public boolean equals(Object other) {
		if (other == null) {
			return false;
		} else {
			ConfCmdInfo that = (ConfCmdInfo) other;
			return !JceUtil.equals(this.header, that.header) ? false : (!JceUtil
					.equals(this.timeCtrl, that.timeCtrl) ? false : (!JceUtil
					.equals(this.tips, that.tips) ? false : (!JceUtil
					.equals(this.extraTips, that.extraTips) ? false : JceUtil
					.equals(this.items, that.items))));
		}
	}

	/**
	 * Prints a stack trace and returns 0 for every instance.
	 */
	@Override
	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Shallow copy through Object.clone. Since the class implements Cloneable, the catch branch is
	 * not expected to run; if it does, the method returns null.
	 */
	@Override
	public Object clone() {
		Object copy = null;
		try {
			copy = super.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			assert false;

			return copy;
		}
	}

	@Override
	public void writeTo(JceOutputStream out) {
		// The header is written without a null check at tag 0, which matches the required read of
		// tag 0.
		out.write(this.header, 0);
		if (this.timeCtrl != null) {
			out.write(this.timeCtrl, 1);
		}

		if (this.tips != null) {
			out.write(this.tips, 2);
		}

		if (this.extraTips != null) {
			out.write(this.extraTips, 3);
		}

		if (this.items != null) {
			out.write(this.items, 4);
		}

	}

	@Override
	public void readFrom(JceInputStream in) {
		if (defaultHeader == null) {
			defaultHeader = new ConfHeader();
		}

		// true marks tag 0 as required; the other four reads pass false, which makes those tags
		// optional.
		this.setHeader((ConfHeader) in.read(defaultHeader, 0, true));
		if (defaultTimeCtrl == null) {
			defaultTimeCtrl = new TimeCtrl();
		}

		this.setTimeCtrl((TimeCtrl) in.read(defaultTimeCtrl, 1, false));
		if (defaultTips == null) {
			defaultTips = new TipsInfo();
		}

		this.setTips((TipsInfo) in.read(defaultTips, 2, false));
		if (defaultExtraTips == null) {
			defaultExtraTips = new TipsInfo();
		}

		this.setExtraTips((TipsInfo) in.read(defaultExtraTips, 3, false));
		// The list prototype holds one ConfigSource so the reader knows the element type for tag
		// 4.
		if (defaultItems == null) {
			defaultItems = new ArrayList();
			ConfigSource item = new ConfigSource();
			defaultItems.add(item);
		}

		this.setItems((ArrayList) in.read(defaultItems, 4, false));
	}
}
