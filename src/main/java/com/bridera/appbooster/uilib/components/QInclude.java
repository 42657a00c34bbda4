/*
 * Inflates a layout, named by a resource id written in the view's android:tag attribute, into this
 * LinearLayout during construction; the constructor parses the id and then calls addIncludeView,
 * which does the inflation.
 */
package com.bridera.appbooster.uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.lock.PluginUiUtils;

public final class QInclude extends LinearLayout {

	public static final String ATTRBUTE_TYPE_KEY_LAYOUT = "layout";

	private int layoutResource = 0;

	public QInclude(final Context context, AttributeSet attrs) {
		super(context, attrs);
		final String layoutText = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "tag");
		// No tag, a tag without the leading @, or a non-numeric remainder all leave layoutResource
		// at 0, so addIncludeView below throws.
		if (layoutText != null) {
			// ids is like: @1234
			if (layoutText.startsWith("@")) {
				try {
					layoutResource = Integer
							.valueOf((String) layoutText.subSequence(1,
									layoutText.length()));
				} catch (NumberFormatException e) {
				}
			}
		}
		addIncludeView();
	}
	
	public void addIncludeView() {
		// Also throws when children already exist, so a second call after construction fails
		// instead of inflating twice.
		if (0 != layoutResource && getChildCount() == 0) {
			PluginUiUtils.inflate(layoutResource, this, true);
		} else {
			throw new IllegalArgumentException("QInclude must have a valid @layout");
		}
	}

	public int getLayoutResource() {
		return layoutResource;
	}

	public void setLayoutResource(int layoutResource) {
		this.layoutResource = layoutResource;
	}

}
