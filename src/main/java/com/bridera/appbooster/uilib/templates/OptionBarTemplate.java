/*
 * Extends the page template with a bar pinned to the bottom of the root layout, showing either one
 * full-width button or a left and right pair. The content view is fitted between the title bar and
 * that bar. The constructor adds the bar, caches its buttons and then applies the initial button
 * list.
 */
package com.bridera.appbooster.uilib.templates;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bridera.appbooster.R;
import com.bridera.appbooster.uilib.components.dialog.DialogButton;

import java.util.List;

public class OptionBarTemplate extends PageTemplate {

	private View twoButtonArea = null;
	private Button singleButton = null;
	private Button leftButton = null;
	private Button rightButton2 = null;
	private View optionBar = null;

	public OptionBarTemplate(Context context, String title, boolean backBtn,
							 ButtonConfig config, List<DialogButton> buttons) {
		super(context, title, backBtn, config);
		// inflater, rootLayout and titleLayout come from PageTemplate, so they must already be set
		// up when super returns.
		optionBar = inflater.inflate(R.layout.layout_common_option_template_bar, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rootLayout.addView(optionBar, params);

		twoButtonArea = optionBar.findViewById(R.id.btn_two_area);
		singleButton = (Button) optionBar.findViewById(R.id.btn_single);
		leftButton = (Button) optionBar.findViewById(R.id.btn_left);
		rightButton2 = (Button) optionBar.findViewById(R.id.btn_right);

		setOperationButtons(buttons);
	}

	@Override
	protected void bindView(View content) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// The BELOW and ABOVE rules make the content fill only the space between the title bar and
		// the option bar.
		layoutParams.addRule(RelativeLayout.BELOW, titleLayout.getId());
		layoutParams.addRule(RelativeLayout.ABOVE, optionBar.getId());
		rootLayout.addView(content, layoutParams);
	}

	/**
	 * One entry uses the single button. Two or more show the pair, bound to entries 0 and 1, and
	 * any further entries are ignored. A null or empty list hides both.
	 */
	public void setOperationButtons(List<DialogButton> buttons) {

		if (buttons == null || buttons.size() == 0) {
			singleButton.setVisibility(View.GONE);
			twoButtonArea.setVisibility(View.GONE);
			return ;
		}

		if (buttons.size() == 1) {
			twoButtonArea.setVisibility(View.GONE);
			singleButton.setVisibility(View.VISIBLE);
			singleButton = DialogButton.bindButton(singleButton, buttons.get(0));
		} else {
			twoButtonArea.setVisibility(View.VISIBLE);
			singleButton.setVisibility(View.GONE);
			leftButton = DialogButton.bindButton(leftButton, buttons.get(0));
			rightButton2 = DialogButton.bindButton(rightButton2, buttons.get(1));
		}
	}
}
