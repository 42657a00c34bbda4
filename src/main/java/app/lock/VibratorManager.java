/*
 * Plays one short vibration that stops itself. The single instance takes the vibrator service from
 * the first context. start cancels any running vibration, plays mPattern once and posts a stop
 * message to the main looper for one second later, which calls stop. Both methods lock on the
 * vibrator, swallow platform exceptions and do nothing when there is no vibrator service.
 */
package app.lock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;

public class VibratorManager {

	private static final String TAG = VibratorManager.class.getSimpleName();
	
	private static VibratorManager sInstance = null;
	
	Vibrator mVibrator = null;
	/**
	 * The pattern alternates wait and vibrate durations in ms: no wait, 30 on, no pause, then 10
	 * on.
	 */
	long[] mPattern = {0,30,0,10};
	
	private static final int MSG_STOP = 1;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(Looper.getMainLooper()){
		public void handleMessage(Message msg) {
			if (msg.what == MSG_STOP) {
				stop();
			}
		}
	};
	
	private VibratorManager(Context context) {
		Object object = context.getSystemService(Context.VIBRATOR_SERVICE);
		if (object != null) {
			mVibrator = (Vibrator)object;
		}
	}
	
	public static synchronized VibratorManager getInstance(Context c) {
		if (sInstance == null) {
			sInstance = new VibratorManager(c);
		}
		return sInstance;
	}

	public void start() {
		if (mVibrator == null) {
			return;
		}
		
		stop();
		
		synchronized (mVibrator) {
			try {
				mVibrator.vibrate(mPattern, -1);
				// Removing the pending stop first keeps only one stop queued when start is called
				// again within the second.
				mHandler.removeMessages(MSG_STOP);
				mHandler.sendEmptyMessageDelayed(MSG_STOP, 1000);
			} catch (Exception e) {
				// do nothing.
			}
		}
	}
	
	public void stop() {
		if (mVibrator == null) {
			return;
		}
		synchronized (mVibrator) {
			try {
				mVibrator.cancel();
			} catch (Exception e) {
				// do nothing.
			}
		}
	}
}
