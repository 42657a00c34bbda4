/*
 * Holds one egg entry with seven fields, numbered 0 to 6 in the same order in both readFrom and
 * writeTo. Numbers 0 to 3 are passed as required and always written. enabled at number 4 is always
 * written, but read as optional. summary and text at numbers 5 and 6 are written only when
 * non-null. equals requires all seven fields to match.
 */
package app.lock;

public final class DayColorEgg extends JceStruct
  implements Cloneable
{
  public int eggId = 0;
  public String title = "";
  public int type = 0;
  public String color = "";
  /**
   * The only field whose default is not zero or empty: a new instance starts with enabled set to
   * true.
   */
  public boolean enabled = true;
  public String summary = "";
  public String text = "";

  /**
   * Leaves each field at its initializer value, so enabled stays true here.
   */
  public DayColorEgg()
  {
    setEggId(this.eggId);
    setTitle(this.title);
    setType(this.type);
    setColor(this.color);
    setEnabled(this.enabled);
    setSummary(this.summary);
    setText(this.text);
  }

  /**
   * Argument order matches the field numbers 0 to 6.
   */
  public DayColorEgg(int eggId, String title, int type, String color, boolean enabled, String summary, String text)
  {
    setEggId(eggId);
    setTitle(title);
    setType(type);
    setColor(color);
    setEnabled(enabled);
    setSummary(summary);
    setText(text);
  }

  @Override
  public Object clone()
  {
    Object copy = null;
    try
    {
      copy = super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      assert false;
    }
    return copy;
  }

  @Override
  public boolean equals(Object other)
  {
    boolean result = false;
    if (other != null)
    {
      DayColorEgg that = (DayColorEgg)other;
      // text is tested last and on its own, so every field must match for true.
      if ((JceUtil.equals(this.eggId, that.eggId)) && (JceUtil.equals(this.title, that.title)) && (JceUtil.equals(this.type, that.type)) && (JceUtil.equals(this.color, that.color)) && (JceUtil.c(this.enabled, that.enabled)) && (JceUtil.equals(this.summary, that.summary)))
      {
        boolean textEqual = JceUtil.equals(this.text, that.text);
        if (textEqual)
          result = true;
      }
    }
    return result;
  }

  public String getClassName()
  {
    return "QQPIM.DayColorEggs";
  }

  public String getColor()
  {
    return this.color;
  }

  public int getEggId()
  {
    return this.eggId;
  }

  public String getStructName()
  {
    return "QQPIM.DayColorEggs";
  }

  public String getSummary()
  {
    return this.summary;
  }

  public String getText()
  {
    return this.text;
  }

  public String getTitle()
  {
    return this.title;
  }

  public int getType()
  {
    return this.type;
  }

  @Override
  public int hashCode()
  {
    try
    {
      throw new Exception("Need define key first!");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return 0;
  }

  public boolean isEnabled()
  {
    return this.enabled;
  }

  @Override
  public void readFrom(JceInputStream in)
  {
    // eggId and type are read with the current field values passed in, and the strings are read by
    // number alone.
    setEggId(in.c(this.eggId, 0, true));
    setTitle(in.c(1, true));
    setType(in.c(this.type, 2, true));
    setColor(in.c(3, true));
    // Read as optional, although writeTo always writes it.
    setEnabled(in.a(this.enabled, 4, false));
    setSummary(in.c(5, false));
    setText(in.c(6, false));
  }

  public void setColor(String color)
  {
    this.color = color;
  }

  public void setEggId(int eggId)
  {
    this.eggId = eggId;
  }

  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }

  public void setSummary(String summary)
  {
    this.summary = summary;
  }

  public void setText(String text)
  {
    this.text = text;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }

  public void setType(int type)
  {
    this.type = type;
  }

  @Override
  public void writeTo(JceOutputStream out)
  {
    out.j(this.eggId, 0);
    out.s(this.title, 1);
    out.j(this.type, 2);
    out.s(this.color, 3);
    // Written without any condition, because a boolean cannot be null.
    out.b(this.enabled, 4);
    // summary and text are each skipped when null, leaving numbers 5 and 6 out of the output.
    if (this.summary != null)
      out.s(this.summary, 5);
    if (this.text != null)
      out.s(this.text, 6);
  }
}
