/*
 * Defines six fixed network kinds as instances. Each one registers itself in a static array slot
 * given by its index, and for all six the index equals the value. convert looks an instance up
 * either by its name string or by its int value, scanning the array. When nothing matches, convert
 * reaches an assert and returns null. It throws AssertionError instead only when assertions are
 * enabled.
 */
package app.lock;

import java.io.Serializable;

public final class NetworkType
  implements Serializable
{
  public static final int _CT_3G_NET = 5;
  public static final int _CT_GPRS = 1;
  public static final int _CT_GPRS_NET = 4;
  public static final int _CT_GPRS_WAP = 3;
  public static final int _CT_NONE = 0;
  public static final int _CT_WIFI = 2;
  // must be created before the constants below, which register themselves in it
  private static NetworkType[] __values = new NetworkType[6];
  public static final NetworkType THREE_G_NET = new NetworkType(5, 5, "CT_3G_NET");
  public static final NetworkType GPRS = new NetworkType(1, 1, "CT_GPRS");
  public static final NetworkType GPRS_NET = new NetworkType(4, 4, "CT_GPRS_NET");
  public static final NetworkType GPRS_WAP = new NetworkType(3, 3, "CT_GPRS_WAP");
  public static final NetworkType NONE = new NetworkType(0, 0, "CT_NONE");
  public static final NetworkType WIFI = new NetworkType(2, 2, "CT_WIFI");
  private String __s = new String();
  private int __value;

  /**
   * Puts this instance in the slot given by index. A repeated index would replace an earlier
   * instance in that slot.
   */
  private NetworkType(int index, int value, String name)
  {
    this.__s = name;
    this.__value = value;
    __values[index] = this;
  }

  /**
   * Compares the name against toString. For example, "CT_WIFI" finds WIFI in slot 2.
   */
  public static NetworkType convert(String name)
  {
    // Every slot is filled because the indices 0 to 5 are each used once, so no element here is
    // null.
    for (int i = 0; i < __values.length; i++)
      if (__values[i].toString().equals(name))
        return __values[i];
    assert false;
    return null;
  }

  /**
   * Matches on value. For example, convert(4) returns GPRS_NET, and convert(7) returns null when
   * assertions are off.
   */
  public static NetworkType convert(int value)
  {
    for (int i = 0; i < __values.length; i++)
      if (__values[i].value() == value)
        return __values[i];
    assert false;
    return null;
  }

  @Override
  public String toString()
  {
    return this.__s;
  }

  public int value()
  {
    return this.__value;
  }
}
