/*
 * Entry screen that decides how to reach StandardActivity. A notification tap (extra "from.nt") is
 * forwarded at once with its pivid and jump type. Otherwise the guide pages are shown when needed,
 * or a splash polls QQSecureApplication.backEngineAlive. Leaving the guide or the splash needs
 * loadFinished, set by notifyLoadComplete, and pagesReady, set by the splash path or the guide's
 * finish listener, and whichever comes last starts the launch.
 */
package com.bridera.appbooster.server.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.bridera.appbooster.R;
import com.bridera.appbooster.dao.AppConfigDao;
import com.bridera.appbooster.server.fore.ActivityStack;
import com.bridera.appbooster.uilib.components.QLoadingView;
import com.bridera.appbooster.uilib.pages.GuidePages;

import java.lang.ref.WeakReference;

import app.lock.PerfStats;
import app.lock.PluginUiUtils;
import app.lock.Tools;

public class QuickLoadActivity extends Activity {

	/**
	 * Holds the activity weakly so that queued messages do not keep a finished activity alive;
	 * messages that arrive after it is collected are dropped.
	 */
	static class SplashHandler extends android.os.Handler {
		WeakReference<QuickLoadActivity> act;

		SplashHandler(QuickLoadActivity activity) {
			act = new WeakReference<QuickLoadActivity>(activity);
		}

		public void handleMessage(android.os.Message msg) {
			if (act != null) {
				final QuickLoadActivity instance = act.get();
				if (instance != null) {
					switch (msg.what) {
					// Starting from 0, each of the first three misses reposts after 3000 ms and
					// the fourth does not, so the splash checks at 100, 3100, 6100 and 9100 ms and
					// then waits for notifyLoadComplete.
					case MSG_LOAD_FINISHED:
						if (QQSecureApplication.backEngineAlive) {
							instance.launchStandardActivity();
						} else {
							if (splashTicks < 3) {
								sendEmptyMessageDelayed(MSG_LOAD_FINISHED, 3000);
							}
						}
						splashTicks++;
						break;
					default:
						break;
					}
				}
			}
		}
	};

	private static final int MSG_LOAD_FINISHED = 1;

	private QLoadingView loadingView;
	private SplashHandler splashHandler;
	private boolean loadFinished;
	private boolean pagesReady;
	protected static int splashTicks = 0;
	/**
	 * Set only at the end of onCreate, so the notification path leaves it unchanged.
	 */
	private static QuickLoadActivity instance = null;
	
	public static QuickLoadActivity getInstance() {
		return instance;
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			/* ignore */
		}

		Intent intentEx = getIntent();
		// A notification tap skips the guide and the splash; jump.type defaults to 1 and pivid to
		// -1.
		if (intentEx != null && intentEx.getBooleanExtra("from.nt", false)) {
			int jumpType = intentEx.getIntExtra("jump.type", 1);
			int extraPivid = intentEx.getIntExtra("pivid", -1);
			launchWithJumpType(extraPivid, jumpType);
			return;
		}

		if (splashHandler == null) {
			splashHandler = new SplashHandler(this);
		}

		if (needsGuide()) {
			PerfStats.sReportEnabled = true;
			setContentView(createGuideView());
			overridePendingTransition(0, android.R.anim.fade_out);
		} else {
			if (QQSecureApplication.backEngineAlive) {
				launchStandardActivity();
			} else {
				setContentView(R.layout.layout_splash);
				PerfStats.sReportEnabled = false;
				setContentView(R.layout.layout_splash);
				loadingView = (QLoadingView) this
						.findViewById(R.id.loading_view);
				loadingView.setVisibility(View.INVISIBLE);
				pagesReady = true;
				splashTicks = 0;
				splashHandler.sendEmptyMessageDelayed(MSG_LOAD_FINISHED, 100);
			}
		}
		instance = this;
	}

	/**
	 * True on first run, or whenever the stored version name differs from the current one.
	 */
	private boolean needsGuide() {
		if (!AppConfigDao.getInstance().isHaveShownNewGuide()) {
			return true;
		}

		String versionName = Tools.getVersionName();

		if (!versionName.equals(AppConfigDao.getInstance().getAppVersionName())) {
			return true;
		}
		return false;
	}

	private View createGuideView() {
		LayoutInflater inflater = LayoutInflater.from(PluginUiUtils.appContext);
		GuidePages.FinishListener listener = new GuidePages.FinishListener() {
			@Override
			public void onFinish() {
				// Launches at once if loading already finished; otherwise polling restarts from
				// zero with a first delay of 3000 ms.
				pagesReady = true;
				
				if (loadFinished) {
					launchStandardActivity();
				} else {
					splashTicks = 0;
					splashHandler.sendEmptyMessageDelayed(MSG_LOAD_FINISHED,
							3000);
				}
			}
		};
		View view = inflater.inflate(R.layout.layout_guide_pages, null);
		GuidePages pages = (GuidePages) view.findViewById(R.id.gp_id);
		pages.init(QuickLoadActivity.this, listener);
		return view;
	}

	public void notifyLoadComplete() {
		loadFinished = true;
		// Pending polls are cancelled; if the guide is still showing, its finish listener launches
		// later because loadFinished is now true.
		splashHandler.removeMessages(MSG_LOAD_FINISHED);
		if(isReadyToEnter()){
			launchStandardActivity();
		}
	}

	private boolean isReadyToEnter() {
		return loadFinished && pagesReady;
	}

	private void launchStandardActivity() {
		Intent intent = new Intent();
		intent.setClass(ActivityStack.getContext(), StandardActivity.class);
		// The launch goes through ActivityStack's context rather than this activity, so NEW_TASK
		// is added.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("pivid", ActivityStack.getPivId());
		intent.putExtra("activity_transition_animation", 2);
		ActivityStack.getContext().startActivity(intent);
		finish();
	}

	private void launchWithJumpType(int pivId, final int jumpType) {
		Intent intent = new Intent();
		// Type 1 only adds NEW_TASK; type 2 first finishes the other activities for the pivid and
		// the one found for it; any other type adds no flags.
		switch (jumpType) {
		case 1:
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			break;
		case 2:
			ActivityStack.finishOtherActivities(pivId);
			Activity act = ActivityStack.findActivityByPid(pivId);
			if (act != null) {
				act.finish();
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			break;
		default:
			break;
		}

		intent.setClass(ActivityStack.getContext(), StandardActivity.class);
		// The tap's own extras go on to the page (such as the update notification's flag).
		intent.putExtras(getIntent());
		// These puts come after the copied extras, so they override any keys of the same name from
		// the tap.
		intent.putExtra("pivid", pivId);
		intent.putExtra("from.nt", true);
		intent.putExtra("activity_transition_animation", 2);
		ActivityStack.getContext().startActivity(intent);
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		try {
			super.onDestroy();
		} catch (Exception e) {
		}
	}

}
