/*
 * StandardActivity subclass whose onStop only calls the parent's, so it behaves the same.
 */
package com.bridera.appbooster.server.base;

public class SingleInstanceActivity extends StandardActivity {

	@Override
	public void onStop() {
		super.onStop();
	}

}
