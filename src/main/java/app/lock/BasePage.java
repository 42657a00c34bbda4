/*
 * Gives a plugin page its content view, a presenter, background loading and a fan-out of lifecycle
 * events to listeners. init must run first: it inflates the layout or calls createContentView,
 * picks the presenter through the createTemplate chain, binds it and tells the added listeners.
 * Lifecycle and key callbacks are passed to every listener, the added ones plus the single set
 * one, in turn. The main-looper handler and the loader thread share the stopped flag, so a stop
 * message cancels pending loads and drops late results. Most remaining callbacks are empty hooks
 * that return false or null until a subclass overrides them.
 */
package app.lock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

import com.bridera.appbooster.uilib.templates.ContentTemplate;

import java.util.ArrayList;

/**
 * A plugin page hosted by a PresenterActivity, which forwards the activity's callbacks to it. The
 * content is the layout given to the constructor, or createContentView(); the presenter around it
 * is the first template a subclass supplies (createTemplate, getTitleBar, createTitleBar,
 * createTitleView, createPresenter), else a plain ContentTemplate.
 * <p>
 * getHandler() runs on the main looper: message -1 runs loadInBackground() on a worker thread and
 * hands its result to the load callbacks on the main thread, -3 refreshes the content's list, -2
 * stops further loads and deliveries; any other message goes to handleMessage, dispatchMessage and
 * onMessage.
 */
public abstract class BasePage {
    /**
     * Codes -1 to -4 are handled by the page itself; every other what, including 0, goes to the
     * three message hooks.
     */
    public static final int MSG_LOAD = -1;
    public static final int MSG_STOP = -2;
    public static final int MSG_REFRESH = -3;
    /**
     * Private: posted only by the loader thread, with the load result in obj.
     */
    private static final int MSG_LOADED = -4;

    protected Context mContext;
    /** The page's content; rootView is the same view. */
    protected View contentView;
    protected View rootView;
    protected ViewPresenter mTemplate;
    ViewPresenter viewPresenter;

    private final int layoutId;
    /**
     * Set by MSG_STOP and never cleared, so a stopped page never loads again; read on both the
     * main thread and the loader thread.
     */
    private boolean stopped = false;
    /**
     * Set at the start of onDestroy; isFinished, isFinishing and isPageEnabled read it.
     */
    private boolean destroyed = false;
    /**
     * Listeners from addPageListener, without duplicates; the one from setListener is kept apart
     * and merged in by listeners().
     */
    private final ArrayList<PageListener> pageListeners = new ArrayList<PageListener>();
    private PageListener listener;

    /**
     * Bound to the main looper, so every branch, including the load callbacks, runs on the main
     * thread whichever thread sent the message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD:
                    // A load asked for after stop is ignored.
                    if (!stopped) {
                        startBackgroundLoad();
                    }
                    break;
                case MSG_LOADED:
                    // A result that arrives after stop is dropped; otherwise the four callbacks
                    // run in this order with the same object.
                    if (!stopped) {
                        onLoadFinished(msg.obj);
                        onPostLoad(msg.obj);
                        onDataLoaded(msg.obj);
                        onBackgroundDone(msg.obj);
                    }
                    break;
                case MSG_REFRESH:
                    refreshContent();
                    break;
                case MSG_STOP:
                    stopped = true;
                    // Removes loads and results already queued; a loader thread still working
                    // checks stopped itself before it posts.
                    removeMessages(MSG_LOAD);
                    removeMessages(MSG_LOADED);
                    break;
                default:
                    // Every other message reaches all three hooks, in this order.
                    BasePage.this.handleMessage(msg);
                    BasePage.this.dispatchMessage(msg);
                    BasePage.this.onMessage(msg);
                    break;
            }
        }
    };

    public BasePage(Context context) {
        this(context, 0);
    }

    public BasePage(Context context, int layoutId) {
        this.mContext = context;
        this.layoutId = layoutId;
    }

    /**
     * Builds the content and its presenter; PresenterActivity calls it before onCreate.
     */
    public void init() {
        View content = null;
        // A nonzero layoutId takes precedence over createContentView; with 0 the page builds its
        // own view, which is null unless overridden.
        if (layoutId != 0) {
            content = PluginUiUtils.inflate(layoutId, null, false);
        } else {
            content = createContentView();
        }
        contentView = content;
        rootView = content;
        ViewPresenter presenter = createTemplate();
        // When the whole chain returns null a plain ContentTemplate is used, so mTemplate and
        // viewPresenter are never null after init.
        if (presenter == null) {
            presenter = new ContentTemplate(mContext);
        }
        mTemplate = presenter;
        viewPresenter = presenter;
        presenter.bindView(content);
        // getActivity casts the context, so init needs an Activity context.
        presenter.attachActivity(getActivity());
        // Iterates a copy so a listener may add listeners during the callback; only added
        // listeners hear onPageInit, not the one given to setListener.
        for (PageListener l : new ArrayList<PageListener>(pageListeners)) {
            l.onPageInit(this);
        }
    }

    protected View createContentView() {
        return null;
    }

    // The presenter, under the names the pages give it; each default asks the next name.
    public ViewPresenter createTemplate() {
        return getTitleBar();
    }

    public ViewPresenter getTitleBar() {
        return createTitleBar();
    }

    public ViewPresenter createTitleBar() {
        return createTitleView();
    }

    public ViewPresenter createTitleView() {
        return createPresenter();
    }

    public ViewPresenter createPresenter() {
        return null;
    }

    public View getContentView() {
        return contentView;
    }

    public Activity getActivity() {
        // Casts the constructor's context; any context that is not an Activity throws
        // ClassCastException here.
        return (Activity) mContext;
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    public Activity getPlugin() {
        return getActivity();
    }

    public Activity getTemplateListener() {
        return getActivity();
    }

    public Handler getHandler() {
        return handler;
    }

    // Background load (message -1): the worker and the callbacks under the names pages use.
    public Object loadInBackground() {
        // Runs on the loader thread, not the main thread, so it must not touch views; its result
        // goes to the four load callbacks.
        return doInBackground();
    }

    public Object doInBackground() {
        return null;
    }

    public void onLoadFinished(Object result) {
    }

    public void onPostLoad(Object result) {
    }

    public void onDataLoaded(Object result) {
    }

    public void onBackgroundDone(Object result) {
    }

    public void handleMessage(Message msg) {
    }

    public void dispatchMessage(Message msg) {
    }

    public void onMessage(Message msg) {
    }

    private void startBackgroundLoad() {
        // Each MSG_LOAD starts a new thread, named after the page class, e.g. "MainPage-load" for
        // a class MainPage.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result = loadInBackground();
                // Checked again on the main thread before delivery, so a stop between this check
                // and delivery still drops the result.
                if (!stopped) {
                    handler.obtainMessage(MSG_LOADED, result).sendToTarget();
                }
            }
        }, getClass().getSimpleName() + "-load").start();
    }

    private void refreshContent() {
        // Only an AdapterView's adapter is notified; a list with headers wraps its adapter in
        // HeaderViewListAdapter, so the inner adapter is taken first.
        if (contentView instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) contentView).getAdapter();
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            // Adapters that are not a BaseAdapter are not notified, but the view is still
            // invalidated below.
            if (adapter instanceof BaseAdapter) {
                ((BaseAdapter) adapter).notifyDataSetChanged();
            }
        }
        if (contentView != null) {
            contentView.invalidate();
        }
    }

    public boolean isFinished() {
        return destroyed;
    }

    public boolean isFinishing() {
        // Also true when the hosting activity is finishing, even before onDestroy has reached the
        // page.
        return destroyed || getActivity().isFinishing();
    }

    public boolean isPageEnabled() {
        return !destroyed;
    }

    /**
     * True while the page shows a view of its own over its content; pages that do so override it.
     */
    public boolean hasView() {
        return false;
    }

    public void addPageListener(PageListener l) {
        // Null and a listener already present (by equals) are ignored.
        if (l != null && !pageListeners.contains(l)) {
            pageListeners.add(l);
        }
    }

    public void setListener(PageListener l) {
        this.listener = l;
    }

    private ArrayList<PageListener> listeners() {
        ArrayList<PageListener> all = new ArrayList<PageListener>(pageListeners);
        // The set listener is appended last unless it was also added, so it hears each event once.
        if (listener != null && !all.contains(listener)) {
            all.add(listener);
        }
        return all;
    }

    // Lifecycle forwarded by PresenterActivity.
    public void onCreate(Bundle savedInstanceState) {
        // Works on a fresh snapshot; each listener gets both of its paired callbacks before the
        // next listener is called.
        for (PageListener l : listeners()) {
            l.onPageAdded(savedInstanceState, this);
            l.onCreate(savedInstanceState, this);
        }
    }

    public void onStart() {
        for (PageListener l : listeners()) {
            l.onPageStarted(this);
            l.onStart(this);
        }
    }

    public void onRestart() {
        for (PageListener l : listeners()) {
            l.onRestart(this);
        }
    }

    public void onResume() {
        for (PageListener l : listeners()) {
            l.onPageResumed(this);
            l.onResume(this);
        }
    }

    public void onPause() {
        for (PageListener l : listeners()) {
            l.onPagePaused(this);
            l.onPause(this);
        }
    }

    public void onStop() {
        for (PageListener l : listeners()) {
            l.onPageStopped(this);
            l.onStop(this);
        }
    }

    public void onDestroy() {
        // Set before the callbacks so listeners already see isFinished() true.
        destroyed = true;
        for (PageListener l : listeners()) {
            l.onPageClosed(this);
            l.onPageDestroyed(this);
            l.onDestroy(this);
        }
    }

    public boolean onBackPressed() {
        // Returns false: the page itself handles no back press.
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (PageListener l : listeners()) {
            // Only result forwarding reaches listeners here; onNewIntent and the hooks after
            // onUserLeaveHint reach no listener.
            l.onActivityResult(requestCode, resultCode, data, this);
        }
    }

    public void onNewIntent(Intent intent) {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        for (PageListener l : listeners()) {
            // The non-short-circuit or calls every listener even after one consumes the key; e.g.
            // results false, true, false give true.
            consumed |= l.onKeyDown(keyCode, event, this);
        }
        return consumed;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean consumed = false;
        for (PageListener l : listeners()) {
            // Same rule as onKeyDown: every listener is called and any true makes the result true.
            consumed |= l.onKeyUp(keyCode, event, this);
        }
        return consumed;
    }

    public void onUserLeaveHint() {
        for (PageListener l : listeners()) {
            // Unlike the other lifecycle methods this forwards a single callback per listener.
            l.onUserLeaveHint(this);
        }
    }

    public void onUserInteraction() {
    }

    public void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
    }

    public void onAttachedToWindow() {
    }

    public void onDetachedFromWindow() {
    }

    public void onChildTitleChanged(Activity childActivity, CharSequence title) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onContentChanged() {
    }

    public boolean onContextItemSelected(MenuItem item) {
        return false;
    }

    public void onContextMenuClosed(Menu menu) {
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    }

    public CharSequence onCreateDescription() {
        return null;
    }

    public Dialog onCreateDialog(int id) {
        return null;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return false;
    }

    public View onCreatePanelView(int featureId) {
        return null;
    }

    public boolean onCreateThumbnail(Bitmap outBitmap, Canvas canvas) {
        return false;
    }

    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return null;
    }

    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return false;
    }

    public void onLowMemory() {
    }

    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return false;
    }

    public boolean onMenuOpened(int featureId, Menu menu) {
        return false;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public void onOptionsMenuClosed(Menu menu) {
    }

    public void onPanelClosed(int featureId, Menu menu) {
    }

    public void onPostCreate(Bundle savedInstanceState) {
    }

    public void onPostResume() {
    }

    public void onPrepareDialog(int id, Dialog dialog) {
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return false;
    }

    public Object onRetainNonConfigurationInstance() {
        return null;
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public boolean onSearchRequested() {
        return false;
    }

    public void onTitleChanged(CharSequence title, int color) {
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public boolean onTrackballEvent(MotionEvent event) {
        return false;
    }

    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * Listener of a page's life: sessions implement the callbacks they need, the others do
     * nothing.
     */
    public interface PageListener {
        /**
         * Every callback defaults to doing nothing, so a listener overrides only those it needs.
         */
        default void onPageInit(BasePage page) {
        }

        default void onPageAdded(Bundle reEnter, BasePage page) {
        }

        default void onPageStarted(BasePage page) {
        }

        default void onPageResumed(BasePage page) {
        }

        default void onPagePaused(BasePage page) {
        }

        default void onPageStopped(BasePage page) {
        }

        default void onPageClosed(BasePage page) {
        }

        default void onPageDestroyed(BasePage page) {
        }

        default void onCreate(Bundle bundle, BasePage page) {
        }

        default void onStart(BasePage page) {
        }

        default void onRestart(BasePage page) {
        }

        default void onResume(BasePage page) {
        }

        default void onPause(BasePage page) {
        }

        default void onStop(BasePage page) {
        }

        default void onDestroy(BasePage page) {
        }

        default void onUserLeaveHint(BasePage page) {
        }

        default void onActivityResult(int requestCode, int resultCode, Intent data, BasePage page) {
        }

        /**
         * The key defaults return false, so a listener consumes no key unless it overrides them.
         */
        default boolean onKeyDown(int keyCode, KeyEvent event, BasePage page) {
            return false;
        }

        default boolean onKeyUp(int keyCode, KeyEvent event, BasePage page) {
            return false;
        }
    }
}
