/*
 * Lets a view accept or refuse a dragged view at a point in its own coordinates.
 */
package com.bridera.appbooster.plugin.ud.deskassistant.transfer;

import android.view.View;

import app.lock.Effect;

public interface DropTarget {
    boolean acceptDrop(View view, int x, int y, Effect effect);
}
