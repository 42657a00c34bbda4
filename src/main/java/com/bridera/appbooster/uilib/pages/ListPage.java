package com.bridera.appbooster.uilib.pages;

import android.content.Context;
import android.view.View;

import com.bridera.appbooster.uilib.components.list.ItemAdapter;
import com.bridera.appbooster.uilib.components.list.ListItemViewFactory;
import com.bridera.appbooster.uilib.components.list.QListView;

import java.util.List;

import app.lock.BasePage;
import app.lock.ListItem;

/**
 * Base page that shows a QListView fed by an ItemAdapter, built when createContentView calls
 * createListView. Subclasses supply items through createItems and may supply header, footer and
 * section views through the other create hooks. Elasticity, its listener and performance mode are
 * kept in fields so they can be set before the list exists and are applied when it is built. After
 * that the setters also forward to the live list. Item methods go straight to the adapter and so
 * need createContentView to have run.
 */
public abstract class ListPage extends BasePage {

	private QListView.ElasticityScrollerListener elasticityListener;
	private ItemAdapter adapter;
	private boolean elasticityEnabled = true;
	protected QListView listView;
	private boolean performanceModelEnabled;

	protected View headerView;
	protected View footerView;

	public ListPage(Context context) {
		super(context);
	}

	/**
	 * adapter stays null until createListView runs, so this and the other item methods throw
	 * before then.
	 */
	public void setItems(List<ListItem> items) {
		adapter.setItems(items);
	}

	public List<ListItem> getItems() {
		return adapter.getItems();
	}

	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	public void addItems(List<ListItem> items) {
		for (ListItem item : items) {
			addItem(item);
		}
	}

	/**
	 * Hands the item to the adapter together with the live list, so the adapter decides how the
	 * view is updated.
	 */
	public void addItem(ListItem item) {
		adapter.refreshView(listView, item);
	}

	public int compareItems(ListItem newItem, ListItem oldItem) {
		return adapter.replaceItem(newItem, oldItem);
	}

	/**
	 * Returns the adapter's index among visible items, not a raw list position.
	 */
	public int getItemPosition(ListItem item) {
		return adapter.indexOfVisibleItem(item);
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
		return createListView();
	}

	public boolean isEnableElasticityScroll() {
		return elasticityEnabled;
	}

	public void setEnableElasticityScroll(boolean enableElasticityScroll) {
		this.elasticityEnabled = enableElasticityScroll;
		if (null != listView) {
			this.listView.setEnableElasticityScroll(elasticityEnabled);
		}
	}

	public void setElasticityScrollerListener(QListView.ElasticityScrollerListener elasticityScrollerListener) {
		this.elasticityListener = elasticityScrollerListener;
		if (null != listView) {
			this.listView.setElasticityScrollerListener(elasticityScrollerListener);
		}

	}

	/**
	 * Final to fix the order: the adapter and hooks run first, header and footer are added before
	 * setAdapter, then stored settings are applied.
	 */
	final protected View createListView() {
		listView = new QListView(mContext);
		if (shouldEnablePerformanceModel()) {
			listView.setIsEnablePerformanceModel(true);
		}
		// createAdapter calls createItems and createSectionProvider, so subclass hooks run at this
		// point.
		this.adapter = createAdapter();

		//设置listview 头部view
		headerView = createHeaderView();
		if (headerView != null) {
			listView.addHeaderView(headerView);
		}
		//设置listview 底部view
		footerView = createFooterView();
		if (footerView != null) {
			listView.addFooterView(footerView);
		}

		listView.setAdapter(adapter);
		listView.setEnableElasticityScroll(elasticityEnabled);
		listView.setElasticityScrollerListener(elasticityListener);
		// Either flag turns performance mode on: for example, a false field with
		// shouldEnablePerformanceModel returning true still enables it.
		listView.setIsEnablePerformanceModel(performanceModelEnabled || shouldEnablePerformanceModel());
		return listView;
	}

	public boolean shouldEnablePerformanceModel() {
		return false;
	}

	protected ItemAdapter createAdapter() {
		List<ListItem> items = createItems();
		ListItemViewFactory sectionProvider = createSectionProvider();
		return new ItemAdapter(mContext, items, sectionProvider);
	}

	protected abstract List<ListItem> createItems();

	public void setDownPushRefresh(View view) {
		if (listView != null) {
			listView.setDownPushRefresh(view);
		}
	}

	public void dismissPushDownRefreshView() {
		if (listView != null) {
			listView.dismissPushDownRefreshView();
		}
	}

	public void setIsEnablePerformanceModel(boolean isEnablePerformanceModel) {
		performanceModelEnabled = isEnablePerformanceModel;
		if (listView != null) {
			listView.setIsEnablePerformanceModel(performanceModelEnabled);
		}
	}

	@Override
	public void onDestroy() {
		// The list view is torn down before the base page.
		if (listView != null) {
			listView.onDestroy();
		}
		super.onDestroy();
	}

}
