/*
 * Factory contract that rebuilds an object from a Parcel with a caller-supplied class loader and
 * creates typed arrays.
 */
package com.bridera.appbooster.uilib.pages.viewpager;

import android.os.Parcel;

public abstract interface ParcelableCreator<T>
{
  public abstract T createFromParcel(Parcel paramParcel, ClassLoader paramClassLoader);

  public abstract T[] newArray(int paramInt);
}
