/*
 * Holds a single method that does nothing and returns immediately.
 */
package com.tencent.tmsecure.module.update;

public final class UpdateNoOp {
	public void noop(){}
}
