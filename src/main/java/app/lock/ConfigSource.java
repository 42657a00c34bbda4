/*
 * Describes one configuration source with nine fields, each tied to a field number from 0 to 8
 * that readFrom and writeTo share. Numbers 0 to 3 (filename, md5, type, url) are passed as
 * required on read and are always written. Of the rest, tag and data are written only when
 * non-null, while priority, expire and size are always written as ints. equals requires all nine
 * fields to match, and a static one-byte array is built lazily as the template for reading data.
 */
package app.lock;

public final class ConfigSource extends JceStruct
  implements Cloneable
{
  /**
   * Shared by all instances and set up only on the first readFrom call.
   */
  static byte[] DEFAULT_DATA;
  public String filename = "";
  public String tag = "";
  public String md5 = "";
  public int size = 0;
  public int priority = 0;
  public String url = "";
  /**
   * The only field that starts null, so a default-built instance skips number 6 in writeTo.
   */
  public byte[] data = null;
  public int type = 0;
  public int expire = 0;

  /**
   * Keeps every initializer default: empty strings, zero ints and null data.
   */
  public ConfigSource()
  {
    setFilename(this.filename);
    setMd5(this.md5);
    setType(this.type);
    setUrl(this.url);
    setPriority(this.priority);
    setTag(this.tag);
    setData(this.data);
    setExpire(this.expire);
    setSize(this.size);
  }

  /**
   * The argument order does not follow the field numbers. For example, type is the third argument
   * but uses number 2, and size is last but uses number 8.
   */
  public ConfigSource(String filename, String md5, int type, String url, int priority, String tag, byte[] data, int expire, int size)
  {
    setFilename(filename);
    setMd5(md5);
    setType(type);
    setUrl(url);
    setPriority(priority);
    setTag(tag);
    setData(data);
    setExpire(expire);
    setSize(size);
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
      ConfigSource that = (ConfigSource)other;
      // size is checked separately after the other eight fields, so all nine must match for true.
      if ((JceUtil.equals(this.filename, that.filename)) && (JceUtil.equals(this.md5, that.md5)) && (JceUtil.equals(this.type, that.type)) && (JceUtil.equals(this.url, that.url)) && (JceUtil.equals(this.priority, that.priority)) && (JceUtil.equals(this.tag, that.tag)) && (JceUtil.equals(this.data, that.data)) && (JceUtil.equals(this.expire, that.expire)))
      {
        boolean sizeEqual = JceUtil.equals(this.size, that.size);
        if (sizeEqual)
          result = true;
      }
    }
    return result;
  }

  public String getClassName()
  {
    return "QQPIM.ConfSrc";
  }

  public byte[] getData()
  {
    return this.data;
  }

  public int getExpire()
  {
    return this.expire;
  }

  public String getFilename()
  {
    return this.filename;
  }

  public String getMd5()
  {
    return this.md5;
  }

  public int getPriority()
  {
    return this.priority;
  }

  public int getSize()
  {
    return this.size;
  }

  public String getStructName()
  {
    return "QQPIM.ConfSrc";
  }

  public String getTag()
  {
    return this.tag;
  }

  public int getType()
  {
    return this.type;
  }

  public String getUrl()
  {
    return this.url;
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
    // Strings pass only the number and flag, while ints also pass the field's current value as the
    // first argument.
    setFilename(in.c(0, true));
    setMd5(in.c(1, true));
    setType(in.c(this.type, 2, true));
    setUrl(in.c(3, true));
    // From number 4 onward the flag is false, which marks these fields as optional.
    setPriority(in.c(this.priority, 4, false));
    setTag(in.c(5, false));
    // a one-byte array tells the stream to decode a byte array
    if (DEFAULT_DATA == null)
    {
      DEFAULT_DATA = new byte[1];
      DEFAULT_DATA[0] = 0;
    }
    setData(in.a(DEFAULT_DATA, 6, false));
    setExpire(in.c(this.expire, 7, false));
    setSize(in.c(this.size, 8, false));
  }

  public void setData(byte[] data)
  {
    this.data = data;
  }

  public void setExpire(int expire)
  {
    this.expire = expire;
  }

  public void setFilename(String filename)
  {
    this.filename = filename;
  }

  public void setMd5(String md5)
  {
    this.md5 = md5;
  }

  public void setPriority(int priority)
  {
    this.priority = priority;
  }

  public void setSize(int size)
  {
    this.size = size;
  }

  public void setTag(String tag)
  {
    this.tag = tag;
  }

  public void setType(int type)
  {
    this.type = type;
  }

  public void setUrl(String url)
  {
    this.url = url;
  }

  @Override
  public void writeTo(JceOutputStream out)
  {
    out.s(this.filename, 0);
    out.s(this.md5, 1);
    out.j(this.type, 2);
    out.s(this.url, 3);
    out.j(this.priority, 4);
    // tag and data are the only fields guarded against null. With a null tag, nothing is written
    // under number 5.
    if (this.tag != null)
      out.s(this.tag, 5);
    if (this.data != null)
      out.a(this.data, 6);
    // expire and size are always written, even when they are 0.
    out.j(this.expire, 7);
    out.j(this.size, 8);
  }
}
