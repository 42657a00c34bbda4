/*
 * Builds a white page with a fixed header above a vertically scrolling column of card sections,
 * and a full-size overlay layer drawn over both. The constructor assembles the whole view tree
 * once, and createContentView returns its root. addItem and addItems get a view for each item from
 * ItemViewFactory and bind it with updateView. They record it in two parallel lists and wrap it in
 * a rounded-panel section, so refreshItem can later find the view by its item's index. clearItems
 * empties those lists and the scrolling column together.
 */
package com.bridera.appbooster.uilib.pages;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bridera.appbooster.R;
import com.bridera.appbooster.uilib.components.QRoundedPanel;
import com.bridera.appbooster.uilib.components.item.ItemDataView;

import java.util.ArrayList;
import java.util.List;

import app.lock.BasePage;
import app.lock.BitmapUtils;
import app.lock.ItemViewFactory;
import app.lock.ListItem;
import app.lock.TextViewFactory;

/**
 * 白色底的基础Page，顶部可加入头部view，内容可滚动，上面另有一层浮层
 */
public abstract class CardListPage extends BasePage {

	private static final float HEADER_HEIGHT_DP = 33.3f;
	private static final int ZERO_PADDING = 0;
	private static final float BOTTOM_PADDING_DP = 2.0f;

	/**
	 * Parallel to itemViews: the view for pageItems.get(i) is itemViews.get(i), because
	 * registerItem appends to both and clearItems clears both.
	 */
	private ArrayList<ListItem> pageItems = new ArrayList<ListItem>();
	private ArrayList<View> itemViews = new ArrayList<View>();
	/**
	 * Top margin in pixels that addViewWithMargin applies; it is zero unless a subclass changes
	 * it.
	 */
	protected int sectionTopMargin;
	private int horizontalPadding;
	private int bottomPadding;

	/**
	 * Section title row height, 33.3 dp in pixels: on a density-2 screen that is about 66.6 px
	 * before dpToPx turns it into an int.
	 */
	private int headerHeight;

	protected FrameLayout rootLayout;
	private FrameLayout overlayLayout;
	private RelativeLayout bodyLayout;
	private FrameLayout headerLayout;

	protected ScrollView scrollView;
	protected LinearLayout contentLayout;

	public CardListPage(Context context) {
		super(context);
		sectionTopMargin = BitmapUtils.dpToPx(context, 0);
		horizontalPadding = BitmapUtils.dpToPx(context, ZERO_PADDING);
		bottomPadding = BitmapUtils.dpToPx(context, BOTTOM_PADDING_DP);
		headerHeight = BitmapUtils.dpToPx(mContext, HEADER_HEIGHT_DP);

		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundResource(R.color.white);
		// Only the bottom inset of 2 dp is non-zero, since horizontalPadding is converted from
		// zero.
		contentLayout.setPadding(horizontalPadding, 0, horizontalPadding, bottomPadding);

		scrollView = new ScrollView(context);
		scrollView.setBackgroundResource(R.color.white);
		scrollView.addView(contentLayout);

		rootLayout = new FrameLayout(context);

		overlayLayout = new FrameLayout(context);

		bodyLayout = new RelativeLayout(context);
		headerLayout = new FrameLayout(context);
		// The header needs an id so the scroll view's BELOW rule can refer to it; without one the
		// scroll view could not be placed under the header.
		headerLayout.setId(1);
		RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		headerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		bodyLayout.addView(headerLayout, headerLayoutParams);
		RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The header sits outside the ScrollView, so it stays fixed while the content scrolls
		// beneath it.
		scrollViewParams.addRule(RelativeLayout.BELOW, headerLayout.getId());
		bodyLayout.addView(scrollView, scrollViewParams);
		FrameLayout.LayoutParams bodyLayoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		rootLayout.addView(bodyLayout, bodyLayoutParams);

		FrameLayout.LayoutParams overlayLayoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// FrameLayout draws later children on top, so adding the overlay after the body makes
		// overlay views cover both the header and the list.
		rootLayout.addView(overlayLayout, overlayLayoutParams);

		rootLayout.setBackgroundResource(R.color.white);
	}

	@Override
	protected View createContentView() {
		return rootLayout;
	}

	public void addHeaderLayout(View view) {
		headerLayout.addView(view);
	}

	public void addOverlayView(View view) {
		overlayLayout.addView(view);
	}

	public void clearOverlayViews(){
		overlayLayout.removeAllViews();
	}

	/**
	 * This also removes sections and views added through addSection or addViewWithParams, although
	 * only item views were ever registered.
	 */
	public void clearItems() {
		pageItems.clear();
		itemViews.clear();
		contentLayout.removeAllViews();
	}

	public void addItem(CharSequence section, ListItem item) {
		// The factory's view must implement ItemDataView, or the cast below throws; the item then
		// gets a section of its own.
		View itemView = ItemViewFactory.createItemView(mContext, item);
		((ItemDataView) itemView).updateView(item);
		registerItem(item, itemView);
		addViewSection(section, itemView);
	}

	public void addItems(CharSequence section, List<ListItem> items) {
		// This local list shadows the field and only collects this section's views; registerItem
		// still appends each view to the field.
		ArrayList<View> itemViews = new ArrayList<View>();
		for (ListItem item : items) {
			View itemView = ItemViewFactory.createItemView(mContext, item);
			((ItemDataView) itemView).updateView(item);
			itemViews.add(itemView);
			registerItem(item, itemView);
		}
		addSection(section, itemViews);
	}

	public void refreshItem(ListItem item) {
		// indexOf matches by equals, so an item that was never registered, or any item after
		// clearItems, gives -1 and nothing is updated; with duplicates only the first registered
		// view is refreshed.
		int index = pageItems.indexOf(item);
		if (index >= 0) {
			((ItemDataView) itemViews.get(index)).updateView(item);
		}
	}

	private void registerItem(ListItem item, View itemView) {
		pageItems.add(item);
		itemViews.add(itemView);
	}

	public ViewGroup addSection(CharSequence title, List<View> views) {
		LinearLayout sectionLayout = new LinearLayout(mContext);
		sectionLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams sectionLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// A null title leaves out the title row, so the rounded panel starts the section directly.
		if (title != null) {
			TextView headerTV = TextViewFactory.createGroupTitleText();
			headerTV.setText(title);
			LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			headerLayoutParams.height = headerHeight;
			sectionLayout.addView(headerTV, headerLayoutParams);
		}

		QRoundedPanel sectionBody = new QRoundedPanel(mContext);
		sectionBody.setViewList(views);

		LinearLayout.LayoutParams bodyLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		sectionLayout.addView(sectionBody, bodyLayoutParams);

		contentLayout.addView(sectionLayout, sectionLayoutParams);

		// The section layout is returned so callers can adjust or remove the whole section later.
		return sectionLayout;
	}

	public void addViewSection(CharSequence title, View item) {
		ArrayList<View> views = new ArrayList<View>();
		views.add(item);
		addSection(title, views);
	}

	/**
	 * Views added here or through addViewWithParams are not registered, so refreshItem never
	 * updates them.
	 */
	public void addViewWithMargin(View view) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = sectionTopMargin;
		addViewWithParams(view, params);
	}

	public void addViewWithParams(View view, LinearLayout.LayoutParams
			params) {
		contentLayout.addView(view, params);
	}
}
