/*
 * Builds a notification body as RemoteViews from one value: an icon, a title, a determinate
 * progress bar and a percentage label.
 */
package com.bridera.appbooster.ui.notification;

import android.widget.RemoteViews;

import com.bridera.appbooster.R;
import com.bridera.pluginsdk.RemoteLayouts;

public class ProgressNotification extends RemoteLayouts.BaseLayout {

	public ProgressNotification(int picId, String msg, int per) {
		layout = new RemoteViews(packageName, R.layout.progress_nt);
		layout.setImageViewResource(R.id.remoteview_progress_left_image, picId);
		layout.setTextViewText(R.id.remoteview_progress_title, msg);
		// per is read on a 0–100 scale, because the bar's maximum is 100 and the label appends
		// "%". For example, per = 45 fills the bar 45/100 and shows "45%".
		layout.setProgressBar(R.id.remoteview_progressbar, 100, per, false);
		layout.setTextViewText(R.id.remoteview_progress_num, per + "%");
	}
}
