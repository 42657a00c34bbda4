/*
 * A horizontal bar of QButtons, one per TextAction in its data model, laid out with equal weights.
 * setDataModel rebuilds the buttons, and the buttons list stays index-aligned with the model, so
 * lookups by position or by action work. notifyDataChanged pushes updated actions into the
 * existing buttons without rebuilding them.
 */
package com.bridera.appbooster.uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bridera.appbooster.R;

import java.util.ArrayList;
import java.util.List;

import app.lock.BitmapUtils;
import app.lock.PluginUiUtils;
import app.lock.TextAction;

public class QOperationBar extends LinearLayout {

	private final static int PADDING_DP = 20;

	private final static int ITEM_MARGIN_DP = 6;

	private Context mContext;

	private List<TextAction> dataModel;

	private ArrayList<QButton> buttons = new ArrayList<QButton>();

	public QOperationBar(Context context) {
		super(context);
		mContext = context;
		initBar(context, null, R.drawable.toolbar_bg);

	}

	public QOperationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initBar(context, null, R.drawable.toolbar_bg);
	}

	public QOperationBar(Context context, List<TextAction> dataModel) {
		super(context);
		mContext = context;
		initBar(context, dataModel, R.drawable.toolbar_bg);
	}

	public QOperationBar(Context context, List<TextAction> dataModel,
			boolean useDefaultBackGround) {
		super(context);
		mContext = context;
		if (useDefaultBackGround)
			initBar(context, dataModel, R.drawable.toolbar_bg);
		else
			initBar(context, dataModel, -1);
	}

	private void initBar(Context context, List<TextAction> dataModel, int resId) {
		// Any positive resId selects the toolbar drawable; the -1 path uses a plain colour from
		// PluginUiUtils.
		if (resId > 0)
			setBackgroundDrawable(PluginUiUtils.getResources().getDrawable(R.drawable.toolbar_bg));
		else
			setBackgroundColor(PluginUiUtils
					.getAppColor(2131230723L));
		int padding = BitmapUtils.dpToPx(context, PADDING_DP);
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(padding, 0, padding, 0);
		setDataModel(dataModel);
	}

	@Override
	public void setBackgroundResource(int resId) {
		// Routes every resource id through PluginUiUtils.getPluginDrawable instead of the view's
		// own resources.
		super.setBackgroundDrawable(PluginUiUtils.getPluginDrawable(resId));
	}

	public QButton getButton(int index) {
		return buttons.get(index);
	}

	public QButton getButton(TextAction actionItem) {
		// The lookup uses the list's equality; an action not in the model gives null instead of
		// throwing.
		int index = dataModel.indexOf(actionItem);
		return index >= 0 ? getButton(index) : null;
	}

	public void notifyDataChanged() {
		int size = buttons.size();
		// Iterates by button count, so the model must still have at least that many entries; a
		// change in size needs setDataModel.
		for (int i = 0; i < size; i++) {
			buttons.get(i).setModel(dataModel.get(i));
		}
	}

	public void setDataModel(List<TextAction> dataModel) {
		this.dataModel = dataModel;
		layoutButtons(this);
	}

	protected void layoutButtons(LinearLayout layout) {
		// A null model leaves the existing buttons and views in place.
		if (dataModel != null) {
			layout.removeAllViews();
			layout.setOrientation(LinearLayout.HORIZONTAL);
			buttons.clear();
			int size = dataModel.size();
			for (int i = 0; i < size; i++) {
				TextAction optionItem = dataModel.get(i);
				QButton button = new QButton(mContext, optionItem);
				int margin = BitmapUtils.dpToPx(mContext, ITEM_MARGIN_DP);
				LinearLayout.LayoutParams layoutParams = new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				// Width FILL_PARENT with weight 1 on every button shares the row equally; each
				// button gets 6 dp side margins and 4 dp top and bottom margins.
				layoutParams.weight = 1;
				layoutParams.topMargin = BitmapUtils.dpToPx(mContext, 4);
				layoutParams.leftMargin = margin;
				layoutParams.rightMargin = margin;

				layoutParams.bottomMargin = BitmapUtils.dpToPx(mContext,
						4);
				layout.addView(button, layoutParams);
				buttons.add(button);
			}

		}
	}

	public List<TextAction> getDataModel() {
		return dataModel;
	}

}
