/*
 * Callback that SDK.exit runs on the UI thread after its interstitial attempt.
 */
package com.sytetor.game.mysdk;

public interface OnExitListener {
	public void onExitEvent();
}
