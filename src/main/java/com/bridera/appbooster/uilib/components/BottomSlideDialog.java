/*
 * Shows a panel anchored to the bottom of a full-window, title-less dialog, sliding it up from
 * below on show and back down before the dialog closes. initWindow builds an outer LinearLayout
 * that fills the window and receives key presses and taps, then calls createContentView and adds
 * the returned panel at the bottom. showWithAnimation shows the dialog and then posts MSG_SLIDE_IN
 * to animHandler. dismissWithAnimation posts MSG_SLIDE_OUT, and the real dismiss happens only when
 * that animation ends. Subclasses supply the panel by overriding createContentView, which runs
 * inside the constructor.
 */
package com.bridera.appbooster.uilib.components;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.bridera.appbooster.R;
import com.bridera.appbooster.server.base.QQSecureApplication;

public class BottomSlideDialog extends Dialog implements View.OnKeyListener {

	protected Context mContext;
	/**
	 * Handler passed in by the three-argument constructor and kept for subclasses; nothing in this
	 * class sends messages to it.
	 */
	protected Handler mHandler;
	protected int flag = 0;
	private LinearLayout contentLayout;
	private View contentView;

	public BottomSlideDialog(Context context, int flag) {
		super(context);
		mContext = context;

		initWindow();
	}

	public BottomSlideDialog(Context context, Handler handler, int flag) {
		super(context);
		mContext = context;
		mHandler = handler;
		this.flag = flag;

		initWindow();
	}

	private void initWindow() {
		// The outer layout fills the window and is focusable so onKey receives BACK and HOME; a
		// tap on it that no child consumes starts the slide-out.
		this.contentLayout = new LinearLayout(mContext);
		this.contentLayout.setFocusable(true);
		this.contentLayout.setFocusableInTouchMode(true);
		this.contentLayout.setOnKeyListener(this);
		this.contentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissWithAnimation();
			}
		});

		// Window features must be requested before setContentView adds content, so this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(
				QQSecureApplication.getContext().getResources()
						.getDrawable(R.color.null_color));
		this.setContentView(this.contentLayout);

		this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		final Window thisWin = getWindow();
		thisWin.setGravity(Gravity.BOTTOM);
		thisWin.setWindowAnimations(-1);

		// createContentView runs from the constructor, before any subclass field initialisers have
		// run, so an override must not rely on subclass fields.
		contentView = createContentView();
		attachContentView(contentView);
	}

	public View createContentView() {
		return null;
	}

	public void attachContentView(View view) {
		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lps.gravity = Gravity.BOTTOM;
		// The panel is laid out full width and only as tall as it needs, pushed to the bottom of
		// the outer layout.
		contentLayout.addView(contentView, lps);
	}

	public void showWithAnimation() {
		if (!isShowing()) {
			// The message is queued after show() so the slide-in starts on a later pass of the
			// looper rather than inside show itself.
			show();
			animHandler.sendEmptyMessage(MSG_SLIDE_IN);
		}
	}

	public void dismissWithAnimation() {
		if (isShowing()) {
			animHandler.sendEmptyMessage(MSG_SLIDE_OUT);
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates the dialog. The slide distance is the panel's current height: for a 400 px panel,
	 * slide-in moves from a y offset of 400 to 0, and slide-out moves from 0 to 400.
	 */
	private Handler animHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int height = contentView.getHeight();
			switch (msg.what) {
			case MSG_SLIDE_IN:
				TranslateAnimation am1 = new TranslateAnimation(0, 0, height, 0);
				am1.setInterpolator(new DecelerateInterpolator());
				am1.setFillAfter(true);
				am1.setDuration(300);
				contentView.startAnimation(am1);
				break;
			case MSG_SLIDE_OUT:
				TranslateAnimation am2 = new TranslateAnimation(0, 0, 0, height);
				am2.setInterpolator(new AccelerateInterpolator());
				am2.setFillAfter(true);
				am2.setDuration(300);
				am2.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
					}

					public void onAnimationRepeat(Animation animation) {
					}

					// dismiss runs only after the slide-out finishes, and fillAfter keeps the
					// panel at the lowered position until then.
					public void onAnimationEnd(Animation animation) {
						dismiss();
					}
				});
				contentView.startAnimation(am2);
				break;
			}
		}

	};

	private static final int MSG_SLIDE_IN = 101;
	private static final int MSG_SLIDE_OUT = 102;

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean retval = false;

		// HOME is handled on any key action, BACK only on key-up, and returning true consumes the
		// key; every other key falls through to normal handling.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			dismissWithAnimation();
			retval = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			dismissWithAnimation();
			retval = true;
		}
		return retval;
	}
}
