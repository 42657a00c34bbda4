/*
 * Page template with a QOperationBar built from a list of text actions and pinned to the bottom of
 * the root layout. bindView fits the content between the title bar and the operation bar. The
 * other public methods forward button lookup, data refresh and model replacement to the bar.
 */
package com.bridera.appbooster.uilib.templates;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.bridera.appbooster.uilib.components.QButton;
import com.bridera.appbooster.uilib.components.QOperationBar;

import java.util.List;

import app.lock.TextAction;

public class OperationBarTemplate extends PageTemplate {
	/**
	 * bindView relies on this id to place the content ABOVE the bar.
	 */
	public static final int OPERATION_BAR_ID = 1;

	public OperationBarTemplate(Context context, String title,
			boolean leftButtonVisible, ButtonConfig rightButtonConfig,
			List<TextAction> barButtons) {
		super(context, title, leftButtonVisible, rightButtonConfig);

		operationBar = new QOperationBar(context, barButtons, false);
		// Needs rootLayout, so it runs after the super constructor has built it.
		setupOperationBar();
	}

	private void setupOperationBar() {
		operationBar.setId(OPERATION_BAR_ID);
		RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rootLayout.addView(operationBar, barParams);
	}

	@Override
	protected void bindView(View contentView) {

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, titleLayout.getId());
		// Both rules use view ids, so the content is stretched to fill exactly the gap between the
		// title and the bar.
		params.addRule(RelativeLayout.ABOVE, operationBar.getId());

		rootLayout.addView(contentView, params);
	}

	public QOperationBar getOperationBar() {
		return operationBar;
	}

	/**
	 * Returns null if no bar exists. Otherwise the bar decides which button matches the action.
	 */
	public QButton getButton(TextAction model) {
		if (operationBar != null) {
			return operationBar.getButton(model);
		}
		return null;
	}

	public void notifyDataChanged() {
		if (operationBar != null) {
			operationBar.notifyDataChanged();
		}
	}
	
	public void setDataModel(List<TextAction> buttons) {
		if (operationBar != null) {
			operationBar.setDataModel(buttons);
		}
	}

	private QOperationBar operationBar;
}
