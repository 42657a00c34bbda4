/*
 * Extends QOperationBar with a check box laid out to the right of the action buttons.
 * layoutButtons builds a horizontal row: a weighted container that takes the spare width and holds
 * the buttons, then the check box with a 15 dp left margin. It hands that container to the
 * superclass to fill. Two constructors choose how the check box reacts: auto-toggle with a
 * checked-change listener, or no auto-toggle with a click listener.
 */
package com.bridera.appbooster.uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.util.List;

import app.lock.TextAction;
import app.lock.BitmapUtils;

public class QBatchOperationBar extends QOperationBar {
	/**
	 * Created in layoutButtons and used in place of the container argument that callers pass in.
	 */
	private LinearLayout buttonContainer;
	private QCheckBox checkBox;

	public QBatchOperationBar(Context context) {
		super(context);
	}

	public QBatchOperationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QBatchOperationBar(Context context, List<TextAction> dataModel) {
		super(context, dataModel);
	}

	public QBatchOperationBar(Context context, List<TextAction> dataModel,
			CompoundButton.OnCheckedChangeListener checkedChangeListener) {
		// checkBox is dereferenced right after super returns. This works only if the superclass
		// calls layoutButtons during construction.
		super(context, dataModel);
		checkBox.setAutoToggleOnClick(true);
		checkBox.setOnCheckedChangeListener(checkedChangeListener);
	}

	public QBatchOperationBar(Context context, List<TextAction> dataModel, View.OnClickListener checkBoxClickListener) {
		super(context, dataModel);
		checkBox.setAutoToggleOnClick(false);
		checkBox.setOnClickListener(checkBoxClickListener);
	}

	public QCheckBox getCheckBox() {
		return checkBox;
	}

	@Override
	protected void layoutButtons(LinearLayout buttonsContainer) {
		// The row is built only once, so later calls refill the same container instead of adding
		// more views.
		if (checkBox == null) {
			setOrientation(HORIZONTAL);
			setGravity(Gravity.CENTER_VERTICAL);

			checkBox = new QCheckBox(getContext());
			buttonContainer = new LinearLayout(getContext());

			// MATCH_PARENT with weight 1 lets the button container take all the width the check
			// box leaves.
			LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			addView(buttonContainer, params);

			int leftMarginPx = BitmapUtils.dpToPx(getContext(), 15.0F);
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			params.weight = 0;
			params.leftMargin = leftMarginPx;
			addView(checkBox, params);
		}
		super.layoutButtons(buttonContainer);
	}

}
