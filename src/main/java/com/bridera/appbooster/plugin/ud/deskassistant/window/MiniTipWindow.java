/*
 * Shows a small floating tip window (280 by 61 dp) just above a given screen point, centred
 * horizontally on it. The constructor inflates the tip layout, converts the size to pixels and
 * builds the window layout params once, in that order. show adds the view to the supplied
 * WindowManager only when it is not already showing and then sets the rocket speed-up flag in
 * DeskAssistantSettings. hide removes it only while it is showing.
 */
package com.bridera.appbooster.plugin.ud.deskassistant.window;

import android.os.Build;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.bridera.appbooster.R;

import app.lock.DeskAssistantSettings;
import app.lock.PluginInstance;
import app.lock.Tools;

public class MiniTipWindow extends LinearLayout {
    private View tipView;
    private WindowManager.LayoutParams layoutParams;
    private int windowWidth = 0;
    private int windowHeight = 0;

    public MiniTipWindow(Context context) {
        super(context);
        tipView = PluginInstance.getInstance().inflate(R.layout.layout_desk_assistant_tip_window,null);
        addView(tipView);
        // The pixel size must be set before initView, because initLayoutParams copies windowWidth
        // and windowHeight into the params only once.
        windowWidth = Tools.dpToPx(context,280);
        windowHeight = Tools.dpToPx(context,61);
        initView();
    }

    private void initView() {
        initLayoutParams();
        tipView.setVisibility(VISIBLE);
    }

    private void initLayoutParams() {
        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();

            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

            // API 26 and later need the application overlay type for windows over other apps;
            // older versions use the system alert type.
            layoutParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            layoutParams.format = android.graphics.PixelFormat.RGBA_8888;
            // Not focusable, so key and input focus stay with the window underneath.
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.width = windowWidth;
            layoutParams.height = windowHeight;
        }
    }



    /**
     * Reuses the single params object. Example: with 280 dp at 3x density (840 px) and 61 dp (183
     * px), the point (500, 800) gives x = 500 - 420 = 80 and y = 800 - (183 + 30) = 587, so the
     * tip sits 30 px above the point.
     */
    private WindowManager.LayoutParams getWindowLayoutParams(int x, int y) {
        layoutParams.x = x;
        layoutParams.x -= windowWidth / 2; // 从中心开始
        layoutParams.y = y;
        layoutParams.y -= windowHeight+30;

        return layoutParams;
    }

    public void show(WindowManager wm, int x, int y) {
        // Prevents adding the same view to the window manager a second time.
        if (!isShown()) {
            wm.addView(this, getWindowLayoutParams(x, y));
            DeskAssistantSettings.getInstance().setRocketSpeedUpFlag();
        }
    }

    public void hide(WindowManager wm) {
        if (isShown()) {
            wm.removeView(this);
        }
    }


    /**
     * Drops the tip background and hides it; show does not make it visible again.
     */
    public void releaseDrawable() {
        tipView.setBackgroundDrawable(null);
        tipView.setVisibility(View.GONE);
    }
}
