// Stand-in for the ad service's full-screen ad: the real ad SDK is not rebuilt here. It loads at
// once, with no network, and logs under the tag InterstitialAd what it loads and shows.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

	private static final String TAG = "InterstitialAd";

	private String adUnitId;
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context) {}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		loaded = true;
		Log.i(TAG, "loaded " + adUnitId);
		if (adListener != null) {
			adListener.onAdLoaded();
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Uses the loaded ad up.
	 */
	public void show() {
		// No listener callback fires here, unlike the ad SDK, which calls onAdClosed when the ad
		// is dismissed.
		loaded = false;
		Log.i(TAG, "shown " + adUnitId);
	}
}
