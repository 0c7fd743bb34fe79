/*
 * Stand-in for Google Mobile Ads' AdRequest (the ad service is not served here): a request that
 * the stand-in ads accept whatever test devices it names.
 */
package com.google.android.gms.ads;

public class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";

	public static class Builder {
		/**
		 * The device id is ignored in this stub; the real builder records it as a test device.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
