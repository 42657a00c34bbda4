/*
 * A pane record made of a Rect, an id and a state, reused through a static pool instead of being
 * allocated every time. obtain takes the most recently recycled instance, or a new one when the
 * pool is empty, and recycle clears the bounds and id and puts the instance back. Equality looks
 * at bounds and id only.
 */
package com.bridera.appbooster.plugin.ud.deskassistant.customview;

import android.graphics.Rect;

import java.util.ArrayList;

import app.lock.Recyclable;

public class Pane implements Recyclable {
    private static ArrayList<Pane> pool;
    public Rect bounds;
    public int paneId;
    public int paneState;

    static {
        pool = new ArrayList<Pane>();
    }

    private Pane() {
        this.bounds = new Rect();
    }

    public static Pane obtain() {
        if (pool.isEmpty()) {
            return new Pane();
        }
        // Takes from the end of the list, so the last recycled pane is handed out first, with no
        // element shifting.
        return pool.remove(pool.size() - 1);
    }

    /**
     * Compares bounds and paneId; paneState plays no part.
     */
    public boolean equals(Object object) {
        boolean result = false;
        if (this != object) {
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            Pane pane = (Pane) object;
            if (this.bounds == null) {
                if (pane.bounds != null) {
                    return false;
                }
            } else if (!this.bounds.equals(pane.bounds)) {
                return false;
            }
            if (this.paneId != pane.paneId) {
                return false;
            }
        }
        result = true;
        return result;
    }

    /**
     * Always throws, so a Pane cannot be used as a key in hash-based collections.
     */
    public int hashCode() {
        throw new UnsupportedOperationException();
    }

    /**
     * After this call the caller must stop using the instance, because obtain may hand it out
     * again.
     */
    public void recycle() {
        this.bounds.setEmpty();
        this.paneId = 0;
        pool.add(this);
    }

    /**
     * Copies the values into this pane's own Rect, so the two panes do not share bounds.
     */
    public void copyFrom(Pane pane) {
        this.paneId = pane.paneId;
        this.paneState = pane.paneState;
        this.bounds.set(pane.bounds);
    }

    public String toString() {
        return "Pane " + this.paneId + " - " + this.bounds;
    }
}
