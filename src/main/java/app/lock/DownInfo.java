/*
 * Holds a download key, a type and a list of DownItem entries under numbers 0, 1 and 2. readFrom
 * reads them in that order, all passed as required, and writeTo writes them in the same order.
 * Before reading the list, readFrom lazily builds a static one-element template list holding a
 * DownItem and reuses it on later calls. equals requires all three fields to match.
 */
package app.lock;

import java.util.ArrayList;

public final class DownInfo extends JceStruct
  implements Cloneable
{
  /**
   * Shared by all instances and created only when readFrom first runs.
   */
  static ArrayList<DownItem> ITEMS_TEMPLATE;
  public String downKey = "";
  public int downType = 0;
  /**
   * Starts null, so the default constructor leaves no list in place.
   */
  public ArrayList<DownItem> items = null;

  /**
   * downKey stays empty, downType stays 0 and items stays null.
   */
  public DownInfo()
  {
    setDownKey(this.downKey);
    setDownType(this.downType);
    setItems(this.items);
  }

  public DownInfo(String downKey, int downType, ArrayList<DownItem> items)
  {
    setDownKey(downKey);
    setDownType(downType);
    setItems(items);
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
      DownInfo that = (DownInfo)other;
      // items is compared only after the key and type match.
      if ((JceUtil.equals(this.downKey, that.downKey)) && (JceUtil.equals(this.downType, that.downType)))
      {
        boolean itemsEqual = JceUtil.equals(this.items, that.items);
        if (itemsEqual)
          result = true;
      }
    }
    return result;
  }

  public String getClassName()
  {
    return "QQPIM.DownInfo";
  }

  public String getDownKey()
  {
    return this.downKey;
  }

  public int getDownType()
  {
    return this.downType;
  }

  public ArrayList<DownItem> getItems()
  {
    return this.items;
  }

  public String getStructName()
  {
    return "QQPIM.DownInfo";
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
    // The order 0, 1, 2 must match writeTo. All three fields are passed with true.
    setDownKey(in.c(0, true));
    setDownType(in.c(this.downType, 1, true));
    // a one-element list tells the stream which element type to decode
    if (ITEMS_TEMPLATE == null)
    {
      ITEMS_TEMPLATE = new ArrayList();
      DownItem element = new DownItem();
      ITEMS_TEMPLATE.add(element);
    }
    // Number 2 here pairs with the 2 in writeTo's list call.
    setItems((ArrayList)in.b(ITEMS_TEMPLATE, 2, true));
  }

  public void setDownKey(String downKey)
  {
    this.downKey = downKey;
  }

  public void setDownType(int downType)
  {
    this.downType = downType;
  }

  public void setItems(ArrayList<DownItem> items)
  {
    this.items = items;
  }

  @Override
  public void writeTo(JceOutputStream out)
  {
    out.s(this.downKey, 0);
    out.j(this.downType, 1);
    // The list is written without a null check, so a default-built instance passes null here.
    out.a(this.items, 2);
  }
}
