/*
 * Stand-in for Google Mobile Ads' InterstitialAd (the ad service is not served here): a load
 * reports onAdLoaded on the main looper once loadAd has returned, and show reports onAdOpened,
 * then onAdClosed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private AdListener listener = new AdListener() {
	};
	private String adUnitId;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loaded = adUnitId != null;
				if (loaded) {
					listener.onAdLoaded();
				} else {
					listener.onAdFailedToLoad(1);
				}
			}
		});
	}

	public void show() {
		if (loaded) {
			loaded = false;
			listener.onAdOpened();
			// The ad closes at once here, whereas the library waits until the user dismisses it
			// before calling onAdClosed.
			listener.onAdClosed();
		}
	}
}
