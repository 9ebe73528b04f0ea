package com.zalvilio.xjhui;

import android.view.View;

class BackClickListener implements View.OnClickListener {

	final LoginActivity activity;

	BackClickListener(LoginActivity paramLoginActivity) {
		activity = paramLoginActivity;
	}

	public void onClick(View paramView) {
		activity.finish();
	}
}
