/*
 * Declares one callback, onStrategyChanged, that receives a StrategyConfig instance.
 */
package com.tencent.feedback.proguard;

public interface StrategyListener
{
	void onStrategyChanged(StrategyConfig metaData);
}
