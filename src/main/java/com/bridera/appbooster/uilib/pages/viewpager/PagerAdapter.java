/*
 * Abstract base for adapters that supply page objects. Subclasses create and destroy page objects,
 * match them to views, report a count, and save and restore their own state. One change observer,
 * which only code in this package can set, is told whenever notifyDataSetChanged is called.
 */
package com.bridera.appbooster.uilib.pages.viewpager;

import android.os.Parcelable;
import android.view.View;

public abstract class PagerAdapter {

  /**
   * Only one observer is held, so setting another one replaces the earlier one.
   */
  private DataSetObserver2 observer;
  public static final int POSITION_UNCHANGED = -1;
  public static final int POSITION_NONE = -2;


  public abstract void startUpdate(View view);

  public abstract Object instantiateItem(View view, int i);

  public abstract void destroyItem(View view, int i, Object o);

  public abstract void finishUpdate(View view);

  public abstract boolean isViewFromObject(View view, Object o);

  public abstract int getCount();

  public abstract Parcelable saveState();

  public abstract void restoreState(Parcelable p1, ClassLoader p2);

  /**
   * Does nothing until an observer has been set.
   */
  public void notifyDataSetChanged() {
    if (this.observer != null) {
      this.observer.onDataSetChanged();
    }
  }

  void setDataSetObserver(DataSetObserver2 observer) {
    this.observer = observer;
  }

  /**
   * Returns -1, which is POSITION_UNCHANGED, for every object unless a subclass overrides it.
   */
  public int getItemPosition(Object object) {
    return -1;
  }

  static interface DataSetObserver2 {

    void onDataSetChanged();
  }
}
