/*
 * Shows a floating overlay panel with RAM usage drawn as a water level in a circle, a count of
 * running apps, and a one-row grid of those apps, and runs a cleanup when the circle is tapped.
 * show() adds the view to a WindowManager and posts a delayed message. That message starts a
 * background task which queries the host through sendToHostAsync, registers a memory-update
 * callback and fills killAppList and keepAppList. Results from the host and the background thread
 * reach the views only through mHandler messages on the main looper. startOptimize registers a
 * clean callback whose results go to onEstimateComplete, which lowers the shown percentage,
 * re-runs the wave and then slides a cover view in and out. State such as isOptimizing,
 * estimateState and the two app lists is shared between the background task, the host callbacks
 * and the handler.
 */
package com.bridera.appbooster.plugin.ud.deskassistant.window.expanded;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.tmsecure.common.ManagerFactory;
import com.bridera.appbooster.R;
import com.bridera.appbooster.model.RunningProcessEntity;
import com.bridera.appbooster.plugin.deskassistant.model.SafeStatus;
import com.bridera.appbooster.plugin.ud.deskassistant.window.vieweffect.CircleWaterView;
import com.bridera.appbooster.service.MemoryMonitor;
import com.bridera.appbooster.service.ProcessKiller;
import com.bridera.appbooster.service.StatsManager;

import java.util.ArrayList;
import java.util.List;

import app.lock.AppInfo6;
import app.lock.BitmapUtils;
import app.lock.DeskAssistantPlugin2;
import app.lock.DeviceUtil;
import app.lock.GridMetrics;
import app.lock.GridSize;
import app.lock.PagedItemList;
import app.lock.PagedList;
import app.lock.PluginInstance;
import app.lock.ScanManager;
import app.lock.StatsReporter;

public class DeskAssistanceMainView extends LinearLayout implements View.OnClickListener, View.OnKeyListener,
        View.OnTouchListener, CircleWaterView.WaveAnimListener  {
	public enum ViewMode {
		ENormalView, ESettingView
	}
	private Context mContext = null;

	private LinearLayout expandedLayout;

	private FrameLayout rocketLayout;

    private CircleWaterView waterView;

	private TaskManagerView taskBarView;
	private View taskBarContainer;

	private FrameLayout coverLayout;
	private TextView coverText;
	private LinearLayout tipsPercentLayout;
	private TextView tipsPercentText;

    private RelativeLayout titleLayout;
    private TextView titleText;
	private ImageView closeButton;

	private TextView ramPercentText;
	private TextView appCountText;

    private WindowManager windowManager;

    private WindowManager.LayoutParams windowParams;

    private ViewMode viewMode = ViewMode.ENormalView;

    private boolean reservedFlag = false;
    private boolean spareFlag = false;

    /**
     * True while refreshCallback is registered with the host, so refreshUiAsync registers it at
     * most once and unShow only undoes a registration that was actually made.
     */
    private boolean isDataRequested = false;

    /**
     * Last used-RAM percentage received in MSG_REFRESH_RUNNING_PROCESS.
     */
    private int levelPercent;
    private int appCount;
    /**
     * releaseSize and pkgCount hold the latest result reported to cleanCallback.onResult.
     */
    private long releaseSize;
    private int pkgCount;
    /**
     * Holds the used-RAM percentage read from the host's memory_usage value; onEstimateComplete
     * subtracts the freed percentage from it and re-renders it.
     */
    private int totalMemory;
    /**
     * One of the EstimateState constants. A clean result sets COMPLETE, and the next
     * running-process refresh turns it into INVISIBLE; PROCESSING makes updateMemoryInfo return
     * early.
     */
    private int estimateState = EstimateState.INITIAL;
    /**
     * Total memory from the host's MEM_TOTAL, used as the denominator that turns released bytes
     * into a percentage. Until the host answers it is 512 * 1024 = 524288; a successful reply
     * without the key sets it to 0.
     */
    private long memoryUsage = 512 * 1024;

    /**
     * Backing model for the task bar grid; its PagedList storage is created with 4, matching the
     * four grid columns.
     */
    private final PagedItemList adapterModel = new PagedItemList();
	private List<RunningProcessEntity> cachedKillList = new ArrayList<RunningProcessEntity>();
	private List<RunningProcessEntity> cachedKeepList = new ArrayList<RunningProcessEntity>();

	/**
	 * Message codes handled by mHandler. Senders remove any pending copy before sending, so at
	 * most one message of a kind is usually queued.
	 */
	private static final int MSG_CREATE_ADAPTER = 0;
	private static final int MSG_HIDE_COVER = 5;
	private static final int MSG_ESTIMATE_COMPLETE = 8;
	private static final int MSG_REFRESH = 1281;
	private static final int MSG_REFRESH_RUNNING_PROCESS = 1282;
	private static final int MSG_CLEAN_COMPLETE = 1025;
	private static final int MSG_CLEAN_ESTIMATE_COMPLETE = 1026;
	private static final int MSG_CLEAN_ESTIMATE_NOTHING_TO_KILL = 1027;
	private static final int MSG_TASKBAR_NOTIFY_CHANGE = 1028;
	private static final int MSG_MODEL_CHANGED = 1284;

	/**
	 * True from the start of a cleanup until onEstimateComplete or the nothing-to-kill message
	 * ends it. While it is true, refreshAppList does nothing and repeated taps only show the
	 * cover.
	 */
	private boolean isOptimizing = false;
	/**
	 * notifyTaskBarChanged ignores its first call and only sets this flag; later calls run the
	 * task bar dynamics.
	 */
	private boolean isFirstNotify = false;

	/**
	 * Besides holding the killable apps, this list is the lock object that guards both lists in
	 * updateRunningApp and onAppClose.
	 */
	private List<RunningProcessEntity> killAppList = new ArrayList<RunningProcessEntity>();
    private List<RunningProcessEntity> keepAppList = new ArrayList<RunningProcessEntity>();
    /**
     * Makes refreshAppList call startWave only once per cycle; show and startOptimize reset it.
     */
    private boolean hasStartedWave = false;
    /**
     * Set when the first MSG_MODEL_CHANGED arrives; until then startOptimize returns false without
     * doing anything.
     */
    private boolean isEstimateReady = false;

    /**
     * The host calls onUpdate when memory data changes. Calls are coalesced into one MSG_REFRESH
     * so memory info is re-read on the main thread.
     */
    private MemoryMonitor.UpdateListener refreshCallback = new MemoryMonitor.UpdateListener() {

        @Override
        public void onUpdate() {
            mHandler.removeMessages(MSG_REFRESH);
            mHandler.sendEmptyMessage(MSG_REFRESH);
        }
    };

    /**
     * Receives cleanup progress from the host after startOptimize registers it. Every outcome is
     * forwarded to mHandler rather than touching views directly.
     */
    private ProcessKiller.KillCallback cleanCallback = new ProcessKiller.KillCallback() {
        @Override
        public void onProgress(int cur, String appName) {

        }

        @Override
        public void onFinished() {
            mHandler.removeMessages(MSG_CLEAN_COMPLETE);
            mHandler.sendEmptyMessage(MSG_CLEAN_COMPLETE);
        }

        @Override
        public void onResult(int killedCount, long release) {
            pkgCount = killedCount;
            releaseSize = release;
            estimateState = EstimateState.COMPLETE;
            // Completion is posted only when something was both killed and released. The long
            // release is narrowed to int to fit arg2, so only its low 32 bits reach
            // onEstimateComplete.
            if (killedCount > 0 && release > 0) {
                mHandler.removeMessages(MSG_CLEAN_ESTIMATE_COMPLETE);
                Message msg = Message.obtain();
                msg.what = MSG_CLEAN_ESTIMATE_COMPLETE;
                msg.arg1 = killedCount;
                msg.arg2 = (int) release;
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onNothingToKill() {
            estimateState = EstimateState.COMPLETE;
            mHandler.removeMessages(MSG_CLEAN_ESTIMATE_NOTHING_TO_KILL);
            mHandler.sendEmptyMessage(MSG_CLEAN_ESTIMATE_NOTHING_TO_KILL);
        }
    };

    /**
     * Called when the user closes a single app in the grid. It drops the entity from both lists
     * under the same lock used by updateRunningApp and updates the count; the grid is only rebuilt
     * once the last app is gone.
     */
    private TaskManagerView.AppCloseListener taskBarListener = new TaskManagerView.AppCloseListener() {
        @Override
        public void onAppClose(RunningProcessEntity entity) {
            synchronized (killAppList) {
                killAppList.remove(entity);
                keepAppList.remove(entity);
                appCount = killAppList.size() + keepAppList.size();
                // The four nested big tags enlarge the number, so 3 apps renders as a large "3".
                appCountText.setText(Html.fromHtml(String.format("<big><big><big><big>%d</big></big></big></big>", appCount)));
                if (appCount == 0) {
                    taskBarView.updateTaskList(killAppList, keepAppList);
                }
            }
        }
    };

	public DeskAssistanceMainView(Context context) {
		super(context);

		// The layout is inflated through PluginInstance, which supplies the plugin's resources,
		// and is then sized, wired to its child views and given tags and listeners.
		this.mContext = context;
		expandedLayout = (LinearLayout) PluginInstance.getInstance().inflate(R.layout.layout_expanded_view, null);
		addView(expandedLayout);

        int screenWidth = DeviceUtil.getScreenWidth(context);
        int screenHeight = DeviceUtil.getScreenHeight(context);
        // Uses the shorter screen side so the panel fits in either orientation; for example
        // 1080x1920 gives a width of 1080.
        screenWidth = screenWidth > screenHeight ? screenHeight : screenWidth;
        // addView above gave the inflated child LinearLayout params, because it was inflated
        // without a root; this cast depends on that.
        LinearLayout.LayoutParams tmp = (LinearLayout.LayoutParams) expandedLayout.getLayoutParams();
        tmp.width = screenWidth;
        expandedLayout.setLayoutParams(tmp);

		rocketLayout = (FrameLayout) PluginInstance.findView(expandedLayout, R.id.layout_rocket);
        // onClick dispatches on these Integer tags: 10 for the water circle, 1 for the title and 3
        // for the close button.
        Integer tag = 10;
        rocketLayout.setTag(tag);
		rocketLayout.setOnClickListener(this);

        waterView = (CircleWaterView)PluginInstance.findView(rocketLayout, R.id.water_view);
        waterView.setLevel(0, true);
        PluginInstance.getInstance().getResources().getDimensionPixelSize(R.dimen.float_window_margin_left);
        PluginInstance.getInstance().getResources().getDimensionPixelSize(R.dimen.float_window_margin_right);
        // 330 dp converted to pixels and split across the four columns with integer division; for
        // example 990 px gives cells 247 px wide.
        int itemWidth = BitmapUtils.dpToPx(context, 330.0F) / 4;
        int itemHeight = BitmapUtils.dpToPx(context, 90.0F);

		final GridSize gridSize = new GridSize();
		gridSize.rows = 1;
		gridSize.columns = 4;
		final GridMetrics gridMetrics = new GridMetrics(itemWidth, itemHeight, gridSize);

		adapterModel.setStorage(new PagedList(4));

		// The task bar gets taskBarListener so that single-app closes come back to this view.
		taskBarView = new TaskManagerView(mContext, adapterModel, gridMetrics, taskBarListener);
		taskBarContainer = taskBarView.getContentView();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		expandedLayout.addView(taskBarContainer, lp);

        coverLayout = (FrameLayout)PluginInstance.findView(rocketLayout, R.id.cover_view);
        coverText = (TextView)PluginInstance.findView(coverLayout, R.id.cover_text);
        tipsPercentLayout =(LinearLayout) PluginInstance.findView(coverLayout, R.id.tips_percent_layout);
        tipsPercentText = (TextView) PluginInstance.findView(tipsPercentLayout, R.id.tips_percent_number);

        titleLayout = (RelativeLayout) PluginInstance.findView(expandedLayout, R.id.title_layout);
        titleText = (TextView) PluginInstance.findView(titleLayout, R.id.textview_desktop_title);
        closeButton = (ImageView) PluginInstance.findView(titleLayout, R.id.btn_close);

		tag = 1;
		titleText.setTag(tag);
		tag = 3;
		closeButton.setTag(tag);

		titleText.setOnClickListener(this);
		closeButton.setOnClickListener(this);

        ramPercentText = (TextView) PluginInstance.findView(expandedLayout, R.id.tv_rampercent);
        appCountText = (TextView) PluginInstance.findView(expandedLayout, R.id.tv_appcount);

		// Being focusable lets the back key reach onKey, and the touch listener lets onTouch
		// detect taps outside the panel.
		setFocusable(true);
		setFocusableInTouchMode(true);

		setOnKeyListener(this);
		setOnTouchListener(this);
	}

	/**
	 * Runs on the plugin task executor, not the UI thread. Synchronizing on this view keeps two
	 * refreshes from interleaving their host calls and their updates to isDataRequested.
	 */
	private void refreshUiAsync() {
		DeskAssistantPlugin2.getInstance().getTaskExecutor().postNamedTask(new Runnable() {
			@Override
			public void run() {
                synchronized (DeskAssistanceMainView.this) {
                    refreshData();

                    // The refresh callback is registered with the host only once per show; unShow
                    // clears the flag so the next show registers again.
                    if(!isDataRequested) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("todo", 9699335);
                        refreshCallback.setBundle(bundle);

                        DeskAssistantPlugin2.getInstance().registerProcessCallback(148, 1, refreshCallback);
                        isDataRequested = true;
                    }
                }
			}
		}, "DeskAssistanceMainView-refreshUIAsyn");
	}

    /**
     * Must run on the main thread because it touches views. It skips everything while a cleanup is
     * running, recounts both lists, pushes them into the grid and enables the pane only when there
     * is at least one app.
     */
    public void refreshAppList() {
        if(!isOptimizing) {

            appCount = keepAppList.size() + killAppList.size();
            appCountText.setText(Html.fromHtml(String.format("<big><big><big><big>%d</big></big></big></big>", appCount)));

            taskBarView.updateTaskList(killAppList, keepAppList);

            if (appCount > 0 && !isOptimizing) {
                taskBarView.paneView.setEnabled(true);
            } else {
                taskBarView.paneView.setEnabled(false);
            }
            long begin = System.currentTimeMillis();
            String info;
            info = "mTaskBarView.notifyDataSetChanged():" + (System.currentTimeMillis() - begin);

            // The wave starts on the first list refresh after show or after a finished cleanup.
            if(!hasStartedWave) {
                waterView.startWave();
            }

            hasStartedWave = true;
        }
    }
	/**
	 * Runs on the background thread. It sends two fire-and-forget host requests, then hides the
	 * cover through a post to the main thread, and only then reads memory info and the running app
	 * list, which fill the UI through messages.
	 */
	private void refreshData() {

        Bundle msg = new Bundle();
		msg.putInt("todo", 9699332);
		DeskAssistantPlugin2.getInstance().sendToHostAsync(148, msg, new Bundle());

        msg = new Bundle();
        msg.putInt("todo", 9699334);
        DeskAssistantPlugin2.getInstance().sendToHostAsync(148, msg, new Bundle());

        if (coverLayout != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    coverLayout.setVisibility(View.INVISIBLE);
                }
            });
        }

        updateMemoryInfo();
		updateRunningApp();
	}

    public void unShow(WindowManager windowManager) {
        if(isDataRequested) {
            Bundle bundle = new Bundle();
            bundle.putInt("todo", 9699336);
            refreshCallback.setBundle(bundle);

            DeskAssistantPlugin2.getInstance().registerProcessCallback(148, 2, refreshCallback);
            isDataRequested = false;
        }

        waterView.cancleWaving();
        windowManager.removeView(this);
    }

	/**
	 * Resets the wave flag and schedules the first data load 100 ms later via MSG_CREATE_ADAPTER.
	 * Removing a pending copy first means repeated show calls trigger one load.
	 */
	public void show(WindowManager windowManager) {
        hasStartedWave = false;
        mHandler.removeMessages(MSG_CREATE_ADAPTER);
        mHandler.sendEmptyMessageDelayed(MSG_CREATE_ADAPTER, 100);

        this.windowManager = windowManager;
        windowManager.addView(this, createDefaultLayoutParams());
	}

    @Override
	public void onClick(View v) {
		// The tags set in the constructor choose the action. Title (1) hides the panel and reports
		// a view id, close (3) only hides it, and the circle (10) starts optimization.
		int tag = (Integer) v.getTag();
		String info;
		info = "summer onClick tag: " + tag;

		switch (tag) {
        case 1:
            DeskAssistanceManager.getInstance().hide(false);
            DeskAssistantPlugin2.sendViewId(7798785);
            break;
		case 3:
			DeskAssistanceManager.getInstance().hide(false);
			break;
		case 10:
			handleRocketClick(tag);
			break;
		default:
			break;
		}

	}



	/**
	 * A down event whose point lies outside the rectangle built from this view's bounds hides the
	 * panel with hide(true) and is consumed. All other events return false and pass on.
	 */
	@Override
	public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		boolean result = true;

		if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN
				&& !new Rect(getLeft(), getTop(), getRight(), getBottom()).contains((int) paramMotionEvent.getX(), (int) paramMotionEvent.getY())) {

            DeskAssistanceManager.getInstance().hide(true);
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (event.getAction() == KeyEvent.ACTION_UP) {
                    DeskAssistanceManager.getInstance().hide(true);
				} else {
					result = false;
				}
				break;
			case KeyEvent.KEYCODE_HOME:
				break;
			default:
				result = false;
				break;
		}
		return result;
	}

    public void notifySafeStatusChange(SafeStatus paramSafeStatus) {
    }

	private void handleRocketClick(int tag) {
		if (tag == 10) {
            startOptimize(false);
		}
	}

    /**
     * Has three outcomes. It returns false before the first list arrives, and shows the "best" tip
     * cover and returns false when a cleanup is running or nothing is killable. Otherwise it
     * starts a cleanup and returns true.
     */
    public boolean startOptimize(boolean isTest) {
        boolean result = true;

        // The action is counted and reported on every call, whatever the outcome.
        StatsManager.countAction(29328);
        StatsReporter.report("EMID_Secure_Eng_Assitant_Boost_In_Desktop", true, -1L, -1L, null, true);

        if (!isEstimateReady) {
            result = false;
        }
        else if (isOptimizing || killAppList.size() == 0) {
            tipsPercentLayout.setVisibility(View.INVISIBLE);
            coverText.setVisibility(View.VISIBLE);
            coverText.setText(PluginInstance.getInstance().getString(R.string.tips_best));
            showCoverView(false);

            result = false;

        } else {
            // The flags are set before the host is asked to clean, so further taps take the cover
            // branch above. The wave is stopped and the level animated to 0, and
            // onEstimateComplete waits until the water view reports it has stopped.
            isOptimizing = true;
            hasStartedWave = false;
            waterView.stopWave();
            waterView.setLevelWithAnimAsyn(0);

            if(taskBarContainer != null) {
                taskBarContainer.setEnabled(false);
            }

            Bundle msg = new Bundle();
            msg.putInt("todo", 9699330);
            cleanCallback.setBundle(msg);
            DeskAssistantPlugin2.getInstance().registerProcessCallback(148, 1, cleanCallback);
        }

        return result;
    }

    /**
     * Slides the cover down into place only if it is not already visible. When the slide ends it
     * schedules MSG_HIDE_COVER one second later and re-renders the app count.
     */
    private void showCoverView(final boolean isOptimize) {
        if (coverLayout.getVisibility() != View.VISIBLE) {
            coverLayout.setVisibility(View.VISIBLE);
            // The Y offset goes from -1 to 0 relative to the view's own height, so the cover
            // enters from one full height above. The fill flags keep the start and end positions
            // applied outside the 400 ms run.
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                    -1, Animation.RELATIVE_TO_SELF, 0);
            animation.setFillAfter(true);
            animation.setFillBefore(true);
            animation.setDuration(400);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mHandler.removeMessages(MSG_HIDE_COVER);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_HIDE_COVER, isOptimize ? 1 : 0, 0), 1000L);

                    appCount = killAppList.size() + keepAppList.size();
                    appCountText.setText(Html.fromHtml(String.format("<big><big><big><big>%d</big></big></big></big>", appCount)));
                }
            });
            coverLayout.startAnimation(animation);
        }
    }

    /**
     * Slides the cover up by its own height over 400 ms and marks it INVISIBLE once the animation
     * ends, so showCoverView can run again.
     */
    private void hideCoverView(boolean isOptimize) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1);
        animation.setDuration(400);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                coverLayout.setVisibility(View.INVISIBLE);
            }
        });
        coverLayout.startAnimation(animation);
    }

    /**
     * While the water view is still waving, it re-posts itself every 200 ms with the same count
     * and released bytes. Once waving stops, it only acts if a cleanup is in progress.
     */
    private void onEstimateComplete(int paramInt1, int paramInt2) {
        if (!waterView.isStopWaving()) {
            mHandler.removeMessages(MSG_ESTIMATE_COMPLETE);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_ESTIMATE_COMPLETE, paramInt1, paramInt2), 200L);
        } else {

            if (isOptimizing) {
                isOptimizing = false;

                // The freed share of memory is release * 100 / memoryUsage, capped so the
                // remaining level stays at least 5. For example, 262144 of 524288 gives 50, so a
                // level of 70 becomes 20; with a level of 30 the cap makes percent 25, leaving 5.
                int percent = (int) ((paramInt2 * 100.0f) / memoryUsage);
                if (percent > (totalMemory - 5)) {
                    percent = totalMemory - 5;
                }

                tipsPercentText.setText("" + percent);

                totalMemory -= percent;

                // Passing this makes the water view call onAnimFinish, which shows the cover with
                // the freed percentage.
                waterView.runWaving(totalMemory, false, this);

                ramPercentText.setText(Html.fromHtml(String.format("<big><big><big><big>%d</big></big></big></big>%%",totalMemory)));

                appCount = killAppList.size() + keepAppList.size();
                appCountText.setText(Html.fromHtml(String.format("<big><big><big><big>%d</big></big></big></big>", appCount)));

                // The task bar is notified before both lists are cleared. refreshAppList then
                // shows an empty grid, disables the pane and restarts the wave, because
                // isOptimizing is already false and hasStartedWave was reset.
                this.notifyTaskBarChanged();
                killAppList.clear();
                keepAppList.clear();
                this.refreshAppList();

                taskBarContainer.setEnabled(true);

            } else {
                return;
            }
        }
    }

    /**
     * Lazily builds one non-focusable overlay params object that getWindowLayoutParams reuses. It
     * uses the application overlay type from API 26 and the system alert type before that.
     */
    private void ensureWindowParams() {
        if (windowParams == null) {
            windowParams = new WindowManager.LayoutParams();
            windowParams.gravity = Gravity.LEFT;
            windowParams.format = PixelFormat.RGBA_8888;
            windowParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            windowParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.alpha = 1;
        }
    }

    /**
     * show uses fresh, centered params on each call. Because FLAG_NOT_FOCUSABLE is not set here,
     * the window can take key focus, which is what lets the back key reach onKey.
     */
    private WindowManager.LayoutParams createDefaultLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        params.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.format = PixelFormat.RGBA_8888;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        return params;
    }



    public WindowManager.LayoutParams getWindowLayoutParams(int x, int y) {
        ensureWindowParams();

        // Manually specified position
        if(x != -1) {
            windowParams.x = x;
            windowParams.y = y;
        }

        return windowParams;
    }

    /**
     * Notify task bar data changed
     */
    private void notifyTaskBarChanged() {
        // The first call only arms the flag. Later calls run the task bar dynamics and then post
        // MSG_TASKBAR_NOTIFY_CHANGE.
        if (!isFirstNotify) {
            isFirstNotify = true;
        } else {
            taskBarView.runWithDynamics(new Runnable() {
                @Override
                public void run() {
                    mHandler.removeMessages(MSG_TASKBAR_NOTIFY_CHANGE);
                    mHandler.sendEmptyMessage(MSG_TASKBAR_NOTIFY_CHANGE);
                }
            });
        }
    }

    /**
     * Bound to the main looper, so view updates requested from host callbacks and the executor
     * thread all run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message paramAnonymousMessage) {

            switch (paramAnonymousMessage.what) {
                case MSG_ESTIMATE_COMPLETE:
                // Both estimate messages carry the killed count in arg1 and the released bytes in
                // arg2, and are ignored until the task bar exists.
                case MSG_CLEAN_ESTIMATE_COMPLETE:
                    if(taskBarContainer != null) {
                        onEstimateComplete(paramAnonymousMessage.arg1, paramAnonymousMessage.arg2);
                    }
                    break;
                // The delayed message from show starts the background data load.
                case MSG_CREATE_ADAPTER:
                    refreshUiAsync();
                    break;
                case MSG_HIDE_COVER:
                    boolean isOptimize = paramAnonymousMessage.arg1 == 1;
                    hideCoverView(isOptimize);
                    break;
                case MSG_CLEAN_COMPLETE:
                    notifyTaskBarChanged();
                    break;
                case MSG_CLEAN_ESTIMATE_NOTHING_TO_KILL:
                    isOptimizing = false;
                    if(taskBarContainer != null) {
                        taskBarContainer.setEnabled(true);
                    }
                    refreshAppList();
                    break;
                case MSG_REFRESH:
                    updateMemoryInfo();
                    break;
                case MSG_REFRESH_RUNNING_PROCESS:
                    // arg1 is the used-RAM percentage and arg2 is 1 when the host reported the
                    // warning state, which selects the water colour.
                    int level = paramAnonymousMessage.arg1;
                    boolean selectColor = paramAnonymousMessage.arg2 == 1;

                    levelPercent = level;
                    ramPercentText.setText(Html.fromHtml(String.format("<big><big><big><big>%d</big></big></big></big>%%",level)));

                    waterView.setLevel(level, true);

                    waterView.resetStatus(selectColor);
                    // After a clean result has arrived, the next running-process refresh moves the
                    // estimate to its final state.
                    if (estimateState == EstimateState.COMPLETE) {
                        markEstimateDone();
                    }
                    break;
                case MSG_MODEL_CHANGED:
                    // The first model change marks data as ready for startOptimize; the list is
                    // only re-rendered when no cleanup is running.
                    isEstimateReady = true;
                    if (!isOptimizing) {

                        long begin = System.currentTimeMillis();
                        if(taskBarView != null) {
                            refreshAppList();
                        }
                        String info = "refreshAppList():" + (System.currentTimeMillis() - begin);
                    }
                    break;
            }
        }
    };

	private void markEstimateDone() {
        // Final state of an estimate; updateMemoryInfo keeps running in this state.
        estimateState = EstimateState.INVISIBLE;
	}


    /**
     * Releases the water view; meant to be called once the panel is no longer shown.
     */
    public void destroy() {
        waterView.release();
    }

    @Override
    public void onAnimFinish() {
        showCoverView(true);
    }

	/**
	 * Update RAM info
	 */
	private void updateMemoryInfo() {
        int totalRamPercent = 0;
		if (estimateState == EstimateState.PROCESSING) {
			return;
		}

        Bundle result = new Bundle();
        Bundle msg = new Bundle();
        // This local shadows the field. The used percentage lands in totalMemory and arg1, while
        // MEM_TOTAL is stored in this.memoryUsage below. If the first host call fails, arg1 is
        // sent as 0 and totalMemory keeps its previous value.
        int memoryUsage = 0;
        boolean isReachWarning = false;

        msg.putInt("todo", 9699333);
        int ret = DeskAssistantPlugin2.getInstance().sendToHostAsync(148, msg, result);
        if (ret == 0) {
            memoryUsage = result.getInt("memory_usage", 0);
            isReachWarning = result.getBoolean("is_reach_warnning", false);
            totalMemory = memoryUsage;
        } else {
            String info = "get memory usage, errCode = " + ret;
        }

        result = new Bundle();
        msg = new Bundle();
        msg.putInt("todo", 9699358);
        ret = DeskAssistantPlugin2.getInstance().sendToHostAsync(148, msg, result);
        if (ret == 0) {
            this.memoryUsage = result.getLong("MEM_TOTAL",0);
        } else {
            String info = "get memory usage, errCode = " + ret;
        }

        Message message = mHandler.obtainMessage(MSG_REFRESH_RUNNING_PROCESS);
        message.arg1 = memoryUsage;
        // totalRamPercent is always 0 here, so arg2 is 1 only when the warning flag is set.
        message.arg2 = isReachWarning ? 1 : totalRamPercent;
        message.sendToTarget();
	}

    /**
     * Runs on the executor thread under the list lock. It rebuilds both lists from the host's
     * candidates, makes one shouldKillApp host call per candidate, and finally posts
     * MSG_MODEL_CHANGED so the main thread renders the result.
     */
    public void updateRunningApp() {

        synchronized (killAppList) {
            killAppList.clear();
            keepAppList.clear();

            // This local shadows the field and holds the host's raw candidates; the fields are
            // reached through this.
            List<RunningProcessEntity> killAppList;
            long begin = System.currentTimeMillis();
            killAppList = getShouldKillAppList();
            String info = "getShouldKillAppListFromPi()(请求进程插件):" + (System.currentTimeMillis() - begin);

            begin = System.currentTimeMillis();

            final ScanManager scanManager = ManagerFactory.getManager(ScanManager.class);
            List<RunningProcessEntity> appInfos = new ArrayList<RunningProcessEntity>();
            List<RunningProcessEntity> serviceInfos = new ArrayList<RunningProcessEntity>();

            for (RunningProcessEntity temp : killAppList) {
                AppInfo6 app = scanManager.findAppInfo(temp.processInfo.packageName, 1);
                // Packages the scan manager cannot resolve are left out of both lists.
                if (app != null) {
                    temp.appName = app.getAppName();
                    if (shouldKillApp(temp)) {
                        if( app.isSystem()){
                            serviceInfos.add(temp);
                        }
                        else {
                            appInfos.add(temp);
                        }
                    } else {
                        keepAppList.add(temp);
                    }
                }
            }

            // User apps are added before system ones, so they come first in the grid.
            this.killAppList.addAll(appInfos);
            this.killAppList.addAll(serviceInfos);

            info = "getAppInfo(请求meri service):" + (System.currentTimeMillis() - begin);

            mHandler.removeMessages(MSG_MODEL_CHANGED);
            mHandler.sendEmptyMessage(MSG_MODEL_CHANGED);
        }
    }

    /**
     * Asks the host whether one process may be killed; any non-zero error code keeps the app by
     * returning false.
     */
    public static boolean shouldKillApp(RunningProcessEntity appInfo) {
        boolean isShouldKill = false;

        Bundle msg = new Bundle();
        msg.putInt("todo", 9699331);
        msg.putParcelable("appinfo", appInfo);

        Bundle result = new Bundle();
        int errCode = DeskAssistantPlugin2.getInstance().sendToHostAsync(148, msg, result);
        if (errCode == 0) {
            isShouldKill = result.getBoolean("is_app_should_kill");
        } else {
            String info = "isAppshouldKill, errCode = " + errCode;
        }

        return isShouldKill;
    }

	/**
	 * Requests the running-process list without RAM info or hidden processes. An error code or a
	 * null list both yield an empty list.
	 */
	private List<RunningProcessEntity> getShouldKillAppList() {
		List<RunningProcessEntity> ret = new ArrayList<RunningProcessEntity>();

		Bundle input = new Bundle();
        Bundle result = new Bundle();

        input.putBoolean("is_get_ram_info", false);
        input.putBoolean("is_get_not_show_processes", false);
        input.putInt("todo", 9699329);

        int errCode = DeskAssistantPlugin2.getInstance().sendToHostAsync(148, input, result);
        if (errCode == 0) {
            long begin = System.currentTimeMillis();
            ret = result.getParcelableArrayList("running_processes_list");
            String info = "getParcelableArrayList(请求进程插件):" + (System.currentTimeMillis() - begin);
            if (ret == null) {
                return new ArrayList<RunningProcessEntity>();
            }
        } else {
            String info = "PiProcessManager get KEY_PROCESS_SHOULD_KILL_LIST errCode = " + errCode;
        }

        return ret;
	}

    /**
     * Estimate states kept as int constants. A clean result sets COMPLETE, the next memory refresh
     * turns it into INVISIBLE, and PROCESSING blocks updateMemoryInfo.
     */
    private interface EstimateState {
        int INITIAL = 0;
        int PROCESSING = 1;
        int COMPLETE = 2;
        int INVISIBLE = 3;
    }

}
