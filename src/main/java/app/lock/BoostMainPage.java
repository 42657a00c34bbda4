/*
 * Runs the main boost screen, from an idle screen through scanning, cleaning and a result page,
 * plus a sliding menu that opens the app locker, settings and about screens. The boost button
 * registers a ScanCallback with the host plugin. The callback turns host message codes into local
 * codes posted to mHandler, which swaps layouts, updates counters and feeds the scan animation.
 * The field state (START_CLEAN, CLEANING, FINISHED) decides whether the menu button, back press
 * and onDestroy can interrupt a run, and pageState marks whether the result page is up.
 * cancelBoost sets isCanceled and the callback's stopped flag, so later host progress is dropped
 * while a reset can still return the page to idle. Startup and resume tasks run through the page
 * handler in dispatchMessage, some of them delayed.
 */
package app.lock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.bridera.appbooster.R;
import com.bridera.appbooster.dao.AppConfigDao;
import com.bridera.appbooster.model.AppDetailExtra;
import com.bridera.appbooster.plugin.main.pages.component.AskDialog;
import com.bridera.appbooster.plugin.main.pages.component.MainTitleView;
import com.bridera.appbooster.plugin.main.pages.component.QScanView;
import com.bridera.appbooster.plugin.main.pages.component.Rotate3dAnimation;
import com.bridera.appbooster.plugin.main.pages.component.ScrollBoardView;
import com.bridera.appbooster.plugin.main.pages.component.SlidingMenu;
import com.bridera.appbooster.plugin.main.pages.page.FeedbackPopupWindow;
import com.bridera.appbooster.plugin.main.pages.page.JunkCardController;
import com.bridera.appbooster.server.fore.ForePiManager;
import com.bridera.appbooster.server.fore.ForeThreadPool;
import com.bridera.appbooster.service.StatsManager;
import com.bridera.appbooster.uilib.components.dialog.CommonDialog;
import com.bridera.appbooster.uilib.components.dialog.DialogButton;
import com.bridera.appbooster.uilib.pages.password.PasswordLoginView;
import com.bridera.appbooster.uilib.pages.password.PasswordViewFactory;
import com.bridera.appbooster.uilib.pages.password.RegisgerPage;
import com.bridera.appbooster.uilib.templates.ContentTemplate;
import com.bridera.pluginsdk.PluginIntent;
import com.bridera.pluginsdk.PluginMessageHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * mHandler and the callbacks are anonymous or inner classes that hold a reference to this page;
 * the annotation silences lint's handler-leak warning for them.
 */
@SuppressLint("HandlerLeak")
public class BoostMainPage extends BasePage implements PasswordLoginView.LoginListener, RegisgerPage.RegisterListener {
    /**
     * Static, so it is shared by every instance. It is set true when a result arrives, cleared
     * when a new boost starts, and read on the exit path of onBackPressed to report a finished
     * run.
     */
    public static boolean cleanDone = false;
    /**
     * Rebuilt on each showStopDialog call; dismissed by either dialog button or by cancelBoost.
     */
    CommonDialog stopDialog;
    private ViewGroup appsStateLayout;
    private SlidingMenu slidingMenu;
    private ViewGroup cleanLayout;
    private MainTitleView titleView;
    private ViewGroup finishLayout;
    private QScanView scanView;
    private PasswordLoginView passwordLoginView;
    private ViewGroup scanningLayout;
    private Button boostButton;
    private TextView noticeTitle;
    private TextView noticeDetail;


    /**
     * Non-null while the exit feedback popup exists; cleared by sureBackCallback when the popup
     * finishes, or by the next back press.
     */
    private FeedbackPopupWindow popupPage;


    /* locker register page */
    private RegisgerPage passwordRegisterPage;
    /**
     * Scrolling list of progress lines: prepared on the first progress message of a run, reset on
     * CLEANED_ID and RESET_ID.
     */
    private ScrollBoardView infoBoard;
    private TextView junkSizeText;
    private TextView sizeText;
    private TextView unitText;
    private TextView progressText;
    private FrameLayout topLayer;
    private JunkCardController resultPage;
    /**
     * Starts at 1000, becomes RESET_ID (0) on each reset and SHOW_RESULT (4) once the result page
     * is added; onBackPressed tests it for SHOW_RESULT to fade back to idle instead of leaving.
     */
    private int pageState = 1000;

    /**
     * A new instance is made for each boost press; onDestroy uses the last one to unregister from
     * the host.
     */
    private ScanCallback scanCallback = null;

    public BoostMainPage(Context context) {
        super(context, R.layout.main_layout);
    }

    /**
     * Only builds the non-cancelable loading dialog; the stop dialog's confirm button shows it,
     * and the RESET_ID branch or code 9 dismisses it so that it stays up at least two seconds
     * after cancelStartTime.
     */
    private void showCancelingDialog() {
        cancelingDialog = new CommonDialog(mContext, UpdateServiceManager.getInstance().getString(R.string.scan_stop_canceling), -1);
        cancelingDialog.showLoading();
        cancelingDialog.setCancelable(false);
        cancelingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Receives remote messages from the host and reposts them to mHandler under local codes, so
     * every view change happens in mHandler's handleMessage on that handler's thread.
     */
    class ScanCallback extends PluginMessageHandler {
        /**
         * Set by cancelBoost. Once true, progress, result, cleaned and size messages are dropped,
         * but the reset code still goes through, so the page can return to idle after a cancel.
         */
        boolean stopped = false;

        @Override
        public boolean handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // Read for every incoming message, but only the progress case uses it.
            final String currentTarget = bundle.getString("PROGRESS_TXT");
            switch (msg.what) {
                // CLEANING_ID is posted even when stopped; that branch checks isCanceled itself.
                // Code 6 then carries the percent in arg1 and the current progress text in obj.
                case 9502759:
                    mHandler.sendEmptyMessage(CLEANING_ID);
                    if (!stopped) {
                        Message progressMsg = mHandler.obtainMessage();
                        progressMsg.what = 6;
                        progressMsg.arg1 = msg.arg1;
                        progressMsg.obj = currentTarget;
                        mHandler.sendMessage(progressMsg);
                    }
                    break;
                // Message.obtain(msg) copies the data bundle too, so the RESULT_ID branch can read
                // the RESU_ keys from it.
                case 9502768:
                    if (!stopped) {
                        Message resultMsg = Message.obtain(msg);
                        resultMsg.what = RESULT_ID;
                        mHandler.sendMessage(resultMsg);
                    }
                    break;
                // Besides posting CLEANED_ID with the size and unit bundle, this moves state to
                // CLEANING, which makes back presses do nothing and keeps the menu button
                // disabled.
                case 9502770:
                    if (!stopped) {
                        Message message = mHandler.obtainMessage();
                        message.what = CLEANED_ID;
                        message.setData(msg.getData());
                        mHandler.sendMessage(message);
                        state = CLEANING;
                    }
                    break;
                case 9502761:
                    // A copy of the incoming Message is posted again, keeping its data. Code 8
                    // shares the RESET_ID branch in mHandler.
                    Message resetMsg = Message.obtain(msg);
                    resetMsg.what = 8;
                    mHandler.sendMessage(resetMsg);
                    break;
                // Code 7 refreshes the size display during cleaning and pushes the cleaning line
                // onto the info board.
                case 9502760:
                    if (!stopped) {
                        Bundle tempBundle = msg.getData();
                        Message message = mHandler.obtainMessage();
                        message.what = 7;
                        message.setData(tempBundle);
                        mHandler.sendMessage(message);
                    }
                    break;
                default:
                    break;
            }
            // Returns false for every code, handled or not.
            return false;
        }
    }

    /**
     * Local message codes for mHandler. RESET_ID (0) doubles as a pageState value, and SHOW_RESULT
     * is both a message code and the pageState for the shown result page.
     */
    private static final int CLEANING_ID = 1;
    private static final int CLEANED_ID = 2;
    private static final int RESET_ID = 0;
    private static final int RESULT_ID = 3;
    private static final int SHOW_RESULT = 4;
    private static final int SHOW_RESULT_LIST = 5;

    /**
     * Run state: 0 before any run, START_CLEAN on a boost press, CLEANING on the cleaned message,
     * FINISHED after a result or a cancel; a reset leaves it unchanged.
     */
    private int state = 0;
    private static final int FINISHED = 10;
    private static final int START_CLEAN = 20;
    private static final int CLEANING = 30;
    private View contentView = null;
    /**
     * Dropping popupPage when the feedback window finishes means the next back press takes the
     * normal exit path instead of the dismiss branch.
     */
    private FeedbackPopupWindow.FeedbackCallback sureBackCallback = new FeedbackPopupWindow.FeedbackCallback() {
        @Override
        public void onFinished() {
            popupPage = null;
        }
    };


    private CommonDialog cancelingDialog;

    /**
     * The views must all be found before RESET_ID is posted near the end, because that branch
     * touches nearly every layout and the canceling dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = (SlidingMenu) UpdateServiceManager.findView(this, R.id.slidingMenu);
        slidingMenu.initView(mContext);

        topLayer = (FrameLayout) UpdateServiceManager.findView(this, R.id.top_layer_layout);
        contentView = UpdateServiceManager.getInstance().inflate(R.layout.main_content_layout, null);
        settingView = UpdateServiceManager.getInstance().inflate(R.layout.main_setting_layout, null);

        slidingMenu.setRightView(settingView);
        slidingMenu.setCenterView(contentView);
        titleView = (MainTitleView) UpdateServiceManager.findView(contentView, R.id.main_title_view);
        // Alpha is on a 0–255 scale, so 80 gives a title background about 31% opaque.
        titleView.getBackground().setAlpha(80);

        titleView.setMenuBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The menu cannot be toggled while a run is starting or cleaning.
                if (state != START_CLEAN && state != CLEANING) {
                    if (slidingMenu.isMenuShowing())
                        slidingMenu.hideMenuView();
                    else
                        slidingMenu.showMenuView();
                }
            }
        });
        appsStateLayout = (ViewGroup) UpdateServiceManager.findView(contentView, R.id.rl_stateapps);
        scanningLayout = (ViewGroup) UpdateServiceManager.findView(contentView, R.id.rl_statescaning);
        cleanLayout = (ViewGroup) UpdateServiceManager.findView(contentView, R.id.rl_stateclean);
        finishLayout = (ViewGroup) UpdateServiceManager.findView(contentView, R.id.rl_statefinish);
        junkSizeText = (TextView) UpdateServiceManager.findView(finishLayout, R.id.tv_jfc_size);

        scanView = (QScanView) UpdateServiceManager.findView(this, R.id.qsv_scanning);
        // When the scan view reports its clean animation is done, code 9502769 is sent to the host
        // on channel 145 with an empty data bundle.
        scanView.setCallBack(new QScanView.AnimationCallback() {
            @Override
            public void onCleanFinished() {
                Bundle bundle = new Bundle();
                Bundle data = new Bundle();
                bundle.putInt("todo", 9502769);
                UpdatePlugin.getInstance().sendToHost(145, bundle, data);
            }
        });

        infoBoard = (ScrollBoardView) UpdateServiceManager.findView(contentView, R.id.sbv_info);

        noticeTitle = (TextView) UpdateServiceManager.findView(contentView, R.id.sv_notice_title);
        noticeDetail = (TextView) UpdateServiceManager.findView(contentView, R.id.sv_notice_detil);

        /* result page */
        resultPage = new JunkCardController(mContext);


        initMenuButtons();

        /* main page */
        sizeText = (TextView) UpdateServiceManager.findView(contentView, R.id.tv_size);
        unitText = (TextView) UpdateServiceManager.findView(contentView, R.id.tv_mb);
        progressText = (TextView) UpdateServiceManager.findView(contentView, R.id.tv_progress);

        boostButton = (Button) UpdateServiceManager.findView(contentView, R.id.btn_boost);
        boostButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                // A press while the menu is open is ignored, so a run never starts behind the
                // menu.
                if (!slidingMenu.isMenuShowing()) {
                    StatsManager.countAction(29273);
                    StatsReporter.report("EMID_Secure_Eng_Boost_Start",
                            true, -1L, -1L, null,
                            true);

                    titleView.setMenuButtonVisible(false);

                    // Per-run flags are reset so the first progress message prepares the info
                    // board again, duplicate suppression starts fresh, and the CLEANING_ID and
                    // CLEANED_ID branches are not blocked by an earlier cancel.
                    firstProgress = true;
                    lastShownMsg = null;

                    isCanceled = false;
                    cleanDone = false;
                    state = START_CLEAN;

                    /* start root server */
                    RootHelper.startRootServer();

                    // The callback carries this bundle and is registered with action 1 on channel
                    // 145; onDestroy uses action 2 with the same callback.
                    Bundle bundle = new Bundle();
                    bundle.putInt("todo", 9502756);
                    scanCallback = new ScanCallback();
                    scanCallback.setBundle(bundle);
                    UpdatePlugin.getInstance().registerRemoteCallback(
                            145,
                            1,
                            scanCallback);
                }
            }
        });

        // Temporary value; the RESET_ID message queued below sets mState to 0 and lays out the
        // idle screen.
        mState = 10;
        isCanceled = false;
        // cancelStartTime is still 0 here, so the first reset sees a huge elapsed time and takes
        // the immediate-dismiss branch instead of scheduling code 9.
        showCancelingDialog();
        mHandler.sendEmptyMessage(RESET_ID);
        checkRootStatus();

        // 1003 is posted three seconds later, and dispatchMessage checks the preference again
        // before adding the shortcut and marking it installed.
        if (!UpdatePrefs.getInstance().isShortcutInstalled()) {
            getHandler().sendEmptyMessageDelayed(1003, 3000L);
        }

        AppsFlyerLib.bW(mContext);

        // Triggers checkStartupState through dispatchMessage.
        getHandler().sendEmptyMessage(1002);
    }


    /**
     * Unregisters the last callback with action 2 if a boost was ever started. A run still in
     * START_CLEAN is cancelled; one already in CLEANING is not.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scanCallback != null) {
            UpdatePlugin.getInstance().registerRemoteCallback(
                    145,
                    2,
                    scanCallback);
        }
        if (state == START_CLEAN) {
            cancelBoost();
        }
    }

    /**
     * The locker button pauses the scan animation and clears the top layer, then shows the login
     * view if a protection password exists, or the register page otherwise. onLoginCancel or
     * onCancel later restart the animation and clear the layer.
     */
    private void initMenuButtons() {
        UpdateServiceManager.findView(this, R.id.main_btn_applocker).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                scanView.pauseTranslateAnimation();

                slidingMenu.hideMenuView();
                StatsManager.countAction(29281);
                clearPages();

                if (PasswordViewFactory.isProtectSet()) {
                    passwordLoginView = PasswordViewFactory.createPasswordLoginView(BoostMainPage.this, UpdatePlugin.getInstance());
                    addPage(passwordLoginView);
                } else {
                    // first set, show register
                    passwordRegisterPage = PasswordViewFactory.createRegisterPage(BoostMainPage.this, getPlugin());
                    addPage(passwordRegisterPage);
                    passwordRegisterPage.showPasswrodSelect();

                    StatsManager.countAction(29282);
                }
            }
        });


        UpdateServiceManager.findView(this, R.id.main_btn_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PluginIntent intent = new PluginIntent(7798786);
                UpdatePlugin.getInstance().startPluginIntent(intent, false);
            }
        });
        UpdateServiceManager.findView(this, R.id.main_btn_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PluginIntent intent = new PluginIntent(7798791);
                UpdatePlugin.getInstance().startPluginIntent(intent, false);
            }
        });
    }


    /**
     * Pages stack in topLayer above the main content; clearPages is the only place they are
     * removed.
     */
    private void addPage(View view) {
        topLayer.addView(view);
    }


    /**
     * resetTips runs before the views are removed so the result page drops its tip state even when
     * it was not on screen.
     */
    private void clearPages() {
        if (resultPage != null) {
            resultPage.resetTips();
        }
        topLayer.removeAllViews();
    }


    /**
     * fillAfter keeps the view transparent after the 300 ms fade, until the RESET_ID posted by the
     * callers with the same 300 ms delay removes it.
     */
    private void fadeOutResult() {
        if (resultPage != null && resultPage.getView() != null) {
            AlphaAnimation out = new AlphaAnimation(1.0f, 0.0f);
            out.setDuration(300);
            out.setFillAfter(true);
            resultPage.getView().startAnimation(out);
        }
    }


    /**
     * Checks in order: open menu, shown result page, running run, locker register or login page,
     * feedback popup, then exit. Only the exit path and a failed popup bind return false; the
     * locker pages return their own answer, and every other branch returns true.
     */
    @Override
    public boolean onBackPressed() {
        boolean finish = true;
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.hideMenuView();
            return true;
        } else if (pageState == SHOW_RESULT) {
            // fade out
            fadeOutResult();
            // The 300 ms delay matches fadeOutResult's duration, so the reset lands just as the
            // fade ends.
            mHandler.sendEmptyMessageDelayed(RESET_ID, 300);
            return true;
        } else {
            switch (state) {
                case START_CLEAN:
                    StatsManager.countAction(29274);
                    StatsReporter.report("EMID_Secure_Eng_Boost_Stop",
                            true, -1L, -1L, null,
                            true);

                    // During START_CLEAN the back press only opens the stop dialog; cancelling
                    // waits for its confirm button.
                    showStopDialog();
                    return true;
                // Once cleaning has begun, back presses are swallowed until the result arrives.
                case CLEANING:
                    return true;
                default:
                    break;
            }
            if (passwordRegisterPage != null) {
                return passwordRegisterPage.onBackPressed();
            }
            if (passwordLoginView != null) {
                return passwordLoginView.onBackPress();
            }

            // Reported on any back press that reaches this point after a finished run, including
            // ones that then show or dismiss the popup.
            if (cleanDone) {
                StatsManager.countAction(29278);
                StatsReporter.report("EMID_Secure_Eng_Boost_Done",
                        true, -1L, -1L, null,
                        true);
            }

            // A back press while the popup exists dismisses it, drops the reference and returns
            // true through finish.
            if (popupPage != null) {
                if (popupPage.isShowing()) {
                    popupPage.dismiss();
                }
                popupPage = null;
            } else {
                if (pageState != SHOW_RESULT) {
                    // While exit feedback is enabled, every exit increments a stored counter. The
                    // popup shows once exits reach 5 or result cards have been shown twice, and
                    // the flag is turned off so it never shows again. Example: stored 4 becomes 5,
                    // so the popup appears.
                    if (AppConfigDao.getInstance().isExitFeedback()) {
                        int exitTimes = AppConfigDao.getInstance().getExitTimesValue();
                        exitTimes++;
                        AppConfigDao.getInstance().setExitTimes(exitTimes);

                        int showCardsTimes = AppConfigDao.getInstance().getShowCardsTimes();

                        if (exitTimes >= 5 || showCardsTimes >= 2) {
                            AppConfigDao.getInstance().setExitFeedback(false);
                            popupPage = new FeedbackPopupWindow(mContext);
                            // If the popup cannot bind its callback, the method returns false
                            // without showing it, though the feedback flag has already been turned
                            // off.
                            if (!popupPage.bind(sureBackCallback)) {
                                return false;
                            }
                            popupPage.showAtLocation(rootView, Gravity.CENTER,
                                    0, 0);
                            return true;
                        }
                    }
                }
                // Exit path: dispatches code 9502756 on channel 145 through ForePiManager and
                // returns false.
                Bundle bData = new Bundle();
                bData.putInt("todo", 9502756);
                Bundle out = new Bundle();
                ForePiManager.getInstance().dispatchBundle(-1, 145, 0, bData, out);
                finish = false;
            }
        }
        return finish;
    }

    @Override
    public ViewPresenter createTemplate() {
        ContentTemplate template = new ContentTemplate(mContext);
        return template;

    }

    /**
     * Refreshes the result summary and the notice: a stored total of 0 or less shows the
     * recommend-to-clean notice, otherwise the formatted total cleaned. 1006 is posted after 2 s
     * and 1001 after 3.5 s.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (resultPage != null) {
            resultPage.updateSummary();
        }

        long total = UpdatePrefs.getInstance().getDeepcleanRubbishAddup();
        if (total <= 0) {
            noticeTitle.setVisibility(View.VISIBLE);
            noticeTitle.setText(UpdateServiceManager.getInstance().getString(R.string.main_notice));
            noticeDetail.setText(UpdateServiceManager.getInstance().getString(R.string.main_recommand_to_clean));
        } else {
            noticeTitle.setVisibility(View.INVISIBLE);
            String displaySize = SizeFormatter.formatSize(total, false);
            String line = String.format(UpdateServiceManager.getInstance()
                    .getString(R.string.main_total_cleaned), displaySize);
            noticeDetail.setText(line);
        }

        StatsManager.countAction(29270);
        StatsManager.countAction(29294);

        StatsReporter.report("EMID_Secure_Eng_All_In_View_Count",
                true, -1L, -1L, null,
                true);
        StatsReporter.report("EMID_Secure_Eng_Actively_Use_Product",
                true, -1L, -1L, null,
                true);

        getHandler().sendEmptyMessageDelayed(1001, 3500L);
		/* report root status */
        getHandler().sendEmptyMessageDelayed(1006, 2000L);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Register page callback: drops the page, restarts the scan animation and clears the top
     * layer.
     */
    @Override
    public void onCancel() {
        passwordRegisterPage = null;
        scanView.restartTranslateAnimation();
        clearPages();
    }

    /**
     * Registration completed: clean up as on cancel, then open the locker with intent 13434881.
     */
    @Override
    public void onFinish() {
        onCancel();
        PluginIntent intent = new PluginIntent(13434881);
        UpdatePlugin.getInstance().startPluginIntent(intent, false);
    }

    /**
     * Type 101 records a manually cleaned package and reports the new size of the cleaned list.
     * Type 102 passes a package's lock status to the result page's item selection.
     */
    public void onNotify(Bundle data) {
        int type = data.getInt("NOTIFY_TYPE");
        if (type == 101) {
            final String packageName = data
                    .getString("NOTIFY_KEY_SDCARD_CLEAN_PACKAGE");

            StatsManager.countAction(29280);
            StatsReporter.report("EMID_Secure_Eng_Boost_Done_Manually_Clean",
                    true, -1L, -1L, null,
                    true);

            UpdatePrefs.getInstance().addDeepcleanCardCleanItem(packageName);

            StatsManager.countSwitchWithValue(29260,
                    String.valueOf(UpdatePrefs.getInstance().getDeepcleanCardCleanListSize()));
            StatsReporter.report("EMID_Secure_Eng_Boost_Card_Clean_Count",
                    true, -1L, -1L, null,
                    true);

        } else if (type == 102) {
            final boolean isLocked = data
                    .getBoolean("NOTIFY_KEY_LOCK_STATUS");
            String packageName = data
                    .getString("NOTIFY_KEY_SDCARD_CLEAN_PACKAGE");
            if (resultPage != null) {
                resultPage.setItemSelected(packageName, isLocked);
            }
        }
    }

    /**
     * Buttons are added no first, then yes. The yes handler checks state when it is tapped, not
     * when the dialog opens, so a run that finished while the dialog was open is not cancelled.
     */
    public void showStopDialog() {
        List<DialogButton> dialogButtonList = new ArrayList<>(2);
        DialogButton yesBtn = new DialogButton(UpdateServiceManager.getInstance().getString(R.string.dialog_stop), 3,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatsManager.countAction(29275);
                        StatsReporter.report("EMID_Secure_Eng_Boost_Stop_Confirm_Yes",
                                true, -1L, -1L, null,
                                true);

                        if (state == FINISHED) {
                            if (stopDialog != null) {
                                stopDialog.dismiss();
                            }
                        } else {
                            cancelBoost();
                            // The canceling dialog is shown after cancelBoost, and the time is
                            // recorded so the RESET_ID branch can keep it visible for at least two
                            // seconds.
                            cancelingDialog.show();
                            cancelStartTime = System.currentTimeMillis();
                        }
                    }
                });

        DialogButton noBtn = new DialogButton(UpdateServiceManager.getInstance().getString(R.string.cancel), 4,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatsManager.countAction(29276);
                        StatsReporter.report("EMID_Secure_Eng_Boost_Stop_Confirm_No",
                                true, -1L, -1L, null,
                                true);

                        if (stopDialog != null) {
                            stopDialog.dismiss();
                        }
                    }
                });

        dialogButtonList.add(noBtn);
        dialogButtonList.add(yesBtn);

        stopDialog = new CommonDialog(mContext, dialogButtonList, UpdateServiceManager.getInstance().getString(R.string.boost_dialog_message));
        stopDialog.show();
    }

    /**
     * Time the canceling dialog was shown; 0 until the first cancel.
     */
    long cancelStartTime = 0;
    private View settingView;

    /**
     * isCanceled blocks the CLEANING_ID and CLEANED_ID branches, state FINISHED lets the menu and
     * back press work again, and stopped makes the callback drop further progress. The host then
     * gets code 9502757, and code 9502756 is dispatched through ForePiManager.
     */
    private void cancelBoost() {
        isCanceled = true;

        state = FINISHED;
        scanCallback.stopped = true;
        Bundle bundle = new Bundle();
        Bundle data = new Bundle();
        bundle.putInt("todo", 9502757);
        UpdatePlugin.getInstance().sendToHost(145, bundle, data);
        Bundle bData = new Bundle();
        bData.putInt("todo", 9502756);
        Bundle out = new Bundle();
        ForePiManager.getInstance().dispatchBundle(-1, 145, 0, bData, out);

        if (stopDialog != null) {
            stopDialog.dismiss();
        }
    }

    /**
     * Cleared at each boost press and set only by cancelBoost.
     */
    private boolean isCanceled = false;
    /**
     * Lets infoBoard.prepare run once per run, on the first progress message.
     */
    private boolean firstProgress = true;
    /**
     * Last line pushed to the info board, used to skip consecutive duplicates.
     */
    private String lastShownMsg = null;

    /**
     * Clean up as on login cancel first, then open the locker with intent 13434881.
     */
    @Override
    public void onLoginSuccess() {
        // enter locker
        onLoginCancel();
        PluginIntent intent = new PluginIntent(13434881);
        UpdatePlugin.getInstance().startPluginIntent(intent, false);
    }

    @Override
    public void onLoginCancel() {
        passwordLoginView = null;
        scanView.restartTranslateAnimation();
        clearPages();
    }

    /**
     * Kept from RESULT_ID until SHOW_RESULT reads them two seconds later; a result message without
     * data leaves the previous run's values.
     */
    long procTotal = 0;
    long procClean = 0;
    long sdTotal = 0;
    long sdClean = 0;
    ArrayList<AppDetailExtra> appList = null;

    /**
     * Every view change of a run goes through here. Codes 0–5 are the named IDs; 6 is progress, 7
     * a size update during cleaning, 8 shares the reset branch, and 9 is the delayed
     * canceling-dialog dismiss.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Posted for every progress message, so it runs many times per run, setting the
                // same visibility each time; sliding is disabled until a reset.
                case CLEANING_ID:
                    if (!isCanceled) {
                        mState = 2;
                        scanView.setAnimeState(mState);
                        infoBoard.setVisibility(View.VISIBLE);
                        scanningLayout.setVisibility(View.VISIBLE);

                        appsStateLayout.setVisibility(View.INVISIBLE);

                        slidingMenu.setSlideEnable(false);
                    }

                    break;
                case CLEANED_ID:
                    if (!isCanceled) {
                        infoBoard.reset();
                        mState = 3;
                        scanView.setAnimeState(mState);
                        cleanLayout.setVisibility(View.VISIBLE);
                        scanningLayout.setVisibility(View.INVISIBLE);

                        Bundle bundle = msg.getData();
                        String size = bundle.getString("CLEAN_RUBBISH_SIZE");
                        // Text size follows the length of the size string: up to 3 chars gives 77
                        // sp with −10 dp bottom padding, 4 gives 66 sp with −5 dp, 5 gives 55 sp
                        // with 0. Longer strings keep the last size. Example: "12.5" has length 4,
                        // so 66 sp.
                        if (size.length() <= 3) {
                            sizeText.setPadding(0, 0, 0,
                                    BitmapUtils.dpToPx(mContext, -10));
                            sizeText.setTextSize(77);
                        } else if (size.length() == 4) {
                            sizeText.setPadding(0, 0, 0,
                                    BitmapUtils.dpToPx(mContext, -5));
                            sizeText.setTextSize(66);
                        } else if (size.length() == 5) {
                            sizeText.setPadding(0, 0, 0,
                                    BitmapUtils.dpToPx(mContext, 0));
                            sizeText.setTextSize(55);
                        }
                        sizeText.setText(size);
                        String temp = "size = " + size.length();
                        unitText.setText(bundle.getString("CLEAN_RUBBISH_UNIT"));
                    }

                    break;
                // Pending CLEANING_ID and CLEANED_ID messages are removed first so a queued one
                // cannot bring back the scanning or cleaning layout after the idle layout is
                // restored.
                case RESET_ID:
                case 8:
                    removeMessages(CLEANING_ID);
                    removeMessages(CLEANED_ID);

                    pageState = RESET_ID;
                    titleView.turnToInitMode();

                    clearPages();

                    mState = 0;
                    scanView.startTranslateAnimation();
                    scanView.setAnimeState(mState);

                    appsStateLayout.setVisibility(View.VISIBLE);
                    scanningLayout.setVisibility(View.INVISIBLE);
                    cleanLayout.setVisibility(View.INVISIBLE);
                    finishLayout.setVisibility(View.INVISIBLE);

                    infoBoard.setVisibility(View.INVISIBLE);
                    infoBoard.reset();
                    // Keeps the canceling dialog visible for at least two seconds. Example: the
                    // reset arrives 600 ms after the cancel, so code 9 is posted with a 1400 ms
                    // delay; at 2500 ms the dialog is dismissed at once.
                    long dialogDuration = (System.currentTimeMillis() - cancelStartTime);
                    if (dialogDuration < 2000) {
                        sendEmptyMessageDelayed(9, 2000 - dialogDuration);
                    } else {
                        if (cancelingDialog != null && cancelingDialog.isShowing()) {
                            cancelingDialog.dismiss();
                        }
                    }

                    // Re-enabled here because CLEANING_ID turned sliding off for the run.
                    slidingMenu.setSlideEnable(true);
                    break;
                case RESULT_ID:
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        procTotal = bundle.getLong("RESU_PROC_TOTAL");
                        procClean = bundle.getLong("RESU_PROC_CLEAN");
                        sdTotal = bundle.getLong("RESU_SDCARD_TOTAL");
                        sdClean = bundle.getLong("RESU_SDCARD_CLEAN");
                        appList = bundle.getParcelableArrayList("RESU_APP_LIST");
                    }

                    String digitString = "";

                    // The header shows at least "1K" for any nonzero amount under 1024: 0 gives
                    // "0K", 500 gives "1K", and 1024 or more is formatted with rounding.
                    if (procClean + sdClean < 1024) {
                        if (procClean + sdClean == 0) {
                            digitString = "0K";
                        } else {
                            digitString = 1 + "K";
                        }
                    } else {
                        digitString = SizeFormatter.formatSizeRounded(procClean + sdClean, false);
                    }
                    junkSizeText.setText(digitString);
                    // The title back button now leads to the same fade and delayed reset as a back
                    // press on the result page.
                    titleView.setBackBtnListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            fadeOutResult();
                            mHandler.sendEmptyMessageDelayed(RESET_ID, 300);
                        }
                    });
                    infoBoard.setVisibility(View.INVISIBLE);
                    mState = 5;
                    scanView.setAnimeState(mState);
                    // SHOW_RESULT comes two seconds later, during which the finish layout rotates
                    // in from 90° to 0 over 300 ms and the clean layout rotates to −60° while
                    // fading out, and is hidden when the set ends.
                    mHandler.sendEmptyMessageDelayed(SHOW_RESULT, 2000);
                    finishLayout.setVisibility(View.VISIBLE);
                    float centerX = finishLayout.getWidth() / 2.0f;
                    float centerY = finishLayout.getHeight() / 2.0f;

                    Rotate3dAnimation animation = new Rotate3dAnimation(90,
                            0, centerX, centerY, 0, false);
                    animation.setFillAfter(true);
                    animation.setDuration(300);
                    finishLayout.startAnimation(animation);
                    centerX = cleanLayout.getWidth() / 2.0f;
                    centerY = cleanLayout.getHeight() / 2.0f;
                    animation = new Rotate3dAnimation(0, -60, centerX, centerY, 0,
                            false);
                    animation.setFillAfter(true);
                    animation.setDuration(300);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                    alphaAnimation.setDuration(300);
                    alphaAnimation.setFillAfter(true);
                    AnimationSet animationSet = new AnimationSet(false);
                    animationSet.addAnimation(animation);
                    animationSet.addAnimation(alphaAnimation);
                    animationSet.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            cleanLayout.setVisibility(View.INVISIBLE);
                        }

                    });
                    cleanLayout.startAnimation(animationSet);

                    // Adds this run's cleaned bytes to the stored running total, then builds the
                    // notice the same way onResume does, from the new total.
                    UpdatePrefs prefs = UpdatePrefs.getInstance();
                    long lastCleanRubbish = prefs.getDeepcleanRubbishAddup();
                    long total = procClean + sdClean + lastCleanRubbish;
                    prefs.setDeepcleanRubbishAddup(lastCleanRubbish
                            + procClean + sdClean);
                    /* notice */
                    if (total <= 0) {
                        noticeTitle.setVisibility(View.VISIBLE);
                        noticeTitle.setText(UpdateServiceManager.getInstance().getString(R.string.main_notice));
                        noticeDetail.setText(UpdateServiceManager.getInstance().getString(R.string.main_recommand_to_clean));
                    } else {
                        noticeTitle.setVisibility(View.INVISIBLE);
                        String displaySize = SizeFormatter.formatSize(total, false);
                        String line = String.format(UpdateServiceManager.getInstance()
                                .getString(R.string.main_total_cleaned), displaySize);
                        noticeDetail.setText(line);
                    }

                    cleanDone = true;

                    StatsManager.countAction(29277);
                    StatsReporter.report("EMID_Secure_Eng_Boost_Done_User_Count",
                            true, -1L, -1L, null,
                            true);

                    // FINISHED re-enables the menu button and makes a later stop confirm only
                    // dismiss its dialog.
                    state = FINISHED;
                    break;
                // Title switches to sub mode, and the shown-cards counter is incremented only
                // while exit feedback is enabled; onBackPressed shows the popup once it reaches 2.
                case SHOW_RESULT:
                    pageState = SHOW_RESULT;

                    titleView.turnToSubMode(UpdateServiceManager.getInstance().getString(R.string.main_title_result));
                    scanView.pauseTranslateAnimation();

                    if (AppConfigDao.getInstance().isExitFeedback()) {
                        int showCardsTimes = AppConfigDao.getInstance().getShowCardsTimes();
                        showCardsTimes++;
                        AppConfigDao.getInstance().setShowCardsTimes(showCardsTimes);
                    }

                    resultPage.setData(appList, procTotal, procClean, sdTotal, sdClean);
                    finishLayout.setVisibility(View.INVISIBLE);
                    finishLayout.clearAnimation();
                    cleanLayout.clearAnimation();
                    // The result view is added with its list hidden, and the list is shown 200 ms
                    // later by SHOW_RESULT_LIST.
                    clearPages();
                    resultPage.hideResultList();
                    addPage(resultPage.getView());
                    mHandler.sendEmptyMessageDelayed(SHOW_RESULT_LIST, 200);
                    break;
                case SHOW_RESULT_LIST:
                    resultPage.showResultList();
                    break;
                // arg1 is shown as the percent; obj is pushed to the info board unless it equals
                // the last pushed line.
                case 6:
                    progressText.setText(msg.arg1 + "");
                    if (firstProgress) {
                        firstProgress = false;
                        infoBoard.prepare();
                    }
                    String progress = msg.obj.toString();
                    if (lastShownMsg != null && lastShownMsg.equals(progress)) {
                        break;
                    }
                    infoBoard.pushString(progress);
                    lastShownMsg = progress;
                    break;
                // Same length-based sizing as CLEANED_ID, then the cleaning line is pushed only if
                // it is not already the last line shown.
                case 7:
                    Bundle sizeBundle = msg.getData();
                    String cleanSize = sizeBundle.getString("CLEAN_RUBBISH_SIZE");
                    if (cleanSize.length() <= 3) {
                        sizeText.setTextSize(77);
                        sizeText.setPadding(0, 0, 0,
                                BitmapUtils.dpToPx(mContext, -10));
                    } else if (cleanSize.length() == 4) {
                        sizeText.setTextSize(66);
                        sizeText.setPadding(0, 0, 0,
                                BitmapUtils.dpToPx(mContext, -5));
                    } else if (cleanSize.length() == 5) {
                        sizeText.setTextSize(55);
                        sizeText.setPadding(0, 0, 0,
                                BitmapUtils.dpToPx(mContext, 0));
                    }
                    sizeText.setText(cleanSize);
                    unitText.setText(sizeBundle.getString("CLEAN_RUBBISH_UNIT"));
                    String msg1 = UpdateServiceManager.getInstance().getString(R.string.scan_cleaning);
                    if (lastShownMsg != null && lastShownMsg.equals(msg1)) {
                        break;
                    }
                    infoBoard.pushString(msg1);
                    lastShownMsg = msg1;
                    break;
                // Delayed dismiss scheduled by the reset branch; it checks isShowing in case the
                // dialog is already gone.
                case 9:
                    if (cancelingDialog != null && cancelingDialog.isShowing()) {
                        cancelingDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Animation state passed to scanView: 10 in onCreate, 0 on reset, 2 on CLEANING_ID, 3 on
     * CLEANED_ID, 5 on RESULT_ID.
     */
    private int mState = 0;

    /**
     * Handles the page handler's own codes (1001–1006), kept apart from mHandler's run codes.
     */
    @Override
    public void dispatchMessage(android.os.Message msg) {
        switch (msg.what) {
            case 1001:
                runBackgroundTask();
                break;
            case 1002:
                checkStartupState();
                break;
            case 1003:
                if (!UpdatePrefs.getInstance().isShortcutInstalled()) {
                    ShortcutHelper.addShortcut();
                    UpdatePrefs.getInstance().setShortcutInstalled(true);
                }
                break;
            case 1005:
                // The dialog gets a RESET_ID message obtained from mHandler, so that message
                // targets mHandler.
                new AskDialog(mContext, true, mHandler.obtainMessage(RESET_ID));
                break;
            case 1006:
                // Runs on a named pool task because RootChecker.getRootState is called off the
                // page handler; states 0, 1 and 2 each map to their own stats switch, and other
                // values report nothing.
                ForeThreadPool.getInstance().postNamedTask(new Runnable() {

                    @Override
                    public void run() {
                        switch (RootChecker.getRootState()) {
                            case 0:
                                StatsManager
                                        .countSwitch(230001);
                                break;
                            case 1:
                                StatsManager
                                        .countSwitch(230003);
                                break;
                            case 2:
                                StatsManager
                                        .countSwitch(230002);
                                break;
                            default:
                                break;
                        }
                    }
                }, "REPORT_ROOT_STATUS");
                break;
            default:
                break;

        }
    }

    /**
     * Sends code 7536645 to the host on channel 115 from a new thread, keeping the call off the
     * page handler's thread.
     */
    private void runBackgroundTask() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putInt("todo", 7536645);
                UpdatePlugin.getInstance().sendToHost(115, bundle, new Bundle());
            }
        }).start();
    }

    /**
     * Shows the self-update dialog once when either the preference flag or the config flag is set;
     * the preference flag is cleared first. If a stored upgrade language exists and differs from
     * the current one, a new update check is requested instead.
     */
    private void checkStartupState() {
        boolean isFuHs = AppConfigDao.getInstance().isFuHs();
        UpdatePrefs prefs = UpdatePrefs.getInstance();
        if (prefs.isMeriNeedShowUpdateDialog() || isFuHs) { // self update pop
            prefs.setMeriNeedShowUpdateDialog(false);
            String lang = prefs.getUpgradeLang();
            String curLang = LocaleUtils.getCurrentLanguage();
            if (lang != null && curLang != null && !curLang.equals(lang)) {
                UpdateHelper.requestUpdateCheck();
            } else {
                UpdateHelper.showUpdateDialog();
            }
        }
    }

    /**
     * Adds both extras with value −1 to the forgot-password intent before returning the same
     * intent.
     */
    @Override
    public PluginIntent wrapForgotIntent(PluginIntent intent) {
        intent.putExtra("activity_transition_animation", -1);
        intent.putExtra("key_forgot_password_action", -1);
        return intent;
    }

    /**
     * Checks the root state on a new thread; only for state 2 with a root dialog state of 0 is
     * 1005 posted to the page handler, so the AskDialog is created there and not on this thread.
     */
    private void checkRootStatus() {
        new Thread() {
            @Override
            public void run() {
                if (RootChecker.getRootState() == 2) {
                    if (AppConfigDao.getInstance().getRootDialogState() == 0) {
                        getHandler().sendEmptyMessage(1005);
                    }
                }
            }
        }.start();
    }

    /**
     * resultCode 1001 with data reduces the named package's item size on the result page; a
     * missing size extra defaults to 0.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1001 && resultPage != null) {
            if (data != null) {
                String packageName = data.getStringExtra("INTENT_PACKAGENAME");
                long size = data.getLongExtra("INTENT_PACKAGENAME_SIZE", 0);
                resultPage.reduceItemSize(packageName, size);
            }
        }
    }
}
