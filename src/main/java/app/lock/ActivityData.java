/*
 * Encodes and decodes one cloud activity as a JCE struct with four tagged fields: head at tag 0,
 * property at tag 1, tips at tag 2 and the instruction list at tag 3. writeTo always emits the
 * first two and emits tips and list only when set, while readFrom marks tags 0 and 1 required and
 * 2 and 3 optional. The paired getters return the same four fields, so callers may use either
 * name. The nested MessageInfo and Property structs encode their own fields the same way, each
 * from tag 0.
 */
package app.lock;

import java.util.ArrayList;

/**
 * One cloud activity: its message head (task id), its property (level, edit time), its tips and
 * its instructions. The callers reach the same parts under two sets of names.
 */
public final class ActivityData extends JceStruct {
	/**
	 * Prototype instances that tell the decoder which types to build for each tag; created on the
	 * first readFrom and shared by every instance.
	 */
	static MessageInfo defaultHead;
	static Property defaultProperty;
	static TipsInfo defaultTips;
	static ArrayList<InstrInfo> defaultInstrList;

	public MessageInfo head = null;
	public Property property = null;
	public TipsInfo tips = null;
	public ArrayList<InstrInfo> instrList = null;

	public ActivityData() {
	}

	public ActivityData(MessageInfo head, Property property, TipsInfo tips, ArrayList<InstrInfo> instrList) {
		this.head = head;
		this.property = property;
		this.tips = tips;
		this.instrList = instrList;
	}

	public MessageInfo getHead() {
		return head;
	}

	public MessageInfo getMessageInfo() {
		return head;
	}

	public Property getProperty() {
		return property;
	}

	public Property getTimeInfo() {
		return property;
	}

	public TipsInfo getTips() {
		return tips;
	}

	public TipsInfo getTipsInfo() {
		return tips;
	}

	public ArrayList<InstrInfo> getInstrList() {
		return instrList;
	}

	@Override
	public void writeTo(JceOutputStream out) {
		// Tags 0 and 1 are written unconditionally because readFrom requires them; a stream
		// without them would not read back.
		out.write(head, 0);
		out.write(property, 1);
		// Optional parts are left out of the stream when null instead of being written empty.
		if (tips != null) {
			out.write(tips, 2);
		}
		if (instrList != null) {
			out.write(instrList, 3);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void readFrom(JceInputStream in) {
		if (defaultHead == null) {
			defaultHead = new MessageInfo();
			defaultProperty = new Property();
			defaultTips = new TipsInfo();
			defaultInstrList = new ArrayList<InstrInfo>();
			// The list prototype carries one InstrInfo so the decoder has an element of the right
			// type to copy when it builds the list.
			defaultInstrList.add(new InstrInfo());
		}
		// The prototype is passed in, and the result is cast to the field's type.
		head = (MessageInfo) in.read(defaultHead, 0, true);
		property = (Property) in.read(defaultProperty, 1, true);
		// Tips and instruction list are optional on read, matching the null checks in writeTo.
		tips = (TipsInfo) in.read(defaultTips, 2, false);
		instrList = (ArrayList<InstrInfo>) in.read(defaultInstrList, 3, false);
	}

	/** The message head: the activity's id. */
	public static final class MessageInfo extends JceStruct {
		public String message = "";

		public MessageInfo() {
		}

		public MessageInfo(String message) {
			this.message = message;
		}

		public String getMessage() {
			return message;
		}

		@Override
		public void writeTo(JceOutputStream out) {
			out.write(message, 0);
		}

		@Override
		public void readFrom(JceInputStream in) {
			// The id string is required at tag 0; its default is the empty string.
			message = in.readString(0, true);
		}
	}

	/** Level (also read as its time class) and edit time of the activity. */
	public static final class Property extends JceStruct {
		public int level = 0;
		public long editTime = 0;

		public Property() {
		}

		public Property(int level, long editTime) {
			this.level = level;
			this.editTime = editTime;
		}

		public int getLevel() {
			return level;
		}

		/**
		 * Same value as getLevel: the level is returned under its time name, not the edit time.
		 */
		public int getTime() {
			return level;
		}

		public long getEditTime() {
			return editTime;
		}

		@Override
		public void writeTo(JceOutputStream out) {
			out.write(level, 0);
			out.write(editTime, 1);
		}

		@Override
		public void readFrom(JceInputStream in) {
			// Level is required at tag 0 and editTime is optional at tag 1; each call passes the
			// field's current value as the prototype.
			level = in.read(level, 0, true);
			editTime = in.read(editTime, 1, false);
		}
	}
}
