/*
 * Routes the verification code reply back to LoginActivity. A reply body goes to parseJSON3, which
 * hides the dialog itself. An error hides the dialog and shows a failure toast.
 */
package com.zalvilio.xjhui;

import android.widget.Toast;

import com.zalvilio.utils.HttpAsyncTask;

class VerifyCodeCallback implements HttpAsyncTask.CallBack {

	final LoginActivity activity;

	VerifyCodeCallback(LoginActivity activity) {
		this.activity = activity;
	}

	public void onError(String error) {
		activity.hideLoading();
		Toast.makeText(activity, "获取验证码失败！请稍后重试",
				Toast.LENGTH_SHORT).show();
	}

	public void onSuccess(String result) {
		activity.parseJSON3(result);
	}

}
