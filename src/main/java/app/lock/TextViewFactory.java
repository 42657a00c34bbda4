/*
 * Creates styled TextViews by inflating fixed layouts through PluginUiUtils.inflateAppViewDefault,
 * so PluginUiUtils.initScreen must have stored the app Context first. Each call returns a new,
 * unattached view.
 */
package app.lock;

import android.widget.TextView;

import com.bridera.appbooster.R;

public class TextViewFactory {

	static public TextView createDisableText() {
		return inflateTextView(R.layout.textview_f24_disable_s);
	}

	/**
	 * Uses the same layout as createTipsText.
	 */
	static public TextView createDefaultText() {
		return createTipsText();
	}

	static public TextView createTipsText() {
		return inflateTextView(R.layout.textview_f18_tips_s);
	}

	static public TextView createWhiteText24() {
		return inflateTextView(R.layout.textview_f24_white_s);
	}

	static public TextView createWhiteText22() {
		return inflateTextView(R.layout.textview_f22_white_s);
	}

	static public TextView createLoadingText() {
		return inflateTextView(R.layout.textview_f24_loading);
	}

	static public TextView createGroupTitleText() {
		return inflateTextView(R.layout.textview_group_title);
	}

	static public TextView createListItemTitle() {
		return inflateTextView(R.layout.textview_list_item_title);
	}

	/**
	 * Inflates the same layout as createListItemTitle.
	 */
	static public TextView createListItemTitleAlt() {
		return inflateTextView(R.layout.textview_list_item_title);
	}

	static public TextView createListItemSecText() {
		return inflateTextView(R.layout.textview_list_item_sec);
	}

	static public TextView createSecondaryText18() {
		return inflateTextView(R.layout.textview_f18_secondary);
	}

	/**
	 * The null root leaves the view unattached and drops the layout_ attributes on the layout's
	 * root element. That root must be a TextView or the cast fails.
	 */
	private static TextView inflateTextView(int layoutId) {
		return (TextView) PluginUiUtils.inflateAppViewDefault(layoutId, null);
	}

}
