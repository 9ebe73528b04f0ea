/*
 * Copies the remember checkbox state into islogin_check, which LoginTask reads after a successful
 * login to decide whether PID and ischeck are saved.
 */
package com.zalvilio.xjhui;

import android.widget.CompoundButton;

class RememberCheckListener implements CompoundButton.OnCheckedChangeListener {

	final LoginActivity activity;

	RememberCheckListener(LoginActivity myLoginActivity)

	{
		activity = myLoginActivity;
	}

	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
			activity.islogin_check = isChecked;
		} else {
			activity.islogin_check = isChecked;
		}
	}
}
