package com.zalvilio.xjhui;

import android.view.View;

class LoginOutActivity$3 implements View.OnClickListener {
	final LoginOutActivity loginOutActivity;

	LoginOutActivity$3(LoginOutActivity loginOutActivity) {
		this.loginOutActivity = loginOutActivity;
	}

	public void onClick(View v) {
		loginOutActivity.finish();
	}
}
