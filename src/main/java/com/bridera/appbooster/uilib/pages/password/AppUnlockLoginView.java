/*
 * Shows the unlock screen for a locked app: the target app's icon on top, and below it either a
 * numeric keypad or a pattern grid, chosen by the password type that AppConfigDao stores. Input is
 * hashed with Md5Util and compared with the stored hash for that type. On success it notifies the
 * LoginListener and clears the lockout in PasswordLockHelper; on failure it records the attempt
 * there. A Handler sequences the UI: it shows the input panel after init, resets the pattern after
 * an error, and polls once per second while a lockout lasts. init must run before any input
 * callback, because the handler cases and callbacks use the views it creates.
 */
package com.bridera.appbooster.uilib.pages.password;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.tmsecure.common.SafePackageManager;
import com.bridera.appbooster.R;
import com.bridera.appbooster.dao.AppConfigDao;
import com.bridera.appbooster.uilib.components.password.NumPasswordSelView;
import com.bridera.appbooster.uilib.components.password.NumView;
import com.bridera.appbooster.uilib.components.password.PasswordLockHelper;
import com.bridera.appbooster.uilib.components.password.PatternView;
import com.bridera.pluginsdk.BasePluginActivity;
import com.bridera.pluginsdk.PluginIntent;

import java.util.List;

import app.lock.Md5Util;
import app.lock.PluginUiUtils;

/**
 * The class is itself the listener for both input kinds, but init wires only the keypad or only
 * the pattern panel to it, so only one set of callbacks fires per instance.
 */
@SuppressLint("HandlerLeak")
public class AppUnlockLoginView extends LinearLayout implements NumView.NumViewListener, PatternView.PatternViewListener {

	public AppUnlockLoginView(Context context) {
		super(context);
	}

	public AppUnlockLoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Message codes handled only by mHandler; they just need to be distinct within this class.
	 */
	private static final int MSG_SHOW_PATTERN_BOTTOM = 1;
	private static final int MSG_RESET_PATTERN = 2;
	private static final int MSG_SHOW_NUM_BOTTOM = 3;
	private static final int MSG_SHOW_NUM_SEL = 4;
	private static final int MSG_CHECK_LOCK = 5;

	/**
	 * Receives success and cancel events; it is set by init, so the callbacks assume init has
	 * already run.
	 */
	private PasswordLoginView.LoginListener loginListener;

	private RelativeLayout contentView;
	private LinearLayout topView;

	private PasswordPatternReigsterBottomView patternBottomView;
	private PasswordNumRegisterBottomView numBottomView;

	private NumPasswordSelView numSelView;

	private LinearLayout topLayout;
	/**
	 * Used only to start the plugin intent when the user taps forgot-password.
	 */
	private BasePluginActivity pluginHost;

	/**
	 * Replaces whatever the top area held, so calling it again swaps the header rather than
	 * stacking views.
	 */
	private void addToTopView(View view) {
		topView.removeAllViews();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		topView.addView(view, params);
	}

	// 1: number password, 2: pattern password
	private int passwordType;

	private void addToContentView(View view) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		contentView.removeAllViews();
		contentView.addView(view, params);
	}

	private TextView tipsView;

	/**
	 * A type of 1 (numeric) centres the icon in its parent; any other type pins it to the bottom
	 * centre. If the package can't be found, the exception is swallowed and the icon keeps the
	 * background from the layout.
	 */
	private void showAppIcon(String pkg, int type) {
		ImageView view = (ImageView) topLayout.findViewById(R.id.image_icon_id);

		float size = PluginUiUtils.appContext.getResources().getDimension(R.dimen.unlock_app_cion_size);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) size, (int) size);

		if (type == 1) {
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			view.setLayoutParams(params);
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			view.setLayoutParams(params);
		}
		PackageManager pm = PluginUiUtils.appContext.getPackageManager();
		try {
			view.setBackgroundDrawable(SafePackageManager.getApplicationIcon(pm,
					SafePackageManager.getApplicationInfo(pm, pkg, PackageManager.GET_META_DATA)));
		} catch (PackageManager.NameNotFoundException e) {

		}
	}

	/**
	 * The order matters: topLayout is inflated before showAppIcon because the icon view is looked
	 * up inside it. Each input panel is added invisible or hidden, and its show animation is
	 * queued through mHandler, so showUp runs after init returns.
	 */
	public void init(PasswordLoginView.LoginListener mLoginListener, String packageName, BasePluginActivity pluginHost) {

		this.loginListener = mLoginListener;
		this.pluginHost = pluginHost;
		passwordType = AppConfigDao.getInstance().getProcessType();

		topView = (LinearLayout) findViewById(R.id.top_id);
		contentView = (RelativeLayout) findViewById(R.id.content_id);

		topLayout = (LinearLayout) PluginUiUtils.inflateAppViewDefault(R.layout.app_unlock_login_top_view, null);
		tipsView = (TextView) topLayout.findViewById(R.id.num_top_desc_area);
		numSelView = (NumPasswordSelView) topLayout.findViewById(R.id.num_sel_view_id);
		numSelView.init();
		showAppIcon(packageName, passwordType);
		addToTopView(topLayout);
		if (passwordType == 1) {
			numSelView.setVisibility(View.VISIBLE);
			numBottomView = (PasswordNumRegisterBottomView) PluginUiUtils.inflateAppViewDefault(
					R.layout.layout__num_password_register_bottom, null);
			numBottomView.init(this);
			addToContentView(numBottomView);

			numBottomView.setVisibility(View.INVISIBLE);
			numBottomView.setClickable(true);
			numBottomView.clear();

			resetNumInput();
			mHandler.sendEmptyMessage(MSG_SHOW_NUM_BOTTOM);
		} else if (passwordType == 2) {
			numSelView.setVisibility(View.GONE);
			patternBottomView = (PasswordPatternReigsterBottomView) PluginUiUtils.inflateAppViewDefault(
					R.layout.layout_password_register_bottom, null);
			patternBottomView.init(this);
			patternBottomView.showButton(false);
			addToContentView(patternBottomView);
			setTips(R.string.pattern_password_draw_tips, false);
			mHandler.sendEmptyMessage(MSG_SHOW_PATTERN_BOTTOM);
		}

		// A lockout left over from earlier failures disables input from the start and begins the
		// 1000 ms polling. On the numeric path the digit indicator is hidden and the keypad stops
		// taking clicks; on the pattern path the grid is cleared and locked.
		if (PasswordLockHelper.isLockActive()) {
			mHandler.sendEmptyMessageDelayed(MSG_CHECK_LOCK, 1000L);

			PasswordLockHelper.showLockTips(tipsView);
			if (passwordType == 1) {
				numSelView.setVisibility(View.GONE);
				numBottomView.setClickable(false);
			} else {
				patternBottomView.clearPassword();
				patternBottomView.setInputEnable(false);
			}
		}

	}

	/**
	 * Restores the normal input tip and empties the digit indicator; the keypad's own buffer is
	 * cleared separately by numBottomView.clear().
	 */
	private void resetNumInput() {
		setTips(R.string.num_password_login_input_tips, false);
		numSelView.clear();

	}

	/**
	 * The Handler binds to the looper of the thread that constructs the view, so every message
	 * case runs there in the order it was queued.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MSG_SHOW_PATTERN_BOTTOM: {
				patternBottomView.showUp();
			}
				break;
			case MSG_RESET_PATTERN:
				patternBottomView.clearPassword();
				patternBottomView.setInputEnable(true);
				setTips(R.string.pattern_password_draw_tips, false);
				break;
			case MSG_SHOW_NUM_BOTTOM:
				numBottomView.showUp();
				break;
			case MSG_SHOW_NUM_SEL:
				numSelView.setVisibility(View.VISIBLE);
				numBottomView.setClickable(true);
				resetNumInput();
				break;
			// While the lockout is active, this case reschedules itself every 1000 ms and
			// refreshes the lock tips. Once the lockout lapses, it sets the process update time to
			// 0 and queues the re-enable message that matches passwordType.
			case MSG_CHECK_LOCK:
				if (PasswordLockHelper.isLockActive()) {
					sendEmptyMessageDelayed(MSG_CHECK_LOCK, 1000L);
					PasswordLockHelper.showLockTips(tipsView);
				} else {
					AppConfigDao.getInstance().setProcessUpdateTime(0L);
					if (passwordType == 1) {
						sendEmptyMessage(MSG_SHOW_NUM_SEL);
					} else {
						sendEmptyMessage(MSG_RESET_PATTERN);
					}

				}
				break;
			}
		}

	};

	/**
	 * Returns true to show that back was handled; the keypad back key and forgot-password both
	 * route through here.
	 */
	public boolean onBackPress() {

		loginListener.onLoginCancel();
		return true;
	}

	@Override
	public void numViewDelete(int size) {
		numSelView.showInputLength(size);

	}

	@Override
	public void numViewBack() {
		onBackPress();

	}

	@Override
	public void numViewclick(int size) {
		numSelView.showInputLength(size);

	}

	private void setTips(int id, boolean isError) {
		tipsView.setText(id);
		// raw color resource ids: error tip color and normal tip color
		if (isError) {
			tipsView.setTextColor(PluginUiUtils.getAppColor(2131230774L));
		} else {
			tipsView.setTextColor(PluginUiUtils.getAppColor(2131230775L));
		}
	}

	/**
	 * The indicator is forced to 4 filled positions before checking. On a mismatch the keypad is
	 * made unclickable and cleared first, so digits typed during the error animation are ignored.
	 * If recordFailedAttempt returns true, a lockout starts: the indicator is hidden when the
	 * shake ends, and polling starts at once rather than after the animation. Otherwise the keypad
	 * is re-enabled through MSG_SHOW_NUM_SEL when the animation ends.
	 */
	@Override
	public void numViewInputfinish(String password) {
		numSelView.showInputLength(4);

		if (AppConfigDao.getInstance().getNotifyProcessData().equals(Md5Util.md5Hex(password))) {

			loginListener.onLoginSuccess();
			AppConfigDao.getInstance().updateNotifyProcessUpdateTime();
			PasswordLockHelper.clearLock();

		} else {

			numBottomView.setClickable(false);
			numBottomView.clear();

			if (PasswordLockHelper.recordFailedAttempt()) {
				setTips(R.string.num_password_input_error_tips, true);

				numSelView.showPasswordError(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						numSelView.setVisibility(View.GONE);
						PasswordLockHelper.showLockTips(tipsView);
					}
				});
				mHandler.sendEmptyMessageDelayed(MSG_CHECK_LOCK, 1000L);
			} else {
				setTips(R.string.num_password_input_error_tips, true);
				numSelView.showPasswordError(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						mHandler.sendEmptyMessage(MSG_SHOW_NUM_SEL);
					}
				});

			}

		}

	}

	@Override
	public void cellAdd(int cellRow, int cellCol, int value) {

	}

	/**
	 * The pattern path checks getProcessData and updates the pending update time, while the
	 * numeric path uses the notify fields.
	 */
	@Override
	public void passwordDrawFinish(String password, List<Integer> pointArray) {
		if (AppConfigDao.getInstance().getProcessData().equals(Md5Util.md5Hex(password))) {
			loginListener.onLoginSuccess();
			AppConfigDao.getInstance().updatePendingProcessUpdateTime();
			PasswordLockHelper.clearLock();
		} else {
			showPatternError(R.string.pattern_password_input_error_tips);
		}
	}

	/**
	 * A failure that starts a lockout clears and locks the grid and begins polling. Any other
	 * failure shows the error tip and the grid's error state for 2000 ms before MSG_RESET_PATTERN
	 * restores it.
	 */
	private void showPatternError(int strid) {
		if (PasswordLockHelper.recordFailedAttempt()) {
			PasswordLockHelper.showLockTips(tipsView);
			patternBottomView.clearPassword();
			patternBottomView.setInputEnable(false);
			mHandler.sendEmptyMessageDelayed(MSG_CHECK_LOCK, 1000L);
		} else {
			setTips(strid, true);
			patternBottomView.setErrorState();
			mHandler.sendEmptyMessageDelayed(MSG_RESET_PATTERN, 2000L);
		}
	}

	@Override
	public void passwordError(List<Integer> pointArray) {
		showPatternError(R.string.pattern_password_draw_error_tips);
	}

	/**
	 * Removes a pending reset, so a new drawing started inside the 2000 ms error window is not
	 * wiped halfway through.
	 */
	@Override
	public void inpurtStart() {
		mHandler.removeMessages(MSG_RESET_PATTERN);

	}

	/**
	 * Cancels the login first through the back path, and then asks the plugin host to open the
	 * page given by that intent id.
	 */
	@Override
	public void numViewForgotPassword() {
		numViewBack();
		PluginIntent intent = new PluginIntent(8060933);
		pluginHost.startPluginIntent(intent, false);
	}
}
