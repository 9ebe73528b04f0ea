/*
 * Finishes LoginActivity when its back image is clicked, which closes the login screen.
 */
package com.zalvilio.xjhui;

import android.view.View;

class BackClickListener implements View.OnClickListener {

	final LoginActivity activity;

	BackClickListener(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
