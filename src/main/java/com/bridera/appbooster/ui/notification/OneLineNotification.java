/*
 * Builds a single-line notification body as RemoteViews, with an icon on the left and one line of
 * text. The result goes into the layout field inherited from RemoteLayouts.BaseLayout, and the
 * view is created from the inherited packageName.
 */
package com.bridera.appbooster.ui.notification;

import android.net.Uri;
import android.widget.RemoteViews;

import com.bridera.appbooster.R;
import com.bridera.pluginsdk.RemoteLayouts;

public class OneLineNotification extends RemoteLayouts.BaseLayout {

	/**
	 * Takes the icon as a drawable resource id.
	 */
	public OneLineNotification(int picId, String content) {
		layout = new RemoteViews(packageName, R.layout.one_line_nt);
		layout.setImageViewResource(R.id.remoteview_one_line_left_image, picId);
		layout.setTextViewText(R.id.remoteview_one_line_text, content);
	}

	/**
	 * Takes the icon as a Uri instead of a resource id. The text is set the same way as in the
	 * other constructor.
	 */
	public OneLineNotification(Uri uri, String content) {
		layout = new RemoteViews(packageName, R.layout.one_line_nt);
		layout.setImageViewUri(R.id.remoteview_one_line_left_image, uri);
		layout.setTextViewText(R.id.remoteview_one_line_text, content);
	}

}
