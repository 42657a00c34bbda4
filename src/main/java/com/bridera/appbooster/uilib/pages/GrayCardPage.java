/*
 * Builds a gray page in which the header and a column of card sections scroll together as one
 * body. The constructor stacks the header and the content column in a RelativeLayout and puts that
 * inside the ScrollView that createContentView returns. Items are turned into views by
 * ItemViewFactory, bound through updateView and recorded in two parallel lists for refreshItem.
 * Each batch is wrapped in a rounded-panel section, and clearItems empties the lists and the
 * column together. There is no overlay layer.
 */
package com.bridera.appbooster.uilib.pages;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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
 * 灰色底的基础page，整页可滚动
 */
public abstract class GrayCardPage extends BasePage {

	private static final float HEADER_HEIGHT_DP = 33.3f;
	private static final int ZERO_PADDING = 0;
	/**
	 * Zero, and the horizontal padding is zero too, so the content column has no inset on any
	 * side.
	 */
	private static final float BOTTOM_PADDING_DP = 0.0f;

	/**
	 * Kept index-aligned with itemViews, since registerItem appends to both and clearItems clears
	 * both.
	 */
	private ArrayList<ListItem> pageItems = new ArrayList<ListItem>();
	private ArrayList<View> itemViews = new ArrayList<View>();
	protected int sectionTopMargin;
	private int horizontalPadding;
	private int bottomPadding;

	private int headerHeight;

	private RelativeLayout bodyLayout;
	private FrameLayout headerLayout;

	protected ScrollView scrollView;
	protected LinearLayout contentLayout;

	public GrayCardPage(Context context) {
		super(context);
		sectionTopMargin = BitmapUtils.dpToPx(context, 0);
		horizontalPadding = BitmapUtils.dpToPx(context, ZERO_PADDING);
		bottomPadding = BitmapUtils.dpToPx(context, BOTTOM_PADDING_DP);
		// Title row height, 33.3 dp, which is about 66.6 px on a density-2 screen before dpToPx
		// turns it into an int.
		headerHeight = BitmapUtils.dpToPx(mContext, HEADER_HEIGHT_DP);

		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(Color.rgb(0xEC,0xEC,0xEC));
		contentLayout.setPadding(horizontalPadding, 0, horizontalPadding, bottomPadding);

		bodyLayout = new RelativeLayout(context);
		headerLayout = new FrameLayout(context);
		// An id is required so the content column's BELOW rule can position it under the header.
		headerLayout.setId(1);
		RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		headerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		bodyLayout.addView(headerLayout, headerLayoutParams);
		RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		contentLayoutParams.addRule(RelativeLayout.BELOW, headerLayout.getId());
		// Header and content are separate children of bodyLayout, so clearItems empties the
		// content while the header stays.
		bodyLayout.addView(contentLayout, contentLayoutParams);


		scrollView = new ScrollView(context);
		scrollView.setBackgroundColor(Color.rgb(0xEC, 0xEC, 0xEC));
		// The whole body, header included, sits inside the ScrollView, so the header scrolls away
		// with the content.
		scrollView.addView(bodyLayout);
	}

	@Override
	protected View createContentView() {
		return scrollView;
	}

	public void addHeaderLayout(View view) {
		headerLayout.addView(view);
	}


	/**
	 * This also removes sections and views added through addSection or addViewWithParams, which
	 * were never registered.
	 */
	public void clearItems() {
		pageItems.clear();
		itemViews.clear();
		contentLayout.removeAllViews();
	}

	/**
	 * The factory's view must implement ItemDataView, or the cast below throws; the item gets a
	 * one-view section.
	 */
	public void addItem(CharSequence section, ListItem item) {
		View itemView = ItemViewFactory.createItemView(mContext, item);
		((ItemDataView) itemView).updateView(item);
		registerItem(item, itemView);
		addViewSection(section, itemView);
	}

	public void addItems(CharSequence section, List<ListItem> items) {
		// This local list shadows the field and only gathers this section's views; registerItem
		// still appends to the field.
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
		// Matching uses equals: an unregistered item gives -1 and is ignored, and for duplicates
		// only the first view is refreshed.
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

		// Without a title, no title row is added and the section begins with its rounded panel.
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

		return sectionLayout;
	}

	public void addViewSection(CharSequence title, View item) {
		ArrayList<View> views = new ArrayList<View>();
		views.add(item);
		addSection(title, views);
	}

	/**
	 * sectionTopMargin starts at zero pixels; views added this way are not registered, so
	 * refreshItem skips them.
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
