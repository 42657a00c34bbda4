/*
 * Page template that pins a caller-supplied view to the bottom of the root layout and fits the
 * content between the title bar and that view.
 */
package com.bridera.appbooster.uilib.templates;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public class ViewTemplate extends PageTemplate {
	private static final int VIEW_ID = 1;

	public ViewTemplate(Context context, String title,
			boolean leftButtonVisible, ButtonConfig rightButtonConfig,
			View view) {
		super(context, title, leftButtonVisible, rightButtonConfig);
		// The view must not be null, because the next line reads its id.
		this.view = view;
		// -1 is View.NO_ID. An id is needed for the ABOVE rule in bindView, so id 1 is assigned
		// when the view has none.
		if(this.view.getId() == -1){
			this.view.setId(VIEW_ID);
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rootLayout.addView(this.view, params);
	}

	@Override
	protected void bindView(View contentView) {

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, titleLayout.getId());
		if(this.view != null){
			// Places the content above the pinned view, so the two do not overlap.
			params.addRule(RelativeLayout.ABOVE, view.getId());
		}

		rootLayout.addView(contentView, params);
	}

	public View getView() {
		return view;
	}

	private View view;
}
