/*
 * An empty subclass of Notification that adds no fields or behaviour of its own.
 */
package com.bridera.appbooster.ui.notification;

import android.app.Notification;

public class FixNtInhost extends Notification {

}
