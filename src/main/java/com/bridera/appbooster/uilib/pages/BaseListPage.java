package com.bridera.appbooster.uilib.pages;

import android.content.Context;

import app.lock.LockPluginHolder;
import app.lock.ViewPresenter;

/**
 * A ListPage whose background load is onRefresh and which keeps its title template at hand.
 * Subclasses set lockPluginHolder themselves before using it.
 */
public abstract class BaseListPage extends ListPage {

    /** The presenter built for this page, the one createTemplate returned. */
    protected ViewPresenter titleTemplate;

    protected LockPluginHolder lockPluginHolder;

    public BaseListPage(Context context) {
        super(context);
    }

    @Override
    public ViewPresenter createTemplate() {
        titleTemplate = super.createTemplate();
        return titleTemplate;
    }

    /**
     * Runs on the load thread when the page handler gets message -1; its result goes to the load
     * callbacks.
     */
    public Object onRefresh() {
        return null;
    }

    @Override
    public Object doInBackground() {
        return onRefresh();
    }
}
