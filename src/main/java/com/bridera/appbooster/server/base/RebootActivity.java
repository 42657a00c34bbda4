/*
 * Crash screen that shows a RebootDialog which cannot be cancelled, then restarts or exits the app
 * by killing processes from a Handler. When extra "c.e" is 1 it shows a fatal message with an exit
 * button; otherwise CrashHandler.shouldAskReboot chooses between a 20-second countdown that
 * restarts and a close message that exits. Extra "c.d" sets the scope: 0 acts on the :fore process
 * only, and any other value acts on both processes. The button is disabled for the first 2
 * seconds.
 */
package com.bridera.appbooster.server.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.view.View;
import android.view.Window;

import com.bridera.appbooster.R;

import app.lock.LocalizedStrings;

public class RebootActivity extends Activity {

	private int countdown;
	private RebootDialog rebootDialog;
	private int rebootType;
	private int crashType;

	/**
	 * Codes 1 and 2 kill and re-poll every 50 ms until the targeted processes are gone, then start
	 * QuickLoadActivity; 3 and 4 kill once and finish with no relaunch; 5 is a countdown tick; 6
	 * enables the button.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				// A flag turns false whenever a kill was just sent, so the launch waits for a
				// later pass on which neither process is found running.
				boolean killClientFinished = true;
				String clientProcessName = "com.bridera.appbooster";
				if (ProcessUtil.isProcessRunning(clientProcessName)) {
					ProcessUtil.killProcessByName(clientProcessName);
					killClientFinished = false;
				}
				String backProcessName = "com.bridera.appbooster:fore";
				boolean killBackFinished = true;
				if (ProcessUtil.isProcessRunning(backProcessName)) {
					ProcessUtil.killProcessByName(backProcessName);
					killBackFinished = false;
				}
				if (killClientFinished && killBackFinished) {
					Intent intent = new Intent();
					intent.setClass(RebootActivity.this,
							QuickLoadActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					RebootActivity.this.startActivity(intent);
					RebootActivity.this.finish();
				} else {
					sendEmptyMessageDelayed(1, 50);
				}
				break;
			}
			case 2: {
				boolean killBackFinished = true;
				String backProcessName = "com.bridera.appbooster:fore";
				if (ProcessUtil.isProcessRunning(backProcessName)) {
					ProcessUtil.killProcessByName(backProcessName);
					killBackFinished = false;
				}

				if (killBackFinished) {
					Intent intent = new Intent();
					intent.setClass(RebootActivity.this,
							QuickLoadActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("pivid", 7798785);
					RebootActivity.this.startActivity(intent);
					RebootActivity.this.finish();
				} else {
					sendEmptyMessageDelayed(2, 50);
				}
				break;
			}
			case 3: {
				String backProcessName = "com.bridera.appbooster:fore";
				ProcessUtil.killProcessByName(backProcessName);
				String clientProcessName = "com.bridera.appbooster";
				ProcessUtil.killProcessByName(clientProcessName);
				RebootActivity.this.finish();
				break;
			}
			case 4:
				String clientProcessName = "com.bridera.appbooster:fore";
				ProcessUtil.killProcessByName(clientProcessName);
				RebootActivity.this.finish();
				break;
			case 5:
				// From 20, the first tick shows 19. On the twentieth tick the count reaches 0, and
				// only if the dialog is still up is it dismissed and the restart begun, so an
				// earlier press on OK is not followed by a second restart.
				countdown--;
				if (countdown > 0) {
					sendEmptyMessageDelayed(5, 1000);
					if (rebootDialog != null) {
						LocalizedStrings lang = new LocalizedStrings();
						String text = String
								.format(lang
										.getString(R.string.crash_count_down_tips),
										String.valueOf(countdown));
						rebootDialog.setCountDownText(text);
					}
				} else {
					if (rebootDialog != null && rebootDialog.isShowing()) {
						rebootDialog.dismiss();
						restartApp();
					}
				}
				break;
			case 6:
				if (rebootDialog != null) {
					rebootDialog.setPositiveButtonEnabled(true);
				}
				break;
			default:
				break;
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.layout_reboot);

		boolean showReboot = CrashHandler.shouldAskReboot();

		Intent intent = getIntent();
		// Defaults: rebootType 1 acts on both processes, and crashType 0 takes the reboot-or-close
		// branch.
		rebootType = intent.getIntExtra("c.d", 1);
		crashType = intent.getIntExtra("c.e", 0);

		if (rebootDialog == null) {
			rebootDialog = new RebootDialog(this);
			// Back is swallowed here too, so the dialog has to be answered.
			rebootDialog.setCancelable(false);
		}

		LocalizedStrings lang = new LocalizedStrings();

		if (crashType == 1) {
			rebootDialog.setTitle(lang.getString(R.string.app_name));
			String crashTips = lang.getString(R.string.crash_fetal_tips);
			rebootDialog.setMessage(crashTips);
			String confirmStr = lang.getString(R.string.i_know);
			rebootDialog.setPositiveButton(confirmStr,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							rebootDialog.dismiss();
							exitApp();
						}
					});
		} else {
			rebootDialog.setTitle(lang.getString(R.string.app_name));
			String confirmText = null;
			if (showReboot) {
				// The count text shows 20 at once, and the first tick follows a second later.
				countdown = 20;
				mHandler.sendEmptyMessageDelayed(5, 1000);
				rebootDialog.setMessage(lang
						.getString(R.string.crash_then_reboot_tips));
				confirmText = lang.getString(R.string.ok);
				String countText = String
						.format(lang.getString(R.string.crash_count_down_tips),
								String.valueOf(countdown));
				rebootDialog.setCountDownText(countText);
			} else {
				rebootDialog.setMessage(lang
						.getString(R.string.crash_then_close_tips));
				confirmText = lang.getString(R.string.close);
			}
			rebootDialog.setPositiveButton(confirmText,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							rebootDialog.dismiss();
							if (showReboot) {
								restartApp();
							} else {
								exitApp();
							}
						}
					});
		}
		// Applies to both branches until message 6 arrives 2000 ms later.
		rebootDialog.setPositiveButtonEnabled(false);
		mHandler.sendEmptyMessageDelayed(6, 2000);
		rebootDialog.show();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Kills the process running this activity once teardown has finished.
		Process.killProcess(Process.myPid());
	}

	/**
	 * rebootType 0 kills only :fore before relaunching (message 2); any other value kills both
	 * processes first (message 1).
	 */
	public void restartApp() {
		if (rebootType == 0) {
			mHandler.sendEmptyMessageDelayed(2, 50);
		} else {
			mHandler.sendEmptyMessageDelayed(1, 50);
		}
	}

	/**
	 * Same split as restartApp, but messages 3 and 4 kill without relaunching.
	 */
	public void exitApp() {
		if (rebootType == 0) {
			mHandler.sendEmptyMessageDelayed(4, 50);
		} else {
			mHandler.sendEmptyMessageDelayed(3, 50);
		}
	}

}
