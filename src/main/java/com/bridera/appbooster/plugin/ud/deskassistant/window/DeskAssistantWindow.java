/*
 * Keeps a floating mini window, a draggable rocket view, on screen over other apps while the mode
 * reported by TaskMonitor is non-zero, and removes it when that mode is zero or the feature
 * setting is off. updateVisibility is the entry point: it registers the phone, plugin-visibility
 * and top-task listeners once, then adds or updates the window through show, or removes it through
 * hideWindow. Top-activity changes, plugin show/hide events and incoming calls are all turned into
 * Handler messages, so window changes run on the main looper. Dropping the mini window onto a
 * lampstand overlay starts a host-side clean estimate, and its callback plays an animation and
 * clears the optimizing flag.
 */
package com.bridera.appbooster.plugin.ud.deskassistant.window;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.bridera.appbooster.plugin.ud.deskassistant.service.OrientationMonitor;
import com.bridera.appbooster.plugin.ud.deskassistant.window.expanded.DeskAssistanceManager;
import com.bridera.appbooster.service.MemoryMonitor;
import com.bridera.appbooster.service.ProcessKiller;
import com.bridera.appbooster.service.StatsManager;
import com.bridera.appbooster.service.TaskMonitor;
import com.bridera.appbooster.service.TaskMonitor2;
import com.bridera.pluginsdk.AbsPluginInstance;

import app.lock.DeskAssistantPlugin2;
import app.lock.DeskAssistantSettings;
import app.lock.DeviceUtil;
import app.lock.SizeFormatter;
import app.lock.StatsReporter;
import app.lock.VibratorManager;

public class DeskAssistantWindow implements android.view.View.OnClickListener, OrientationMonitor.OrientationListener {
	private MiniWindow mMiniWindow;
	private WindowManager mWindowManager;

	/**
	 * Created lazily by getInstance; release only clears this reference, so the next getInstance
	 * builds a new window object.
	 */
	private static DeskAssistantWindow instance;

	/**
	 * Handler message codes; msgRefresh schedules msgUnfreeze 300 ms later and passes its own arg1
	 * along.
	 */
	private final int msgCheckRequest = 1;
	private final int msgRefresh = 2;
	private final int msgShowAndOptimize = 3;
	private final int msgHide = 4;
	private final int msgUnfreeze = 5;

	/**
	 * True from the moment a drop on the lampstand starts a clean estimate until a kill callback
	 * arrives; while true, show returns without touching the window.
	 */
	private boolean mIsOptimizing = false;
	/**
	 * Both flags are written only by TopTaskListener and read by the msgUnfreeze case, which sends
	 * its two host requests only when both are false.
	 */
	private boolean mIsOnDesk = false;
	private boolean mIsFrozenState = false;
	/**
	 * Mode 1 counts as on desk and mode 0 hides the window; TopTaskListener compares new modes
	 * against this value.
	 */
	private int mLastMode;
	private VibratorManager mRocketAnimator;
	private DeskAssistantSettings mSettings;
	private boolean mListenersRegistered = false;
	private TaskMonitor mModeManager;

	/**
	 * Set when the listeners are registered; call-state events within 2000 ms of it are ignored,
	 * because a new PhoneStateListener can receive the current state right after listen is called.
	 */
	private long mLastCallTime = 0;
	/**
	 * When false, show still attaches the window but makes it INVISIBLE instead of playing the
	 * entry animation.
	 */
	private boolean mIsVisible = true;
	/**
	 * Set by show before it tries to attach and cleared on failure or by hideWindow; a non-forced
	 * updateVisibility calls show only while this is false or the rotation changed.
	 */
	private boolean mWindowShown = false;
	/**
	 * Starts at 0, the value of Surface.ROTATION_0, so a first update in that rotation does not
	 * count as a rotation change.
	 */
	private int mLastRotation;

	/**
	 * Plugin show requests wait 2000 ms through scheduleShow, while hide runs at once and also
	 * drops the lampstand view.
	 */
	private DeskAssistantPlugin2.VisibilityListener mServiceListener = new DeskAssistantPlugin2.VisibilityListener() {

		@Override
		public void onShow() {
			scheduleShow();
		}

		@Override
		public void onHide() {
			cancelAndHide();
			releaseDrawable();
		}
	};

	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Math.abs keeps the 2000 ms grace working if the clock moves backwards; for example,
			// registered at t, ringing at t+1500 is ignored and ringing at t+2500 hides the
			// window.
			if (mLastCallTime <= 0 || Math.abs(System.currentTimeMillis() - mLastCallTime) >= 2000) {
				switch (state) {
				// Only ringing hides the window; offhook and idle leave it alone.
				case TelephonyManager.CALL_STATE_RINGING: {
					cancelAndHide();
				}
					break;
				default:
					break;
				}
			}
		}

	};

	private ProcessKiller.KillCallback mCleanListener = new ProcessKiller.KillCallback() {

		@Override
		public void onNothingToKill() {
			// isDesk stays true only while white-list tips should still be shown; otherwise a
			// check request is scheduled 2000 ms out and the animation gets false.
			boolean isDesk = true;
			if (!DeskAssistantSettings.getInstance().shouldShowWhiteListTips()) {
				// Removing first means repeated results leave a single pending check request.
				mHandler.removeMessages(msgCheckRequest);
				mHandler.sendEmptyMessageDelayed(msgCheckRequest, 2000);

				isDesk = false;
			}
			// Zero count and zero size drive the animation for the nothing-to-kill case, after
			// which the mini window is asked to refresh.
			mMiniWindow.startColorEggAnimation(0, 0, isDesk);
			mIsOptimizing = false;
			refreshIfReady();
		}

		@Override
		public void onResult(int count, long size) {
			String msg = "jordan CleanEstimateComplete" + ", " + count + " " + SizeFormatter.formatSize(size, true);
			boolean isDesk = true;
			if (!DeskAssistantSettings.getInstance().shouldShowWhiteListTips()) {
				mHandler.removeMessages(msgCheckRequest);
				mHandler.sendEmptyMessageDelayed(msgCheckRequest, 2000);

				isDesk = false;
			}
			// Passes the host's killed count and freed size to the animation and ends the
			// optimizing state so show works again.
			mMiniWindow.startColorEggAnimation(count, size, isDesk);
			mIsOptimizing = false;
		}

		@Override
		public void onProgress(int progress, String curPkg) {
		}

		@Override
		public void onFinished() {
		}

	};

	private MemoryMonitor.UpdateListener mMemChangeListener = new MemoryMonitor.UpdateListener() {
		@Override
		public void onUpdate() {
			if (mMiniWindow != null) {
				mMiniWindow.notifyMemChange();
			}
		}
	};

	private MemoryMonitor.ThresholdListener mStatusListener = new MemoryMonitor.ThresholdListener() {
		@Override
		public void onThresholdReached() {
			refreshIfReady();
		}
	};

	private MiniWindow.RocketMoveListener mRocketMoveListener = new MiniWindow.RocketMoveListener() {

		// Set by onMoved and consumed by onRelease, telling a real drag from a press and release
		// without movement.
		private boolean mMoveFlag;

		@Override
		public void onStartMove() {
			// Moves count only while the mini window is both attached, per its showing flag, and
			// shown on screen.
			if (mMiniWindow.isShowing()) {
				if (!mMiniWindow.isShown()) {
					return;
				}
			} else {
				return;
			}

			// A drag start attaches the lampstand overlay if needed and starts its base animation.
			addLampstandView();
			mLampstandView.poolAnimate(true, false, true);
		}

		@Override
		public void onMoved() {
			if (mMiniWindow.isShowing()) {
				if (!mMiniWindow.isShown()) {
					return;
				}
			} else {
				return;
			}

			mMoveFlag = true;
			// getRocketRect returns null when no lampstand exists, so hovering then counts as
			// outside the target.
			Rect rect = getRocketRect();
			boolean isInRect = rect != null ? mMiniWindow.isInRect(rect) : false;
			if (isInRect) {
				if (mLampstandView != null) {
					mLampstandView.poolAnimate(true, true, false);
				}
				showTipWindow();
				mRocketAnimator.start();
			} else {
				// Outside the target the tip and animation stop and the lampstand is re-added,
				// since its stop listener may have detached it.
				mRocketAnimator.stop();
				hideTipWindow();
				addLampstandView();
				if(mLampstandView != null){
					mLampstandView.poolAnimate(true, false, false);
				}
			}
		}

		@Override
		public boolean onRelease() {
			// The return value tells MiniWindow whether the drop landed on the lampstand.
			boolean isInRect = false;
			if (mLampstandView != null) {
				// No movement since the last release: the window is restored and the base hidden,
				// nothing is started.
				if (!mMoveFlag) {
					mMiniWindow.showIfReady();
					mLampstandView.hideBase();
				} else {
					mMoveFlag = false;
					Rect rect2 = getRocketRect();
					isInRect = rect2 != null ? mMiniWindow.isInRect(rect2) : false;
					if (isInRect) {
						mRocketAnimator.stop();
						hideTipWindow();
						mMiniWindow.setEnabled(false);
						// The runnable starts an estimate only if none is running, then sets
						// mIsOptimizing so show stays blocked until a kill callback clears it.
						mMiniWindow.setUp(new Runnable() {
							@Override
							public void run() {
								if (!mIsOptimizing) {
									startCleanEstimate();
								}
								mIsOptimizing = true;
							}
						});
						mMiniWindow.startSetUpCheck();
						if (mLampstandView != null) {
							mLampstandView.poolAnimate(false, true, false);
						}
						mMiniWindow.clearBallAnim();
					} else {
						if (mLampstandView != null) {
							mLampstandView.stopAnimation();
						}
					}

					// Every completed drag is counted, whether or not it hit the lampstand.
					StatsManager.countAction(29270);
					StatsReporter.reportEvent("EMID_Secure_Eng_All_In_View_Count", true, -1, -1, null, true);
				}
			}
			return isInRect;
		}
	};
	/**
	 * Bound to the main looper, so posted work runs on the main thread whichever thread posts it.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgCheckRequest: {
				DeskAssistantPlugin2 plugin = DeskAssistantPlugin2.getInstance();
				plugin.sendEvent(7929857, new Bundle());
			}
				break;
			case msgRefresh: {
				// A refresh is a non-forced update followed 300 ms later by msgUnfreeze carrying
				// the same arg1.
				updateVisibility(false);
				DeskAssistantWindow.this.mHandler.sendMessageDelayed(mHandler.obtainMessage(msgUnfreeze, msg.arg1, 0),
						300);
			}
				break;
			case msgHide: {
				hideWindow(false);
			}
				break;
			case msgShowAndOptimize:
				// Forced update: the window is removed and attached again.
				updateVisibility(true);
				break;
			case msgUnfreeze: {
				if (!mIsOnDesk && !mIsFrozenState) {
					Bundle data = new Bundle();
					data.putInt("todo", 9699346);
					int errCode = DeskAssistantPlugin2.getInstance().sendToHostAsync(
							148, data, new Bundle());
					if (errCode != 0) {
						String msgString = "request unfrozen mem, errCode = " + errCode;
					}
					Bundle data2 = new Bundle();
					data2.putInt("todo", 9699345);
					int errCode2 = DeskAssistantPlugin2.getInstance().sendToHostAsync(
							148, data2, new Bundle());
					if (errCode2 != 0) {
						String msgString = "request unfrozen process, errCode = " + errCode2;
					}
				}
				// arg1 is 1 when the triggering top-task event changed the mode, which adds a
				// third host request.
				if (msg.arg1 == 1) {
					Bundle data = new Bundle();
					data.putInt("todo", 9699334);
					DeskAssistantPlugin2.getInstance().sendToHostAsync(148,
							data, new Bundle());
				}
			}
				break;
			}
		}
	};
	private TopTaskListener mTopTaskListener;
	private MiniTipWindow mTipWindow;
	private Context mContext;
	/**
	 * Created by addLampstandView and set to null by releaseDrawable.
	 */
	RocketLampstandView mLampstandView;
	private RocketLampstandView.StopListener mLampstandListener;
	/**
	 * Whether the lampstand is attached to the WindowManager, so addView and removeView each run
	 * once per attach.
	 */
	private boolean mViewAdded = false;

	/**
	 * getInstance passes the plugin's application context; the drag and click listeners are wired
	 * to the mini window here.
	 */
	private DeskAssistantWindow(Context context) {
		mContext = context;
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mRocketAnimator = VibratorManager.getInstance(mContext);
		mSettings = DeskAssistantSettings.getInstance();
		mModeManager = TaskMonitor.getInstance();

		mMiniWindow = new MiniWindow(mContext);

		mMiniWindow.setRocketMoveListener(mRocketMoveListener);
		mMiniWindow.setOnClickListener(this);
	}

	/**
	 * Synchronized so concurrent first calls create a single instance.
	 */
	public synchronized static DeskAssistantWindow getInstance() {
		if (instance == null) {
			instance = new DeskAssistantWindow(DeskAssistantPlugin2.getApplicationContext());
		}
		return instance;
	}

	public static void release() {
		instance = null;
	}

	@Override
	public void onOrientationChanged(int i) {
		if (mMiniWindow != null) {
			mMiniWindow.onOrientationChange();
		}
	}

	public TopTaskListener getTopTaskListener() {
		return mTopTaskListener;
	}

	public synchronized void updateVisibility(boolean force) {
		try {
			// With the setting off, listeners and window are torn down and nothing else runs.
			if (!mSettings.isDeskAssisWindow()) {
				destroy();
				return;
			}

			registerListeners();

			boolean shouldUpdate = false;
			// A rotation change makes an already shown window go through show again; for example,
			// last rotation 0 and now 1 leads to updateViewLayout.
			Display defaultDisplay = mWindowManager.getDefaultDisplay();
			int currentRotation = defaultDisplay.getRotation();
			if (mLastRotation != currentRotation) {
				shouldUpdate = true;
			}
			if (shouldUpdate) {
				mLastRotation = currentRotation;
			}

			StatsManager.countAction(29323);
			StatsReporter.reportEvent("EMID_Secure_Eng_Assitant_Open_Count", true, -1, -1, null, true);
			mLastMode = mModeManager.getMode();

			if (mMiniWindow != null) {
				mMiniWindow.setIsOnDesk(mLastMode == 1);
			}

			if (mLastMode == 0) {
				hideWindow(false);
			} else {
				// hideWindow unregisters the desk listeners, so while optimizing they are
				// registered again here even though show will return early.
				if (force) {
					hideWindow(false);
					if (mIsOptimizing) {
						registerDeskListeners();
					}
					show();
				} else {
					// A non-forced update only calls show when the window is not shown or the
					// rotation changed.
					if (!isWindowShown() || shouldUpdate) {
						show();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The next updateVisibility with the setting on registers everything again.
	 */
	public void destroy() {
		unregisterListeners();
		hideWindow(false);
	}

	/**
	 * Takes effect on the next show only.
	 */
	public void setVisible(boolean visible) {
		mIsVisible = visible;
	}

	public void notifySafeStatus(int status) {
		if (mMiniWindow != null) {
			mMiniWindow.notifySafeStatus(status);
		}
	}

	public void notifyTrafficStatus(int status) {
		if (mMiniWindow != null) {
			mMiniWindow.notifyTrafficStatus(status);
		}
	}

	@Override
	public void onClick(View view) {
		// Only clicks on the mini window itself open the big window.
		if (view == mMiniWindow) {
			openBigWindow();
			StatsManager.countAction(29270);
			StatsReporter.reportEvent("EMID_Secure_Eng_All_In_View_Count", true, -1, -1, null, true);
		}
	}

	private synchronized void registerListeners() {
		if (!mListenersRegistered) {
			// register telephone state
			TelephonyManager telManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			telManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

			// Start of the 2000 ms grace period for call-state events.
			mLastCallTime = System.currentTimeMillis();
			DeskAssistantPlugin2.getInstance().addListener(mServiceListener);

			registerTopTaskListener();

			mListenersRegistered = true;
		}
	}

	private synchronized void unregisterListeners() {
		if (mListenersRegistered) {
			unregisterTopTaskListener();

			// Passing the same listener with LISTEN_NONE stops its call-state callbacks.
			Context hostContext = AbsPluginInstance.getApplicationContext();
			TelephonyManager telManager = (TelephonyManager) hostContext.getSystemService(Context.TELEPHONY_SERVICE);
			telManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);

			DeskAssistantPlugin2.getInstance().removeListener(mServiceListener);

			mListenersRegistered = false;

		}
	}

	/**
	 * Calls with 1 here are paired with calls using 2 in unregisterDeskListeners; the same
	 * listener objects are reused, so each gets a new bundle before every call.
	 */
	private synchronized void registerDeskListeners() {
		OrientationMonitor.getInstance().addListener(this);
		Bundle bundle = new Bundle();
		bundle.putInt("todo", 9699335);
		mMemChangeListener.setBundle(bundle);
		DeskAssistantPlugin2.getInstance().registerProcessCallback(148, 1,
				mMemChangeListener);

		Bundle bundle1 = new Bundle();
		bundle1.putInt("todo", 9699338);
		mStatusListener.setBundle(bundle1);
		DeskAssistantPlugin2.getInstance().registerProcessCallback(148, 1,
				mStatusListener);
	}

	private synchronized void unregisterDeskListeners() {
		OrientationMonitor.getInstance().removeListener(this);
		Bundle bundle = new Bundle();
		bundle.putInt("todo", 9699336);
		mMemChangeListener.setBundle(bundle);
		DeskAssistantPlugin2.getInstance().registerProcessCallback(148, 2,
				mMemChangeListener);

		Bundle bundle1 = new Bundle();
		bundle1.putInt("todo", 9699339);
		mStatusListener.setBundle(bundle1);
		DeskAssistantPlugin2.getInstance().registerProcessCallback(148, 2,
				mStatusListener);
	}

	/**
	 * The view is built once; its stop listener detaches it when its animation ends, so the next
	 * drag attaches it again.
	 */
	private void addLampstandView() {

		if (mLampstandView == null) {
			mLampstandListener = new RocketLampstandView.StopListener() {

				@Override
				public void onAnimationStop() {
					if (mLampstandView != null && mViewAdded) {
						mWindowManager.removeView(mLampstandView);
						mViewAdded = false;
					}
				}
			};
			mLampstandView = new RocketLampstandView(mContext, mLampstandListener);
		}
		// addView failures are swallowed and leave mViewAdded false, so a later call tries again.
		try {
			if (!mViewAdded) {
				mWindowManager.addView(mLampstandView, mLampstandView.getParams());
				mViewAdded = true;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Sends a host request, then registers mCleanListener with its own bundle to receive the
	 * result.
	 */
	private void startCleanEstimate() {
		Bundle bundle = new Bundle();
		bundle.putInt("todo", 9699332);
		DeskAssistantPlugin2.getInstance().sendToHostAsync(148, bundle,
				new Bundle());
		Bundle bundle1 = new Bundle();
		bundle1.putInt("todo", 9699330);
		mCleanListener.setBundle(bundle1);
		DeskAssistantPlugin2.getInstance().registerProcessCallback(148, 1,
				mCleanListener);
	}

	private void show() {
		// While animating, optimizing or showing the big window, nothing changes, including
		// mWindowShown.
		if (mMiniWindow.isAnimating() || mIsOptimizing || DeskAssistanceManager.isShowing) {
			return;
		}
		mWindowShown = true;
		mMiniWindow.initView();

		WindowManager.LayoutParams params = mMiniWindow.getWindowLayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		// A window on the right is snapped to the right edge; for example, display width 1080 and
		// fact width 120 give x = 960.
		if (params.x > 0) {
			params.x = mWindowManager.getDefaultDisplay().getWidth() - mMiniWindow.getFactWidth();
		}
		try {
			// The first show attaches the window and registers desk listeners; later calls only
			// update the layout, so registration happens once per attach.
			if (!mMiniWindow.isShowing()) {
				mWindowManager.addView(mMiniWindow, params);
				if (mIsVisible) {
					mMiniWindow.setVisibility(View.VISIBLE);
					mMiniWindow.startInOutAnim(true);
				} else {
					mMiniWindow.setVisibility(View.INVISIBLE);
				}
				mMiniWindow.setEnabled(true);
				mMiniWindow.setShowing(true);

				registerDeskListeners();
			} else {
				mWindowManager.updateViewLayout(mMiniWindow, params);
				if (mIsVisible) {

					mMiniWindow.setVisibility(View.VISIBLE);
					mMiniWindow.requestFocus();
					mMiniWindow.startInOutAnim(true);
				} else {
					mMiniWindow.setVisibility(View.INVISIBLE);
				}
				mMiniWindow.setEnabled(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Clearing the flag lets the next non-forced update try again.
			mWindowShown = false;
		}
	}

	private void hideWindow(boolean anim) {
		// Cleared first, even when nothing is attached; with anim true only the out animation is
		// started and this method does not remove the view.
		mWindowShown = false;
		if (mMiniWindow != null) {
			stopAllAnimations();
			mRocketAnimator.stop();
			if (mMiniWindow.isShowing()) {
				// Desk listeners are unregistered only if the window was attached, matching
				// registration in show.
				unregisterDeskListeners();
				if (anim) {
					mMiniWindow.startInOutAnim(false);
				} else {
					try {
						mWindowManager.removeView(mMiniWindow);
						mMiniWindow.setShowing(false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void setWindowShown(boolean showing) {
		mWindowShown = showing;
	}

	public boolean isWindowShown() {
		return mWindowShown;
	}

	private void showTipWindow() {
		// Once the rocket flag is set, no tip is shown.
		if (mSettings.isRocketSpeedUpFlag()) {
			return;
		}
		if (mTipWindow == null) {
			mTipWindow = new MiniTipWindow(mContext);
		}
		int screenWidth = DeviceUtil.getScreenWidth(mContext);
		int screenHeight = DeviceUtil.getScreenHeight(mContext);
		Rect rect = getRocketRect();
		// Without a lampstand the tip sits at 80% of the screen height, e.g. 1536 for 1920; x is
		// the horizontal centre.
		int y = rect != null ? rect.top : (int) (screenHeight * 0.8);
		int x = screenWidth / 2;
		mTipWindow.show(mWindowManager, x, y);
	}

	private void hideTipWindow() {
		if (mTipWindow != null) {
			mTipWindow.hide(mWindowManager);
			// Dropping the reference means the next showTipWindow builds a new tip window.
			mTipWindow = null;
		}
	}

	private void registerTopTaskListener() {
		// Only one TopTaskListener is registered at a time; getTopTaskListener returns null while
		// none is.
		if (mTopTaskListener == null) {
			mTopTaskListener = new TopTaskListener();
			DeskAssistantPlugin2.getInstance().registerCallback(1, 1, mTopTaskListener);
		}
	}

	private void unregisterTopTaskListener() {
		if (mTopTaskListener != null) {
			DeskAssistantPlugin2.getInstance().registerCallback(1, 2, mTopTaskListener);
			mTopTaskListener = null;
		}
	}

	/**
	 * Receives top-activity changes and posts msgRefresh on the first run or when mode or freeze
	 * state changes.
	 */
	public class TopTaskListener extends TaskMonitor2.ActivityListener {
		private String mLastPackage = "";
		private String mLastClassName = "";
		private boolean mFirstRun = true;
		private DeskAssistantPlugin2.ConfirmListener mCallback = null;

		public void setCallback(DeskAssistantPlugin2.ConfirmListener callback) {
			mCallback = callback;
		}

		@Override
		public void onActivityChanged(ActivityManager.RunningTaskInfo info) {
			if (info != null && info.topActivity != null) {
				String topClass = info.topActivity.getPackageName();
				String className = info.topActivity.getClassName();
				// A different or null package always counts as a change; within the same package
				// only a new activity class does.
				if (topClass == null || !topClass.equals(mLastPackage)) {
					String msgString = "app change:  now: " + topClass + ", last: " + mLastPackage;
				} else {
					// same package: only a change of activity counts
					if (className != null && className.equals(mLastClassName)) {
						return;
					}

				}
				mLastPackage = topClass;
				mLastClassName = className;

				int mode = mModeManager.getMode();
				boolean isOnDesk = mode == 1;
				boolean isFreezeState = false;
				// Freeze state is read only off desk; on desk it stays false and the confirm
				// callback hears onDeskNow on each counted change.
				if (!isOnDesk) {
					isFreezeState = mModeManager.isFreezeState();
				} else {
					if (mCallback != null) {
						mCallback.onDeskNow();
					}
				}
				boolean modeChanged = mode != mLastMode;
				// Example: last mode 0, new mode 1 posts msgRefresh with arg1 1; same mode but
				// freeze flipped posts arg1 0; removing first keeps only the latest refresh
				// pending.
				if (mFirstRun || mode != mLastMode || mIsFrozenState != isFreezeState) {
					mLastMode = mode;
					mFirstRun = false;
					mIsOnDesk = isOnDesk;
					mIsFrozenState = isFreezeState;
					Message message = Message.obtain();
					message.what = msgRefresh;
					message.arg1 = modeChanged == false ? 0 : 1;
					DeskAssistantWindow.this.mHandler.removeMessages(msgRefresh);
					DeskAssistantWindow.this.mHandler.sendMessage(message);
					return;
				}
			}
		}
	}

	/**
	 * Each call restarts the 2000 ms delay and cancels a pending hide, so quick repeated shows
	 * collapse into one.
	 */
	private synchronized void scheduleShow() {
		mHandler.removeMessages(msgHide);
		mHandler.removeMessages(msgShowAndOptimize);
		mHandler.sendEmptyMessageDelayed(msgShowAndOptimize, 2000);
	}

	/**
	 * Cancels any pending show and queues the hide with no delay.
	 */
	private synchronized void cancelAndHide() {
		mHandler.removeMessages(msgShowAndOptimize);
		mHandler.removeMessages(msgHide);
		mHandler.sendEmptyMessage(msgHide);
	}

	private void refreshIfReady() {
		if (mMiniWindow != null) {
			mMiniWindow.showIfReady();
		}
	}

	/**
	 * The drawing rect is shifted by the x and y of the lampstand's layout params so it can be
	 * compared with the mini window's position.
	 */
	private Rect getRocketRect() {
		if (mLampstandView == null) {
			return null;
		}
		Rect rect = new Rect();
		mLampstandView.getDrawingRect(rect);
		WindowManager.LayoutParams paramXY = mLampstandView.getParamXY();
		rect.left += paramXY.x;
		rect.right += paramXY.x;
		rect.top += paramXY.y;
		rect.bottom += paramXY.y;
		return rect;
	}

	private void stopAllAnimations() {
		hideTipWindow();
		if (mLampstandView != null) {
			mLampstandView.stopAnimation();
		}

		if (mMiniWindow != null) {
			mMiniWindow.onInterrupt();
		}
	}

	/**
	 * Copies TaskMonitor's suspended state into DeskAssistanceManager's static field after
	 * starting the out animation.
	 */
	private void openBigWindow() {

		hideWindow(true);
		DeskAssistanceManager.getInstance();
		DeskAssistanceManager.isSuspended = mModeManager.isSuspended();
		StatsManager.countAction(29266);
		StatsReporter.reportEvent("EMID_Secure_Eng_Assistant_Mini_Open_Big_Window", true, -1, -1, null, true);
	}

	/**
	 * Detaches the lampstand if attached and drops it, so the next drag builds a new view.
	 */
	public void releaseDrawable() {
		if (mViewAdded) {
			mWindowManager.removeView(mLampstandView);
			mViewAdded = false;
		}
		mLampstandView = null;

	}

}
