/*
 * Presenter that shows a view it is handed instead of building one: bindView stores the view and
 * createView returns it. attachActivity does nothing.
 */
package com.bridera.appbooster.uilib.templates;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.lock.ViewPresenter;

public class ContentTemplate extends ViewPresenter {

	public ContentTemplate(Context context) {
		super(context);
	}

	@Override
	protected void bindView(View contentView) {
		this.contentView = contentView;
	}

	@Override
	protected void attachActivity(Activity activity) {
		
	}

	@Override
	protected View createView() {
		// Returns whatever bindView last stored, or null before then.
		return contentView;
	}

	private View contentView;
}
