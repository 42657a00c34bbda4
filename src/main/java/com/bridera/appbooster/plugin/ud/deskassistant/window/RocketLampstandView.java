/*
 * Launch-pad overlay with an animated flame (mFlash) and two smoke images, inflated from the
 * pedestal layout. After construction, a weakly held handler starts the slow whirlpool frame
 * animation and sets the smoke drawables. poolAnimate switches the flame between its fast and
 * normal animations. When flashing ends, it hides the flame and after 100 ms shows the smoke and
 * grows the upper plume. One second later the whole pedestal fades out over a second, and at the
 * end stopAnimation notifies the StopListener and hides everything. getParams and getParamXY write
 * the shared static FloatWindowLayouts.spareParams.
 */
package com.bridera.appbooster.plugin.ud.deskassistant.window;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridera.appbooster.R;
import com.bridera.appbooster.dao.FloatWindowLayouts;

import java.lang.ref.WeakReference;

import app.lock.PluginInstance;

public class RocketLampstandView extends LinearLayout {

    protected FrameLayout mLean;
    protected ImageView mFlash;

    private final int mDismissDelay = 200;
    protected ImageView mLowSmokeImg;
    protected ImageView mHighSmokeImg;

    /**
     * True while the fast whirlpool drawable is current; poolAnimate uses it to avoid reapplying
     * the same drawable.
     */
    private boolean mFastWhirlpool = false;

    protected final int MSG_SET_SMOKE_VISIBLE_AND_START_DISMISS_ANIM = 1;
    protected final int MST_START_UNIQUE_DISMISS_ANIM = 2;
    private final int MSG_RESET_ANIM = 3;
    protected final int MSG_SHOW_SOMKE = 4;

    protected StopListener mListener;
    /**
     * Main-looper handler for the smoke sequence: show smoke and grow the plume, then after 1000
     * ms fade the pedestal and shrink the plume.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_SET_SMOKE_VISIBLE_AND_START_DISMISS_ANIM:
                    mLowSmokeImg.setVisibility(View.VISIBLE);
                    mHighSmokeImg.setVisibility(View.VISIBLE);
                    startHighSmokeGrow();
                    mHandler.sendEmptyMessageDelayed(
                            MSG_RESET_ANIM, 1000);
                    break;
                case MST_START_UNIQUE_DISMISS_ANIM:
                    doUniqueDismissAnimation();
                    break;
                case MSG_RESET_ANIM:
                    setUp();
                    startHighSmokeShrink();
                    break;
                case MSG_SHOW_SOMKE:
                    mLowSmokeImg.setVisibility(View.VISIBLE);
                    break;
            }
        }

        ;
    };

    public RocketLampstandView(Context context, StopListener listener) {
        super(context);
        mListener = listener;
        mLean = (FrameLayout) PluginInstance.getInstance().inflate(R.layout.layout_pedestal, null);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mLean, layoutParams);
        mFlash = (ImageView) PluginInstance.findView(mLean, R.id.flashsmoke);
        mLowSmokeImg = (ImageView) PluginInstance
                .findView(mLean, R.id.down_smoke);
        // Both smoke images stay hidden until the dismiss sequence shows them.
        mLowSmokeImg.setVisibility(View.GONE);
        mHighSmokeImg = (ImageView) PluginInstance.findView(mLean, R.id.up_smoke);
        mHighSmokeImg.setVisibility(View.GONE);
        // Messages 1 and 2 start the slow whirlpool and set the smoke backgrounds. The handler
        // holds the view weakly, so the messages do nothing once the view has been collected.
        mWeakHandler = new WeakViewHandler(context, this);
        mWeakHandler.sendEmptyMessage(1);
        mWeakHandler.sendEmptyMessage(2);
    }

    /**
     * Fades the whole pedestal from opaque to clear over one second. fillAfter keeps it clear
     * afterwards, the flame is hidden when the fade starts, and stopAnimation runs when it ends.
     */
    private void setUp() {
        Animation anim = new AlphaAnimation(1, 0);
        anim.setFillAfter(true);
        anim.setDuration(1 * 1000);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mFlash.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                stopAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mLean.startAnimation(anim);
    }

    private void startHighSmokeShrink() {
        // Scales the upper smoke vertically from 1 to 0.8 around its bottom-left corner over one
        // second, so its top sinks toward the base. With no fillAfter, it returns to full size
        // afterwards.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f,
                0.8f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                1);
        scaleAnimation.setDuration(1000);
        mHighSmokeImg.startAnimation(scaleAnimation);
    }

    private void startHighSmokeGrow() {
        // Grows the upper smoke from zero height upward from its bottom edge over 400 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 0, 1.0f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        scaleAnimation.setDuration(400);
        mHighSmokeImg.startAnimation(scaleAnimation);
    }

    void startWhirlpool() {
        applyWhirlpool(false);
    }

    void setSmokeBackgrounds() {
        mLowSmokeImg.setBackgroundDrawable(PluginInstance.getInstance().getDrawable(R.drawable.desktop_smoke_m));

        mHighSmokeImg.setBackgroundDrawable(PluginInstance.getInstance().getDrawable(R.drawable.desktop_smoke_t));

    }

    /**
     * Centres the window horizontally on the visible frame. Example: frame right 1080 and flame
     * width 200 give x = 540 - 100 = 440. It changes the shared spareParams object that getParams
     * built.
     */
    public WindowManager.LayoutParams getParamXY() {
        Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);
        FloatWindowLayouts.spareParams.x = (int) (frame.right * 0.5 - mFlash
                .getWidth() * 0.5);
        return FloatWindowLayouts.spareParams;
    }

    /**
     * If is1stFastFlash, the fast flag is set, the fade is cleared and the flame hidden. With
     * shouldFastFlash, smoke is hidden: isFastFlashOut switches to the fast flame only if it is
     * not already fast, and otherwise returns to the normal flame only if it is fast. Without
     * shouldFastFlash, the flame stops and the smoke sequence starts after 100 ms.
     */
    public void poolAnimate(boolean shouldFastFlash, boolean isFastFlashOut,
                            boolean is1stFastFlash) {
        if (is1stFastFlash) {
            mFastWhirlpool = true;
            mLean.clearAnimation();
            mFlash.setVisibility(View.INVISIBLE);
        }
        if (shouldFastFlash) {
            mHighSmokeImg.setVisibility(View.GONE);
            mLowSmokeImg.setVisibility(View.GONE);
            if (isFastFlashOut) {
                if (!mFastWhirlpool) {
                    applyWhirlpool(true);

                    if (mFlash.getVisibility() != View.VISIBLE) {
                        mFlash.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (mFastWhirlpool) {
                    applyWhirlpool(false);
                    if (mFlash.getVisibility() != View.VISIBLE) {
                        mFlash.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            mFlash.setVisibility(View.GONE);
            hideBase();
            requestLayout();
            mHandler.sendEmptyMessageDelayed(
                    MSG_SET_SMOKE_VISIBLE_AND_START_DISMISS_ANIM, 100);
        }
    }

    /**
     * True only when the flame and both smoke images are INVISIBLE or GONE.
     */
    public boolean canRecycleDrawable() {
        if (mFlash.getVisibility() != View.VISIBLE
                && mHighSmokeImg.getVisibility() != View.VISIBLE
                && mLowSmokeImg.getVisibility() != View.VISIBLE)
            return true;
        else
            return false;
    }

    /**
     * The flame background is cast to AnimationDrawable and started, so the whirlpool drawables
     * are expected to be frame animations.
     */
    private void applyWhirlpool(boolean fast) {
        mFastWhirlpool = fast;
        PluginInstance ctx = PluginInstance.getInstance();
        if (fast) {
            mFlash.setBackgroundDrawable(ctx.getDrawable(R.drawable.whirlpool_fire_fast));
        } else {
            mFlash.setBackgroundDrawable(ctx.getDrawable(R.drawable.whirlpool_fire));
        }
        AnimationDrawable animationDrawable = (AnimationDrawable) mFlash
                .getBackground();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }

    public void releaseDrawable() {
    }

    /**
     * The listener is told first, and then the flame frames stop and all three images are hidden.
     */
    public void stopAnimation() {
        if (null != mListener) {
            mListener.onAnimationStop();
        }
        AnimationDrawable animationDrawable = (AnimationDrawable) mFlash
                .getBackground();
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        mFlash.setVisibility(View.GONE);
        mHighSmokeImg.setVisibility(View.GONE);
        mLowSmokeImg.setVisibility(View.GONE);
    }

    /**
     * Stops and hides only the flame, leaving the smoke as it is.
     */
    public void hideBase() {
        AnimationDrawable animationDrawable = (AnimationDrawable) mFlash
                .getBackground();
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        mFlash.setVisibility(View.GONE);
    }

    public void doUniqueDismissAnimation() {
    }

    ;

    public interface StopListener {
        void onAnimationStop();
    }

    /**
     * Replaces spareParams with a copy of defaultParams set to full width, centred, with y at 80%
     * of the visible frame bottom (bottom 1920 gives y = 1536). The window type is the application
     * overlay on API 26 and later and the system error type before that.
     */
    public WindowManager.LayoutParams getParams() {
        Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);
        FloatWindowLayouts.spareParams = new WindowManager.LayoutParams();
        FloatWindowLayouts.spareParams.copyFrom(FloatWindowLayouts.defaultParams);
        FloatWindowLayouts.spareParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        FloatWindowLayouts.spareParams.gravity = Gravity.CENTER_HORIZONTAL;
        FloatWindowLayouts.spareParams.y = (int) (frame.bottom * 0.8);
        FloatWindowLayouts.spareParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        return FloatWindowLayouts.spareParams;
    }


    /**
     * Handles what 1 (start the slow whirlpool) and what 2 (set smoke backgrounds) on the main
     * looper, and only while the view is still reachable.
     */
    static class WeakViewHandler extends Handler {
        private WeakReference<RocketLampstandView> viewRef;

        WeakViewHandler(Context cx, RocketLampstandView view) {
            super(cx.getMainLooper());
            viewRef = new WeakReference<RocketLampstandView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            RocketLampstandView view = viewRef.get();
            if (view == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    view.startWhirlpool();
                    break;
                case 2:
                    view.setSmokeBackgrounds();
                    break;
                default:
                    break;
            }
        }
    }

    private WeakViewHandler mWeakHandler;

}
