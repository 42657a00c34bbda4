/*
 * Holds a text string and two integers and moves them through a Jce stream: writeTo emits text,
 * count and level under tags 0, 1 and 2, and readFrom reads the same three tags back in the same
 * order through the setters. equals compares all three fields, while hashCode gives one constant
 * value for every instance.
 */
package app.lock;

public final class SmsRecoverRule extends JceStruct implements Cloneable
{
  public String text = "";
  public int count = 0;
  public int level = 0;

  /**
   * Each call creates and prints an exception's stack trace before returning 0.
   */
  public int hashCode()
  {
    try
    {
      throw new Exception("Need define key first!");
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return 0;
  }

  public Object clone() {
    Object localObject = null;
    // If super.clone() throws, the assert only fires when assertions are enabled; otherwise null
    // is returned.
    try {
      localObject = super.clone();
    }
    catch (CloneNotSupportedException localCloneNotSupportedException)
    {
      assert (false);
    }
    return localObject;
  }

  public void writeTo(JceOutputStream paramJceOutputStream) {
    paramJceOutputStream.s(this.text, 0);
    paramJceOutputStream.j(this.count, 1);
    paramJceOutputStream.j(this.level, 2);
  }

  public void readFrom(JceInputStream paramJceInputStream) {
    // All three tags are read with true as the last argument, and the current count and level are
    // passed along with tags 1 and 2.
    setText(paramJceInputStream.c(0, true));
    setCount(paramJceInputStream.c(this.count, 1, true));
    setLevel(paramJceInputStream.c(this.level, 2, true));
  }

  public SmsRecoverRule()
  {
    setText(this.text);
    setCount(this.count);
    setLevel(this.level);
  }

  public SmsRecoverRule(String paramString, int paramInt1, int paramInt2) {
    setText(paramString);
    setCount(paramInt1);
    setLevel(paramInt2);
  }

  public boolean equals(Object paramObject)
  {
    if (paramObject == null)
      return false;
    SmsRecoverRule localSmsRecoverRule = (SmsRecoverRule)paramObject;
    return (JceUtil.equals(this.text, localSmsRecoverRule.text)) && (JceUtil.equals(this.count, localSmsRecoverRule.count)) && (JceUtil.equals(this.level, localSmsRecoverRule.level));
  }
  public String getStructName() {
    return "QQPIM.SmsRecoverRule";
  }
  public String getTypeName() {
    return "QQPIM.SmsRecoverRule";
  }

  public String getText() {
    return this.text;
  }

  public void setText(String paramString) {
    this.text = paramString;
  }

  public int getCount() {
    return this.count;
  }

  public void setCount(int paramInt) {
    this.count = paramInt;
  }

  public int getLevel() {
    return this.level;
  }

  public void setLevel(int paramInt) {
    this.level = paramInt;
  }
}
