/*
 * Stand-in for Google Mobile Ads' AdSize (the ad service is not served here): the banner's size
 * in dp.
 */
package com.google.android.gms.ads;

public class AdSize {
	/**
	 * Fixed at 320 by 50 dp in this stub; the real SMART_BANNER spans the screen width with a
	 * height chosen for the device.
	 */
	public static final AdSize SMART_BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
