/*
 * Receives the start, busy, error and result events of one update check.
 */
package com.tencent.tmsecure.module.update;

public interface CheckListener {
	public void onCheckStart();
	public void onCheckError(int errorId);
	public void onCheckBusy();
	public void onCheckResult(CheckResult checkResult);
}
