/*
 * Shows a floating debug window with a title, a scrolling log text and a close button, using one
 * shared instance handed out by getInstance. Callers post show, refresh and close requests to a
 * Handler on the main looper. That Handler builds the views lazily on the first show and adds or
 * removes the window through WindowManager. The log text lives in a StringBuilder that addContent
 * grows and clearContent or MSG_CLOSE replaces, and each change posts a refresh that copies the
 * text into the log TextView.
 */
package com.tencent.permissionfw.sms.client;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 短信日志提示
 */
public class HookSmsDebugLogFloatView extends LinearLayout implements View.OnClickListener {

    protected static final String TAG        = "HookSmsDebugLogFloatView";

    /**
     * Message codes handled by mHandler: show the window, close it, and copy the log text into the
     * view.
     */
    protected static final int    MSG_SHOW  = 0;

    protected static final int    MSG_CLOSE = 1;

    protected static final int    MSG_REFLESH = 2;

    protected static HookSmsDebugLogFloatView sInstance;

    protected Context             mContext;

    protected WindowManager       mWindowManager;

    /**
     * Set only after the window is added and cleared after it is removed; it is read by isShowing
     * and closeIfShowing.
     */
    protected volatile boolean    mShown;
    
    /**
     * Log text shown in the window; it is replaced with a new builder rather than emptied.
     */
    protected StringBuilder mLogContent;

    TextView mTitleView;
    
    TextView logView;
    
    TextView closeButton;

    /**
     * Guards initView so the child views are built only once.
     */
    boolean viewInitialized = false;
    
    protected HookSmsDebugLogFloatView(Context context) {
        super(context);
        mContext = context;
        mLogContent = new StringBuilder();
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; the context from the
     * first call is kept for every later call.
     */
    public synchronized static HookSmsDebugLogFloatView getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HookSmsDebugLogFloatView(context);
        }

        return sInstance;
    }
    
    /**
     * On the first call, builds the title, a 200 by 200 dp scrolling log view and the close
     * button, and fetches the WindowManager, so mWindowManager stays null until the first MSG_SHOW
     * is handled.
     */
    protected void initView(){
        if( !viewInitialized ){
            viewInitialized = true;

            setOrientation(LinearLayout.VERTICAL);
            this.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);

            setBackgroundColor(Color.GRAY);

            mTitleView = new TextView(mContext);
            mTitleView.setTextAppearance(mContext, android.R.style.TextAppearance_Small);
            mTitleView.setText("注入拦截关键日志");
            addView(mTitleView, -2, -2);
            
            ScrollView logContainer = new ScrollView(mContext);
            logContainer.setFocusableInTouchMode(true);
            logContainer.setVerticalScrollBarEnabled(true);
            logContainer.setScrollContainer(true);
            
            
            logView = new TextView(mContext);
            logView.setTextColor(Color.WHITE);
            logView.setTextSize(10);
            logView.setText(mLogContent.toString());
            logContainer.addView(logView, -2, -2);
            
            addView(logContainer, dpToPx(mContext, 200), dpToPx(mContext, 200));
            
            closeButton = new TextView(mContext);
            closeButton.setBackgroundResource(android.R.drawable.btn_default);
            closeButton.setTextAppearance(mContext, android.R.style.TextAppearance_Medium);
            closeButton.setText("关闭");
            closeButton.setOnClickListener(this);
            closeButton.setTextColor(Color.BLACK);
            closeButton.setGravity(Gravity.CENTER);
            // Six dp in pixels, used for the vertical padding; twice that is used for the
            // horizontal padding.
            final int six = dpToPx(mContext, 6);
            closeButton.setPadding(six * 2, six, six * 2, six);
            addView(closeButton, -2, -2);  
            
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }
    }

    public void show() {
        mHandler.sendEmptyMessage(MSG_SHOW);
    }


    /**
     * Removes the window only when mShown is set; if removal fails, mShown stays true.
     */
    public void closeIfShowing() {
        if (mShown) {
            mHandler.removeMessages(MSG_CLOSE);
            try {
                mWindowManager.removeView(HookSmsDebugLogFloatView.this);
                mShown = false;
            } catch (Exception e) {
                String message = "removeView exception: " + e.getMessage();
            }
        }
    }
    
    /**
     * Appends the text and then, once it passes 2000 characters, drops all of it, including the
     * new content; for example, 1990 characters plus a 20-character entry gives 2010 and resets to
     * empty.
     */
    public void addContent( String content ){
        mLogContent.append(content);
        if(  mLogContent.length() > 2000 ){
            mLogContent = new StringBuilder();
        }
        mHandler.sendEmptyMessage(MSG_REFLESH);
    }

    public void clearContent(){
        mLogContent = new StringBuilder();
        mHandler.sendEmptyMessage(MSG_REFLESH);
    }

    /**
     * Runs on the main looper, so every view and window change below happens on the UI thread,
     * whichever thread posted the message.
     */
    protected Handler   mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_SHOW:
                // initView has to run first so that mWindowManager exists; closeIfShowing then
                // removes any window already shown, so a repeated show adds it again fresh.
                initView();
                closeIfShowing();
                if (!mShown) {
                    try {

                        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                        params.gravity = Gravity.CENTER;
                        
                        // A system alert window that is not focusable, so key input stays with the
                        // window behind it; 260 dp of height leaves room for the 200 dp log area
                        // plus the title and button.
                        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                        params.format = PixelFormat.RGBA_8888;
                        params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                        params.width = dpToPx(mContext, 200);
                        params.height = dpToPx(mContext, 260);
                        
                        // sInstance is this view; mShown is set only if addView succeeds, and a
                        // failure is swallowed.
                        mWindowManager.addView(sInstance, params);
                        mShown = true;
                    } catch (Exception e) {
                    }
                }
                break;
            case MSG_CLOSE:
                // Closing also discards the log text.
                mLogContent = new StringBuilder();
                closeIfShowing();
                break;
            case MSG_REFLESH:
                // logView is null until initView runs, so refreshes before the first show are
                // dropped; the text is still kept and is set by initView.
                if( logView != null ){
                    logView.setText(mLogContent.toString());
                    logView.invalidate();
                }
                break;

            default:
                break;
            }
        }
    };

    public boolean isShowing() {
        return mShown;
    }


    static int dpToPx(Context context, int dp) {

        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel; for example, 6 dp at density 2.75 gives 16.5 + 0.5 = 17.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Only the close button reacts; clicks on other views are ignored.
     */
    public void onClick(View v) {
        if (v != null && v.equals(closeButton)) {
            closeIfShowing();
        }
    }
}
