/*
 * Runs a password registration screen. The user picks a numeric or pattern type, enters the
 * password twice, and the type and MD5 hash are saved to AppConfigDao; a protection-setup view
 * follows, and the RegisterListener hears of cancel or finish. Child views report input through
 * listener callbacks. Those callbacks post messages to mHandler, whose cases run slide animations
 * that swap the children of topContainer and contentView. pageState records which screen a back
 * press applies to. init must run before showPasswrodSelect or any callback, because the handler
 * uses the views init looks up.
 */
package com.bridera.appbooster.uilib.pages.password;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bridera.appbooster.R;
import com.bridera.appbooster.dao.AppConfigDao;
import com.bridera.appbooster.service.StatsManager;
import com.bridera.appbooster.uilib.components.password.NumView;
import com.bridera.appbooster.uilib.components.password.PatternView;

import java.util.List;

import app.lock.Md5Util;
import app.lock.PluginUiUtils;
import app.lock.StatsReporter;

public class RegisgerPage extends LinearLayout implements NumView.NumViewListener, PatternView.PatternViewListener,
		PasswordProtectView.ProtectSetListener,PasswordTypeSelView.TypeSelListener {

	/**
	 * onCancel fires when back is pressed on the type selection screen. onFinish fires when the
	 * protection setup ends.
	 */
	public static interface RegisterListener {
		void onCancel();

		void onFinish();
	}

	private static final int PAGE_STATE_NUM_PASSWORD = 1;
	private static final int PAGE_STATE_PATTERN_PASSWORD = 2;
	/**
	 * 0 is type selection, 1 numeric entry and 2 pattern entry. 3 has no constant: it is set once
	 * a password is saved and the protection view takes over.
	 */
	private int pageState = 0;
	private Activity mActivity;
	private static final int MSG_SHOW_PATTERN = 2;
	private static final int MSG_PATTERN_CONFIRM = 4;
	private static final int MSG_PATTERN_ERROR = 3;

	private static final int MSG_SHOW_NUM = 7;
	private static final int MSG_NUM_AGAIN_TIPS = 8;
	private static final int MSG_NUM_INPUT_TIPS = 9;

	/**
	 * The two type-selection codes share the value 0. Sending MSG_RESET_TYPE_SEL therefore runs
	 * the same slide-in case as MSG_SHOW_TYPE_SEL.
	 */
	private static final int MSG_SHOW_TYPE_SEL = 0;
	private static final int MSG_RESET_TYPE_SEL = 0;
	private static final int MSG_NUM_SWITCH = 1;
	private static final int MSG_CLEAR_PASSWORD = 3;
	
	private static final int MSG_TO_PROTECT=5;
	private static final int MSG_SHOW_PROTECT=6;
	private static final int MSG_NUM_TO_PROTECT=10;

	private static final int MSG_NUM_BACK=11;
	
	public RegisgerPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RegisgerPage(Context context) {
		super(context);
	}

	private PasswordTypeSelView typeSelView;

	private RegisterListener registerListener;

	/**
	 * Slides the type selector down by the content height over 200 ms. fillAfter keeps it at the
	 * end position. Callers swap views in the listener's onAnimationEnd, after the slide has
	 * finished.
	 */
	private void slideOutTypeSel(AnimationListener listener) {
		Animation typeslideout = new TranslateAnimation(0, 0, 0,
				contentView.getHeight());
		typeslideout.setDuration(200);
		typeslideout.setFillAfter(true);
		typeslideout.setAnimationListener(listener);
		typeSelView.startAnimation(typeslideout);
	}

	private ViewGroup topContainer;
	private RelativeLayout contentView;
	private PasswordProtectView protectView;
	private PasswordPatternTopView patternTopView;
	private PasswordNumTopView numTopView;
	private PasswordNumRegisterBottomView numRegisterBottomView;
	private PasswordPatternReigsterBottomView patternBottomView;
	/**
	 * Finds the containers and the type selector in the already-inflated layout and registers this
	 * page as the selector's listener. The activity is kept for the protection view built later.
	 */
	public void init(RegisterListener rl, Activity activity) {
		registerListener = rl;
		topContainer=(ViewGroup)findViewById(R.id.top_id);
		contentView=(RelativeLayout)findViewById(R.id.content_id);
		typeSelView = ((PasswordTypeSelView) findViewById(R.id.passwordTypeSel));
		typeSelView.init();
		typeSelView.setPasswordTypeSelListener(this);
		mActivity=activity;
	}

	/**
	 * Built with the no-argument Handler constructor, so it uses the Looper of the thread that
	 * constructs the page. Delayed messages let error and confirm states stay visible before the
	 * screen resets.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Runs after a pattern error or mismatch. setFirstInput was called before this message
			// was posted, so the top view is reset to the first-entry state.
			case MSG_CLEAR_PASSWORD:{
				patternBottomView.clearPassword();				
				patternTopView.resetShortView(patternBottomView.isFirstInput());	
			}
				break;
			// The first pattern entry was accepted. The drawing is cleared and the top view
			// switches to asking for confirmation.
			case MSG_PATTERN_CONFIRM:{
				patternBottomView.clearPassword();
				patternTopView.confirmPassword();
				}
				break;
			// Slides the selector up from one content height below its place to its final
			// position, the reverse of slideOutTypeSel.
			case MSG_SHOW_TYPE_SEL:{
					typeSelView.setVisibility(View.VISIBLE);
					Animation typeslidein = new TranslateAnimation(
							0, 0, contentView.getHeight(), 0);
					typeslidein.setDuration(200);
					typeslidein.setFillAfter(true);
					typeSelView.startAnimation(typeslidein);
				}
				break;
				
			// arg1 carries the type from nextType. pageState stays 0 until the slide-out ends, so
			// a back press during the animation cancels the whole flow.
			case MSG_NUM_SWITCH:{
					pageState=0;
					final int type=msg.arg1;
					slideOutTypeSel(new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							typeSelView.setVisibility(View.GONE);
							if(type==1){
								pageState=PAGE_STATE_NUM_PASSWORD;
								// Each input view is inflated once and reused on later switches.
								// The clear and reset calls below make a reused view start empty.
								if(null==numTopView){
									numTopView=(PasswordNumTopView)PluginUiUtils.inflateAppViewDefault(R.layout.layout_password_num_top, null);
									numTopView.init();
								}
								topContainer.removeAllViews();
								RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
								topContainer.addView(numTopView,lp);
								if(null==numRegisterBottomView){
									numRegisterBottomView=(PasswordNumRegisterBottomView)PluginUiUtils.inflateAppViewDefault(R.layout.layout__num_password_register_bottom,null);
									numRegisterBottomView.init(RegisgerPage.this);
								}
								contentView.removeAllViews();
								contentView.addView(numRegisterBottomView,lp);
								// The show message runs only after this callback returns. The
								// views are therefore made invisible and cleared before showTop
								// and showUp run.
								mHandler.sendEmptyMessage(MSG_SHOW_NUM);
								numTopView.setVisibility(View.INVISIBLE);
								numRegisterBottomView.setVisibility(View.INVISIBLE);
								numRegisterBottomView.setClickable(true);
								numRegisterBottomView.clear();
								numTopView.reset();
							}
							else if(type==2){
								pageState=PAGE_STATE_PATTERN_PASSWORD;
								if(null==patternTopView){
									patternTopView=(PasswordPatternTopView)PluginUiUtils.inflateAppViewDefault(R.layout.layout_password_top_view, null);
									patternTopView.init();
								}
								topContainer.removeAllViews();
								RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
								topContainer.addView(patternTopView,lp);
								if(null==patternBottomView){
									patternBottomView=(PasswordPatternReigsterBottomView)PluginUiUtils.inflateAppViewDefault(R.layout.layout_password_register_bottom, null);
									patternBottomView.init(RegisgerPage.this);
								}
								contentView.removeAllViews();
								contentView.addView(patternBottomView,lp);
								mHandler.sendEmptyMessage(MSG_SHOW_PATTERN);
								patternTopView.setVisibility(View.INVISIBLE);
								patternBottomView.setVisibility(View.INVISIBLE);
								patternTopView.resetShortView(true);
								patternBottomView.clearPassword();
								patternBottomView.setFirstInput();
							}
						}
					});
				}
				break;
			case MSG_SHOW_PATTERN:{
				patternTopView.showTop();
				patternBottomView.showUp();
				}
				break;	
			// Hides both numeric views together. When the top view's animation ends it re-enables
			// input and empties topContainer. When the bottom view's animation ends, the selector
			// is put back in contentView and slid in through MSG_RESET_TYPE_SEL.
			case MSG_NUM_BACK:{
					numTopView.hideTop(new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							numRegisterBottomView.setClickable(true);
							topContainer.removeAllViews();
						}
					});
					numRegisterBottomView.hideBottom(new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							contentView.removeAllViews();
							contentView.addView(typeSelView);
							mHandler.sendEmptyMessage(MSG_RESET_TYPE_SEL);
						}
					});
				}
				break;
			
			// Runs after a numeric password is saved. The hide animations end by putting a newly
			// inflated PasswordProtectView in contentView, and MSG_SHOW_PROTECT then shows it.
			case MSG_NUM_TO_PROTECT:{
					numRegisterBottomView.setClickable(true);
					numTopView.hideTop(new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							topContainer.removeAllViews();
						}
					});			
					numRegisterBottomView.hideBottom(new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							contentView.removeAllViews();
							protectView=(PasswordProtectView)PluginUiUtils.inflateAppViewDefault(R.layout.layout_password_protect_set,null);
							protectView.init(mActivity, RegisgerPage.this);
							RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
							contentView.addView(protectView,lp);
							mHandler.sendEmptyMessage(MSG_SHOW_PROTECT);
						}
					});
				}
				break;
			// Re-enables input, which numViewInputfinish disabled, and prompts for the confirming
			// entry.
			case MSG_NUM_AGAIN_TIPS:{
					numRegisterBottomView.setClickable(true);
					numTopView.clear();
					numTopView.setTips(R.string.num_password_input_again_tips, false);
				}
				break;
			// Runs after the error animation for a mismatched confirmation. It re-enables input
			// and restarts at the first-entry prompt.
			case MSG_NUM_INPUT_TIPS:{
					numRegisterBottomView.setClickable(true);
					numTopView.clear();
					numTopView.setTips(R.string.num_password_input_tips, false);	
				}
				break;
				
			case MSG_SHOW_NUM:{
					numTopView.showTop();
					numRegisterBottomView.showUp();
				}
				break;
				
			// Shows the protection view and records usage counters and a report event for opening
			// it.
			case MSG_SHOW_PROTECT:{
					protectView.showUp();
					StatsManager.countAction(29283);
					StatsManager.countSwitch(29288);
					StatsReporter.report("EMID_Secure_Eng_AppLocker_Open_Software_Lock_User_Count", true, -1 , -1, null, true);
				}
				break;
				
			// The pattern counterpart of MSG_NUM_TO_PROTECT, posted 300 ms after the pattern is
			// saved.
			case MSG_TO_PROTECT:{
					patternTopView.hideTop(new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							topContainer.removeAllViews();
						}
					});			
					patternBottomView.hideBottom(new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							contentView.removeAllViews();
							protectView=(PasswordProtectView)PluginUiUtils.inflateAppViewDefault(R.layout.layout_password_protect_set,null);
							protectView.init(mActivity, RegisgerPage.this);
							RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
							contentView.addView(protectView,lp);
							mHandler.sendEmptyMessage(MSG_SHOW_PROTECT);
						}
					});
				}
				break;
			default:
				break;
			}
		}

	};
	

	/**
	 * Dispatches on pageState, as described at the pageState field. The pattern branch repeats the
	 * MSG_NUM_BACK animation sequence inline. State 3 delegates to the protection view only if one
	 * exists. The method returns true on every path.
	 */
	public boolean onBackPressed() {
		if(pageState==0)
			registerListener.onCancel();
		else if(pageState==PAGE_STATE_NUM_PASSWORD){
			numViewBack();
		}
		else if(pageState==PAGE_STATE_PATTERN_PASSWORD){
			pageState=0;
			patternTopView.hideTop(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					topContainer.removeAllViews();
				}
			});
			patternBottomView.hideBottom(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					contentView.removeAllViews();
					contentView.addView(typeSelView);
					mHandler.sendEmptyMessage(MSG_RESET_TYPE_SEL);
				}
			});
		}
		else if(pageState==3 && protectView!=null){
			protectView.onBackPressed(mActivity);
		}
		return true;

	}

	/**
	 * Entry point after init: it posts the slide-in of the type selector.
	 */
	public void showPasswrodSelect(){
		mHandler.sendEmptyMessage(MSG_SHOW_TYPE_SEL);
	}
	
	/**
	 * Consumes every touch so that it does not reach views behind this page.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	/**
	 * Called by the type selector. The switch is posted to mHandler instead of run in place.
	 */
	@Override
	public void nextType(int type) {
		mHandler.sendMessage(mHandler.obtainMessage(MSG_NUM_SWITCH, type, 0));
	}

	/**
	 * Marks point num as drawn in the top preview while the pattern is being traced.
	 */
	@Override
	public void cellAdd(int row, int col, int num) {
		patternTopView.setPointRight(num);
	}

	/**
	 * The bottom view's count drives the next step. 1 means the first entry was taken, and
	 * confirmation is asked after 500 ms. 3 means the entries differ: the points are flagged, the
	 * view returns to first entry and is cleared after 2000 ms. 2 means they match: type 2 and the
	 * pattern's MD5 are saved, the protection view follows after 300 ms and pageState becomes 3.
	 * Any other count does nothing.
	 */
	@Override
	public void passwordDrawFinish(String password,List<Integer> confirmError) {
		int count = patternBottomView.passwordSetFinish(password);
		if (count == 1) {
			mHandler.sendEmptyMessageDelayed(MSG_PATTERN_CONFIRM, 500);
		} else if (count == 3) {
			patternTopView.setPointConfirmError(confirmError);
			patternBottomView.setFirstInput();
			mHandler.sendEmptyMessageDelayed(MSG_CLEAR_PASSWORD, 2000);
		} else if (count == 2) {
			AppConfigDao.getInstance().setProcessType(2);
			AppConfigDao.getInstance().setProcessData(Md5Util.md5Hex(password));
			mHandler.sendEmptyMessageDelayed(MSG_TO_PROTECT, 300);
			pageState=3;
		}
	}

	/**
	 * Flags the bad points, returns to the first entry and clears the drawing after 2000 ms.
	 */
	@Override
	public void passwordError(List<Integer> error) {
		patternTopView.setPointError(error);
		patternBottomView.setFirstInput();
		mHandler.sendEmptyMessageDelayed(MSG_CLEAR_PASSWORD, 2000);
	}

	/**
	 * A new drawing cancels any pending clear or confirm message, so a delayed reset cannot wipe
	 * the stroke in progress.
	 */
	@Override
	public void inpurtStart() {
		patternTopView.resetShortView(patternBottomView.isFirstInput());
		mHandler.removeMessages(MSG_CLEAR_PASSWORD);
		mHandler.removeMessages(MSG_PATTERN_CONFIRM);
	}

	@Override
	public void numViewclick(int length) {
		numTopView.numClick(length);
	}

	@Override
	public void numViewForgotPassword() {
		
	}

	/**
	 * The state from the top view picks the step. 1 means the first entry was taken. 3 means the
	 * confirmation differs and an error animation plays, then the first-entry prompt returns. 2
	 * means both entries match. In every state the keypad is disabled and cleared until a
	 * follow-up message re-enables it.
	 */
	@Override
	public void numViewInputfinish(String password) {
		numTopView.numClick(4);
		int state = numTopView.numViewInputfinish(password);
		if (state == 1) {
			numRegisterBottomView.setClickable(false);
			numRegisterBottomView.clear();
			mHandler.sendEmptyMessageDelayed(MSG_NUM_AGAIN_TIPS, 500);
		}
		else if(state==3){
			numRegisterBottomView.setClickable(false);
			numRegisterBottomView.clear();
			numTopView.showPasswordError(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					mHandler.sendEmptyMessage(MSG_NUM_INPUT_TIPS);
				}
			});
		}
		else if(state==2){
			// A numeric password stores type 1 and puts its hash through setNotifyProcessData. A
			// pattern uses setProcessData instead.
			AppConfigDao.getInstance().setProcessType(1);
			AppConfigDao.getInstance().setNotifyProcessData(Md5Util.md5Hex(password));
			numRegisterBottomView.setClickable(false);
			numRegisterBottomView.clear();
			mHandler.sendEmptyMessage(MSG_NUM_TO_PROTECT);
			pageState=3;
		}
	}

	@Override
	public void numViewDelete(int length) {
		numTopView.numClick(length);
	}

	/**
	 * Also used by onBackPressed in the numeric state. Input stays disabled until the top view's
	 * hide animation ends in MSG_NUM_BACK.
	 */
	@Override
	public void numViewBack() {
		pageState=0;
		numRegisterBottomView.setClickable(false);
		numRegisterBottomView.clear();
		mHandler.sendEmptyMessage(MSG_NUM_BACK);
	}

	/**
	 * The save counter is recorded only when save is true. onFinish is called in both cases.
	 */
	@Override
	public void protectSetFinish(boolean save) {
		if (save)
			StatsManager.countAction(29284);
		registerListener.onFinish();
	}
}
