/*
 * Holds a device description of nine strings and one int under numbers 0 to 9, which readFrom and
 * writeTo use in the same order. Only imei at number 0 is passed as required on read. The other
 * nine are passed as optional. On write, imei and sdkVersion are always sent, and each of the
 * other eight strings is sent only when non-null. equals compares all ten fields.
 */
package app.lock;

public final class DeviceInfo extends JceStruct
  implements Cloneable
{
  public String imei = "";
  public String imsi = "";
  public String mac = "";
  public String androidId = "";
  public String brand = "";
  public int sdkVersion = 0;
  public String model = "";
  public String osVersion = "";
  public String resolution = "";
  public String platform = "";

  /**
   * Every string starts empty and sdkVersion starts at 0.
   */
  public DeviceInfo()
  {
    setImei(this.imei);
    setImsi(this.imsi);
    setMac(this.mac);
    setAndroidId(this.androidId);
    setBrand(this.brand);
    setSdkVersion(this.sdkVersion);
    setModel(this.model);
    setOsVersion(this.osVersion);
    setResolution(this.resolution);
    setPlatform(this.platform);
  }

  /**
   * Argument order matches the field numbers, from imei at 0 to platform at 9.
   */
  public DeviceInfo(String imei, String imsi, String mac, String androidId, String brand, int sdkVersion, String model, String osVersion, String resolution, String platform)
  {
    setImei(imei);
    setImsi(imsi);
    setMac(mac);
    setAndroidId(androidId);
    setBrand(brand);
    setSdkVersion(sdkVersion);
    setModel(model);
    setOsVersion(osVersion);
    setResolution(resolution);
    setPlatform(platform);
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
      DeviceInfo that = (DeviceInfo)other;
      // platform is checked last and on its own, so all ten fields must match for true.
      if ((JceUtil.equals(this.imei, that.imei)) && (JceUtil.equals(this.imsi, that.imsi)) && (JceUtil.equals(this.mac, that.mac)) && (JceUtil.equals(this.androidId, that.androidId)) && (JceUtil.equals(this.brand, that.brand)) && (JceUtil.equals(this.sdkVersion, that.sdkVersion)) && (JceUtil.equals(this.model, that.model)) && (JceUtil.equals(this.osVersion, that.osVersion)) && (JceUtil.equals(this.resolution, that.resolution)))
      {
        boolean platformEqual = JceUtil.equals(this.platform, that.platform);
        if (platformEqual)
          result = true;
      }
    }
    return result;
  }

  public String getAndroidId()
  {
    return this.androidId;
  }

  public String getBrand()
  {
    return this.brand;
  }

  public String getClassName()
  {
    return "QQPIM.DeviceInfo";
  }

  public String getImei()
  {
    return this.imei;
  }

  public String getImsi()
  {
    return this.imsi;
  }

  public String getMac()
  {
    return this.mac;
  }

  public String getModel()
  {
    return this.model;
  }

  public String getOsVersion()
  {
    return this.osVersion;
  }

  public String getPlatform()
  {
    return this.platform;
  }

  public String getResolution()
  {
    return this.resolution;
  }

  public int getSdkVersion()
  {
    return this.sdkVersion;
  }

  public String getStructName()
  {
    return "QQPIM.DeviceInfo";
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
    // imei is the only required field. Every later number is passed false.
    setImei(in.c(0, true));
    setImsi(in.c(1, false));
    setMac(in.c(2, false));
    setAndroidId(in.c(3, false));
    setBrand(in.c(4, false));
    // sdkVersion is the only int, so it is the only call that also passes the current field value.
    setSdkVersion(in.c(this.sdkVersion, 5, false));
    setModel(in.c(6, false));
    setOsVersion(in.c(7, false));
    setResolution(in.c(8, false));
    setPlatform(in.c(9, false));
  }

  public void setAndroidId(String androidId)
  {
    this.androidId = androidId;
  }

  public void setBrand(String brand)
  {
    this.brand = brand;
  }

  public void setImei(String imei)
  {
    this.imei = imei;
  }

  public void setImsi(String imsi)
  {
    this.imsi = imsi;
  }

  public void setMac(String mac)
  {
    this.mac = mac;
  }

  public void setModel(String model)
  {
    this.model = model;
  }

  public void setOsVersion(String osVersion)
  {
    this.osVersion = osVersion;
  }

  public void setPlatform(String platform)
  {
    this.platform = platform;
  }

  public void setResolution(String resolution)
  {
    this.resolution = resolution;
  }

  public void setSdkVersion(int sdkVersion)
  {
    this.sdkVersion = sdkVersion;
  }

  @Override
  public void writeTo(JceOutputStream out)
  {
    // imei is written even when null, unlike the other strings below it.
    out.s(this.imei, 0);
    if (this.imsi != null)
      out.s(this.imsi, 1);
    if (this.mac != null)
      out.s(this.mac, 2);
    if (this.androidId != null)
      out.s(this.androidId, 3);
    if (this.brand != null)
      out.s(this.brand, 4);
    // sdkVersion is always written because an int cannot be null.
    out.j(this.sdkVersion, 5);
    // From here on, each string is skipped when null, so its number does not appear in the output.
    if (this.model != null)
      out.s(this.model, 6);
    if (this.osVersion != null)
      out.s(this.osVersion, 7);
    if (this.resolution != null)
      out.s(this.resolution, 8);
    if (this.platform != null)
      out.s(this.platform, 9);
  }
}
