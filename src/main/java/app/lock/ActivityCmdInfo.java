/*
 * Carries one list of ActivityData entries between the two stream methods, both of which use field
 * number 1 for it. readFrom builds a static one-element template list on its first call and reuses
 * it afterwards, then stores the list it gets back through setCmdList. equals compares only
 * cmdList, so two instances holding equal lists are equal.
 */
package app.lock;

import java.util.ArrayList;

public final class ActivityCmdInfo extends JceStruct
  implements Cloneable
{
  /**
   * Built lazily by the first readFrom call and shared by every instance after that.
   */
  static ArrayList<ActivityData> cmdListTemplate;
  public ArrayList<ActivityData> cmdList = null;

  /**
   * Leaves cmdList null, because the setter only writes back the value the field initializer
   * already gave it.
   */
  public ActivityCmdInfo()
  {
    setCmdList(this.cmdList);
  }

  public ActivityCmdInfo(ArrayList<ActivityData> cmdList)
  {
    setCmdList(cmdList);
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
      ActivityCmdInfo that = (ActivityCmdInfo)other;
      if (!JceUtil.equals(this.cmdList, that.cmdList))
        result = false;
      else
        result = true;
    }
    return result;
  }

  public String getClassName()
  {
    return "QQPIM.ActivityCmdInfo";
  }

  public ArrayList<ActivityData> getCmdList()
  {
    return this.cmdList;
  }

  public String getStructName()
  {
    return "QQPIM.ActivityCmdInfo";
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

  @Override
  public void readFrom(JceInputStream in)
  {
    // a one-element list tells the stream which element type to decode
    if (cmdListTemplate == null)
    {
      cmdListTemplate = new ArrayList();
      ActivityData element = new ActivityData();
      cmdListTemplate.add(element);
    }
    // The 1 here pairs with the 1 in writeTo, and the true means this field is passed as required,
    // so change both numbers together.
    setCmdList((ArrayList)in.b(cmdListTemplate, 1, true));
  }

  public void setCmdList(ArrayList<ActivityData> cmdList)
  {
    this.cmdList = cmdList;
  }

  @Override
  public void writeTo(JceOutputStream out)
  {
    // cmdList goes out with no null check, unlike the optional fields of the other structs in this
    // package.
    out.a(this.cmdList, 1);
  }
}
