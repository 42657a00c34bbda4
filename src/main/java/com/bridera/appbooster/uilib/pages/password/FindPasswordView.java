/*
 * Runs the password recovery page: it shows the stored security question, takes an answer, and
 * compares an encrypted form of it with the stored encrypted answer. The answer is trimmed, hashed
 * with md5, prefixed with the question key and "+++", then encrypted with SecureTextCodec before
 * it is compared with getPendingProcessAddress. A match animates into the password type selector,
 * which hands off to startPasswordRegist in the base class. A wrong answer shows the error tips,
 * which a Handler hides after 2000 ms. Both stored password hashes are cleared in
 * beforeSavePassword.
 */
package com.bridera.appbooster.uilib.pages.password;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.tmsecure.common.TMSApplication;
import com.bridera.appbooster.R;
import com.bridera.appbooster.dao.AppConfigDao;
import com.bridera.appbooster.service.StatsManager;
import com.bridera.appbooster.uilib.components.QButton;

import app.lock.Md5Util;
import app.lock.PluginUiUtils;
import app.lock.SecureTextCodec;
import app.lock.TextAction;

@SuppressLint("HandlerLeak")
public class FindPasswordView extends PasswordBaseView {

	public FindPasswordView(Context context) {
		super(context);
	}

	public FindPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FindPasswordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Message codes private to mHandler; only their distinctness matters.
	 */
	private static final int MSG_SHOW_QUESTION_BOTTOM = 1;
	private static final int MSG_SHOW_TYPE_SEL = 2;
	private static final int MSG_HIDE_ERROR_TIPS = 3;

	private RelativeLayout questionBottomView;

	private PasswordTypeSelView typeSelView;

	private EditText answerEdit;
	private QButton nextButton;

	private View errorTipsView;

	/**
	 * Question key from PasswordViewFactory; it picks the question text and also prefixes the
	 * answer before encryption, so both sides must use the same key.
	 */
	private String questionType;

	/**
	 * Works only after init, because questionBottomView is null until then.
	 */
	public void setTitle(String text) {
		TextView view = (TextView) questionBottomView.findViewById(R.id.title_view);
		view.setText(text);
	}

	@Override
	public void init(RegisgerPage.RegisterListener mRegisterListener) {
		super.init(mRegisterListener);

		StatsManager.countAction(29321);

		RelativeLayout topLayout = (RelativeLayout) PluginUiUtils.inflateAppViewDefault(R.layout.find_password_top, null);
		errorTipsView = topLayout.findViewById(R.id.tips_area);
		errorTipsView.setVisibility(View.INVISIBLE);
		addToTopView(topLayout);

		questionBottomView = (RelativeLayout) PluginUiUtils.inflateAppViewDefault(R.layout.layout_find_password_bottom, null);
		answerEdit = (EditText) questionBottomView.findViewById(R.id.answer_et_id);
		// questionType must be set before loadSecurityQuestion, which searches the question array
		// by it.
		questionType = PasswordViewFactory.getPasswordPrefix();

		String question = loadSecurityQuestion();

		TextView questionView = (TextView) questionBottomView.findViewById(R.id.question_tv_id);

		questionView.setText(question);

		questionBottomView.setVisibility(View.INVISIBLE);

		String nextText = PluginUiUtils.appContext.getResources().getString(R.string.btn_set_password_protected_next);
		TextAction action = new TextAction(nextText, 3, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keyboard is hidden before checking. For example, the key "q1" with the
				// answer " Blue " gives "q1+++" followed by md5Hex("Blue"), which is then
				// encrypted. Both sides are trimmed before they are compared.
				InputMethodManager imm = (InputMethodManager) PluginUiUtils.appContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(FindPasswordView.this.getWindowToken(), 0);
				String text = answerEdit.getText().toString().trim();
				String answerString = questionType + "+++" + Md5Util.md5Hex(text);
				String encrept = SecureTextCodec.encrypt(TMSApplication.getApplicaionContext(), answerString.trim());

				String pendingpw = AppConfigDao.getInstance().getPendingProcessAddress();

				// Removing any pending hide first means repeated wrong answers each restart the
				// full 2000 ms display.
				mHandler.removeMessages(MSG_HIDE_ERROR_TIPS);

				if (pendingpw.trim().equals(encrept.trim())) {
					showTypeSelection();
				} else {
					errorTipsView.setVisibility(View.VISIBLE);
					mHandler.sendEmptyMessageDelayed(MSG_HIDE_ERROR_TIPS, 2000L);
				}

			}
		});

		nextButton = new QButton(getContext());

		nextButton.setModel(action);
		// Starts disabled and is enabled only when the trimmed text is non-empty, so input of "
		// " keeps it off.
		nextButton.setEnabled(false);
		answerEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				String text = answerEdit.getText().toString().trim();
				if (text == null || text.length() == 0) {
					nextButton.setEnabled(false);
				} else {
					nextButton.setEnabled(true);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		LinearLayout buttonLayout = (LinearLayout) questionBottomView.findViewById(R.id.button_field);

		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonParams.gravity = Gravity.CENTER_VERTICAL;
		buttonLayout.addView(nextButton, buttonParams);

		addToContentView(questionBottomView);
		mHandler.sendEmptyMessage(MSG_SHOW_QUESTION_BOTTOM);

	}

	/**
	 * Hides any error tip, then animates both areas out. Only when that ends does it swap in the
	 * type selector, which is revealed through MSG_SHOW_TYPE_SEL.
	 */
	private void showTypeSelection() {
		errorTipsView.setVisibility(View.INVISIBLE);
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

	// Entries of the question array hold the question key, then "+div+", then the question text
	private String loadSecurityQuestion() {
		String[] array = PluginUiUtils.appContext.getResources().getStringArray(R.array.pass_question);

		for (String data : array) {
			if (data.contains(questionType)) {
				return (String) data.subSequence(data.indexOf("+div+") + "+div+".length(), data.length());
			}
		}

		return null;
	}

	private void addToContentView(View view) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		contentView.removeAllViews();
		contentView.addView(view, params);
	}

	private void addToTopView(View view) {
		topView.removeAllViews();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		topView.addView(view, params);
	}

	@Override
	public void numViewBackPress() {
		onBackPress();
	}

	public void onBackPress() {
		registerListener.onCancel();
	}

	@Override
	protected void beforeSavePassword(int type) {
		AppConfigDao.getInstance().setProcessData(null);
		AppConfigDao.getInstance().setNotifyProcessData(null);
		StatsManager.countAction(29322);
	}

	/**
	 * The question panel and the selector are each added invisible and revealed here through
	 * showBotomAnim, and MSG_HIDE_ERROR_TIPS ends the 2000 ms error display.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_QUESTION_BOTTOM: {
				showBotomAnim(questionBottomView);
			}
				break;
			case MSG_HIDE_ERROR_TIPS: {
				errorTipsView.setVisibility(View.INVISIBLE);
			}
				break;
			case MSG_SHOW_TYPE_SEL: {

				showBotomAnim(typeSelView);
			}
				break;

			}
		}
	};

}
