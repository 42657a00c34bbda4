/*
 * Tracks the open lock pages and closes them all after three minutes without a pause or resume, or
 * when the last page closes. Pages report in through pageListener. The first page added starts a
 * one-second tick on a main-looper handler, and each tick adds 1000 ms to usedTime. Pause and
 * resume clear the count. initHandler must run before the first page is added, because addPage
 * uses timerHandler without a null check.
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

public class PrivacySession {
	private String TAG = "PrivacyProtectSession";

	private static PrivacySession instance;

	private final int MSG_START = 1;
	private final int MSG_RESET = 2;
	/**
	 * One tick is 1000 ms, so 180 ticks reach the three-minute limit in accumulateIdleTime.
	 */
	private final int TICK_INTERVAL = 1 * 1000;
	private ArrayList<BasePage> pages = new ArrayList<BasePage>();
	private Handler timerHandler;
	private int usedTime;
	private boolean loggedOut;

	/**
	 * Only added, resumed, paused and closed events are forwarded to the session; the other
	 * callbacks do nothing.
	 */
	public BasePage.PageListener pageListener = new BasePage.PageListener() {
		@Override
		public void onPageStarted(BasePage page) {
		}

		@Override
		public void onPageAdded(Bundle reEnter, BasePage page) {
			PrivacySession.this.addPage(page);
		}

		@Override
		public void onPageResumed(BasePage page) {
			PrivacySession.this.onPageResumed(page);
		}

		@Override
		public void onPagePaused(BasePage page) {
			PrivacySession.this.onPagePaused(page);
		}

		@Override
		public void onPageClosed(BasePage page) {
			PrivacySession.this.onPageClosed(page);
		}

		@Override
		public void onPageStopped(BasePage page) {

		}

		@Override
		public void onPageInit(BasePage page) {
		}

		@Override
		public void onPageDestroyed(BasePage page) {

		}

		@Override
		public void onActivityResult(int requestCode, int resultCode,
				Intent data, BasePage page) {
		}

		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event, BasePage page) {
			return false;
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event, BasePage page) {
			return false;
		}
	};

	public PrivacySession() {
	}

	public static PrivacySession getInstance() {
		if (instance == null) {
			synchronized (PrivacySession.class) {
				if (instance == null) {
					instance = new PrivacySession();
				}
			}
		}
		return instance;
	}

	private void addPage(BasePage page) {
		// Only the first page starts ticking. removeMessages first keeps a second tick chain from
		// running alongside the old one.
		boolean showFirst = pages.isEmpty();
		pages.add(page);
		if (showFirst) {
			timerHandler.removeMessages(MSG_START);
			timerHandler.sendEmptyMessage(MSG_START);
			// Clears loggedOut, so the tick chain keeps rescheduling for this new session.
			instance.resetTimer();
		}
	}

	private void onPagePaused(BasePage page) {
		if (timerHandler != null) {
			timerHandler.sendEmptyMessage(MSG_RESET);
		}
	}

	private void onPageResumed(BasePage page) {
		if (timerHandler != null) {
			timerHandler.sendEmptyMessage(MSG_RESET);
		}
	}

	private void onPageClosed(BasePage page) {
		pages.remove(page);
		// Closing the last tracked page logs out immediately, without waiting for the idle limit.
		if (pages.size() == 0) {
			logout();
		}
	}

	// Logs out once three minutes of idle time have accumulated
	private void accumulateIdleTime(long time) {
		usedTime += time;
		if (usedTime >= 3 * 60 * 1000) {
			usedTime = 0;
			logout();
		}
	}

	private void resetTimer() {
		usedTime = 0;
		loggedOut = false;
	}

	private boolean isLoggedOut() {
		return this.loggedOut;
	}

	private void reset() {
		usedTime = 0;
		loggedOut = false;
	}

	private void logout() {
		loggedOut = true;
		// Walks backwards so that remove(i) never shifts an element not yet visited. Each tracked
		// page's activity is finished.
		for (int i = pages.size() - 1; i >= 0; i--) {
			pages.get(i).getActivity().finish();
			pages.remove(i);
		}
	}

	@SuppressLint("HandlerLeak")
	public void initHandler() {
		timerHandler = new Handler(
				BasePluginActivity.getApplicationContext().getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// A tick reschedules itself only while not logged out. After a logout the chain
				// stops until addPage starts it again for the next first page.
				case MSG_START:
					if (instance != null) {
						instance.accumulateIdleTime(
								TICK_INTERVAL);
						if (instance != null
								&& !instance
										.isLoggedOut()) {
							timerHandler
									.sendEmptyMessageDelayed(MSG_START,
											TICK_INTERVAL);
						}
					}
					break;
				case MSG_RESET:
					if (instance != null) {
						instance.reset();
					}
					break;
				}
			}
		};
	}
}
