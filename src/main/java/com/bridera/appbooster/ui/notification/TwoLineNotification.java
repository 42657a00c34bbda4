/*
 * Builds RemoteViews for a two-line notification with an optional icon, a title, optional content
 * text and a badge chosen by type. The view is created when the field is initialised, using the
 * package name of CrashHandler's context, so that context must be available before construction.
 * getRemoteViews returns that same instance.
 */
package com.bridera.appbooster.ui.notification;

import android.view.View;
import android.widget.RemoteViews;

import com.bridera.appbooster.R;
import com.bridera.appbooster.server.base.CrashHandler;

public class TwoLineNotification {

    protected RemoteViews remoteViews = new RemoteViews(CrashHandler.getContext().getPackageName(),
            R.layout.two_line_nt_new);

    public TwoLineNotification(int picId, String title, String content, boolean gray, int badgeType) {
        // A picId of -1 (no icon key) keeps the layout's logo.
        if (picId != -1) {
            remoteViews.setImageViewResource(R.id.remoteview_two_line_left_image, picId);
        }
        remoteViews.setTextViewText(R.id.remoteview_two_line_title, title);
        // Badge type 1 shows the danger badge and 3 shows the caution badge. Type 2 and every
        // other value hide the badge with GONE, so it takes no space.
        switch (badgeType) {
            case 1:
                remoteViews.setImageViewResource(R.id.two_line_badge, R.drawable.danger_badge);
                remoteViews.setViewVisibility(R.id.two_line_badge, View.VISIBLE);
                break;
            case 3:
                remoteViews.setImageViewResource(R.id.two_line_badge, R.drawable.caution_badge);
                remoteViews.setViewVisibility(R.id.two_line_badge, View.VISIBLE);
                break;
            case 2:
                remoteViews.setViewVisibility(R.id.two_line_badge, View.GONE);
                break;
            default:
                remoteViews.setViewVisibility(R.id.two_line_badge, View.GONE);
                break;
        }
        // Null or empty content leaves the layout's own content text in place.
        if (content != null && content.length() > 0) {
            remoteViews.setTextViewText(R.id.remoteview_two_line_content, content);
        }
    }

    public RemoteViews getRemoteViews() {
        return remoteViews;
    }
}
