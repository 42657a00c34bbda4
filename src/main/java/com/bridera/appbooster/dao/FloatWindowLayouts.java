/*
 * Builds shared WindowManager.LayoutParams presets for floating windows once, in static
 * initializers that run in textual order when the class is first loaded. defaultParams is filled
 * first and later copied into fullScreenParams, basicParams and topCenterParams, so its block must
 * stay ahead of theirs. The other presets are set field by field. Each preset is one shared
 * mutable object, so a caller that changes a field changes it for every other user of that preset.
 * Loading the class needs the application context, because topCenterParams converts its offset
 * from dp.
 */
package com.bridera.appbooster.dao;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.bridera.appbooster.server.base.QQSecureApplication;


/**
 * 定义提升可使用的浮动窗口布局参数
 *
 */
public class FloatWindowLayouts {

	/*
	 * 默认窗口属性
	 */
	public static final WindowManager.LayoutParams defaultParams = new WindowManager.LayoutParams();
	static {
		// With TOP|LEFT gravity, the window's x and y offsets are measured from the top-left
		// corner of the screen.
		defaultParams.gravity = Gravity.TOP | Gravity.LEFT;
		// A TYPE_PHONE window is drawn above application windows, and showing it needs the overlay
		// permission.
		defaultParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		defaultParams.format = PixelFormat.RGBA_8888;
		// Not focusable, so key events go to the window underneath instead of this one.
		defaultParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
		defaultParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		defaultParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	/*
	 * 默认全屏模式属性
	 */
	public static WindowManager.LayoutParams fullScreenParams = new WindowManager.LayoutParams();
	static {
		// copyFrom(defaultParams) and the explicit assignments that follow decide the width,
		// height, type and flags that take effect; gravity and format come from defaultParams.
		fullScreenParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				2010,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
						| WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				WindowManager.LayoutParams.WRAP_CONTENT);
		fullScreenParams.copyFrom(defaultParams);
		fullScreenParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		fullScreenParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		fullScreenParams.type = 2010;
		// Flags are replaced rather than ORed. FLAG_NOT_TOUCH_MODAL passes touches outside the
		// window to the windows behind, and FLAG_WATCH_OUTSIDE_TOUCH still reports them here as
		// ACTION_OUTSIDE.
		fullScreenParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
				| WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// An alpha of 1.0 draws the whole window fully opaque.
		fullScreenParams.alpha = 1.0f;
	}

	/**
	 * Not assigned in this class, so it stays null until some caller sets it.
	 */
	public static WindowManager.LayoutParams spareParams;

	public static final WindowManager.LayoutParams basicParams;
	public static final WindowManager.LayoutParams topCenterParams;
	public static final WindowManager.LayoutParams centerParams;
	public static final WindowManager.LayoutParams centerOverlayParams;
	public static final WindowManager.LayoutParams centerPopupParams;
	public static final WindowManager.LayoutParams inputMethodParams;
	public static final WindowManager.LayoutParams fullscreenNoLimitParams;
	public static final WindowManager.LayoutParams centerDialogParams;
	
	static {
		// A separate copy, so changing basicParams does not alter defaultParams.
		basicParams = new WindowManager.LayoutParams();
		basicParams.copyFrom(defaultParams);

		topCenterParams = new WindowManager.LayoutParams();
		topCenterParams.copyFrom(defaultParams);
		topCenterParams.gravity = Gravity.TOP | Gravity.CENTER;
		// Pushes the window down from the top edge by 51 dp. dpToPx converts this to pixels at
		// class load, so the pixel value depends on the device.
		topCenterParams.y = app.lock.Tools.dpToPx(
				QQSecureApplication.getContext(), 51.0F);
		
		centerParams = new WindowManager.LayoutParams();
		centerParams.gravity = Gravity.TOP | Gravity.LEFT;// 调整悬浮窗口至左上角
		centerParams.type = WindowManager.LayoutParams.TYPE_PHONE;// 以申请着电话级别的权限来运行，可以覆盖在状态栏之上
		centerParams.format = PixelFormat.RGBA_8888;
		centerParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;// 悬浮窗不可聚焦
		centerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		centerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// This assignment overrides the TOP|LEFT set above, so the window is centred and x/y
		// become offsets from the centre.
		centerParams.gravity = Gravity.CENTER;

		// Unlike centerParams, this preset sets no FLAG_NOT_FOCUSABLE, so the window can take
		// focus and key input.
		centerOverlayParams = new WindowManager.LayoutParams();
		centerOverlayParams.gravity = Gravity.TOP | Gravity.LEFT;// 调整悬浮窗口至左上角
		centerOverlayParams.type = WindowManager.LayoutParams.TYPE_PHONE;// 以申请着电话级别的权限来运行，可以覆盖在状态栏之上
		centerOverlayParams.format = PixelFormat.RGBA_8888;
		centerOverlayParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		centerOverlayParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		centerOverlayParams.gravity = Gravity.CENTER;
		
		// Focusable, like centerOverlayParams, but built as its own object so the two can be
		// changed independently.
		centerPopupParams = new WindowManager.LayoutParams();
		centerPopupParams.gravity = Gravity.TOP | Gravity.LEFT;// 调整悬浮窗口至左上角
		centerPopupParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		centerPopupParams.format = PixelFormat.RGBA_8888;
		centerPopupParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		centerPopupParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		centerPopupParams.gravity = Gravity.CENTER;

		// Left focusable so an input method can attach. SOFT_INPUT_ADJUST_RESIZE shrinks the
		// window when the keyboard appears; the window spans the full width and wraps its height.
		inputMethodParams = new WindowManager.LayoutParams();
		inputMethodParams.gravity = Gravity.CENTER;
		inputMethodParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		inputMethodParams.format = PixelFormat.RGBA_8888;
		inputMethodParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		inputMethodParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		inputMethodParams.softInputMode = LayoutParams.SOFT_INPUT_ADJUST_RESIZE; 

		fullscreenNoLimitParams = new WindowManager.LayoutParams();
		fullscreenNoLimitParams.gravity = Gravity.TOP | Gravity.LEFT;
		fullscreenNoLimitParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		fullscreenNoLimitParams.format = PixelFormat.RGBA_8888;
		// FLAG_FULLSCREEN hides the status bar while the window shows, and it stays non-focusable.
		fullscreenNoLimitParams.flags |= (LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_NOT_FOCUSABLE);
		fullscreenNoLimitParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		fullscreenNoLimitParams.height = WindowManager.LayoutParams.MATCH_PARENT;

		// Same settings as centerPopupParams, but a distinct object.
		centerDialogParams = new WindowManager.LayoutParams();
		centerDialogParams.gravity = Gravity.TOP | Gravity.LEFT;// 调整悬浮窗口至左上角
		centerDialogParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		centerDialogParams.format = PixelFormat.RGBA_8888;
		centerDialogParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		centerDialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		centerDialogParams.gravity = Gravity.CENTER;
	}
}
