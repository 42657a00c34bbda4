/*
 * Extends ListAdapter with a pane count, per-index visibility and filling a given Pane for an
 * index.
 */
package com.bridera.appbooster.plugin.ud.deskassistant.customview;

import android.widget.ListAdapter;

public interface PaneAdapter extends ListAdapter {
    int getNumberOfPanes();

    boolean isPaneVisible(int i);

    void setPane(int i, Pane pane);
}
