/*
 * Runs the change-password page: the user first confirms the current password in the type it was
 * stored as, and then registers a new one. PasswordBaseView supplies topView, contentView,
 * registerListener, the animations and startPasswordRegist. The input listeners check the entry
 * against the stored md5 hash. A Handler queues the show animations and the resets that follow
 * errors, which happen after 2000 ms or when an animation ends. On a correct entry,
 * proceedWithType either registers directly or shows a type selector.
 */
package com.bridera.appbooster.uilib.pages.password;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.bridera.appbooster.R;
import com.bridera.appbooster.dao.AppConfigDao;
import com.bridera.appbooster.uilib.components.ToastUtils;
import com.bridera.appbooster.uilib.components.password.NumView;
import com.bridera.appbooster.uilib.components.password.PatternView;

import java.util.List;

import app.lock.Md5Util;
import app.lock.PluginUiUtils;

public class ChangePasswordView extends PasswordBaseView {

	public ChangePasswordView(Context context) {
		super(context);
	}

	public ChangePasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChangePasswordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Message codes private to mHandler; only their distinctness matters.
	 */
	private static final int MSG_SHOW_PATTERN_TOP = 1;
	private static final int MSG_RESET_PATTERN = 2;
	private static final int MSG_SHOW_NUM_TOP = 3;
	private static final int MSG_RESET_NUM = 4;
	private static final int MSG_SHOW_TYPE_SEL = 5;

	/**
	 * init creates only the pair of views for the stored type, so the other pair stays null, and
	 * handler cases of the other type must never be queued.
	 */
	private PasswordPatternTopView patternTopView2;
	private PasswordPatternReigsterBottomView patternBottomView;
	private PasswordNumTopView numTopView2;
	private PasswordNumRegisterBottomView numBottomView;

	private PasswordTypeSelView typeSelView;

	private void addToTopView(View view) {
		topView.removeAllViews();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		topView.addView(view, params);
	}

	// With both passwords stored, let the user pick a new type; otherwise register the given type directly
	private void proceedWithType(int type) {
		// The selector is built only in the end callback of the bottom animation, so the old
		// panels are removed after they have slid out. It is added invisible and then revealed
		// through MSG_SHOW_TYPE_SEL.
		String numPW = AppConfigDao.getInstance().getNotifyProcessData();
		String patternPW = AppConfigDao.getInstance().getProcessData();
		if (numPW == null || patternPW == null) {
			startPasswordRegist(type);
			return;
		}
		hidtTopViewAnim();
		hideBottomViewAnim(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				topView.removeAllViews();
				typeSelView = (PasswordTypeSelView) PluginUiUtils.inflateAppViewDefault(R.layout.password_type_sel, null);
				typeSelView.init();
				typeSelView.setPasswordTypeSelListener(new PasswordTypeSelView.TypeSelListener() {

					@Override
					public void nextType(int type) {
						startPasswordRegist(type);
					}
				});

				contentView.removeAllViews();
				contentView.addView(typeSelView);

				typeSelView.setVisibility(View.INVISIBLE);
				mHandler.sendEmptyMessage(MSG_SHOW_TYPE_SEL);
			}
		});
	}

	/**
	 * Overrides the base hook to show a success toast only; it does not clear any stored hashes.
	 */
	@Override
	protected void beforeSavePassword(int type) {
		ToastUtils.showShortText(PluginUiUtils.appContext,
				PluginUiUtils.appContext.getResources().getString(R.string.toast_change_password_success));
	}

	@Override
	public void init(RegisgerPage.RegisterListener mRegisterListener) {
		super.init(mRegisterListener);

		int type = AppConfigDao.getInstance().getProcessType();
		if (type == 1) {

			numTopView2 = (PasswordNumTopView) PluginUiUtils.inflateAppViewDefault(R.layout.layout_password_num_top, null);
			numTopView2.init();
			addToTopView(numTopView2);

			numBottomView = (PasswordNumRegisterBottomView) PluginUiUtils.inflateAppViewDefault(
					R.layout.layout__num_password_register_bottom, null);
			numBottomView.init(numViewListener);
			addToContentView(numBottomView);

			numTopView2.setVisibility(View.INVISIBLE);
			numBottomView.setVisibility(View.INVISIBLE);
			numBottomView.setClickable(true);
			numBottomView.clear();

			numTopView2.reset();
			numTopView2.setTips(R.string.change_password_tip, false);

			numTopView2.setVisibility(View.INVISIBLE);
			numBottomView.setVisibility(View.INVISIBLE);
			mHandler.sendEmptyMessage(MSG_SHOW_NUM_TOP);
		} else if (type == 2) {
			patternTopView2 = (PasswordPatternTopView) PluginUiUtils.inflateAppViewDefault(R.layout.layout_password_top_view,
					null);
			patternTopView2.init();
			patternTopView2.setVisibility(View.INVISIBLE);
			patternTopView2.resetShortView(true);
			patternTopView2.setTips(R.string.change_password_tip, false);
			addToTopView(patternTopView2);

			patternBottomView = (PasswordPatternReigsterBottomView) PluginUiUtils.inflateAppViewDefault(
					R.layout.layout_password_register_bottom, null);
			patternBottomView.init(patternListener);
			patternBottomView.showButton(false);
			addToContentView(patternBottomView);
			mHandler.sendEmptyMessage(MSG_SHOW_PATTERN_TOP);
		}
	}

	private void addToContentView(View view) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		contentView.removeAllViews();
		contentView.addView(view, params);
	}

	@Override
	public void numViewBackPress() {
		onBackPress();
	}

	public void onBackPress() {
		registerListener.onCancel();
	}

	/**
	 * MSG_RESET_PATTERN passes isFirstInput to resetShortView, so the preview redraw follows the
	 * state that passwordError may have set.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESET_NUM:
				numBottomView.setClickable(true);
				numTopView2.clear();
				numTopView2.setTips(R.string.change_password_tip, false);

				break;
			case MSG_RESET_PATTERN:
				patternBottomView.clearPassword();
				patternTopView2.resetShortView(patternBottomView.isFirstInput());
				patternTopView2.setTips(R.string.change_password_tip, false);
				break;
			case MSG_SHOW_PATTERN_TOP:
				patternTopView2.showTop();
				patternBottomView.showUp();

				break;
			case MSG_SHOW_NUM_TOP:
				numTopView2.showTop();
				numBottomView.showUp();
				break;
			case MSG_SHOW_TYPE_SEL: {
				showBotomAnim(typeSelView);

			}
				break;

			}
		}

	};

	/**
	 * A separate anonymous listener is used, because this class extends PasswordBaseView instead
	 * of implementing NumViewListener itself.
	 */
	private NumView.NumViewListener numViewListener = new NumView.NumViewListener() {

		@Override
		public void numViewDelete(int size) {
			numTopView2.numClick(size);
		}

		@Override
		public void numViewBack() {
			onBackPress();
		}

		@Override
		public void numViewclick(int size) {
			numTopView2.numClick(size);
		}

		@Override
		public void numViewInputfinish(String password) {

			numTopView2.numClick(4);

			// A mismatch has no lockout or attempt counting here. The keypad is disabled and
			// cleared, and it is re-enabled only when the error animation ends, through
			// MSG_RESET_NUM.
			if (AppConfigDao.getInstance().getNotifyProcessData().equals(Md5Util.md5Hex(password))) {
				proceedWithType(1);
			} else {
				numBottomView.setClickable(false);
				numBottomView.clear();
				numTopView2.showPasswordLoginError(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						mHandler.sendEmptyMessage(MSG_RESET_NUM);
					}
				});

			}

		}

		// Forgot-password is ignored while changing the password.
		@Override
		public void numViewForgotPassword() {

		}
	};
	private PatternView.PatternViewListener patternListener = new PatternView.PatternViewListener() {

		@Override
		public void cellAdd(int cellRow, int cellCol, int value) {
			// Mirrors each newly added grid cell in the top preview as a correct point.
			patternTopView2.setPointRight(value);

		}

		@Override
		public void passwordDrawFinish(String password, List<Integer> pointArray) {
			// A wrong pattern marks the drawn points in the preview and puts the grid into its
			// error state, and both are reset 2000 ms later.
			if (AppConfigDao.getInstance().getProcessData().equals(Md5Util.md5Hex(password))) {
				proceedWithType(2);
			} else {

				patternTopView2.setPasswordLoginError(pointArray);
				patternBottomView.setErrorState();
				mHandler.sendEmptyMessageDelayed(MSG_RESET_PATTERN, 2000L);
			}
		}

		@Override
		public void passwordError(List<Integer> pointArray) {

			// A drawing the grid rejects marks its points as errors, sets the grid back to first
			// input, and then schedules the same 2000 ms reset.
			patternTopView2.setPointError(pointArray);

			patternBottomView.setFirstInput();
			mHandler.sendEmptyMessageDelayed(MSG_RESET_PATTERN, 2000L);

		}

		@Override
		public void inpurtStart() {
			// Cancels a pending reset, so a new drawing started within 2000 ms survives.
			mHandler.removeMessages(MSG_RESET_PATTERN);

		}

	};

}
