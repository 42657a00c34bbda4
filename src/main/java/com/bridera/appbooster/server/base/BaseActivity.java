/*
 * Base activity that asks BackEngineManager to schedule a secure view exit each time it stops.
 */
package com.bridera.appbooster.server.base;

import android.app.Activity;

import com.bridera.appbooster.server.fore.BackEngineManager;

public abstract class BaseActivity extends Activity {
	@Override
	protected void onStop() {
		super.onStop();
		BackEngineManager.getInstance().scheduleSecureViewExit();
	}
}
