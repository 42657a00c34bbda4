/*
 * Holds a prompt setting (on/off flag, text, type) and an impeach setting (on/off flag, keywords,
 * type) as a JCE struct under tags 0 to 5. writeTo and readFrom share that tag order, both
 * constructors and readFrom assign through the setters, and equals compares all six fields.
 */
package app.lock;

/**
 * 提示与弹劾相关配置
 */

public final class PromptImpeach extends JceStruct implements Cloneable {

	/**
	 * Both flags start true and both type codes start at 0; the no-arg constructor keeps these
	 * values.
	 */
	public boolean enablePrompt = true;
	public String promptText = "";
	public int promptType = 0;
	public boolean impeachEnabled = true;
	public String keywords = "";
	public int impeachType = 0;

	/**
	 * Each setter receives the field's own initial value, so the defaults above stay in place.
	 */
	public PromptImpeach() {
		setEnablePrompt(enablePrompt);
		setPromptText(promptText);
		setPromptType(promptType);
		setImpeachEnabled(impeachEnabled);
		setKeywords(keywords);
		setImpeachType(impeachType);
	}

	/**
	 * Values are stored unchecked; a null promptText or keywords is allowed and is then skipped by
	 * writeTo.
	 */
	public PromptImpeach(boolean enablePrompt, String promptText, int promptType, boolean impeachEnabled, String keywords, int impeachType) {
		setEnablePrompt(enablePrompt);
		setPromptText(promptText);
		setPromptType(promptType);
		setImpeachEnabled(impeachEnabled);
		setKeywords(keywords);
		setImpeachType(impeachType);
	}

	/**
	 * 类名
	 *
	 * @return String
	 */
	public String getClassName() {
		return "QQPIM.PromptImpeach";
	}

	/**
	 * 类名
	 *
	 * @return String
	 */
	public String getFullName() {
		return "QQPIM.PromptImpeach";
	}

	/**
	 * 是否启用提示
	 */
	public boolean getEnablePrompt() {
		return enablePrompt;
	}

	/**
	 * 是否启用提示
	 */
	public void setEnablePrompt(boolean enablePrompt) {
		this.enablePrompt = enablePrompt;
	}

	/**
	 * 提示文字
	 */
	public String getPromptText() {
		return promptText;
	}

	/**
	 * 提示文字
	 */
	public void setPromptText(String promptText) {
		this.promptText = promptText;
	}

	/**
	 * 提示类型
	 */
	public int getPromptType() {
		return promptType;
	}

	/**
	 * 提示类型
	 */
	public void setPromptType(int promptType) {
		this.promptType = promptType;
	}

	/**
	 * 是否启用弹劾，默认为true
	 */
	public boolean getImpeachEnabled() {
		return impeachEnabled;
	}

	/**
	 * 是否启用弹劾，默认为true
	 */
	public void setImpeachEnabled(boolean impeachEnabled) {
		this.impeachEnabled = impeachEnabled;
	}

	/**
	 * 关键字
	 */
	public String getKeywords() {
		return keywords;
	}

	/**
	 * 关键字
	 */
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	/**
	 * 弹劾类型，默认为0
	 */
	public int getImpeachType() {
		return impeachType;
	}

	/**
	 * 弹劾类型，默认为0
	 */
	public void setImpeachType(int impeachType) {
		this.impeachType = impeachType;
	}

	/**
	 * 判断两个配置是否相等。
	 *
	 * @return boolean
	 */
	public boolean equals(Object o) {
		if (null == o)
			return false;
		PromptImpeach t = (PromptImpeach) o;
		// Strings are compared through JceUtil.equals along with the flags and types, so all six
		// fields must match.
		return (JceUtil.equals(enablePrompt, t.enablePrompt) && JceUtil.equals(promptText, t.promptText) && JceUtil.equals(promptType, t.promptType) && JceUtil.equals(impeachEnabled, t.impeachEnabled)
				&& JceUtil.equals(keywords, t.keywords) && JceUtil.equals(impeachType, t.impeachType));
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
		// The booleans and ints are always written, and the two strings only when non-null, so
		// tags 1 and 4 can be absent from the output.
		jceoutputstream.write(enablePrompt, 0);
		if (promptText != null) {
			jceoutputstream.write(promptText, 1);
		}
		jceoutputstream.write(promptType, 2);
		jceoutputstream.write(impeachEnabled, 3);
		if (null != keywords) {
			jceoutputstream.write(keywords, 4);
		}
		jceoutputstream.write(impeachType, 5);
	}

	/**
	 * 从JceInputStream中读取
	 *
	 * @param jceinputstream
	 *            JceInputStream
	 */
	@Override
	public void readFrom(JceInputStream jceinputstream) {
		// Only tag 0 is required; for the other non-string tags the current field value is passed
		// as the default, which after the no-arg constructor is true for impeachEnabled and 0 for
		// both types.
		setEnablePrompt(jceinputstream.read(enablePrompt, 0, true));
		setPromptText(jceinputstream.readString(1, false));
		setPromptType(jceinputstream.read(promptType, 2, false));
		setImpeachEnabled(jceinputstream.read(impeachEnabled, 3, false));
		setKeywords(jceinputstream.readString(4, false));
		setImpeachType(jceinputstream.read(impeachType, 5, false));
	}
}
