/*
 * Holds an id and a version range as three ints, with numbers 0, 1 and 2 in both readFrom and
 * writeTo, all passed as required on read. Unlike the other structs here, readFrom assigns the
 * fields directly instead of going through setters. equals requires all three ints to match.
 */
package app.lock;

public final class Dependence extends JceStruct
  implements Cloneable
{
  public int id = 0;
  public int minVersion = 0;
  public int maxVersion = 0;

  /**
   * All three fields stay at 0.
   */
  public Dependence()
  {
  }

  /**
   * Stores the values as given. Nothing here checks that minVersion is at most maxVersion.
   */
  public Dependence(int id, int minVersion, int maxVersion)
  {
    this.id = id;
    this.minVersion = minVersion;
    this.maxVersion = maxVersion;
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
      Dependence that = (Dependence)other;
      // maxVersion is checked after id and minVersion, so all three must be equal.
      if ((JceUtil.equals(this.id, that.id)) && (JceUtil.equals(this.minVersion, that.minVersion)))
      {
        boolean maxVersionEqual = JceUtil.equals(this.maxVersion, that.maxVersion);
        if (maxVersionEqual)
          result = true;
      }
    }
    return result;
  }

  public String getClassName()
  {
    return "QQPIM.Dependence";
  }

  public int getId()
  {
    return this.id;
  }

  public int getMaxVersion()
  {
    return this.maxVersion;
  }

  public int getMinVersion()
  {
    return this.minVersion;
  }

  public String getStructName()
  {
    return "QQPIM.Dependence";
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
    // Each call passes the field's current value along with its number and a true flag. The order,
    // 0 then 1 then 2, matches writeTo.
    this.id = in.c(this.id, 0, true);
    this.minVersion = in.c(this.minVersion, 1, true);
    this.maxVersion = in.c(this.maxVersion, 2, true);
  }

  public void setId(int id)
  {
    this.id = id;
  }

  public void setMaxVersion(int maxVersion)
  {
    this.maxVersion = maxVersion;
  }

  public void setMinVersion(int minVersion)
  {
    this.minVersion = minVersion;
  }

  @Override
  public void writeTo(JceOutputStream out)
  {
    // All three ints are written on every call, in the same order that readFrom uses.
    out.j(this.id, 0);
    out.j(this.minVersion, 1);
    out.j(this.maxVersion, 2);
  }
}
