/*
 * Toggles the password field when the eye checkbox changes. Checked installs
 * HideReturnsTransformationMethod, which shows plain text. Unchecked restores
 * PasswordTransformationMethod, which masks the text.
 */
package com.zalvilio.xjhui;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

class PasswordToggleListener implements CompoundButton.OnCheckedChangeListener {

	final LoginActivity activity;

	PasswordToggleListener(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
			activity.me_login_pwd_et
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		} else {
			activity.me_login_pwd_et
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
		}
	}
}
