/*
 * Base page showing grouped items in a pinned-header list inflated from a layout, backed by a
 * PinnedHeaderAdapter over the groups a subclass returns from createItems. createContentView
 * builds everything in one pass: groups, optional section provider, list, adapter, optional header
 * and footer, then the stored settings. Elasticity, its listener and performance mode live in
 * fields so they may be set before the view exists. The setters also forward to the live list.
 * Item methods use the adapter directly, so they need createContentView to have run first.
 */
package com.bridera.appbooster.uilib.pages;

import android.content.Context;
import android.view.View;

import com.bridera.appbooster.R;
import com.bridera.appbooster.uilib.components.list.ListItemViewFactory;
import com.bridera.appbooster.uilib.components.list.PinnedHeaderAdapter;
import com.bridera.appbooster.uilib.components.list.QListView;
import com.bridera.appbooster.uilib.components.list.QPinnedHeaderListView;

import java.util.List;

import app.lock.BasePage;
import app.lock.ItemGroup;
import app.lock.ListItem;
import app.lock.PluginUiUtils;

public abstract class PinnedListPage extends BasePage {

    private QListView.ElasticityScrollerListener elasticityListener;
    /**
     * Protected so subclasses can reach the groups; it stays null until createContentView.
     */
    protected PinnedHeaderAdapter adapter;
    private boolean elasticityEnabled = true;
    protected QPinnedHeaderListView pinnedListView;
    private boolean performanceModelEnabled;

    protected View headerView;
    protected View footerView;

    public PinnedListPage(Context context) {
        super(context);
    }

    protected ListItemViewFactory createSectionProvider() {
        return null;
    }

    protected View createHeaderView() {
        return null;
    }

    protected View createFooterView() {
        return null;
    }

    @Override
    protected View createContentView() {
        List<ItemGroup> groups = createItems();
        ListItemViewFactory sectionProvider = createSectionProvider();
        // The layout's root must be a QPinnedHeaderListView, or this cast throws.
        pinnedListView = (QPinnedHeaderListView) PluginUiUtils.inflateAppViewDefault(R.layout.layout_pinned_listview, null);
        adapter = new PinnedHeaderAdapter(mContext, groups, sectionProvider);

        //设置listview 头部view
        headerView = createHeaderView();
        // Header and footer are added before setAdapter below.
        if (headerView != null) {
            pinnedListView.addHeaderView(headerView);
        }
        //设置listview 底部view
        footerView = createFooterView();
        if (footerView != null) {
            pinnedListView.addFooterView(footerView);
        }

        pinnedListView.setAdapter(adapter);
        pinnedListView.setEnableElasticityScroll(elasticityEnabled);
        pinnedListView.setElasticityScrollerListener(elasticityListener);
        // Only the stored field decides performance mode here.
        pinnedListView.setIsEnablePerformanceModel(performanceModelEnabled);
        return pinnedListView;
    }

    /**
     * Returns the adapter's groups; this fails if called before createContentView.
     */
    public List<ItemGroup> getItems() {
        return adapter.getGroups();
    }

    protected abstract List<ItemGroup> createItems();

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    public void addItems(List<ListItem> items) {
        for (ListItem item : items) {
            addItem(item);
        }
    }

    /**
     * Each item is passed to refreshView with the list; addItems feeds items one at a time in list
     * order.
     */
    public void addItem(ListItem item) {
        adapter.refreshView(pinnedListView, item);
    }

    public boolean isEnableElasticityScroll() {
        return elasticityEnabled;
    }

    public void setEnableElasticityScroll(boolean enableElasticityScroll) {
        this.elasticityEnabled = enableElasticityScroll;
        if (null != pinnedListView) {
            this.pinnedListView.setEnableElasticityScroll(elasticityEnabled);
        }
    }

    public void setElasticityScrollerListener(QListView.ElasticityScrollerListener elasticityScrollerListener) {
        this.elasticityListener = elasticityScrollerListener;
        if (null != pinnedListView) {
            this.pinnedListView.setElasticityScrollerListener(elasticityScrollerListener);
        }

    }

    public void setDownPushRefresh(View view) {
        if (pinnedListView != null) {
            pinnedListView.setDownPushRefresh(view);
        }
    }

    public void dismissPushDownRefreshView() {
        if (pinnedListView != null) {
            pinnedListView.dismissPushDownRefreshView();
        }
    }

    public void setIsEnablePerformanceModel(boolean isEnablePerformanceModel) {
        performanceModelEnabled = isEnablePerformanceModel;
        if (pinnedListView != null) {
            pinnedListView.setIsEnablePerformanceModel(performanceModelEnabled);
        }
    }

    @Override
    public void onDestroy() {
        // Here the base page is destroyed before the list view.
        super.onDestroy();
        if (pinnedListView != null) {
            pinnedListView.onDestroy();
        }
    }

}
