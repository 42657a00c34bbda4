/*
 * Horizontal progress bar with a centred text label drawn over it, in a normal or a large size.
 * initView inflates a FrameLayout holding the ProgressBar, overlays a white TextView, and applies
 * minimum dimensions through setProgressTexBarType. setProgress writes a value straight to the
 * bar, while setProgressWithAnim and the private handler move the value over several messages. The
 * progress-setting methods and the handler all synchronize on the view itself, so the shared
 * progress fields change under one lock.
 */
package com.bridera.appbooster.uilib.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridera.appbooster.R;

import app.lock.PluginUiUtils;
import app.lock.TextViewFactory;
import app.lock.Tools;

public class QProgressTextBarView extends LinearLayout {
    private static final String TAG = "QProgressTextBarView";

    private ProgressBar progressBar;
    private TextView progressText;
    private FrameLayout progressContainer;
    private Context mContext;

    public static final String ATTRBUTE_TYPE_KEY = "progresstype";
    public static final int TYPE_PROGRESS_NOMAL = 1;
    public static final int TYPE_PROGRESS_LARGE = 2;
    private int currentType;

    /**
     * Last value passed to setProgress, kept even when negative; getProgress and both animations
     * read it.
     */
    private int currentProgress;
    /**
     * Goal of the one-unit-per-tick animation started by setProgressWithAnim.
     */
    private int animTargetProgress;
    /**
     * Goal of the two-units-per-step animation handled by MSG_PROGRESS_STEP.
     */
    private int targetProgress;

    public QProgressTextBarView(Context context) {
        super(context);
        this.mContext = context;
        initView(TYPE_PROGRESS_NOMAL);
    }

    public QProgressTextBarView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mContext = context;
        // The size type comes from a progresstype attribute in the com.bridera.appbooster
        // namespace and defaults to the normal size.
        int type = attributeSet.getAttributeIntValue(
                "com.bridera.appbooster", ATTRBUTE_TYPE_KEY,
                TYPE_PROGRESS_NOMAL);
        initView(type);
    }

    public QProgressTextBarView(Context context, int type) {
        super(context);
        this.mContext = context;
        initView(type);
    }

    public synchronized void setProgress(int progress) {
        if (progressBar == null) {
            return;
        } else {
            // A negative value fills both primary and secondary progress to 100, yet
            // currentProgress still stores the negative number.
            if (progress >= 0) {
                progressBar.setProgress(progress);
                progressBar.setSecondaryProgress(progress);
            } else {
                progressBar.setProgress(100);
                progressBar.setSecondaryProgress(100);
            }
            currentProgress = progress;
        }
    }

    public synchronized void setProgressWithAnim(int progress) {
        animTargetProgress = progress;
        // A lower target is applied at once; a higher one animates one unit every 2 ms, so moving
        // from 10 to 13 takes three ticks. An equal target does nothing.
        if (currentProgress > progress) {
            setProgress(progress);
        } else if (currentProgress != progress) {
            mHandler.sendEmptyMessageDelayed(MSG_PROGRESS_TICK, 2);
        }
    }

    public int getProgress() {
        return currentProgress;
    }

    private void initView(int type) {
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER);
        progressContainer = (FrameLayout) LayoutInflater.from(
                PluginUiUtils.appContext).inflate(
                R.layout.layout_progress_text, null);
        progressBar = (ProgressBar) progressContainer
                .findViewById(R.id.progressbar);
        FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // TYPE_PROGRESS_LARGE gets the larger text style and every other type gets the normal one.
        if (type == TYPE_PROGRESS_LARGE) {
            progressText = TextViewFactory.createWhiteText24();
        } else {
            progressText = TextViewFactory.createWhiteText22();
        }
        progressText.setGravity(Gravity.CENTER);
        progressContainer.addView(progressText, lps);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(progressContainer, llp);
        // currentType starts at 0, so this first call always passes the early return and applies
        // the sizes for types 1 and 2.
        setProgressTexBarType(type);
    }

    /** Moves the progress towards targetProgress in steps of 2. */
    private static final int MSG_PROGRESS_STEP = 1;
    /** Increments the progress by 1 until animTargetProgress is reached. */
    private static final int MSG_PROGRESS_TICK = 2;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Takes the same lock as setProgress and setProgressWithAnim, so a step cannot
            // interleave with a concurrent call to either.
            synchronized (QProgressTextBarView.this) {
                switch (msg.what) {
                case MSG_PROGRESS_STEP:
                    int progress = getProgress();
                    if (targetProgress != progress) {
                        if (targetProgress > progress) {
                            // Upward steps clamp at the target; downward steps do not, and the
                            // next message corrects them: from 5 toward 2 the values go 3, 1, then
                            // back up to 2.
                            progress += 2;
                            if (progress > targetProgress) {
                                progress = targetProgress;
                            }
                        } else {
                            progress -= 2;
                        }
                        // Negative values are floored at 0 before they reach the bar.
                        progress = progress < 0 ? 0 : progress;
                        setProgress(progress);
                        mHandler.sendEmptyMessage(MSG_PROGRESS_STEP);
                    }
                    break;
                case MSG_PROGRESS_TICK:
                    // Rescheduling stops once currentProgress reaches animTargetProgress; a lower
                    // target set later through setProgressWithAnim ends the loop at the next tick,
                    // because it lowers currentProgress to that same target.
                    if (currentProgress < animTargetProgress) {
                        setProgress(currentProgress + 1);
                        mHandler.sendEmptyMessageDelayed(MSG_PROGRESS_TICK, 2);
                    }
                    break;
                default:
                    break;
                }
            }
        }
    };

    public void setProgressTexBarType(int type) {
        String sizeStr = "type: " + type;

        // Passing the current type again returns early; an unknown type is still recorded but
        // leaves the minimum sizes unchanged.
        if (currentType == type) {
            return;
        }
        currentType = type;
        switch (type) {
        case TYPE_PROGRESS_NOMAL:
            // Minimum sizes are given in dp and converted to pixels for this context.
            int mimh = Tools.dpToPx(mContext, 27.3f);
            int mimw = Tools.dpToPx(mContext, 52f);
            this.progressContainer.setMinimumHeight(mimh);
            this.progressContainer.setMinimumWidth(mimw);
            sizeStr = "mimh: " + mimh + " mimw: " + mimw;
            break;
        case TYPE_PROGRESS_LARGE:
            mimh = Tools.dpToPx(mContext, 37f);
            mimw = Tools.dpToPx(mContext, 58.7f);
            this.progressContainer.setMinimumHeight(mimh);
            this.progressContainer.setMinimumWidth(mimw);
            sizeStr = "lmimh: " + mimh + " lminw: " + mimw;
            break;
        default:
            break;
        }
    }

    public void setProgressDrawable(int resId) {
        // The drawable is loaded from the PluginUiUtils.appContext resources, so resId must exist
        // there.
        Drawable drawable = PluginUiUtils.appContext.getResources()
                .getDrawable(resId);
        progressBar.setProgressDrawable(drawable);
    }

    public void setProgressTextVisible(int visibility) {
        progressText.setVisibility(visibility);
    }

    public void setProgressText(String text) {
        progressText.setText(text);
    }

    public void setProgressText(int str) {
        progressText.setText(PluginUiUtils.getPluginString(str));
    }
}
