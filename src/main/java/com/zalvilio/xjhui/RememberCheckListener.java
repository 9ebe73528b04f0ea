package com.zalvilio.xjhui;

import android.widget.CompoundButton;

class RememberCheckListener implements CompoundButton.OnCheckedChangeListener {

	final LoginActivity activity;

	RememberCheckListener(LoginActivity myLoginActivity)

	{
		activity = myLoginActivity;
	}

	public void onCheckedChanged(CompoundButton paramCompoundButton,
			boolean paramBoolean) {
		if (paramBoolean) {
			activity.islogin_check = paramBoolean;
		} else {
			activity.islogin_check = paramBoolean;
		}
	}
}
