package com.zalvilio.xjhui;

import android.os.CountDownTimer;

class LoginActivity$MyCountDownTimer extends CountDownTimer {

	final LoginActivity loginActivity;
	
	public LoginActivity$MyCountDownTimer(LoginActivity loginActivity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.loginActivity = loginActivity;
	}

	@Override
	public void onFinish() {
		loginActivity.tv_get_verificatecode_link.setText("获取验证码");
		loginActivity.tv_get_verificatecode_link.setEnabled(true);
		loginActivity.timeout = true;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		loginActivity.timeout = false;
		long l = millisUntilFinished / 1000;
		loginActivity.tv_get_verificatecode_link.setText("" + l + "s");
	}
}
