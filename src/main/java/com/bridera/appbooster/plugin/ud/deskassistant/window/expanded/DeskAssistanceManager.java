/*
 * Shows and hides the desk assistant's full-screen overlay through a lazily built singleton.
 * show() adds the main view to the window manager, records the start time, and registers a
 * task-change callback and a call-state listener. hide() undoes these steps, updates
 * DeskAssistantWindow and queues a destroy for 10 s later. Each task change queues a check on a
 * main-thread handler, which hides the window once it has been up for 3 s; a ringing call hides it
 * at once. The delayed destroy frees the view only if no show() came first, so a quick reopening
 * reuses it.
 */
package com.bridera.appbooster.plugin.ud.deskassistant.window.expanded;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.bridera.appbooster.R;
import com.bridera.appbooster.plugin.ud.deskassistant.window.DeskAssistantWindow;
import com.bridera.appbooster.service.TaskMonitor2;
import com.bridera.appbooster.uilib.components.ToastUtils;
import com.bridera.pluginsdk.AbsPluginInstance;

import java.lang.reflect.Method;

import app.lock.DeskAssistantPlugin2;
import app.lock.DeskAssistantSettings;
import app.lock.PluginInstance;

public class DeskAssistanceManager {

	private WindowManager windowManager = null;
	/**
	 * Shared layout for the overlay window; static and public, and null until the first
	 * getInstance call builds the manager.
	 */
	public static WindowManager.LayoutParams windowParams = null;

	private DeskAssistanceMainView mainView = null;// 桌面助手主view
	private long showStartTime = 0;// 展示窗口时间戳
	/**
	 * Static so other classes can read it; set true only after mainView.show returns, and false
	 * once unShow returns.
	 */
	public static boolean isShowing = false;// 是否展示窗口
	public static boolean isSuspended = false; // 是否暂停展示悬浮框
	/**
	 * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
	 */
	private static volatile DeskAssistanceManager instance = null;

	/**
	 * The unlocked null test skips the lock on every call after the first; the second test inside
	 * the lock stops two threads that both saw null from each building a manager.
	 */
	public static DeskAssistanceManager getInstance() {
		if (instance == null) {
			synchronized (DeskAssistanceManager.class) {
				if (instance == null)
					instance = new DeskAssistanceManager(AbsPluginInstance.getApplicationContext());
			}
		}
		return instance;
	}

	private DeskAssistanceManager(Context context) {

		windowManager = (WindowManager) DeskAssistantPlugin2.getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		windowParams = createLayoutParams();

	}

	/**
	 * Cancels any pending destroy first, so a view hidden less than 10 s ago is shown again rather
	 * than freed. If mainView.show throws, isShowing stays false and no listener is registered;
	 * the first two exception types are dropped without a trace.
	 */
	public void show() {
		mHandler.removeMessages(MSG_DESTROY);
		if (mainView == null)
			mainView = new DeskAssistanceMainView(AbsPluginInstance.getApplicationContext());
		try {
			mainView.show(windowManager);
			// The timestamp feeds the 3 s minimum-display check in the handler.
			showStartTime = System.currentTimeMillis();
			isShowing = true;
			// 注册应用切换与来电监听
			DeskAssistantPlugin2.getInstance().registerCallback(1, 1, taskChangeListener);
			TelephonyManager telephonyManager = (TelephonyManager) AbsPluginInstance.getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		} catch (IllegalArgumentException e) {
		} catch (IllegalStateException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static final int MSG_LATE_CHECK = 1, MSG_DESTROY = 2;
	/**
	 * Minimum time in milliseconds the window stays up before a task change may hide it.
	 */
	private static final int MSG_DELAY = 3 * 1000;

	/**
	 * Returns at once when nothing is showing, so a second call, such as a user dismissal followed
	 * by a ringing call, does nothing.
	 */
	public void hide(boolean disappearByUser) {
		if (mainView == null || !isShowing)
			return;
		try {
			mainView.unShow(windowManager);
			isShowing = false;
			// 解除应用切换注册
			DeskAssistantPlugin2.getInstance().registerCallback(1, 2, taskChangeListener);

			TelephonyManager telephonyManager = (TelephonyManager) AbsPluginInstance.getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);

			DeskAssistantWindow.getInstance().updateVisibility(false);
			mHandler.removeMessages(MSG_DESTROY);
			// Frees the view only after it has been hidden for 10 s; a show() in that time removes
			// this message and reuses mainView.
			mHandler.sendEmptyMessageDelayed(MSG_DESTROY, 10 * 1000);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs outside the try, so the tip appears even if tear-down threw, but only for user
		// dismissals while the desk-window setting is off.
		if (disappearByUser && !DeskAssistantSettings.getInstance().isDeskAssisWindow()) {
			ToastUtils.showLongText(AbsPluginInstance.getApplicationContext(), PluginInstance.getInstance().getString(
					R.string.DeskAssisCloseSettingTipMsg));
		}
	}

	/**
	 * Acts only if the window is still hidden when the delayed message fires; otherwise the
	 * current view is kept.
	 */
	private void destroy() {
		if (!isShowing) {
			if (mainView != null) {
				mainView.destroy();
				mainView = null;
			}
			// 反射调用 InputMethodManager.startGettingWindowFocus(null)
			try {
				InputMethodManager imm = (InputMethodManager) AbsPluginInstance.getApplicationContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				Method method;
				// getDeclaredMethod looks only at the manager's runtime class, so if the method is
				// not declared there the exception is caught and printed and System.gc still runs.
				method = imm.getClass().getDeclaredMethod("startGettingWindowFocus", View.class);
				method.invoke(imm, (View) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.gc();
		}
	}

	private WindowManager.LayoutParams createLayoutParams() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();

		params.gravity = Gravity.TOP | Gravity.LEFT;
		// A full-screen system alert window anchored top-left; FLAG_NOT_FOCUSABLE leaves key input
		// and the soft keyboard with the window underneath.
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		params.format = PixelFormat.RGBA_8888;
		params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;

		return params;
	}

	/***************************** Listener ***************************************/
	TaskMonitor2.TaskListener taskChangeListener = new TaskMonitor2.TaskListener() {

		@Override
		public void onTaskChanged(ActivityManager.RunningTaskInfo topActivity) {
			AbsPluginInstance.getApplicationContext();
			String log = "app change: " + topActivity.topActivity.getPackageName();
			// 收到变化，发送检查消息
			mHandler.removeMessages(MSG_LATE_CHECK);
			mHandler.sendEmptyMessage(MSG_LATE_CHECK);
		}
	};

	private PhoneStateListener phoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				break;
			case TelephonyManager.CALL_STATE_RINGING:// 来电
				// Only the ringing state acts; idle and off-hook are ignored, and hide(false)
				// never shows the close-setting tip.
				if (isShowing) {
					hide(false);
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				break;
			}
		}
		
	};

	/***************************** handler ***************************************/
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		// Bound to the main looper, so checks and destroy run on the UI thread even when the task
		// or phone callbacks arrive on another thread.
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_LATE_CHECK:
				if (isShowing) {
					// Hides once the window has been up for MSG_DELAY, otherwise re-checks when
					// that time is reached. For example, shown at t=0 and checked at t=1200 ms,
					// the next check runs 1800 ms later and hides.
					if (showStartTime > 0
							&& (System.currentTimeMillis() - showStartTime >= MSG_DELAY)) {
						hide(false);
					} else {
							Context context = AbsPluginInstance.getApplicationContext();
						mHandler.sendEmptyMessageDelayed(MSG_LATE_CHECK,
								MSG_DELAY - (System.currentTimeMillis() - showStartTime));
					}
				}
				break;
			case MSG_DESTROY:
				destroy();
				break;
			}
		};
	};
}
