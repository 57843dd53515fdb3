/*
 * Passed to AbsPlatformSDK.init; GameActivity's implementation only logs and shows a toast.
 */
package com.zalrilin.qile.listener;

public interface InitListener {

	void initSuccess();
}
