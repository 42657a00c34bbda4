/*
 * Adapts a ParcelableCreator to the platform's Parcelable.Creator. The returned adapter forwards
 * both calls to the wrapped creator.
 */
package com.bridera.appbooster.uilib.pages.viewpager;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableCreators {

  public static <T> Parcelable.Creator<T> newCreator(ParcelableCreator<T> creator) {
    return new ParcelableCreatorAdapter<>(creator);
  }

  static class ParcelableCreatorAdapter<T> implements Parcelable.Creator<T> {

    final ParcelableCreator<T> loader;

    public ParcelableCreatorAdapter(ParcelableCreator<T> loader) {
      this.loader = loader;
    }

    @Override
    public T createFromParcel(Parcel source) {
      // The platform's single-argument method has no class loader to pass on, so this adapter
      // passes null to the wrapped creator.
      return this.loader.createFromParcel(source, (ClassLoader) null);
    }

    @Override
    public T[] newArray(int size) {
      return this.loader.newArray(size);
    }
  }
}
