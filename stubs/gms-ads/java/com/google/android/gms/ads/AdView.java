/*
 * Stand-in for Google Mobile Ads (play-services-ads): a banner view. loadAd shows a plain placeholder
 * (one solid colour block of the ad size) and reports onAdLoaded on the main thread, or
 * onAdFailedToLoad when no ad unit id or size is set; a tap on it reports onAdOpened and
 * onAdLeftApplication, as a banner opening its landing page does.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private AdListener adListener;
	private AdSize adSize;
	private String adUnitId;
	private final Handler main = new Handler(Looper.getMainLooper());

	public AdView(Context context) {
		super(context);
	}

	public void setAdListener(AdListener listener) {
		this.adListener = listener;
	}

	public void setAdSize(AdSize size) {
		this.adSize = size;
	}

	public void setAdUnitId(String id) {
		this.adUnitId = id;
	}

	public void loadAd(AdRequest request) {
		main.post(new Runnable() {
			public void run() {
				if (adUnitId == null || adUnitId.length() == 0 || adSize == null) {
					if (adListener != null) adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
					return;
				}
				removeAllViews();
				float d = getResources().getDisplayMetrics().density;
				int w = adSize.getWidth() < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (adSize.getWidth() * d);
				int h = adSize.getHeight() < 0 ? (int) (50 * d) : (int) (adSize.getHeight() * d);
				View placeholder = new View(getContext());
				placeholder.setBackgroundColor(Color.rgb(66, 133, 244));
				placeholder.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (adListener != null) {
							adListener.onAdOpened();
							adListener.onAdLeftApplication();
						}
					}
				});
				addView(placeholder, new LayoutParams(w, h));
				if (adListener != null) adListener.onAdLoaded();
			}
		});
	}
}
