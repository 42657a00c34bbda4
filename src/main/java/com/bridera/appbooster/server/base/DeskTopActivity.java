/*
 * Hosts a view supplied by a plugin in a full-screen window that is added through WindowManager
 * rather than set as the content view. onCreate works out a pivid from the intent, finds the
 * loaded plugin from its upper 16 bits and asks the plugin's PluginActivity to build the view. If
 * no view comes back, or the window cannot be added, the activity finishes. Lifecycle callbacks
 * are passed on to the view, and ActivityStack is kept told which activity is current and in the
 * foreground.
 */
package com.bridera.appbooster.server.base;

import com.bridera.appbooster.server.fore.ForePiManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.bridera.appbooster.server.fore.ActivityStack;
import com.bridera.appbooster.server.fore.BackEngineManager;
import com.bridera.pluginsdk.DesktopBaseView;
import com.bridera.pluginsdk.PluginActivity;

import app.lock.PluginUiUtils;

public class DeskTopActivity extends BaseActivity {

	/**
	 * Built once in onCreate; every later callback checks it for null because it stays null when
	 * no plugin or view was found.
	 */
	private DesktopBaseView desktopView;
	/**
	 * Loaded entry for the plugin id taken from the pivid; its sdkInfo must be a PluginActivity to
	 * yield a view.
	 */
	private PluginEntry pluginInfo;
	private WindowManager windowManager;
	private LinearLayout container;
	/**
	 * Registered in onCreate before any early finish and unregistered in onDestroy, so the two
	 * calls always pair.
	 */
	private CloseDialogReceiver closeDialogReceiver = new CloseDialogReceiver();

	/**
	 * The window fills the screen whatever its type; RGBA_8888 gives it an alpha channel.
	 */
	private WindowManager.LayoutParams createLayoutParams(int windowType) {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.gravity = Gravity.CENTER;
		params.type = windowType;
		params.format = PixelFormat.RGBA_8888;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		return params;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before anything can fail, so ActivityStack knows this activity even when it
		// finishes at once.
		ActivityStack.addForegroundActivity(this);
		ActivityStack.setCurrentActivity(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		this.registerReceiver(closeDialogReceiver, filter, Context.RECEIVER_EXPORTED);
		this.desktopView = createDesktopView();
		container = new LinearLayout(this);
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		containerParams.gravity = Gravity.CENTER;
		if (desktopView != null) {
			container.addView(desktopView, containerParams);
		}
		// The container is full screen while the view wraps its content in the centre, so a click
		// that reaches the container fell outside the view.
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (desktopView != null) {
					desktopView.onTouchOutside(DeskTopActivity.this);
				}
			}
		});
		if (desktopView != null) {
			desktopView.onCreate();
			// Apps get system-alert windows only as TYPE_APPLICATION_OVERLAY (API 26+).
			int windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
			Intent intent = getIntent();
			// Callers may pick the window type with "key_desktop_window_type"; the overlay type is
			// the default.
			windowType = intent.getIntExtra("key_desktop_window_type",
					WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
			// If addView throws, the activity finishes; onDestroy then skips removeView because
			// the container is not shown, but it still destroys the view.
			windowManager = getWindowManager();
			try {
				windowManager
						.addView(container, createLayoutParams(windowType));
			} catch (Exception e) {
				String errString = "WindowManager addView failed, err: "
						+ e.getMessage();
				finish();
				return;
			}
		} else {
			finish();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		ActivityStack.setCurrentActivity(this);
		if (this.desktopView != null) {
			this.desktopView.onStart();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		ActivityStack.setCurrentActivity(this);
		if (this.desktopView != null) {
			this.desktopView.onResume();
		}
		BackEngineManager.getInstance().requestSecureViewSwitch();
	}

	@Override
	public void onPause() {
		if (this.desktopView != null) {
			this.desktopView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onStop() {
		if (this.desktopView != null) {
			this.desktopView.onStop();
		}
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ActivityStack.removeForegroundActivity(this);
	}

	@Override
	public void onDestroy() {
		// The window is removed only while it shows, since WindowManager.removeView throws for a
		// view that is not attached.
		if (this.desktopView != null && container != null) {
			if (container.isShown()) {
				windowManager.removeView(container);
			}
			this.desktopView.onDestroy();
		}
		this.unregisterReceiver(closeDialogReceiver);
		super.onDestroy();
		ActivityStack.removeForegroundActivity(this);
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// Returned extras may hold plugin classes, so they get ActivityStack's class loader before
		// the view reads them.
		if (data != null) {
			ClassLoader classLoader = ActivityStack.getClassLoader();
			if (classLoader != null) {
				data.setExtrasClassLoader(classLoader);
			}
		}
		if (desktopView != null) {
			desktopView.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private DesktopBaseView createDesktopView() {
		DesktopBaseView view = null;
		Intent intent = getIntent();
		if (intent != null) {
			Uri data = intent.getData();
			String dataStr = null;
			if (null != data) {
				dataStr = data.toString();
			}
			int pivid = -1;
			// Data such as "p.id:131073" takes precedence over the "pivid" extra; the text after
			// the first colon must be a decimal int or Integer.valueOf throws.
			if (null != dataStr && (dataStr.startsWith("p.id"))) {
				pivid = Integer.valueOf(dataStr.substring(dataStr.indexOf(":") + 1));
			} else {
				pivid = intent.getIntExtra("pivid", -1);
			}
			// the plugin id sits in the upper 16 bits of the pivid
			int pluginId = pivid >>> 16;
			// For example pivid 131073 gives plugin id 131073 >>> 16 = 2, while the default -1
			// gives 65535 because the shift is unsigned.
			pluginInfo = ForePiManager.getInstance().getLoadedPlugin(pluginId);
			if (pluginInfo != null) {
				PluginActivity act = (PluginActivity) pluginInfo.sdkInfo;
				if (act != null) {
					ActivityStack.setPluginInfo(pluginInfo.sdkState);
					PluginUiUtils.setPluginHost(ActivityStack.getPluginInfo());
					Bundle extras = intent.getExtras();
					Bundle bundle = null;
					if (extras != null) {
						// copy the extras into a bundle bound to the plugin's class loader
						ClassLoader classLoader = act.getClass()
								.getClassLoader();
						// Writing the extras to a Parcel and reading them back rebuilds each value
						// under the new loader; the position is rewound so the read starts at the
						// beginning.
						Parcel obtain = Parcel.obtain();
						bundle = new Bundle(classLoader);
						extras.writeToParcel(obtain, 0);
						obtain.setDataPosition(0);
						bundle.readFromParcel(obtain);
						obtain.setDataPosition(0);
						obtain.recycle();
					}
					// The bundle is null when the intent carries no extras.
					desktopView = act.createDesktopView(pivid, bundle,
							DeskTopActivity.this);
					if (desktopView != null) {
						view = desktopView;
					}
				}
			}
		}
		return view;
	}

	/**
	 * The "homekey" and "recentapps" reasons both call onCancelByHomeKey; any other reason, or
	 * none, is ignored.
	 */
	class CloseDialogReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra("reason");
				if (reason != null) {

					if (reason.equals("homekey")) {
						Context applicationContext = getApplicationContext();
						if (DeskTopActivity.this.desktopView != null) {
							DeskTopActivity.this.desktopView
									.onCancelByHomeKey();
						}
					} else if (reason.equals("recentapps")) {
						Context applicationContext = getApplicationContext();
						if (DeskTopActivity.this.desktopView != null) {
							DeskTopActivity.this.desktopView
									.onCancelByHomeKey();
						}
					}
				}
			}
		}
	}
}
