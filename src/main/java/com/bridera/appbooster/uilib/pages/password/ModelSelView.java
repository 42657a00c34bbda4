/*
 * Lets the user switch the active lock type between a numeric and a pattern password. When the
 * chosen type has no stored hash, it falls back to the base class's registration flow. init shows
 * the type picker, and nextType then starts registration, asks the user to re-enter the stored
 * password on freshly inflated verify views, or switches the type at once. The inner
 * NumInputListener and PatternInputListener compare an MD5 hex of the input with the stored hash
 * from AppConfigDao and call registerListener.onFinish on a match. Animation-end callbacks and
 * mHandler messages order the show, hide and reset steps.
 */
package com.bridera.appbooster.uilib.pages.password;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.bridera.appbooster.R;
import com.bridera.appbooster.dao.AppConfigDao;
import com.bridera.appbooster.service.StatsManager;
import com.bridera.appbooster.uilib.components.ToastUtils;
import com.bridera.appbooster.uilib.components.password.NumView;
import com.bridera.appbooster.uilib.components.password.PatternView;

import java.util.List;

import app.lock.Md5Util;
import app.lock.PluginUiUtils;

public class ModelSelView extends PasswordBaseView implements
		PasswordTypeSelView.TypeSelListener {
	/**
	 * Views for the verify screens, inflated anew by showRegisterViews on each entry and separate
	 * from the base class's cached registration views; they are null until that method has run for
	 * the matching type.
	 */
	private PasswordNumRegisterBottomView numRegisterBottomView2;
	private PasswordNumTopView numTopView3;
	private PasswordTypeSelView typeSelView;
	private PasswordPatternTopView patternTopView3;
	private PasswordPatternReigsterBottomView patternRegisterBottomView2;

	/**
	 * Message codes for this class's own handler; they overlap numerically with the base class's
	 * codes, but each Handler instance only receives and removes its own messages.
	 */
	private static final int MSG_SHOW_TYPE_SELECT = 0;
	private static final int MSG_SHOW_NUM_REGISTER = 1;
	private static final int MSG_RESET_NUM_INPUT = 2;
	private static final int MSG_SHOW_PATTERN_REGISTER = 3;
	private static final int MSG_RESET_PATTERN_INPUT = 4;
	/**
	 * Runs UI steps posted from init, animation callbacks and delayed error resets:
	 * RESET_NUM_INPUT re-enables the keypad after the error animation, and RESET_PATTERN_INPUT
	 * clears a wrong pattern once its 2000 ms delay expires.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_SHOW_TYPE_SELECT:
				showBotomAnim(typeSelView);
				break;
			case MSG_SHOW_NUM_REGISTER:
				numTopView3.showTop();
				numRegisterBottomView2.showUp();
				break;
			case MSG_RESET_NUM_INPUT:
				numRegisterBottomView2.setClickable(true);
				numTopView3.clear();
				numTopView3.setTips(R.string.modle_sel_tips, false);
				break;
			case MSG_SHOW_PATTERN_REGISTER:
				patternTopView3.showTop();
				patternRegisterBottomView2.showUp();
				break;
			case MSG_RESET_PATTERN_INPUT:
				patternRegisterBottomView2.clearPassword();
	            patternTopView3.resetShortView(true);
	            patternTopView3.setTips(R.string.modle_sel_tips, false);
				break;
			default:
				break;
			}
		};
	};

	public ModelSelView(Context context) {
		super(context);
	}

	public ModelSelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ModelSelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void init(RegisgerPage.RegisterListener registerListener) {
		super.init(registerListener);
		typeSelView = (PasswordTypeSelView) PluginUiUtils.inflateAppViewDefault(R.layout.password_type_sel,
				null);
		typeSelView.setBtnName(R.string.model_sel_type_button_next);
		typeSelView.init();
		typeSelView.setPasswordTypeSelListener(this);
		contentView.removeAllViews();
		contentView.addView(typeSelView);
		typeSelView.setVisibility(View.INVISIBLE);
		mHandler.sendEmptyMessage(MSG_SHOW_TYPE_SELECT);

	}

	@Override
	public void nextType(int type) {
	    if (type == 2) {
	        if (AppConfigDao.getInstance().getProcessData() == null) {
	            startPasswordRegist(type);
	            return;
	        }
	    } else if (AppConfigDao.getInstance().getNotifyProcessData() == null) {
	        startPasswordRegist(type);
	        return;
	    }
		// With a stored hash, isReminderDue decides whether the user must first re-enter that
		// password; otherwise the type is switched right away, a success toast is shown and the
		// page finishes.
		if (PasswordViewFactory.isReminderDue(type)) {
			showRegisterViews(type);
			StatsManager.countAction(29319);
		} else {
		    AppConfigDao.getInstance().setProcessType(type);
		    if (type == 1) {
                ToastUtils.showShortText(PluginUiUtils.appContext, PluginUiUtils.appContext
                        .getResources().getString(R.string.modle_sel_success_toast_num));
            } else {
                ToastUtils.showShortText(PluginUiUtils.appContext, PluginUiUtils.appContext
                        .getResources().getString(R.string.modle_sel_success_toast_pattern));
            }
            registerListener.onFinish();
		}
	}

	/**
	 * Clears the top container before adding, so after this call it holds only v, stretched to
	 * fill it.
	 */
	private void addToTopView(View v){
	    topView.removeAllViews();
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        topView.addView(v,lp);
	}

    private void addToContentView(View v){
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.removeAllViews();
        contentView.addView(v,lp);
    }

	/**
	 * Slides the type picker out first; the verify views are built only in onAnimationEnd, so
	 * nothing is built if contentView has no child, since hideBottomViewAnim then never starts an
	 * animation.
	 */
	private void showRegisterViews(final int type) {
		hidtTopViewAnim();
		hideBottomViewAnim(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Type 1 builds the numeric verify screen, any other value the pattern one; both
				// stay invisible until the posted show message animates them in.
				if (type == 1) {
					numTopView3 = (PasswordNumTopView) PluginUiUtils.inflateAppViewDefault(
							R.layout.layout_password_num_top, null);
					numTopView3.init();
					addToTopView(numTopView3);
					numRegisterBottomView2 = (PasswordNumRegisterBottomView) PluginUiUtils.inflateAppViewDefault(
							R.layout.layout__num_password_register_bottom, null);
					numRegisterBottomView2.init(new NumInputListener());
					addToContentView(numRegisterBottomView2);
					numTopView3.setVisibility(View.INVISIBLE);
					numRegisterBottomView2.setVisibility(View.INVISIBLE);
					numRegisterBottomView2.setClickable(true);
					numRegisterBottomView2.clear();
					numTopView3.reset();
					numTopView3.setTips(R.string.modle_sel_tips, false);
					mHandler.sendEmptyMessage(MSG_SHOW_NUM_REGISTER);
				} else {
					patternTopView3 = (PasswordPatternTopView) PluginUiUtils.inflateAppViewDefault(
							R.layout.layout_password_top_view, null);
					patternTopView3.init();
					addToTopView(patternTopView3);
					patternTopView3.setVisibility(View.INVISIBLE);
					patternTopView3.resetShortView(true);
					patternTopView3.setTips(R.string.modle_sel_tips, false);
					patternRegisterBottomView2 = (PasswordPatternReigsterBottomView) PluginUiUtils.inflateAppViewDefault(
							R.layout.layout_password_register_bottom, null);
					patternRegisterBottomView2.init(new PatternInputListener());
					patternRegisterBottomView2.showButton(false);
					addToContentView(patternRegisterBottomView2);
					mHandler.sendEmptyMessage(MSG_SHOW_PATTERN_REGISTER);
				}

			}
		});

	}

    /**
     * pageState is changed only by the base class (startPasswordRegist, hidePasswordView, init),
     * so during registration back returns to the picker, while on the picker or on the verify
     * screens it cancels the page.
     */
    public void onBackPress() {
        if (pageState != PAGE_STATE_FIRST_PAGE) {
            //if is being register password
            resetToTypeSelect();
        } else {
            //else call listerner cancel
            registerListener.onCancel();
        }
    }

    /**
     * hidePasswordView calls the listener only when pageState is numeric or pattern, and it resets
     * pageState to the first page.
     */
    private void resetToTypeSelect() {
        super.hidePasswordView(new HidePageAnimationListener());
    }

    private class HidePageAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
            topView.removeAllViews();
            contentView.removeAllViews();
            typeSelView.setVisibility(INVISIBLE);
            contentView.addView(typeSelView);
            mHandler.sendEmptyMessage(MSG_SHOW_TYPE_SELECT);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {
            
        }
        
    };

	private class NumInputListener implements NumView.NumViewListener {

		@Override
		public void numViewDelete(int size) {
			numTopView3.numClick(size);
		}

		@Override
		public void numViewBack() {
			// Back on the numeric verify keypad cancels the whole page rather than returning to
			// the picker, unlike the base keypad handler.
			registerListener.onCancel();
		}

		@Override
		public void numViewclick(int size) {
			numTopView3.numClick(size);
		}

		@Override
		public void numViewInputfinish(String password) {
			numTopView3.numClick(4);
			// Compares the MD5 hex of the entry with the stored numeric hash; a match makes
			// numeric the active type and refreshes its update time, while a mismatch disables and
			// clears the keypad until the error animation ends and MSG_RESET_NUM_INPUT re-enables
			// it.
			if (AppConfigDao.getInstance().getNotifyProcessData().equals(Md5Util.md5Hex(password))) {
				AppConfigDao.getInstance().setProcessType(1);
	            AppConfigDao.getInstance().updateNotifyProcessUpdateTime();
	            ToastUtils.showShortText(PluginUiUtils.appContext, PluginUiUtils.appContext
	                    .getResources().getString(R.string.modle_sel_success_toast_num));
				registerListener.onFinish();
			} else {
				StatsManager.countAction(29320);
				numRegisterBottomView2.setClickable(false);
				numRegisterBottomView2.clear();
				numTopView3.showPasswordLoginError(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mHandler.sendEmptyMessage(MSG_RESET_NUM_INPUT);
					}
				});
				numTopView3.setTips(R.string.modle_sel_password_error_tips, true);
			}
		}

		@Override
		public void numViewForgotPassword() {
			
		}

	}

	private class PatternInputListener implements PatternView.PatternViewListener {
		@Override
		public void cellAdd(int row, int col, int index) {
			patternTopView3.setPointRight(index);
		}

		@Override
		public void passwordDrawFinish(String password, List<Integer> selPoints) {
	        // A match makes pattern the active type; on a mismatch the drawn cells are marked and
	        // the input is reset after 2000 ms unless inpurtStart removes that message first.
	        if (AppConfigDao.getInstance().getProcessData().equals(Md5Util.md5Hex(password))) {
	            AppConfigDao.getInstance().updatePendingProcessUpdateTime();
	            AppConfigDao.getInstance().setProcessType(2);
	            registerListener.onFinish();
	            ToastUtils.showShortText(PluginUiUtils.appContext,
	                    PluginUiUtils.appContext.getResources()
	                            .getString(R.string.modle_sel_success_toast_pattern));
	        } else {
        		StatsManager.countAction(29320);
				patternTopView3.setPasswordLoginError(selPoints);
				patternTopView3.setTips(R.string.modle_sel_password_error_tips, true);
				patternRegisterBottomView2.setErrorState();
				mHandler.sendEmptyMessageDelayed(MSG_RESET_PATTERN_INPUT, 2000);
	        }
		}

		@Override
		public void passwordError(List<Integer> selPoints) {
				StatsManager.countAction(29320);
            patternTopView3.setPointError(selPoints);
			patternRegisterBottomView2.setFirstInput();
			mHandler.sendEmptyMessageDelayed(MSG_RESET_PATTERN_INPUT, 2000);
		}

		@Override
		public void inpurtStart() {
			patternTopView3.resetShortView(false);
			patternTopView3.setTips(R.string.modle_sel_tips, false);
			mHandler.removeMessages(MSG_RESET_PATTERN_INPUT);
		}
	}

    @Override
    protected void beforeSavePassword(int type) {
        if (type == 1) {
            ToastUtils.showShortText(PluginUiUtils.appContext, PluginUiUtils.appContext
                    .getResources().getString(R.string.modle_sel_success_toast_num));
        } else {
            ToastUtils.showShortText(PluginUiUtils.appContext,
                    PluginUiUtils.appContext.getResources()
                            .getString(R.string.modle_sel_success_toast_pattern));
        }
    }

    @Override
    public void numViewBackPress() {
        resetToTypeSelect();        
    }

}
