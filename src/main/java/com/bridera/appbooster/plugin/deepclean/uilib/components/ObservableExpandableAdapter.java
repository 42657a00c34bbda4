package com.bridera.appbooster.plugin.deepclean.uilib.components;

import android.database.DataSetObservable;
import android.widget.ExpandableListAdapter;

/**
 * Base for the grid adapter that gives an expandable adapter a notifyDataSetChanged like
 * BaseExpandableListAdapter's.
 */
public abstract class ObservableExpandableAdapter implements ExpandableListAdapter {
    private final DataSetObservable dataSetObservable = new DataSetObservable();

    /**
     * Notifies the observers of this adapter's observable that the data set has changed.
     */
    public void notifyDataSetChanged() {
        dataSetObservable.notifyChanged();
    }
}
