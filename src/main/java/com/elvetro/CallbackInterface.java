/*
 * Callback a host implements to hear that the interstitial's close button was pressed.
 */
package com.elvetro;

public interface CallbackInterface
{
	void InterstitialCloseButtonPressed();
}
