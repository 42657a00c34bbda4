/*
 * Builds a title bar from the layout_deep_clean_title layout, which holds a title text, a back
 * button and a deep-clean button. Every constructor runs init, which inflates the layout, adds it
 * as the single child and gives each button its bitmap. Callers then set the title and attach
 * click callbacks, and passing null as the deep-clean callback hides that button.
 */
package com.bridera.appbooster.uilib.templates;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bridera.appbooster.R;
import com.bridera.appbooster.server.base.QQSecureApplication;
import com.bridera.appbooster.uilib.components.AnimButton;

public class DeepCleanTitleLayout extends FrameLayout {

	private TextView titleView;
	private AnimButton backButton;
	private AnimButton deepCleanButton;

	private void init() {
		// The layout is inflated with no parent, so its root's XML layout parameters are dropped
		// and addView supplies default ones. The application context is used, not the
		// constructor's context.
		View root = LayoutInflater.from(QQSecureApplication.getContext())
				.inflate(R.layout.layout_deep_clean_title, null);
		this.addView(root);

		titleView = (TextView) root.findViewById(R.id.title_text);

		backButton = (AnimButton) root.findViewById(R.id.left_button_area);
		// The cast requires a bitmap drawable; any other drawable type throws ClassCastException.
		BitmapDrawable bd = (BitmapDrawable) QQSecureApplication.getContext()
				.getResources().getDrawable(R.drawable.icon_back_48);
		backButton.setParam(bd.getBitmap(), true);

		deepCleanButton = (AnimButton) root.findViewById(R.id.btn_deep_clean);
		BitmapDrawable deepCleanBd = (BitmapDrawable) QQSecureApplication
				.getContext().getResources()
				.getDrawable(R.drawable.icon_deep_clean_48);
		deepCleanButton.setParam(deepCleanBd.getBitmap(), false);

	}
	
	public DeepCleanTitleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public DeepCleanTitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DeepCleanTitleLayout(Context context) {
		super(context);
		init();
	}
	
	public void setTitle(String title) {
		titleView.setText(title);
	}
	
	public void setDeepCleanListener(
			AnimButton.OnClickCallback deepCleanListener) {
		if (deepCleanListener == null) {
			deepCleanButton.setVisibility(View.GONE);
		} else {
			deepCleanButton.setVisibility(View.VISIBLE);
			deepCleanButton.setClickListener(deepCleanListener);
		}
	}

	public void setBackListener(AnimButton.OnClickCallback backListener) {
		backButton.setClickListener(backListener);
	}
}
