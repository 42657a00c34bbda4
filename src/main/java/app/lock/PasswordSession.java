/*
 * Tracks the open password pages for the whole process and closes them all after about three
 * minutes with no pause or stop. Pages report lifecycle events through the shared listener. The
 * first page created starts a one-second tick on a main-looper handler, each pause or stop resets
 * the elapsed time, and destroying the last page logs out. Logout marks the session locked, which
 * stops the tick from rescheduling, and finishes every tracked page, newest first. initHandler
 * must run before the first page is created, because onPageCreated sends to timerHandler without a
 * null check.
 */
package app.lock;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.bridera.pluginsdk.BasePluginActivity;

import java.util.ArrayList;

public class PasswordSession {
    /**
     * Created lazily by getInstance with double-checked locking; the handler reaches the session
     * through this field.
     */
    private static PasswordSession instance;
    private String TAG = "PasswordPrivacyProtectSession";
    /**
     * Set by logout and cleared by clearLockState or reset. While it is set, the tick stops
     * rescheduling itself.
     */
    private boolean locked;
    /**
     * Pages in creation order. logout walks the list from the end, so removing by index never
     * shifts entries it has not reached yet.
     */
    private ArrayList<BasePage> pages;
    private Handler timerHandler;
    /**
     * Milliseconds since the last reset; addElapsed compares it against 180000.
     */
    private int elapsedMillis;
    private final int MSG_TICK = 1;
    private final int MSG_RESET = 2;
    private final int TICK_INTERVAL = 1000;

    public PasswordSession() {
        pages = new ArrayList();

    }

    public static PasswordSession getInstance() {
        if (instance == null) {
            synchronized (PasswordSession.class) {
                if (instance == null) {
                    instance = new PasswordSession();
                }
            }
        }

        return instance;
    }

    /**
     * Only create, pause, stop and destroy are acted on. The key callbacks return false, so the
     * page handles keys itself.
     */
    public BasePage.PageListener listener = new BasePage.PageListener() {

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event, BasePage page) {
            return false;
        }

        @Override
        public void onUserLeaveHint(BasePage page) {
        }

        @Override
        public void onStart(BasePage page) {
        }

        @Override
        public void onResume(BasePage page) {
        }

        @Override
        public void onRestart(BasePage page) {
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event, BasePage page) {
            return false;
        }

        @Override
        public void onDestroy(BasePage page) {
            onPageDestroyed(page);
        }

        @Override
        public void onStop(BasePage page) {
            onPageStopped(page);
        }

        @Override
        public void onPause(BasePage page) {
            onPagePaused(page);
        }

        @Override
        public void onCreate(Bundle bundle, BasePage page) {
            onPageCreated(page);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data, BasePage page) {
        }
    };

    private void onPageCreated(BasePage activity) {
        // Checked before adding. Only the step from no pages to one page starts the tick, so later
        // pages do not start a second tick chain.
        boolean needTimerStart = pages.isEmpty();
        pages.add(activity);
        if (needTimerStart) {
            timerHandler.sendEmptyMessage(MSG_TICK);
            instance.clearLockState();
        }
    }

    /**
     * The reset zeroes elapsedMillis but the tick keeps running. Logout therefore comes three
     * minutes after the latest pause or stop: a pause at 100 s leads to logout at about 280 s.
     */
    private void onPageStopped(BasePage activity) {
        if (timerHandler != null) {
            timerHandler.sendEmptyMessage(MSG_RESET);
        }
    }

    private void onPagePaused(BasePage activity) {
        if (timerHandler != null) {
            timerHandler.sendEmptyMessage(MSG_RESET);
        }
    }

    /**
     * When the last page goes, logout runs with an empty list, so it only sets locked, which the
     * tick checks before rescheduling.
     */
    private void onPageDestroyed(BasePage activity) {
        pages.remove(activity);

        if (pages.size() == 0) {
            logout();
        }
    }

    /**
     * Each tick adds TICK_INTERVAL, so 180 uninterrupted ticks of 1000 ms reach the 180000 ms
     * limit, about three minutes.
     */
    private void addElapsed(long millis) {
        elapsedMillis += millis;
        if (elapsedMillis >= 3 * 60 * 1000) {
            elapsedMillis = 0;
            logout();
        }
    }

    /**
     * Same effect as reset, but called directly when the first page is created rather than through
     * a message.
     */
    private void clearLockState() {
        elapsedMillis = 0;
        locked = false;
    }

    private boolean isLocked() {
        return locked;
    }

    private void reset() {
        elapsedMillis = 0;
        locked = false;
    }

    /**
     * Pages are removed here right away. Their later onDestroy callbacks find nothing to remove,
     * see an empty list and call logout again, which only sets locked once more.
     */
    private void logout() {
        locked = true;
        for (int i = pages.size() - 1; i >= 0; i--) {
            pages.get(i).getActivity().finish();
            pages.remove(i);
        }
    }


    @SuppressLint("HandlerLeak")
    public void initHandler() {
        // Bound to the application's main looper, so ticks, resets and the page finishing they
        // cause all run on the main thread.
        timerHandler = new Handler(BasePluginActivity.getApplicationContext().getMainLooper()) {


            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_TICK:
                        // Example: the 180th tick brings elapsedMillis to 180000, so logout sets
                        // locked and no further tick is scheduled.
                        if (PasswordSession.instance != null) {
                            PasswordSession.instance.addElapsed(TICK_INTERVAL);
                            if (PasswordSession.instance != null && !PasswordSession.instance.isLocked()) {
                                // The tick reschedules itself every TICK_INTERVAL while unlocked.
                                // Once the chain stops, only onPageCreated with an empty page list
                                // starts it again.
                                timerHandler.sendEmptyMessageDelayed(MSG_TICK, TICK_INTERVAL);
                            }
                        }
                        break;
                    case MSG_RESET:
                        if (PasswordSession.instance != null) {
                            PasswordSession.instance.reset();
                        }
                        break;
                }

            }
        };
    }
}
