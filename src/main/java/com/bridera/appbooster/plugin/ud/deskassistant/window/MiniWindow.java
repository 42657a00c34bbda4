/*
 * Shows a floating desktop ball with a memory-usage ring, or a side-docked tips strip, and turns
 * it into a rocket that can be dragged and then launched off the top of the screen. Almost every
 * visible change runs as a message on mHandler, which is bound to the main looper: slide-in,
 * slide-out, docking, memory refresh, flight steps and the end of the launch. The touch hooks
 * inherited from OnSuspendViewTouch switch between the ball, the tips strip and the rocket frame,
 * and report drags to an optional RocketMoveListener. setUp measures the flight path and starts a
 * thread that only posts the first step. After that, stepPosition re-posts itself until the window
 * is above the screen, and then posts the finish message. Every window move goes through one
 * shared LayoutParams instance. initView is expected to run before the window is shown so that the
 * side, the mode and the ring are set.
 */
package com.bridera.appbooster.plugin.ud.deskassistant.window;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.appbooster.R;
import com.bridera.appbooster.plugin.ud.deskassistant.service.PerformanceView;
import com.bridera.appbooster.plugin.ud.deskassistant.window.expanded.DeskAssistanceManager;
import com.bridera.appbooster.service.StatsManager;
import com.bridera.appbooster.uilib.components.AnimateRingView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.lock.DeskAssistantPlugin2;
import app.lock.DeskAssistantSettings;
import app.lock.PluginInstance;
import app.lock.SizeFormatter;
import app.lock.SoundPlayer2;
import app.lock.StatsReporter;
import app.lock.Tools;
import app.lock.VibratorManager;

/**
 * Overrides the base class's ActionDown, ActionStartMove, ActionMove and ActionUp hooks. The long
 * press is what turns the ball into the rocket without a drag.
 */
public class MiniWindow extends OnSuspendViewTouch implements View.OnLongClickListener {
    /**
     * Values for Message.what. The cases below dispatch on them, and the public ones can be
     * compared by other classes.
     */
    public static final int MSG_UPDATE_MEM_USAGE = 18;
    public static final int MSG_LOCATION_UP = 19;
    public static final int MSG_SLIP_IN = 20;
    public static final int MSG_SLIP_OUT = 21;
    public static final int MSG_EMBED = 22;
    public static final int MSG_SETUP_DELAY_CHECK = 23;
    public static final int SHOW_CLEAN_RESULT_TOAST = 24;

    public static final int SHOW_LOTTERY_DIALOG = 14;
    public static final int SHOW_ACTIVITY_INTRO_DIALOG = 13;
    public static final int SET_ALL_GONE = 15;

    public static final int RESET_ALL = 16;
    public static final int ANIMATION_MOVING = 0;
    public static final int ROCKET_SETUP_FINISH = 3;

    /**
     * Warning status shared by memStatus and safeLevel2RockyStatus. When memStatus equals it,
     * reFreshUIbyStatus swaps the ring to the danger drawable.
     */
    private static final int LOW = 2;

    private FrameLayout ringFrame;
    private FrameLayout rocketFrame;
    private View ballView;
    private Context mContext;
    private TextView ramRateText;
    private TextView ramPercentText;
    private AnimateRingView ringView;

    /**
     * Fallback for half the rocket width, 26dp in pixels. updateLocationRect uses it while the
     * rocket frame has not yet been measured and its width is 0.
     */
    private float rocketOffsetX;
    private DeskAssistantPlugin2 featureConfig = DeskAssistantPlugin2.getInstance();
    /**
     * Flight geometry set by initPositions. currentY starts at bottomY and drops by stepHeight on
     * each step until it reaches hiddenY.
     */
    private int targetX;
    private int bottomY;
    private int hiddenY;
    private int currentY;
    private int stepHeight;
    /**
     * Set true by the setUp runnable and cleared when the flight ends or the window stops showing.
     * Because isAnimating includes it, status and memory updates are ignored during a launch.
     */
    private boolean flying = false;
    private SoundPlayer2 rocketSoundPlayer;

    private int safeStatus = 0;
    /**
     * Either 0 or LOW, as decided by refreshMemUsage. Only a change in this value triggers
     * reFreshUIbyStatus from there.
     */
    private int memStatus = 0;
    private int animationYOffset;
    /**
     * Set each time the window is marked as showing and cleared on the next dispatchDraw.
     */
    private boolean pendingRedraw;
    /**
     * True from setUp until the setup runnable consumes it. startSetUpCheck re-arms its delayed
     * check only while this is true.
     */
    private boolean needSetup = false;

    private Runnable flyFinishCallback;
    private RocketMoveListener rocketMoveListener;
    private LinearLayout tipsLeftLayout;
    private LinearLayout tipsRightLayout;
    private LinearLayout embedLayout;

    /**
     * Scratch rect reused by the hit tests so that no Rect is allocated on every call.
     */
    private Rect drawingRect;
    private DeskAssistantSettings windowSettings;
    /**
     * The single params object for this window. getWindowLayoutParams overwrites its x and y and
     * returns this same instance, so callers edit the window's live params.
     */
    private WindowManager.LayoutParams layoutParams;
    private Runnable setUpRunnable;
    private ImageView bgImage;
    private boolean showing;
    private Drawable ringDrawable;
    private Drawable dangerDrawable;

    /**
     * Bound to the main looper, so the view work in these cases runs on the UI thread even when a
     * message is sent from the setup thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_CLEAN_RESULT_TOAST:
                    // The text built by postResultMessage, shown in a PerformanceView whose
                    // completion feeds back into showIfReady.
                    final String resultStr = (String) msg.obj;
                    PerformanceView perView = new PerformanceView(mContext, new PerformanceView.Callback() {
                        @Override
                        public void onFinished() {
                            showIfReady();
                        }
                    });
                    perView.setBackgroundDrawable(PluginInstance.getInstance().getDrawable(R.drawable.bg_performance_show));
                    perView.showResult(resultStr);
                    break;
                case SET_ALL_GONE:
                    setVisibility(GONE);
                    break;
                case RESET_ALL:
                    DeskAssistantWindow.getInstance().updateVisibility(false);
                    break;
                case ANIMATION_MOVING:
                    stepPosition();
                    break;
                case ROCKET_SETUP_FINISH:
                    String logstr = "summer MSG_SCREEN_OFF ROCKET_SETUP_FINISH mRocketStyleLayout: "
                            + rocketFrame.getVisibility();
                    // Hides the rocket and clears flying first, so that isAnimating can turn false
                    // and the window can respond again.
                    rocketFrame.setVisibility(GONE);
                    flying = false;
                    final WindowManager.LayoutParams layoutParams = getWindowLayoutParams(msg.arg1, msg.arg2);
                    // The message is sent empty, so arg1 and arg2 are 0 and the shared params move
                    // to 0,0. stepPosition ORs FLAG_LAYOUT_NO_LIMITS in on every step, so this XOR clears
                    // it; it would set the flag again if it were ever reached without a step.
                    layoutParams.flags ^= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                    // The callback is stored only by setUp. A finish without a setUp therefore
                    // skips the shown-state update and runs no callback.
                    if (flyFinishCallback != null) {
                        DeskAssistantWindow.getInstance().setWindowShown(false);
                        flyFinishCallback.run();
                    }
                    StatsManager.countAction(29267);
                    StatsReporter.report("EMID_Secure_Eng_Assistant_Rocket_Launch_Success", true, -1L, -1L, null, true);
                    break;
                case MSG_LOCATION_UP:
                    updateLocation();
                    break;
                case MSG_SLIP_IN:
                    // Slide-ins are dropped while hidden or while a flight, drag or side move is
                    // running.
                    if (!isShowing() || isAnimating()) {
                        break;
                    }
                    // The start offset is in units of the view's own width: -1 starts one width to
                    // the left for the left side, and +1 starts one width to the right for the
                    // right side. Both end at 0.
                    int xtoX = -1;
                    if (mViewSideWithScreen != SIDE_LEFT) {
                        xtoX = 1;
                    }

                    // Cleared only when the docking translation ends. Until then onTouch ignores
                    // touches, so a slide-in always leads on to MSG_EMBED.
                    animating = true;
                    TranslateAnimation slipInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, xtoX, Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
                    slipInAnim.setDuration(200);
                    slipInAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation arg0) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            // Docking follows 500ms after the slide-in ends. Removing first keeps
                            // only one docking message pending.
                            mHandler.removeMessages(MSG_EMBED);
                            mHandler.sendEmptyMessageDelayed(MSG_EMBED, 500);
                        }
                    });
                    // The tips strip moves instead of the ball when docked mode is on and the
                    // strip exists.
                    final View inTarget = embedded && embedLayout != null ? embedLayout : ballView;
                    inTarget.clearAnimation();
                    inTarget.startAnimation(slipInAnim);
                    break;
                case MSG_SLIP_OUT:
                    if (!isShowing() || isAnimating()) {
                        break;
                    }
                    // Slides out by one full width toward the side the view is docked on. Unlike
                    // the slide-in, this does not set animating.
                    int xtoX1 = 1;
                    if (mViewSideWithScreen == SIDE_LEFT) {
                        xtoX1 = -1;
                    }
                    TranslateAnimation slipOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, xtoX1,
                            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
                    slipOutAnim.setDuration(500);
                    slipOutAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation arg0) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            try {
                                // Removing the view can throw if the view is not attached. The
                                // exception is only printed, and the expanded panel is shown in
                                // either case.
                                mWindowManager.removeView(MiniWindow.this);
                                setShowing(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            DeskAssistanceManager.getInstance().show();
                        }
                    });
                    final View outTarget = embedded && embedLayout != null ? embedLayout : ballView;
                    outTarget.clearAnimation();
                    outTarget.startAnimation(slipOutAnim);
                    break;
                case MSG_EMBED:
                    if (!isShowing() || isAnimating()) {
                        break;
                    }
                    final View target = embedded && embedLayout != null ? embedLayout : ballView;
                    // The ball sinks 25% of its own width past the screen edge and the tips strip
                    // 10%. For example, a 120px ball on the right shifts 30px to the right, and on
                    // the left shifts 30px to the left.
                    float offsetWidth = target == ballView ? 0.25f : 0.1f;
                    float toX = mViewSideWithScreen != SIDE_LEFT ? offsetWidth : -offsetWidth;
                    TranslateAnimation embedAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
                    embedAnim.setDuration(500);
                    // Starts 3.5s after the docking begins and fades the view to half opacity over
                    // 1s. fillAfter on the set keeps both the final offset and the dimmed alpha.
                    AlphaAnimation anim = new AlphaAnimation(1.0f, 0.5f);
                    anim.setStartOffset(3500);
                    anim.setDuration(1000);
                    AnimationSet animSet = new AnimationSet(false);
                    animSet.addAnimation(anim);
                    animSet.addAnimation(embedAnim);
                    animSet.setFillAfter(true);
                    // The listener is on the 500ms translation only, so touches come back as soon
                    // as the view is docked, without waiting for the fade.
                    embedAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation arg0) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            animating = false;
                        }
                    });
                    target.startAnimation(animSet);
                    break;
                case MSG_UPDATE_MEM_USAGE:
                    refreshMemUsage();
                    break;
            }

        }
    };

    /**
     * Dropping the held fill-after animation puts the ball or the tips strip back at its laid-out
     * position and full opacity.
     */
    public void clearBallAnim() {
        final View target = embedded && embedLayout != null ? embedLayout : ballView;
        target.clearAnimation();
    }

    public void setIsOnDesk(boolean isOnDesk) {
        this.mIsOnDesk = isOnDesk;
    }

    @Override
    public WindowManager.LayoutParams getWindowLayoutParams(int x, int y) {
        ensureLayoutParams();
        if (x != -1) {
            layoutParams.x = x;
            layoutParams.y = y;
        } else {
            layoutParams.x = windowSettings.getPositionX();
            layoutParams.y = windowSettings.getPositionY();
        }
        return layoutParams;
    }

    /**
     * Builds the ball (background, ring, percentage texts) and the rocket frame as two children of
     * this view and gives both to the base class as mBallView and mRocketView. The rocket starts
     * hidden.
     */
    public MiniWindow(final Context context) {
        super(context);
        mContext = context;
        windowSettings = DeskAssistantSettings.getInstance();
        ballView = PluginInstance.getInstance().inflate(R.layout.layout_ring_view, null);
        bgImage = (ImageView) PluginInstance.findView(ballView, R.id.image_veiw_bg);
        ringFrame = (FrameLayout) PluginInstance.findView(ballView, R.id.ring_veiw_frame_layout);
        ringView = (AnimateRingView) PluginInstance.findView(ballView, R.id.ring_veiw);

        ringDrawable = PluginInstance.getInstance().getDrawable(R.drawable.floating_desktop_usage_fg);
        ringView.setResource(null, null, ringDrawable);
        // Initial ring value shown until the first refreshMemUsage replaces it with the real
        // percentage.
        ringView.setRingValue(10, 50, true);

        ramRateText = (TextView) PluginInstance.findView(ballView, R.id.ram_rate_text);
        ramRateText.getPaint().setFakeBoldText(true);
        ramPercentText = (TextView) PluginInstance.findView(ballView, R.id.ram_rate_text_percent);
        addView(ballView);
        mBallView = ballView;

        rocketFrame = (FrameLayout) PluginInstance.getInstance().inflate(R.layout.layout_roket, null);
        if (rocketFrame != null) {
            addView(rocketFrame);
        }
        rocketFrame.setVisibility(GONE);
        PluginInstance.findView(rocketFrame, R.id.fast);
        mRocketView = rocketFrame;
        ensureLayoutParams();
        // dpToPx is applied for both sizes so that the rocket offset and the flight step scale
        // with screen density.
        rocketOffsetX = Tools.dpToPx(mContext, 26f);
        setOnLongClickListener(this);
        stepHeight = Tools.dpToPx(mContext, 15f);

    }

    @Override
    public void changeViewSideOnDragging(int viewSide) {
    }

    /**
     * The drawing rect is local to the view, so the window's x and y are added to put it in screen
     * coordinates before the intersection test.
     */
    public boolean isInRect(Rect screen) {
        if (drawingRect == null) {
            drawingRect = new Rect();
        }
        this.getDrawingRect(drawingRect);
        drawingRect.left += layoutParams.x;
        drawingRect.right += layoutParams.x;
        drawingRect.top += layoutParams.y;
        drawingRect.bottom += layoutParams.y;
        return Rect.intersects(screen, drawingRect);
    }

    public boolean isInTopRightRect(Rect screen) {
        if (drawingRect == null) {
            drawingRect = new Rect();
        }
        this.getDrawingRect(drawingRect);
        drawingRect.left += layoutParams.x;
        drawingRect.right += layoutParams.x;
        drawingRect.top += layoutParams.y;
        drawingRect.bottom += layoutParams.y;
        // The probe point is the horizontal centre and 15% of the height down from the top,
        // roughly the rocket's nose.
        int tempX = (drawingRect.right + drawingRect.left) / 2;
        int tempY = (int) (drawingRect.top + (drawingRect.height()) * 0.15);
        int screenX = screen.right;
        int screenY = screen.top;
        // Radius is 85% of the shorter screen side. For a screen of (0,0,1080,1920) that is 918px.
        // A probe at (1000,100) lies about 128px from the corner (1080,0), so the method returns
        // true.
        int range = (int) (Math.min(screen.width() * 0.85, screen.height() * 0.85));
        // Squared distances are compared, which avoids a square root. Doubles keep the products
        // from overflowing int.
        return (tempY * 1.0 - screenY) * (tempY * 1.0 - screenY) + (tempX * 1.0 - screenX) * (tempX * 1.0 - screenX) <= range * 1.0 * range;
    }

    /**
     * Sets up the view from saved settings before showing: the side, docked or ball mode, hidden
     * rocket, and current statuses.
     */
    public void initView() {
        ensureLayoutParams();
        layoutParams.x = windowSettings.getPositionX();
        layoutParams.y = windowSettings.getPositionY();
        String logstr = "embed initView mLayoutParams.x " + layoutParams.x + " mLayoutParams.y: " + layoutParams.y;
        // A saved x of 0 or less counts as the left edge, and any positive x as the right. The
        // same value seeds the side the base class moves toward.
        if (layoutParams.x <= 0) {
            mViewSideWithScreen = SIDE_LEFT;
            mSideMoveTo = SIDE_LEFT;
        } else {
            mViewSideWithScreen = SIDE_RIGHT;
            mSideMoveTo = SIDE_RIGHT;
        }
        boolean needShowTipsView = windowSettings.isNeedShowTipsView();
        long showedTime = windowSettings.getShowTimes();
        // Docked mode needs the tips flag and a show count above 1. setShowing raises that count
        // each time the window is shown.
        embedded = needShowTipsView && showedTime > 1;
        if (embedded) {
            // Created once and kept across calls. A drag start or a long press removes it and sets
            // it back to null.
            if (embedLayout == null) {
                embedLayout = new LinearLayout(mContext);
                addView(embedLayout);
            }
            embedLayout.clearAnimation();
            ballView.clearAnimation();

            embedLayout.setVisibility(VISIBLE);
            ballView.setVisibility(GONE);
        } else {
            ballView.setVisibility(VISIBLE);
        }
        rocketFrame.setVisibility(GONE);
        refreshSafeStatus();
        // refreshMemUsage returns true only when it has already called reFreshUIbyStatus, so the
        // UI is redrawn once per call.
        if (!refreshMemUsage()) {
            reFreshUIbyStatus();
        }
    }

    /**
     * Safe levels 4 and 5 map to LOW, and every other level maps to 0.
     */
    public static int safeLevel2RockyStatus(int safeLevel) {
        switch (safeLevel) {
            case 4:
            case 5:
                return LOW;
            default:
                return 0;
        }
    }

    public static int trafficlevel2RockyStatus(int trafficLevel) {
        return 0;
    }

    /**
     * Saves the final position, shows the ball or the strip again, slides it in from one ball
     * width outside the edge, and schedules docking 200ms later.
     */
    @Override
    public void onStand(int left, int initTop) {
        windowSettings.setPositionX(left);
        windowSettings.setPositionY(initTop);
        if (embedded && embedLayout != null) {
            embedLayout.setVisibility(VISIBLE);
        } else {
            ballView.setVisibility(VISIBLE);
        }
        rocketFrame.setVisibility(GONE);
        reFreshUIbyStatus();
        int fromX = ballView.getWidth();
        // A left of 0 or less means the left side, so the slide starts at a negative offset. For
        // example, a 120px ball starts at -120.
        if (left <= 0) {
            fromX = -fromX;
        }
        TranslateAnimation standAnim = new TranslateAnimation(fromX, 0, 0, 0);
        standAnim.setDuration(200);
        standAnim.setFillAfter(true);
        standAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ballView.startAnimation(standAnim);
        mHandler.removeMessages(MSG_EMBED);
        mHandler.sendEmptyMessageDelayed(MSG_EMBED, 200);
    }

    /**
     * In docked mode the strip is rebuilt with the tips layout for the current side, inflated once
     * and cached. Otherwise the ring picks its normal or danger drawable from memStatus.
     */
    public void reFreshUIbyStatus() {
        if (embedded && embedLayout != null) {
            // Clearing the strip first detaches the cached tips view from any earlier add, so the
            // same view is never added twice.
            embedLayout.removeAllViews();
            if (mViewSideWithScreen == SIDE_LEFT) {
                if (tipsLeftLayout == null) {
                    tipsLeftLayout = (LinearLayout) PluginInstance.getInstance().inflate(R.layout.layout_tips_left, null);
                }
                embedLayout.addView(tipsLeftLayout);
            } else {
                if (tipsRightLayout == null) {
                    tipsRightLayout = (LinearLayout) PluginInstance.getInstance().inflate(R.layout.layout_tips_right, null);
                }
                embedLayout.addView(tipsRightLayout);
            }
        }

        else {
            ringFrame.setVisibility(VISIBLE);
            if (memStatus == LOW) {
                if (dangerDrawable == null) {
                    dangerDrawable = PluginInstance.getInstance().getDrawable(R.drawable.floating_desktop_usage_fg_danger);
                }
                ringView.setResource(null, null, dangerDrawable);
            } else {
                ringView.setResource(null, null, ringDrawable);
            }
        }
    }

    /**
     * Cancels a pending docking message so it does not run against the new slide. true slides in
     * and false slides out.
     */
    public void startInOutAnim(boolean inOrOut) {
        mHandler.removeMessages(MSG_EMBED);
        int nMsg = inOrOut ? MSG_SLIP_IN : MSG_SLIP_OUT;
        mHandler.removeMessages(nMsg);
        mHandler.sendEmptyMessage(nMsg);
    }

    @Override
    public void onInterrupt() {
        super.onInterrupt();
    }

    /**
     * The saved x is kept only for the left side. A right-side window is moved so its ball lines
     * up with the new display width, for example 1920 - 120 = 1800 after rotating to landscape.
     */
    public void onOrientationChange() {
        if (!isShowing() || isAnimating()) {
            return;
        }
        final WindowManager.LayoutParams params = getWindowLayoutParams(-1, -1);
        if (params.x > 0) {
            params.x = mWindowManager.getDefaultDisplay().getWidth() - getFactWidth();
        }
        updateLayoutIfShown(params);
    }

    /**
     * Updates happen only when the window is marked as showing and the view reports itself shown.
     * Errors from the window manager are caught and discarded.
     */
    private void updateLayoutIfShown(WindowManager.LayoutParams params) {
        if (showing && isShown()) {
            try {
                mWindowManager.updateViewLayout(this, params);
            } catch (Exception e) {
                final String errorStr = "mWindowManager.updateViewLayout " + e.getMessage();
            }
        }
    }

    /**
     * Each switch to showing raises the stored show count, which initView reads to decide on
     * docked mode.
     */
    public void setShowing(final boolean isShowing) {
        this.showing = isShowing;
        if (showing) {
            pendingRedraw = true;
            long showTimes = windowSettings.getShowTimes();
            windowSettings.setShowTimes(showTimes + 1);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void setRocketMoveListener(RocketMoveListener listener) {
        this.rocketMoveListener = listener;
    }

    /**
     * Re-arms a 5s delayed check while a setup is pending. Calling it again restarts the delay.
     */
    public void startSetUpCheck() {
        mHandler.removeMessages(MSG_SETUP_DELAY_CHECK);
        if (needSetup) {
            mHandler.sendEmptyMessageDelayed(MSG_SETUP_DELAY_CHECK, 5000);
        }
    }

    /**
     * Callers should call this after layout, because initPositions uses the view's measured width
     * and height. The runnable's thread touches no views; it only starts the sound and posts the
     * first step.
     */
    public void setUp(final Runnable flyFinishCallback) {

        initPositions();
        needSetup = true;
        setUpRunnable = new Runnable() {
            @Override
            public void run() {
                String logstr = "summer mSetUpRunnable run  mNeedSetup: " + needSetup;
                if (needSetup) {
                    mHandler.removeMessages(MSG_SETUP_DELAY_CHECK);
                    needSetup = false;
                    // Makes the next showIfReady call only flip this flag back. It is the call
                    // after that which posts RESET_ALL.
                    readyToShow = false;
                    rocketSoundPlayer = new SoundPlayer2(featureConfig.getPluginContext());
                    if (windowSettings.isRocketSoundOpen()) {
                        rocketSoundPlayer.playAsset("rocket.mp3");
                    }
                    flying = true;
                    logstr = "summer MSG_SCREEN_OFF mIsFlying 1: " + flying;
                    MiniWindow.this.flyFinishCallback = flyFinishCallback;
                    mHandler.sendEmptyMessage(ANIMATION_MOVING);
                }
            }
        };
        new Thread(setUpRunnable).start();
    }

    // Moves the rocket one step upwards per message until it leaves the screen.
    private void stepPosition() {
        // If the window stopped showing, the flight just stops: no more steps and no finish
        // message.
        if (!isShowing()) {
            flying = false;
        } else {
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }
            boolean keepFly = true;
            // The step that would reach or pass hiddenY is clamped to it and becomes the last one.
            if (currentY <= hiddenY) {
                currentY = hiddenY;
                keepFly = false;
            }
            WindowManager.LayoutParams params = getWindowLayoutParams(targetX, currentY);
            params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            updateLayoutIfShown(params);

            currentY -= stepHeight;

            if (keepFly) {
                mHandler.sendEmptyMessage(ANIMATION_MOVING);
            } else {
                mHandler.removeMessages(ANIMATION_MOVING);
                // The finish runs only if the rocket is still visible.
                if (rocketFrame.getVisibility() == VISIBLE) {
                    mHandler.sendEmptyMessage(ROCKET_SETUP_FINISH);
                }
            }
        }
    }

    /**
     * The rocket flies at the horizontal centre of the visible frame, starts at 80% of its bottom,
     * and ends two view heights above the top. For example, right 1080 and width 120 give targetX
     * 480.
     */
    private void initPositions() {
        Rect displayFrame = new Rect();
        getWindowVisibleDisplayFrame(displayFrame);
        targetX = (int) ((displayFrame.right) * 0.5 - getWidth() * 0.5);
        bottomY = (int) ((displayFrame.bottom) * 0.8);
        hiddenY = -getHeight() * 2;
        currentY = bottomY;
    }

    public boolean canRecycleDrawable() {
        String logstr = "summer MSG_SCREEN_OFF canRecycleDrawable mRocketStyleLayout: "
                + rocketFrame.getVisibility();
        // Drawables may be released only while the rocket frame is not visible.
        return rocketFrame.getVisibility() != VISIBLE;
    }

    public void releaseDrawable() {
        rocketFrame.setBackgroundDrawable(null);
        rocketFrame.setVisibility(GONE);
    }

    /**
     * Builds the cleanup result text and posts it for display. When freeRamSize is 0, the size
     * stays "0" plus "M".
     */
    public void startColorEggAnimation(int killCount, long freeRamSize, boolean diskTest) {
        String ramSizeStr = "0";
        String unitStr = "M";
        if (freeRamSize != 0) {
            final String ramStr = SizeFormatter.formatSize(freeRamSize, true);
            // Only a formatted size that is digits and dots followed by letters with nothing else,
            // such as "523.4MB", is split. Any other form keeps the defaults.
            final Pattern p = Pattern.compile("([0-9\\.]+)([a-zA-Z]+)");
            Matcher m = p.matcher(ramStr);
            boolean find = m.matches();
            if (find && m.groupCount() > 1) {
                ramSizeStr = m.group(1);
                // The fraction is dropped by cutting at the first dot, so "523.4MB" yields "523"
                // and "MB".
                final int dotIndex = ramStr.indexOf(".");
                if (dotIndex != -1) {
                    ramSizeStr = ramStr.substring(0, dotIndex);
                }
                unitStr = m.group(2);
            }
        }

        // A killCount of 0 uses the plain text. Otherwise the format string receives the count and
        // the joined size, for example 5 and "523MB".
        final String resultStr = killCount == 0 ?
                PluginInstance.getInstance().getString(R.string.one_key_faster_tips_clear) :
                String.format(
                        PluginInstance.getInstance().getString(R.string.one_key_faster_tips_suceess),
                        killCount, ramSizeStr + unitStr);
        postResultMessage(resultStr);
    }

    /**
     * A result still waiting in the queue is replaced, so only the newest one is shown.
     */
    private void postResultMessage(String resultStr) {
        final Message msg = mHandler.obtainMessage();
        msg.obj = resultStr;
        msg.what = SHOW_CLEAN_RESULT_TOAST;
        mHandler.removeMessages(SHOW_CLEAN_RESULT_TOAST);
        mHandler.sendMessage(msg);
    }

    @Override
    protected int getAnimationYOffset() {
        if (animationYOffset <= 0) {
            animationYOffset = (int) (getHeight() * 0.9);
        }
        return animationYOffset;
    }

    @Override
    protected boolean ActionUp() {
        boolean releaseHandled = false;
        super.ActionUp();
        if (mDragging) {
            rocketFrame.setVisibility(VISIBLE);
            ballView.clearAnimation();
            ballView.setVisibility(GONE);
        }
        if (rocketMoveListener != null) {
            releaseHandled = rocketMoveListener.onRelease();
        }
        return releaseHandled;
    }

    @Override
    protected void ActionMove() {
        super.ActionMove();
        if (rocketFrame.getVisibility() != VISIBLE) {
            rocketFrame.setVisibility(VISIBLE);
        }
        if (rocketMoveListener != null) {
            rocketMoveListener.onMoved();
        }
    }

    @Override
    protected void ActionStartMove() {
        super.ActionStartMove();
        if (embedded) {
            if (embedLayout != null) {
                embedLayout.setVisibility(GONE);
                removeView(embedLayout);
                tipsLeftLayout = null;
                tipsRightLayout = null;
                embedLayout = null;
            }
            embedded = false;
        }
        StatsManager.countAction(29268);
        StatsReporter.report("EMID_Secure_Eng_Assistant_Rocket_Slip", true, -1L, -1L, null, true);
        windowSettings.setNeedShowTipsView(false);
        ballView.clearAnimation();
        ballView.setVisibility(GONE);
        if (rocketMoveListener != null) {
            rocketMoveListener.onStartMove();
        }
    }

    @Override
    protected void ActionDown() {
        super.ActionDown();
        ballView.clearAnimation();
        ballView.invalidate();
        if (embedLayout != null) {
            embedLayout.clearAnimation();
            embedLayout.invalidate();
        }
        if (rocketMoveListener != null) {
        }

    }

    @Override
    public boolean onLongClick(View view) {
        if (mTouching) {
            if (embedded) {
                if (embedLayout != null) {
                    embedLayout.setVisibility(GONE);
                    removeView(embedLayout);
                    tipsLeftLayout = null;
                    tipsRightLayout = null;
                    embedLayout = null;
                }
                embedded = false;
            }
            windowSettings.setNeedShowTipsView(false);
            ballView.setVisibility(GONE);
            rocketFrame.setVisibility(VISIBLE);
            VibratorManager.getInstance(getContext()).start();
            mHandler.sendEmptyMessage(MSG_LOCATION_UP);
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pendingRedraw) {
            pendingRedraw = false;
        }

    }

    @Override
    protected void updateLocationRect() {
        final int width = rocketFrame.getWidth();
        mLeft = width > 0 ? (int) (mScreenX - width / 2.0f) : (int) (mScreenX - rocketOffsetX);

        final int top = (int) (mScreenY - mTouchY);
        final int maxHeight = mScreenHeight - mBallView.getHeight();
        mTop = top <= maxHeight ? top : maxHeight;
        mTop = mTop < 0 ? 0 : mTop;
    }

    public interface RocketMoveListener {
        public boolean onRelease();

        public void onMoved();

        public void onStartMove();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (animating) {
            return false;
        }
        return super.onTouch(view, event);
    }

    /**
     * Cleared only by the end of the docking translation.
     */
    private boolean animating = false;
    private boolean embedded = false;
    /**
     * Starts true, so a showIfReady call with no launch in progress posts RESET_ALL at once.
     */
    private boolean readyToShow = true;

    /**
     * Two calls must line up after setUp clears readyToShow: the first call re-arms the flag and
     * the second posts RESET_ALL, replacing any pending one.
     */
    public void showIfReady() {
        if (readyToShow) {
            mHandler.removeMessages(RESET_ALL);
            mHandler.sendEmptyMessage(RESET_ALL);
        } else {
            readyToShow = true;
        }
    }

    /**
     * The status is stored even while the update is ignored, so later redraws see it.
     */
    public void notifySafeStatus(int status) {
        safeStatus = status;
        if (!isShowing() || isAnimating()) {
            return;
        }
        reFreshUIbyStatus();
    }

    public void notifyTrafficStatus(int status) {
        if (!isShowing() || isAnimating()) {
            return;
        }
        reFreshUIbyStatus();
    }

    /**
     * Memory refreshes are merged into one pending message, and they are skipped while hidden or
     * animating.
     */
    public void notifyMemChange() {
        if (!isShowing() || isAnimating()) {
            return;
        }
        mHandler.removeMessages(MSG_UPDATE_MEM_USAGE);
        mHandler.sendEmptyMessage(MSG_UPDATE_MEM_USAGE);
    }

    public int getFactWidth() {
        // Uses the background drawable's intrinsic width, which is known before layout.
        return bgImage.getDrawable().getIntrinsicWidth();
    }
    public boolean isAnimating() {
        // Flight, drag and side moves all count as animating, and the notify and slide methods
        // skip their work then.
        return flying || mDragging || mGoingToSide;
    }

    /**
     * Maps the last stored safe level to 0 or LOW.
     */
    private void refreshSafeStatus() {
        final DeskAssistantSettings deskAssistantSettings = DeskAssistantSettings.getInstance();
        safeStatus = deskAssistantSettings.getLastSafeStatus();
        safeStatus = safeLevel2RockyStatus(safeStatus);
    }

    /**
     * Skipped while dragging. A request failure with a nonzero code leaves the usage at 0 and the
     * warning off.
     */
    private boolean refreshMemUsage() {
        boolean ret = false;
        if (!mDragging) {
            Bundle bundle = new Bundle();
            Bundle outBundle = new Bundle();
            bundle.putInt("todo", 9699333);
            int errCode = featureConfig.sendToHost(148, bundle, outBundle);
            int memoryUsage = 0;
            boolean reachWarning = false;
            if (errCode != 0) {
                final String info = "get memory usage, errCode = " + errCode;
            } else {
                memoryUsage = outBundle.getInt("memory_usage", 0);
                reachWarning = outBundle.getBoolean("is_reach_warnning", false);
            }
            // Clamped to 0 through 99 so the text stays at most two digits. For example, 100 shows
            // as 99 and -5 as 0.
            if (memoryUsage < 0) {
                memoryUsage = 0;
            } else if (memoryUsage >= 100) {
                memoryUsage = 99;
            }

            ramRateText.setText(memoryUsage + "");
            ringView.setRingValue(memoryUsage, 100, false);
            int tempMemStatus = 0;
            if (reachWarning) {
                tempMemStatus = LOW;
                ramRateText.setTextColor(PluginInstance.getInstance().getColor(R.color.red_text));
                ramPercentText.setTextColor(PluginInstance.getInstance().getColor(R.color.red_text));
            } else {
                ramRateText.setTextColor(PluginInstance.getInstance().getColor(R.color.white_text));
                ramPercentText.setTextColor(PluginInstance.getInstance().getColor(R.color.white_text));
            }
            // Returns true only when the status changed and the UI was redrawn here.
            if (memStatus != tempMemStatus) {
                memStatus = tempMemStatus;
                reFreshUIbyStatus();
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Builds the params once and reuses them: a wrap-content overlay anchored top-left,
     * non-focusable so key input stays with the app below. API 26 and later use the application
     * overlay type.
     */
    private void ensureLayoutParams() {
        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.alpha = 1.0f;
        }
    }

}
