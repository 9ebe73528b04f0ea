/*
 * Stand-in for Google Mobile Ads (play-services-ads): an interstitial. loadAd reports onAdLoaded on the
 * main thread (onAdFailedToLoad without an ad unit id); show() opens a full-screen dialog holding a plain
 * placeholder (one solid colour) and reports onAdOpened; dismissing it reports onAdClosed.
 */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public final class InterstitialAd {
	private final Context context;
	private AdListener adListener;
	private String adUnitId;
	private boolean loaded;
	private final Handler main = new Handler(Looper.getMainLooper());

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdListener(AdListener listener) {
		this.adListener = listener;
	}

	public void setAdUnitId(String id) {
		this.adUnitId = id;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void loadAd(AdRequest request) {
		main.post(new Runnable() {
			public void run() {
				if (adUnitId == null || adUnitId.length() == 0) {
					if (adListener != null) adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
					return;
				}
				loaded = true;
				if (adListener != null) adListener.onAdLoaded();
			}
		});
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		Dialog dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
		View placeholder = new View(context);
		placeholder.setBackgroundColor(Color.rgb(15, 157, 88));
		dialog.setContentView(placeholder, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				if (adListener != null) adListener.onAdClosed();
			}
		});
		dialog.show();
		if (adListener != null) adListener.onAdOpened();
	}
}
