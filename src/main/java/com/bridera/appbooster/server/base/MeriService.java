/*
 * Service whose resources, theme and class loader can be swapped for values supplied by a host
 * through setters. The overridden getters return the host value when one is set and otherwise fall
 * back to the service's own. The fields start null, so nothing changes until a setter runs, and
 * setting null again restores the default. onBind returns null, so the service can be started but
 * not bound. ForegroundNotifier turns foreground mode on and off for a given service.
 */
package com.bridera.appbooster.server.base;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.Resources.Theme;
import android.os.IBinder;

import app.lock.MemoryMonitorBridge;

public class MeriService extends Service {

	public static interface ForegroundListener {
		void setEnable(boolean enable);
	}

	public static final class ForegroundNotifier implements ForegroundListener {
		private Service service;

		public ForegroundNotifier(Service v) {
			this.service = v;
		}

		@Override
		public void setEnable(boolean enable) {
			// Enabling posts a blank notification with id Integer.MAX_VALUE whose PendingIntent
			// wraps an empty Intent. Any exception is swallowed, which leaves the service in the
			// background. Disabling also removes the notification.
			if (enable) {
				try {
					Notification notice = new Notification();
					PendingIntent emp = PendingIntent.getActivity(this.service,
							0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
					notice.setLatestEventInfo(this.service, null, null, emp);
					this.service.startForeground(Integer.MAX_VALUE, notice);
				} catch (Exception e) {
					String errString = "setEnable, err: " + e.getMessage();
				}
			} else {
				this.service.stopForeground(true);
			}
		}
	}

	private Resources hostResources = null;
	private Theme hostTheme = null;
	private ClassLoader hostClassLoader = null;

	@Override
	public void onCreate() {
		super.onCreate();
		MemoryMonitorBridge.trackObject(this);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	public Resources getHostResources() {
		return hostResources;
	}

	public Theme getHostTheme() {
		return hostTheme;
	}

	public ClassLoader getHostClassLoader() {
		return hostClassLoader;
	}

	public void setHostResources(Resources res) {
		hostResources = res;
	}

	public void setHostTheme(Theme theme) {
		hostTheme = theme;
	}

	public void setHostClassLoader(ClassLoader loader) {
		hostClassLoader = loader;
	}

	@Override
	public Resources getResources() {
		return (hostResources != null) ? hostResources : super.getResources();
	}

	@Override
	public Theme getTheme() {
		return (hostTheme != null) ? hostTheme : super.getTheme();
	}

	@Override
	public ClassLoader getClassLoader() {
		return (hostClassLoader != null) ? hostClassLoader : super
				.getClassLoader();
	}
}
