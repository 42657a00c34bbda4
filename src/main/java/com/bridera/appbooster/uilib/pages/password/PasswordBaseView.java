/*
 * Hosts a two-part password page: a header container (topView) and a bottom container
 * (contentView) sized to 62.5% of the screen height. startPasswordRegist slides the current views
 * out, swaps in lazily created numeric or pattern registration views, and animates them in; this
 * class then acts as their input listener. Each entry goes through a check whose result code picks
 * a delayed reset, a retry, or storing the MD5 hex of the password in AppConfigDao and calling
 * registerListener.onFinish. pageState records which registration screen is showing so
 * hidePasswordView can animate it out, and subclasses supply back handling and a pre-save hook.
 */
package com.bridera.appbooster.uilib.pages.password;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bridera.appbooster.R;
import com.bridera.appbooster.dao.AppConfigDao;
import com.bridera.appbooster.server.base.CrashHandler;
import com.bridera.appbooster.uilib.components.password.NumView;
import com.bridera.appbooster.uilib.components.password.PasswordLockHelper;
import com.bridera.appbooster.uilib.components.password.PatternView;

import java.util.List;

import app.lock.Md5Util;
import app.lock.PluginUiUtils;

@SuppressLint("HandlerLeak")
public abstract class PasswordBaseView extends RelativeLayout implements NumView.NumViewListener,
        PatternView.PatternViewListener {
    /**
     * Registration views, created on first use by startPasswordRegist and reused afterwards; they
     * are null before that, so the listener and handler paths that touch them rely on registration
     * having started.
     */
    private PasswordPatternTopView patternTopView;
    private PasswordPatternReigsterBottomView patternRegisterBottomView;
    private PasswordNumTopView numTopView;
    private PasswordNumRegisterBottomView numRegisterBottomView;
    
	protected LinearLayout topView;
	protected RelativeLayout contentView;
	protected RegisgerPage.RegisterListener registerListener;

	/**
	 * page comon state
	 */
	protected static final int PAGE_STATE_FIRST_PAGE = 0;
	protected static final int PAGE_STATE_NUM_PASSWORD = 1;
	protected static final int PAGE_STATE_PATTERN_PASSWORD = 2;
	/**
	 * Set to numeric or pattern by startPasswordRegist, and back to the first page by init and
	 * hidePasswordView.
	 */
	protected int pageState = PAGE_STATE_FIRST_PAGE;
	
	private static final int MSG_SHOW_PATTERN_TOP = 2;
	private static final int MSG_RESET_PATTERN_INPUT_HINT = 3;
	private static final int MSG_CLEAR_PATTERN_PASSWORD = 4;
	private static final int MSG_SHOW_NUM_TOP = 7;
	private static final int MSG_RESET_NUM_INPUT_AGAIN = 8;
	private static final int MSG_RESET_NUM_INPUT_HINT = 9;
	/**
	 * Runs posted UI steps: showing registration views after they are added, and resetting keypad
	 * or pattern after the 500 ms or 2000 ms delays or error animations scheduled by the input
	 * callbacks.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_SHOW_PATTERN_TOP:
				patternTopView.showTop();
				patternRegisterBottomView.showUp();
				break;
			case MSG_RESET_PATTERN_INPUT_HINT:
				patternRegisterBottomView.clearPassword();
				// Resets the header dots to match whether the bottom view now expects a first
				// entry or a confirmation.
				patternTopView.resetShortView(patternRegisterBottomView.isFirstInput());
				break;
			case MSG_CLEAR_PATTERN_PASSWORD:
				patternRegisterBottomView.clearPassword();
				patternTopView.confirmPassword();
				break;
			case MSG_SHOW_NUM_TOP:
				numTopView.showTop();
				numRegisterBottomView.showUp();
				break;
			case MSG_RESET_NUM_INPUT_HINT:
				numRegisterBottomView.setClickable(true);
				numTopView.clear();
				numTopView.setTips(R.string.num_password_input_tips, false);
				break;
			case MSG_RESET_NUM_INPUT_AGAIN:
				numRegisterBottomView.setClickable(true);
				numTopView.clear();
				numTopView.setTips(R.string.num_password_input_again_tips, false);
				break;
			default:
				break;
			}
		};
	};

	public PasswordBaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PasswordBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PasswordBaseView(Context context) {
		super(context);
	}

	/**
	 * Must be called before any other method, since it binds topView and contentView from the
	 * inflated layout and stores the listener; e.g. on a 1920-pixel-high display contentView
	 * becomes 1920 * 0.625 = 1200 pixels tall, pinned to the bottom.
	 */
	public void init(RegisgerPage.RegisterListener registerListener) {
		pageState = PAGE_STATE_FIRST_PAGE;
		topView = (LinearLayout) findViewById(R.id.top_id);
		contentView = (RelativeLayout) findViewById(R.id.content_id);
		int contentViewHeight = (int) (CrashHandler.getContext().getResources()
				.getDisplayMetrics().heightPixels * 0.625);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, contentViewHeight);
		params.addRule(ALIGN_PARENT_BOTTOM);
		contentView.setLayoutParams(params);
		this.registerListener = registerListener;
	}

	/**
	 * Slides the header's first child up by the container height over 200 ms, and fillAfter keeps
	 * it off-screen after the animation ends; does nothing if the container is empty.
	 */
	protected void hidtTopViewAnim() {
		View v = topView.getChildAt(0);
		if (v != null) {
			TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -topView.getHeight());
			anim.setDuration(200);
			anim.setFillAfter(true);
			v.startAnimation(anim);
		}
	}

	/**
	 * Same slide downward for the bottom child; listener l fires only if there is a child to
	 * animate, so callers that build the next screen in onAnimationEnd get nothing on an empty
	 * container.
	 */
	protected void hideBottomViewAnim(Animation.AnimationListener l) {
		View v = contentView.getChildAt(0);
		if (v != null) {
			TranslateAnimation anim = new TranslateAnimation(0, 0, 0, contentView.getHeight());
			anim.setDuration(200);
			anim.setFillAfter(true);
			anim.setAnimationListener(l);
			v.startAnimation(anim);
		}
	}

	/**
	 * In the first-page state nothing is animated and the listener is never called; in either
	 * registration state the header hides without a listener and the bottom view's hide reports to
	 * listener.
	 */
	public void hidePasswordView(Animation.AnimationListener listener) {
	    if (pageState == PAGE_STATE_NUM_PASSWORD) {
	        hideNumPasswordView(listener);
	    } else if (pageState == PAGE_STATE_PATTERN_PASSWORD) {
            patternTopView.hideTop(null);
            patternRegisterBottomView.hideBottom(listener);
	    }
	    pageState = PAGE_STATE_FIRST_PAGE;
	}
	
    private void hideNumPasswordView(Animation.AnimationListener listener) {
        // Disables and clears the keypad before it slides out.
        numRegisterBottomView.setClickable(false);
        numRegisterBottomView.clear();
        numTopView.hideTop(null);
        numRegisterBottomView.hideBottom(listener);
     }
	
	/**
	 * pageState is set at once, before the animation ends; type 1 selects the numeric keypad and
	 * any other value the pattern grid, and the views are attached only in onAnimationEnd, after
	 * the old ones have slid out.
	 */
	protected void startPasswordRegist(int type) {
		hidtTopViewAnim();
		if (type == 1) {
			pageState = PAGE_STATE_NUM_PASSWORD;
			hideBottomViewAnim(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (numTopView == null) {
						numTopView = (PasswordNumTopView) PluginUiUtils.inflateAppViewDefault(
								R.layout.layout_password_num_top, null);
						numTopView.init();
					}
					topView.removeAllViews();
					LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					topView.addView(numTopView, lp);
					if (numRegisterBottomView == null) {
						numRegisterBottomView = (PasswordNumRegisterBottomView) PluginUiUtils.inflateAppViewDefault(
								R.layout.layout__num_password_register_bottom, null);
						numRegisterBottomView.init(PasswordBaseView.this);
					}
					contentView.removeAllViews();
					contentView.addView(numRegisterBottomView, lp);
					// The message is handled on a later pass of this thread's looper, so the
					// invisible and reset steps below run before showTop and showUp animate the
					// views in.
					mHandler.sendEmptyMessage(MSG_SHOW_NUM_TOP);
					numTopView.setVisibility(View.INVISIBLE);
                    numRegisterBottomView.setVisibility(View.INVISIBLE);
					numRegisterBottomView.setClickable(true);
					numRegisterBottomView.clear();
					numTopView.reset();
				}
			});
		} else {
			pageState = PAGE_STATE_PATTERN_PASSWORD;
			hideBottomViewAnim(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (patternTopView == null) {
						patternTopView = (PasswordPatternTopView) PluginUiUtils.inflateAppViewDefault(
								R.layout.layout_password_top_view, null);
						patternTopView.init();
					}
					topView.removeAllViews();
					LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					topView.addView(patternTopView, lp);
					if (patternRegisterBottomView == null) {
						patternRegisterBottomView = (PasswordPatternReigsterBottomView) PluginUiUtils.inflateAppViewDefault(
								R.layout.layout_password_register_bottom, null);
						patternRegisterBottomView.init(PasswordBaseView.this);
					}
					contentView.removeAllViews();
					contentView.addView(patternRegisterBottomView, lp);
					mHandler.sendEmptyMessage(MSG_SHOW_PATTERN_TOP);
                    patternTopView.setVisibility(View.INVISIBLE);
                    patternRegisterBottomView.setVisibility(View.INVISIBLE);
					patternTopView.resetShortView(true);
					patternRegisterBottomView.clearPassword();
					// Marks the bottom view as awaiting the first of its pattern entries.
					patternRegisterBottomView.setFirstInput();
				}
			});
		}

	}

	@Override
	public void cellAdd(int row, int col, int index) {
		patternTopView.setPointRight(index);
	}

	@Override
	public void passwordDrawFinish(String password, List<Integer> selPoints) {
		// Result 1 schedules a clear plus confirmPassword after 500 ms; result 3 marks the points
		// as a confirm error and restarts from the first entry after 2000 ms; result 2 stores the
		// pattern. Any other value does nothing.
		int result = patternRegisterBottomView.passwordSetFinish(password);
		if (result == 1) {
			mHandler.sendEmptyMessageDelayed(MSG_CLEAR_PATTERN_PASSWORD, 500);
		} else if (result == 3) {
			patternTopView.setPointConfirmError(selPoints);
			patternRegisterBottomView.setFirstInput();
			mHandler.sendEmptyMessageDelayed(MSG_RESET_PATTERN_INPUT_HINT, 2000);
		} else if (result == 2) {
			// The subclass hook runs before the lock is cleared and before the pattern type and
			// the MD5 hex of the pattern are saved.
			beforeSavePassword(2);
			PasswordLockHelper.clearLock();
            AppConfigDao.getInstance().setProcessType(2);
            AppConfigDao.getInstance().setProcessData(Md5Util.md5Hex(password));
			registerListener.onFinish();
		}
	}

	@Override
	public void passwordError(List<Integer> selPoints) {
		patternTopView.setPointError(selPoints);
		patternRegisterBottomView.setFirstInput();
		mHandler.sendEmptyMessageDelayed(MSG_RESET_PATTERN_INPUT_HINT, 2000);
	}

	@Override
	public void inpurtStart() {
		// Starting a new drawing removes pending reset and clear messages so they cannot wipe the
		// pattern being drawn.
		patternTopView.resetShortView(patternRegisterBottomView.isFirstInput());
		mHandler.removeMessages(MSG_RESET_PATTERN_INPUT_HINT);
		mHandler.removeMessages(MSG_CLEAR_PATTERN_PASSWORD);
	}

	@Override
	public void numViewDelete(int size) {
		numTopView.numClick(size);
	}

	@Override
	public void numViewBack() {
	    // Back on the registration keypad is delegated to the subclass.
	    numViewBackPress();
	}

	/**
	 * Makes v visible, then slides it up from contentView's height to its resting place over 200
	 * ms.
	 */
	protected void showBotomAnim(View v) {
		v.setVisibility(View.VISIBLE);
		TranslateAnimation anim = new TranslateAnimation(0, 0, contentView.getHeight(), 0);
		anim.setDuration(200);
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}

	@Override
	public void numViewclick(int size) {
		numTopView.numClick(size);
	}

	@Override
	public void numViewInputfinish(String password) {
		numTopView.numClick(4);
		// Result 1 disables and clears the keypad, then re-enables it with the input-again tip
		// after 500 ms; result 3 plays the error animation, then resets to the first-entry tip;
		// result 2 saves the numeric hash.
		int result = numTopView.numViewInputfinish(password);
		if (result == 1) {
			numRegisterBottomView.setClickable(false);
			numRegisterBottomView.clear();
			mHandler.sendEmptyMessageDelayed(MSG_RESET_NUM_INPUT_AGAIN, 500);
		} else if (result == 3) {
			numRegisterBottomView.setClickable(false);
			numRegisterBottomView.clear();
			numTopView.showPasswordError(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mHandler.sendEmptyMessage(MSG_RESET_NUM_INPUT_HINT);
				}
			});
		} else if (result == 2) {
		    // Stored under the notify-process key, which is the hash ModelSelView compares numeric
		    // verify input against.
		    beforeSavePassword(1);
		    PasswordLockHelper.clearLock();
            AppConfigDao.getInstance().setProcessType(1);
            AppConfigDao.getInstance().setNotifyProcessData(Md5Util.md5Hex(password));
			numRegisterBottomView.setClickable(false);
			numRegisterBottomView.clear();
			registerListener.onFinish();
		}
	}

	@Override
	public void numViewForgotPassword() {
	}
	
	/**
	 * Subclass hooks: back handling for the registration keypad, and a step run just before a new
	 * hash of the given type (1 numeric, 2 pattern) is stored.
	 */
	protected abstract void numViewBackPress();
	
	protected abstract void beforeSavePassword(int type);

}
