/*
 * Stand-in for Google Mobile Ads (play-services-ads), which serves ads only from Google's servers.
 * Just the members the SDK's GoogleAd/GoogleAdListener use: the ad event callbacks, empty by default.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLeftApplication() {
	}

	public void onAdOpened() {
	}

	public void onAdLoaded() {
	}
}
