/*
 * Shows a dismissible tip bar in a PopupWindow whose content is this layout itself, refilled on
 * each show call with either a given view or a tips TextView, plus an optional close button.
 * Constructors fix the parent view and a vertical screen offset, and the offset setters adjust it
 * before showing. The bar appears only while the context is a running PresenterActivity, either
 * pinned to the top of the parent view or dropped below an anchor. Dismiss, the close button and
 * the dismiss listener end it.
 */
package com.bridera.appbooster.uilib.components;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridera.appbooster.R;

import app.lock.BasePage;
import app.lock.BitmapUtils;
import app.lock.PresenterActivity;
import app.lock.TextViewFactory;

public class QInfoBar extends RelativeLayout {

	private final static String TAG = "QInfoBar";

	private PopupWindow popupWindow;

	private View parentView;

	private final static int CLOSE_BUTTON_MARGIN = 7;

	private ImageView closeButton;

	private int popOffsetX;

	private int popOffsetY;

	private boolean closeTipsEnabled = true;

	private Context mContext;

	public QInfoBar(Context context, View baseView) {
		super(context);
		mContext = context;
		setBackgroundDrawable(getResources().getDrawable(
				R.drawable.content_tipsbar_bg));
		this.setFocusableInTouchMode(true);
		parentView = baseView;
		int[] location = new int[2];
		parentView.getLocationOnScreen(location);
		// The parent's on-screen y becomes the default popup y, so showAtLocation with Gravity.TOP
		// places the bar at the parent's top edge.
		popOffsetY = location[1];
		popupWindow = new PopupWindow(this,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public QInfoBar(Context context, BasePage baseView) {
		super(context);

		mContext = context;
		setBackgroundDrawable(getResources().getDrawable(
				R.drawable.content_tipsbar_bg));
		this.setFocusableInTouchMode(true);
		View contentView = baseView.getContentView();
		parentView = (View) contentView.getParent();
		int[] location = new int[2];
		parentView.getLocationOnScreen(location);
		// Adds the content view's top within its parent. For example, a parent at screen y 80 with
		// a content top of 48 gives popOffsetY 128, the top of the page content.
		int offset = contentView.getTop();
		popOffsetY = location[1] + offset;
		popupWindow = new PopupWindow(this,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setPopOffset(int left, int top) {
		popOffsetX = left;
		popOffsetY = top;
	}

	/**
	 * Shifts the current offsets instead of replacing them; for example, popOffsetY 128 extended
	 * by 10 becomes 138.
	 */
	public void setPopOffsetExtend(int left, int top) {
		popOffsetX += left;
		popOffsetY += top;
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		popupWindow.setOnDismissListener(listener);
	}

	@Override
	public void setFocusable(boolean focusable) {
		popupWindow.setFocusable(focusable);
	}

	public void setOutsideTouchable(boolean enable) {
		popupWindow.setOutsideTouchable(enable);
	}

	public void setCloseTipsEnable(boolean enable) {
		closeTipsEnabled = enable;
	}

	public void show(View view, View anchor) {
		// Clears the previous message and close button, which lets the cached closeButton be added
		// again without it still having a parent.
		this.removeAllViews();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.addView(view, layoutParams);
		if (closeTipsEnabled) {
			// The close button is built once and reused by later show calls; clicking it dismisses
			// the popup.
			if (closeButton == null) {
				closeButton = new ImageView(mContext);
				closeButton.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.content_tipsbar_close));
				closeButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}

				});
			}
			RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			buttonLayoutParams.rightMargin = BitmapUtils.dpToPx(mContext,
					CLOSE_BUTTON_MARGIN);
			this.addView(closeButton, buttonLayoutParams);
		}
		popupWindow.setContentView(this);
		// In any other context, or once the activity is not running, the content is set but
		// nothing is shown.
		if (mContext instanceof PresenterActivity
				&& ((PresenterActivity) mContext).isRunning()) {
			// With an anchor, the same offsets are applied from the anchor's bottom-left corner,
			// so a popOffsetY taken from the constructor also shifts the drop-down.
			if (anchor == null)
				popupWindow.showAtLocation(parentView,
						Gravity.TOP, popOffsetX,
						popOffsetY);
			else
				popupWindow.showAsDropDown(anchor, popOffsetX, popOffsetY);
		}
	}

	/**
	 * Same as the view variant, but wraps the message in a TextView from TextViewFactory.
	 */
	public void show(CharSequence message, View anchor) {
		this.removeAllViews();
		TextView textview = TextViewFactory.createTipsText();
		textview.setText(message);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.addView(textview, layoutParams);
		if (closeTipsEnabled) {
			if (closeButton == null) {
				closeButton = new ImageView(mContext);
				closeButton.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.content_tipsbar_close));
				closeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
			}
			RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			buttonLayoutParams.rightMargin = BitmapUtils.dpToPx(mContext,
					CLOSE_BUTTON_MARGIN);
			this.addView(closeButton, buttonLayoutParams);
		}
		popupWindow.setContentView(this);
		if (mContext instanceof PresenterActivity
				&& ((PresenterActivity) mContext).isRunning()) {
			if (anchor == null)
				popupWindow.showAtLocation(parentView,
						Gravity.TOP, popOffsetX,
						popOffsetY);
			else
				popupWindow.showAsDropDown(anchor, popOffsetX, popOffsetY);
		}
	}

	public boolean isShowing() {
		if (popupWindow != null)
			return popupWindow.isShowing();
		else
			return false;
	}

	public void update() {
		if (popupWindow != null)
			popupWindow.update();
	}

	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			try {
				// Any exception from the popup's dismiss is swallowed, so failures while
				// dismissing don't reach the caller.
				popupWindow.dismiss();
			} catch (Exception e) {
			}
		}
	}

}
