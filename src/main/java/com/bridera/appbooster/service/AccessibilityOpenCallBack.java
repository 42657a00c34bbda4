/*
 * Wraps a single IBinder so it can be written to and read from a Parcel. writeToParcel writes only
 * that binder with writeStrongBinder, and CREATOR reads it back with readStrongBinder into a new
 * instance made with the no-argument constructor.
 */
package com.bridera.appbooster.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class AccessibilityOpenCallBack implements Parcelable {
  public IBinder binder;

  public AccessibilityOpenCallBack() {}

  public AccessibilityOpenCallBack(IBinder aKill) {
    this.binder = aKill;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeStrongBinder(binder);
  }

  /**
   * The creator is a raw Creator, so createFromParcel and newArray return Object and hand off to
   * the typed helpers below.
   */
  public static final Parcelable.Creator<AccessibilityOpenCallBack> CREATOR = new Creator() {
    @Override
    public Object[] newArray(int size) {
      return createArray(size);
    }

    @Override
    public Object createFromParcel(Parcel in) {
      return readFromParcel(in);
    }

    // Reads in the same order writeToParcel wrote; the binder is the only field.
    public AccessibilityOpenCallBack readFromParcel(Parcel in) {
      AccessibilityOpenCallBack aKill = new AccessibilityOpenCallBack();
      aKill.binder = in.readStrongBinder();
      return aKill;
    }

    public AccessibilityOpenCallBack[] createArray(int size) {
      return null;
    }
  };

  public static Creator<AccessibilityOpenCallBack> getCreator() {
    return CREATOR;
  }
}
