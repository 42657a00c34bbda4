/*
 * Carries one feature record of fifteen tagged fields, tags 0 to 14, including a nested
 * FeatureBase at tag 0 and a list of FeatureItem at tag 3, and moves it through a Jce stream.
 * writeTo emits the fields in tag order and skips a null items, title or summary; readFrom reads
 * them back in the same order, passing true only for tags 0 to 2. readFrom relies on two static
 * templates that are built on its first call and then shared by every instance. equals compares
 * all fifteen instance fields.
 */
package app.lock;

import java.util.ArrayList;

public final class SoftFeature extends JceStruct
  implements Cloneable
{
  /**
   * Built lazily by the first readFrom call and reused after that by every instance; it is handed
   * to the input stream with tag 0.
   */
  static FeatureBase baseTemplate = null;

  /**
   * Built on the first readFrom as a list holding one new FeatureItem, and passed with tag 3 on
   * every later read.
   */
  static ArrayList<FeatureItem> itemTemplates = null;

  static int cachedValue;
  /**
   * Passed to the output stream at tag 0 even when null, unlike items, title and summary, which
   * writeTo checks first.
   */
  public FeatureBase base = null;

  public int featureType = 0;

  public int featureVersion = 0;

  public ArrayList<FeatureItem> items = null;

  public int flags = 0;

  public boolean enabled = false;

  public int weight = 0;

  public int position = 0;

  public int startOffset = 0;

  public int endOffset = 0;

  public String title = "";

  public int sortOrder = 0;

  public int code = 0;

  public int rank = 0;

  public String summary = "";

  @Override
public void display(StringBuilder paramStringBuilder, int paramInt)
  {
  }

  /**
   * Every call prints the stack trace of a thrown exception and returns 0.
   */
  @Override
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

  @Override
public Object clone()
  {
    Object localObject = null;
    // A failed super.clone() leaves the result null, which is what gets returned when assertions
    // are disabled.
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
    return "QQPIM.SoftFeature";
  }

  /**
   * Each field goes out in tag order 0 to 14; the null checks mean fewer tags for objects holding
   * nulls, e.g. a null items list writes tags 0 to 2 and then 4 onward.
   */
  @Override
public void writeTo(JceOutputStream paramJceOutputStream)
  {
    paramJceOutputStream.a(this.base, 0);
    paramJceOutputStream.j(this.featureType, 1);
    paramJceOutputStream.j(this.featureVersion, 2);
    if (this.items != null)
    {
      paramJceOutputStream.a(this.items, 3);
    }
    paramJceOutputStream.j(this.flags, 4);
    paramJceOutputStream.b(this.enabled, 5);
    paramJceOutputStream.j(this.weight, 6);
    paramJceOutputStream.j(this.position, 7);
    paramJceOutputStream.j(this.startOffset, 8);
    paramJceOutputStream.j(this.endOffset, 9);
    if (this.title != null)
    {
      paramJceOutputStream.s(this.title, 10);
    }
    paramJceOutputStream.j(this.sortOrder, 11);
    paramJceOutputStream.j(this.code, 12);
    paramJceOutputStream.j(this.rank, 13);
    if (this.summary != null)
    {
      paramJceOutputStream.s(this.summary, 14);
    }
  }

  @Override
public void readFrom(JceInputStream paramJceInputStream)
  {
    // The template is created only while the static field is still null, so later calls on any
    // instance reuse the same object.
    if (baseTemplate == null) {
      baseTemplate = new FeatureBase();
    }

    setBase((FeatureBase)paramJceInputStream.b(baseTemplate, 0, true));

    setFeatureType(paramJceInputStream.c(this.featureType, 1, true));

    setFeatureVersion(paramJceInputStream.c(this.featureVersion, 2, true));

    // The item template list is filled once with a single FeatureItem and kept for all later
    // reads.
    if (itemTemplates == null) {
      itemTemplates = new ArrayList();

      FeatureItem localFeatureItem = new FeatureItem();
      itemTemplates.add(localFeatureItem);
    }

    // Tags from 3 onward are read with false, so only base, featureType and featureVersion are
    // read with true.
    setItems((ArrayList)paramJceInputStream.b(itemTemplates, 3, false));

    setFlags(paramJceInputStream.c(this.flags, 4, false));

    setEnabled(paramJceInputStream.a(this.enabled, 5, false));

    setWeight(paramJceInputStream.c(this.weight, 6, false));

    setPosition(paramJceInputStream.c(this.position, 7, false));

    setStartOffset(paramJceInputStream.c(this.startOffset, 8, false));

    setEndOffset(paramJceInputStream.c(this.endOffset, 9, false));

    setTitle(paramJceInputStream.c(10, false));

    setSortOrder(paramJceInputStream.c(this.sortOrder, 11, false));

    setCode(paramJceInputStream.c(this.code, 12, false));

    setRank(paramJceInputStream.c(this.rank, 13, false));

    setSummary(paramJceInputStream.c(14, false));
  }

  @Override
public boolean equals(Object paramObject)
  {
    // A null argument gives false; any other object is cast before all fifteen fields are compared
    // in tag order, enabled through JceUtil.c and the rest through JceUtil.equals.
    if (paramObject == null)
      return false;
    SoftFeature localSoftFeature = (SoftFeature)paramObject;
    return (JceUtil.equals(this.base, localSoftFeature.base)) && (JceUtil.equals(this.featureType, localSoftFeature.featureType)) && (JceUtil.equals(this.featureVersion, localSoftFeature.featureVersion)) && (JceUtil.equals(this.items, localSoftFeature.items)) && (JceUtil.equals(this.flags, localSoftFeature.flags)) && (JceUtil.c(this.enabled, localSoftFeature.enabled)) && (JceUtil.equals(this.weight, localSoftFeature.weight)) && (JceUtil.equals(this.position, localSoftFeature.position)) && (JceUtil.equals(this.startOffset, localSoftFeature.startOffset)) && (JceUtil.equals(this.endOffset, localSoftFeature.endOffset)) && (JceUtil.equals(this.title, localSoftFeature.title)) && (JceUtil.equals(this.sortOrder, localSoftFeature.sortOrder)) && (JceUtil.equals(this.code, localSoftFeature.code)) && (JceUtil.equals(this.rank, localSoftFeature.rank)) && (JceUtil.equals(this.summary, localSoftFeature.summary));
  }
public String getTypeName() {
    return "QQPIM.SoftFeature";
  }

  public int getCode() {
    return this.code;
  }

  public void setCode(int paramInt) {
    this.code = paramInt;
  }

  public FeatureBase getBase() {
    return this.base;
  }

  public void setBase(FeatureBase paramFeatureBase) {
    this.base = paramFeatureBase;
  }

  public int getFeatureType() {
    return this.featureType;
  }

  public void setFeatureType(int paramInt) {
    this.featureType = paramInt;
  }

  public int getFeatureVersion() {
    return this.featureVersion;
  }

  public void setFeatureVersion(int paramInt) {
    this.featureVersion = paramInt;
  }

  /**
   * Returns the stored list reference itself, so changes made through it show up in this object
   * and in later writeTo output.
   */
  public ArrayList<FeatureItem> getItems() {
    return this.items;
  }

  /**
   * Stores the given list as is; readFrom passes in the result it gets for tag 3.
   */
  public void setItems(ArrayList<FeatureItem> paramArrayList) {
    this.items = paramArrayList;
  }

  public int getFlags() {
    return this.flags;
  }

  public void setFlags(int paramInt) {
    this.flags = paramInt;
  }

  public boolean getEnabled() {
    return this.enabled;
  }

  public void setEnabled(boolean paramBoolean) {
    this.enabled = paramBoolean;
  }

  public int getWeight() {
    return this.weight;
  }

  public void setWeight(int paramInt) {
    this.weight = paramInt;
  }

  public int getPosition() {
    return this.position;
  }

  public void setPosition(int paramInt) {
    this.position = paramInt;
  }

  public int getStartOffset() {
    return this.startOffset;
  }

  public void setStartOffset(int paramInt) {
    this.startOffset = paramInt;
  }

  public int getEndOffset() {
    return this.endOffset;
  }

  public void setEndOffset(int paramInt) {
    this.endOffset = paramInt;
  }

  public String getTitle() {
    return this.title;
  }

  public void setTitle(String paramString) {
    this.title = paramString;
  }

  public int getSortOrder() {
    return this.sortOrder;
  }

  public void setSortOrder(int paramInt) {
    this.sortOrder = paramInt;
  }

  public int getRank() {
    return this.rank;
  }

  public void setRank(int paramInt) {
    this.rank = paramInt;
  }

  public String getSummary() {
    return this.summary;
  }

  public void setSummary(String paramString) {
    this.summary = paramString;
  }

  public SoftFeature()
  {
  }

  /**
   * Assigns all fifteen fields in tag order without the setters; a null list or null strings are
   * kept and then skipped by writeTo.
   */
  public SoftFeature(FeatureBase paramFeatureBase, int paramInt1, int paramInt2, ArrayList<FeatureItem> paramArrayList, int paramInt3, boolean paramBoolean, int paramInt4, int paramInt5, int paramInt6, int paramInt7, String paramString1, int paramInt8, int paramInt9, int paramInt10, String paramString2)
  {
    this.base = paramFeatureBase;
    this.featureType = paramInt1;
    this.featureVersion = paramInt2;
    this.items = paramArrayList;
    this.flags = paramInt3;
    this.enabled = paramBoolean;
    this.weight = paramInt4;
    this.position = paramInt5;
    this.startOffset = paramInt6;
    this.endOffset = paramInt7;
    this.title = paramString1;
    this.sortOrder = paramInt8;
    this.code = paramInt9;
    this.rank = paramInt10;
    this.summary = paramString2;
  }
}
