/*
 * Supplies the observer bookkeeping that ExpandableListAdapter requires through one
 * DataSetObservable, so subclasses only provide the data methods. notifyDataSetChanged reaches
 * every observer that is currently registered.
 */
package com.bridera.appbooster.plugin.deepclean.uilib.components;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.widget.ExpandableListAdapter;

public abstract class ObservableExpandableAdapter implements ExpandableListAdapter {
    private final DataSetObservable dataSetObservable = new DataSetObservable();

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Registering the same observer twice makes DataSetObservable throw IllegalStateException.
        dataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }

    /**
     * Notifies the observers of this adapter's observable that the data set has changed.
     */
    public void notifyDataSetChanged() {
        dataSetObservable.notifyChanged();
    }
}
