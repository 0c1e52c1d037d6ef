// Stand-in for the ad service's listener: the real ad SDK is not rebuilt here.
package com.google.android.gms.ads;

/**
 * Told by {@link InterstitialAd} what became of its ad.
 */
public abstract class AdListener {

	public void onAdLoaded() {}

	public void onAdFailedToLoad(int errorCode) {}

	public void onAdClosed() {}
}
