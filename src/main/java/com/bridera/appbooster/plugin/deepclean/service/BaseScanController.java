/*
 * Base for scan controllers that holds the shared ScanCallback. Its abstract methods are
 * package-private, so subclasses must live in this package.
 */
package com.bridera.appbooster.plugin.deepclean.service;

public abstract class BaseScanController {

	public BaseScanController(ScanController.ScanCallback callback) {
		this.callback = callback;
	}

	abstract void init();

	abstract void cancel();

	abstract void release();

	abstract void finishScan();

	abstract void startScan();

	protected ScanController.ScanCallback callback;

}
