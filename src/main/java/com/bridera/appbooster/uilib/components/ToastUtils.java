/*
 * Shows styled toasts from any thread by posting the work to the main looper of the given context.
 * Text and resource requests flow through showToast or, when positioned, showToastWithGravity.
 * Each builds a standard text toast; when the platform supplies a default view, it replaces the
 * background, applies 9 dp by 16 dp padding and restyles the inner TextView before showing.
 * showViewShort and showViewLong instead wrap a view supplied by the caller. Every posted block
 * runs while holding the ToastUtils class lock.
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
import app.lock.LocalizedStrings;
import app.lock.PluginUiUtils;

public abstract class ToastUtils {

    private static final String TAG = "QToast";

    private static final float VERTICAL_PADDING = 9.0f;

    private static final float HORIZONTAL_PADDING = 16.0f;
    /**
     * A redId of -1 selects txt as the message; any other value is resolved through
     * LocalizedStrings. The work is only posted, so this returns before the toast exists, and the
     * context must stay usable until the main looper runs the block.
     */
    private static void showToast(final Context context, final int redId, final String txt, final int duration,
                                  final boolean isSuccess) {
        // The handler is bound to the context's main looper, so the toast is created and shown on
        // that thread whatever thread the caller is on.
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                synchronized (ToastUtils.class) {
                    try {
                        Toast toast = null;
                        if (redId == -1) {
                            toast = Toast.makeText(context, txt, duration);
                        } else {
                            LocalizedStrings ls = new LocalizedStrings();
                            toast = Toast.makeText(context, ls.getString(redId),
                                    duration);
                        }

                        if (toast != null) {
                            // Relies on the default toast view being a ViewGroup whose first child
                            // is a TextView. Text toasts have no view from Android 11 on
                            // (getView returns null): they are shown unstyled. Another shape
                            // makes the catch below swallow the failure and no toast is shown.
                            View view = toast.getView();
                            if (view == null) {
                                toast.show();
                                return;
                            }
                            view.setBackgroundResource(R.drawable.popup_toast_bg);
                            // The padding constants are in dp and converted for each context, so
                            // the spacing keeps the same physical size across densities: 16
                            // horizontally and 9 vertically.
                            int paddingVertical = BitmapUtils.dpToPx(context, VERTICAL_PADDING);
                            int paddingHorizontal = BitmapUtils.dpToPx(context, HORIZONTAL_PADDING);
                            view.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                            ViewGroup group = (ViewGroup) view;
                            TextView textView = (TextView) group.getChildAt(0);
                            textView.setTextAppearance(context, R.style.f24_03);
                            // Sets the restyled view back on the toast as its custom view before
                            // showing it.
                            toast.setView(view);
                            toast.show();
                        }
                    } catch (Exception e) {
                        String s = "toast.show: " + e.getMessage();
                    }
                }
            }
        });
    }

    /**
     * Same flow as showToast, plus placement: gravity and the x/y offsets are applied on both the
     * unstyled and the styled path. Resource ids are resolved through
     * PluginUiUtils.getPluginString here, not through LocalizedStrings.
     */
    private static void showToastWithGravity(final Context context, final int redId, final String txt, final int duration, final boolean isSuccess, final int gravity, final int xOffset, final int yOffset) {
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                synchronized (ToastUtils.class) {
                    try {
                        Toast toast = null;
                        if (redId == -1) {
                            toast = Toast.makeText(context, txt, duration);
                        } else {
                            toast = Toast.makeText(context,
                                    PluginUiUtils.getPluginString(redId), duration);
                        }

                        if (toast != null) {
                            // The same assumption about the default view's shape as in showToast
                            // holds here.
                            View view = toast.getView();
                            if (view == null) {
                                toast.setGravity(gravity, xOffset, yOffset);
                                toast.show();
                                return;
                            }
                            view.setBackgroundResource(R.drawable.popup_toast_bg);
                            int paddingVertical = BitmapUtils.dpToPx(context, VERTICAL_PADDING);
                            int paddingHorizontal = BitmapUtils.dpToPx(context, HORIZONTAL_PADDING);
                            view.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                            ViewGroup group = (ViewGroup) view;
                            TextView textView = (TextView) group.getChildAt(0);
                            textView.setTextAppearance(context, R.style.f24_03);
                            toast.setView(view);
                            toast.setGravity(gravity, xOffset, yOffset);
                            toast.show();
                        }
                    } catch (Exception e) {
                        String s = "toast.show: " + e.getMessage();
                    }
                }
            }
        });
    }

    /**
     * Resource variants pass null text. A strId of -1 is therefore read as the text marker, and
     * that null text is what gets shown.
     */
    public static void showShortRes(Context context, int strId) {
        showToast(context, strId, null, Toast.LENGTH_SHORT, false);
    }

    /**
     * Text variants pass -1 so that msg is used directly; LENGTH_SHORT and LENGTH_LONG select the
     * platform's two fixed durations.
     */
    public static void showShortText(Context context, String msg) {
        showToast(context, -1, msg, Toast.LENGTH_SHORT, false);
    }

    public static void showLongRes(Context context, int strId) {
        showToast(context, strId, null, Toast.LENGTH_LONG, false);
    }

    public static void showLongText(Context context, String msg) {
        showToast(context, -1, msg, Toast.LENGTH_LONG, false);
    }

    /**
     * The only public entry that positions a toast: gravity is a Gravity constant, and the offsets
     * shift the toast from that anchor.
     */
    public static void showLongTextAt(Context context, String msg, int gravity, int xOffset, int yOffset) {
        showToastWithGravity(context, -1, msg, Toast.LENGTH_LONG, false, gravity, xOffset, yOffset);
    }

    public static void showShortResWithFlag(Context context, int strId, boolean isSuccess) {
        showToast(context, strId, null, Toast.LENGTH_SHORT, isSuccess);
    }

    public static void showShortTextWithFlag(Context context, String msg, boolean isSuccess) {
        showToast(context, -1, msg, Toast.LENGTH_SHORT, isSuccess);
    }

    public static void showLongResWithFlag(Context context, int strId, boolean isSuccess) {
        showToast(context, strId, null, Toast.LENGTH_LONG, isSuccess);
    }

    public static void showLongTextWithFlag(Context context, String msg, boolean isSuccess) {
        showToast(context, -1, msg, Toast.LENGTH_LONG, isSuccess);
    }

    /**
     * Shows the caller's own view as a short toast. Its background and padding are overwritten in
     * place with the toast style, so a view the caller keeps or reuses carries those changes.
     */
    public static void showViewShort(final Context context, final View view) {
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                synchronized (ToastUtils.class) {
                    // Unlike the text paths, there is no try block here, so an exception from
                    // styling or show() is thrown on the main thread.
                    Toast toast = new Toast(context);
                    view.setBackgroundResource(R.drawable.popup_toast_bg);
                    int paddingVertical = BitmapUtils.dpToPx(context, VERTICAL_PADDING);
                    int paddingHorizontal = BitmapUtils.dpToPx(context, HORIZONTAL_PADDING);
                    view.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(view);
                    toast.show();
                }
            }
        });
    }

    /**
     * Identical to showViewShort except that it uses LENGTH_LONG; the view is restyled in place
     * the same way.
     */
    public static void showViewLong(final Context context, final View view) {
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                synchronized (ToastUtils.class) {
                    Toast toast = new Toast(context);
                    view.setBackgroundResource(R.drawable.popup_toast_bg);
                    int paddingVertical = BitmapUtils.dpToPx(context, VERTICAL_PADDING);
                    int paddingHorizontal = BitmapUtils.dpToPx(context, HORIZONTAL_PADDING);
                    view.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(view);
                    toast.show();
                }
            }
        });
    }
}
