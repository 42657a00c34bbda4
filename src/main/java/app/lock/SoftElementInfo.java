/*
 * Describes a software element by package name, label, version code, path, name, size and
 * signature, and serializes it as tagged fields for a Jce stream. writeTo and readFrom use the
 * same tags, 0, 1 and 3 to 7, with tag 2 never used, so the two methods must stay in step when a
 * field is added or moved. equals compares all seven fields in tag order; hashCode returns a
 * constant.
 */
package app.lock;

public final class SoftElementInfo extends JceStruct
  implements Cloneable
{
  public String packageName = "";

  public String label = "";

  public int versionCode = 0;

  public String path = "";

  public String name = "";

  public int size = 0;

  public String signature = "";

  /**
   * Prints a stack trace from a freshly thrown exception and returns 0 for every instance.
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

  public Object clone()
  {
    Object localObject = null;
    try
    {
      localObject = super.clone();
    }
    catch (CloneNotSupportedException localCloneNotSupportedException)
    {
      assert (false);
    }
    return localObject;
  }

  public String getStructName() {
    return "QQPIM.SoftElementInfo";
  }

  /**
   * packageName and label are passed unconditionally; path, name and signature are passed only
   * when non-null, so a null path, for example, means tag 4 is never written.
   */
  public void writeTo(JceOutputStream paramJceOutputStream)
  {
    paramJceOutputStream.s(this.packageName, 0);
    paramJceOutputStream.s(this.label, 1);
    paramJceOutputStream.j(this.versionCode, 3);
    if (this.path != null)
    {
      paramJceOutputStream.s(this.path, 4);
    }
    if (this.name != null)
    {
      paramJceOutputStream.s(this.name, 5);
    }
    paramJceOutputStream.j(this.size, 6);
    if (this.signature != null)
    {
      paramJceOutputStream.s(this.signature, 7);
    }
  }

  public void readFrom(JceInputStream paramJceInputStream)
  {
    // Tags 0 and 1 are read with true and every later tag with false; the int tags also get the
    // current versionCode and size.
    setPackageName(paramJceInputStream.c(0, true));
    setLabel(paramJceInputStream.c(1, true));
    setVersionCode(paramJceInputStream.c(this.versionCode, 3, false));
    setPath(paramJceInputStream.c(4, false));
    setName(paramJceInputStream.c(5, false));
    setSize(paramJceInputStream.c(this.size, 6, false));
    setSignature(paramJceInputStream.c(7, false));
  }

  public boolean equals(Object paramObject)
  {
    // A null argument gives false; any other argument is cast to SoftElementInfo before the fields
    // are compared.
    if (paramObject == null)
      return false;
    SoftElementInfo localSoftElementInfo = (SoftElementInfo)paramObject;
    return (JceUtil.equals(this.packageName, localSoftElementInfo.packageName)) && (JceUtil.equals(this.label, localSoftElementInfo.label)) && (JceUtil.equals(this.versionCode, localSoftElementInfo.versionCode)) && (JceUtil.equals(this.path, localSoftElementInfo.path)) && (JceUtil.equals(this.name, localSoftElementInfo.name)) && (JceUtil.equals(this.size, localSoftElementInfo.size)) && (JceUtil.equals(this.signature, localSoftElementInfo.signature));
  }
  public String getTypeName() {
    return "QQPIM.SoftElementInfo";
  }

  public String getLabel() {
    return this.label;
  }

  public void setLabel(String paramString) {
    this.label = paramString;
  }

  public String getPackageName() {
    return this.packageName;
  }

  public void setPackageName(String paramString) {
    this.packageName = paramString;
  }

  public int getVersionCode() {
    return this.versionCode;
  }

  public void setVersionCode(int paramInt) {
    this.versionCode = paramInt;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String paramString) {
    this.name = paramString;
  }

  public String getPath() {
    return this.path;
  }

  public void setPath(String paramString) {
    this.path = paramString;
  }

  public int getSize() {
    return this.size;
  }

  public void setSize(int paramInt) {
    this.size = paramInt;
  }

  public String getSignature() {
    return this.signature;
  }

  public void setSignature(String paramString) {
    this.signature = paramString;
  }

  /**
   * Leaves every field at its declared default: empty strings and zero ints.
   */
  public SoftElementInfo()
  {
  }

  /**
   * Assigns the seven fields directly in tag order without the setters; null strings are kept as
   * given and later skipped by writeTo.
   */
  public SoftElementInfo(String paramString1, String paramString2, int paramInt1, String paramString3, String paramString4, int paramInt2, String paramString5)
  {
    this.packageName = paramString1;
    this.label = paramString2;
    this.versionCode = paramInt1;
    this.path = paramString3;
    this.name = paramString4;
    this.size = paramInt2;
    this.signature = paramString5;
  }
}
