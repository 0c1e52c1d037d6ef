// Stand-in for the ad service's request: the real ad SDK is not rebuilt here.
package com.google.android.gms.ads;

/**
 * What an ad is asked with. The stand-in fetches nothing, so the test devices are only accepted.
 */
public class AdRequest {

	public static final String DEVICE_ID_EMULATOR = "emulator";

	public static class Builder {

		/**
		 * The device id is dropped here, whereas the ad SDK's builder keeps it in the request it
		 * builds.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
