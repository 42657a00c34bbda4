/*
 * Static helpers that show toasts only when ReleaseSettings.showTestToast was true at class load.
 * Every public method goes through showToast or showToastWithGravity, or builds a custom-view
 * toast itself, and each path posts a Runnable to the context's main looper, so callers may be on
 * any thread. Text toasts are restyled with a white background, 16 dp horizontal and 9 dp vertical
 * padding, and black text; view toasts get the popup_toast_bg background and the same padding.
 * Toast building inside the Runnables is serialised on the ToastUtils class monitor.
 */
package com.bridera.appbooster.uilib.components;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bridera.appbooster.R;

import app.lock.BitmapUtils;
import app.lock.PluginUiUtils;
import app.lock.ReleaseSettings;

public abstract class ToastHelper {

	private static final String TAG = "QDebugToast";

	private static final float PADDING_VERTICAL_DP = 9.0f;
	private static final float PADDING_HORIZONTAL_DP = 16.0f;

	/**
	 * Read once when the class is initialised; later changes to ReleaseSettings.showTestToast are
	 * not seen.
	 */
	private static boolean sDebugEnabled = ReleaseSettings.showTestToast;

	private static void showToast(final Context context, final int resId,
			final String text, final int duration, boolean flag) {
		if (sDebugEnabled) {
			// A new Handler on the main looper is made for each call, so the toast is built and
			// shown on the UI thread whatever thread called in.
			Handler handler = new Handler(context.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					synchronized (ToastUtils.class) {
						Toast toast = null;
						// A resId of -1 selects the text argument; any other value is looked up
						// with PluginUiUtils.getPluginString and the text is ignored.
						if (resId == -1) {
							toast = Toast.makeText(context, text, duration);
						} else {
							toast = Toast
									.makeText(
											context,
											PluginUiUtils.getPluginString(resId),
											duration);
						}
						View view = toast.getView();
						view.setBackgroundColor(0xffffffff);
						int vertPadding = BitmapUtils.dpToPx(context,
								PADDING_VERTICAL_DP);
						int horzPadding = BitmapUtils.dpToPx(context,
								PADDING_HORIZONTAL_DP);
						view.setPadding(horzPadding, vertPadding, horzPadding,
								vertPadding);
						// The cast assumes the default toast view is a ViewGroup whose first child
						// is a TextView; otherwise the exception is swallowed and the text keeps
						// its default colour.
						try {
							((TextView) ((ViewGroup) view).getChildAt(0))
									.setTextColor(0xff000000);
						} catch (Exception e) {
						}

						toast.setView(view);
						toast.show();
					}

				}
			});
		}
	}

	private static void showToastWithGravity(final Context context,
			final int resId, final String text, final int duration,
			boolean flag, final int gravity, final int xOffset,
			final int yOffset) {
		if (sDebugEnabled) {
			Handler handler = new Handler(context.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					synchronized (ToastUtils.class) {
						Toast toast = null;
						if (resId == -1) {
							toast = Toast.makeText(context, text, duration);
						} else {
							toast = Toast
									.makeText(
											context,
											PluginUiUtils.getPluginString(resId),
											duration);
						}
						View view = toast.getView();
						view.setBackgroundColor(0xffffffff);
						int vertPadding = BitmapUtils.dpToPx(context,
								PADDING_VERTICAL_DP);
						int horzPadding = BitmapUtils.dpToPx(context,
								PADDING_HORIZONTAL_DP);
						view.setPadding(horzPadding, vertPadding, horzPadding,
								vertPadding);
						try {
							((TextView) ((ViewGroup) view).getChildAt(0))
									.setTextColor(0xff000000);
						} catch (Exception e) {
						}

						toast.setView(view);
						// Gravity and pixel offsets are applied after the view is set and before
						// show.
						toast.setGravity(gravity, xOffset, yOffset);
						toast.show();
					}

				}
			});
		}
	}

	/**
	 * The Res variants pass null text and the Text variants pass -1, which tells showToast which
	 * source to use.
	 */
	public static void showShortRes(Context context, int resId) {
		showToast(context, resId, null, Toast.LENGTH_SHORT, false);
	}

	public static void showShortText(Context context, String text) {
		showToast(context, -1, text, Toast.LENGTH_SHORT, false);
	}

	public static void showLongRes(Context context, int resId) {
		showToast(context, resId, null, Toast.LENGTH_LONG, false);
	}

	public static void showLongText(Context context, String text) {
		showToast(context, -1, text, Toast.LENGTH_LONG, false);
	}

	/**
	 * The only public entry point that positions the toast; it always uses the long duration.
	 */
	public static void showLongTextAt(Context context, String text,
			int gravity, int xOffset, int yOffset) {
		showToastWithGravity(context, -1, text, Toast.LENGTH_LONG, false,
				gravity, xOffset, yOffset);
	}

	public static void showShortResWithFlag(Context context, int resId,
			boolean flag) {
		showToast(context, resId, null, Toast.LENGTH_SHORT, flag);
	}

	public static void showShortTextWithFlag(Context context, String text,
			boolean flag) {
		showToast(context, -1, text, Toast.LENGTH_SHORT, flag);
	}

	public static void showLongResWithFlag(Context context, int resId,
			boolean flag) {
		showToast(context, resId, null, Toast.LENGTH_LONG, flag);
	}

	public static void showLongTextWithFlag(Context context, String text,
			boolean flag) {
		showToast(context, -1, text, Toast.LENGTH_LONG, flag);
	}

	/**
	 * The caller's view is changed in place: its background and padding are replaced before it
	 * becomes the toast's content.
	 */
	public static void showViewShort(final Context context, final View view) {
		if (sDebugEnabled) {
			Handler handler = new Handler(context.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					synchronized (ToastUtils.class) {
						// A Toast made with the constructor has no view, so setView must be called
						// before show.
						Toast toast = new Toast(context);
						view.setBackgroundResource(R.drawable.popup_toast_bg);
						int vertPadding = BitmapUtils.dpToPx(context,
								PADDING_VERTICAL_DP);
						int horzPadding = BitmapUtils.dpToPx(context,
								PADDING_HORIZONTAL_DP);
						view.setPadding(horzPadding, vertPadding, horzPadding,
								vertPadding);
						toast.setDuration(Toast.LENGTH_LONG);
						toast.setView(view);
						toast.show();
					}

				}
			});
		}
	}

	public static void showViewLong(final Context context, final View view) {
		if (sDebugEnabled) {
			Handler handler = new Handler(context.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					synchronized (ToastUtils.class) {
						Toast toast = new Toast(context);
						view.setBackgroundResource(R.drawable.popup_toast_bg);
						int vertPadding = BitmapUtils.dpToPx(context,
								PADDING_VERTICAL_DP);
						int horzPadding = BitmapUtils.dpToPx(context,
								PADDING_HORIZONTAL_DP);
						view.setPadding(horzPadding, vertPadding, horzPadding,
								vertPadding);
						toast.setDuration(Toast.LENGTH_SHORT);
						toast.setView(view);
						toast.show();
					}

				}
			});
		}
	}
}
