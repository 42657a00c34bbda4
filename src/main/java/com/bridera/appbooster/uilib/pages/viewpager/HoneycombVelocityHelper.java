/*
 * Static pass-throughs that return a VelocityTracker's overall X or Y velocity; the pointerId
 * argument is not used.
 */
package com.bridera.appbooster.uilib.pages.viewpager;

import android.view.VelocityTracker;

class HoneycombVelocityHelper {
  public static float getXVelocity(VelocityTracker vt, int pointerId) {
    return vt.getXVelocity();
  }

  public static float getYVelocity(VelocityTracker vt, int pointerId) {
    return vt.getYVelocity();
  }
}
