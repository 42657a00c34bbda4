/*
 * Gives the back side a single PiThreadPool, created as a BackPiProxy on the first getInstance
 * call and returned on every later call.
 */
package com.bridera.appbooster.server.back;

import com.bridera.appbooster.server.base.PiThreadPool;

public class BackPiProxy extends PiThreadPool {
	private static PiThreadPool instance = null;

	public static PiThreadPool getInstance() {
		if (instance == null) {
			instance = new BackPiProxy();
		}
		return instance;
	}

	private BackPiProxy() {
		super();
	}


}
