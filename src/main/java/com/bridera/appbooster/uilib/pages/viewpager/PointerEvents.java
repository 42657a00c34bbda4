/*
 * Static wrappers, each forwarding to the MotionEvent method of the same name with the same
 * arguments. The event is passed in as the first parameter.
 */
package com.bridera.appbooster.uilib.pages.viewpager;

import android.view.MotionEvent;

/**
 * Pointer access on a MotionEvent, as SlidingMenu reads its touches.
 */
public class PointerEvents {

    public static int getActionIndex(MotionEvent event) {
        return event.getActionIndex();
    }

    /**
     * Returns -1 when the event carries no pointer with this id.
     */
    public static int findPointerIndex(MotionEvent event, int pointerId) {
        return event.findPointerIndex(pointerId);
    }

    public static int getPointerId(MotionEvent event, int pointerIndex) {
        return event.getPointerId(pointerIndex);
    }

    public static float getX(MotionEvent event, int pointerIndex) {
        return event.getX(pointerIndex);
    }

    public static float getY(MotionEvent event, int pointerIndex) {
        return event.getY(pointerIndex);
    }
}
