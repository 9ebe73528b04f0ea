package com.zalvilio.xjhui;

import android.widget.CompoundButton;

class LoginOutActivity$2 implements CompoundButton.OnCheckedChangeListener {
	final LoginOutActivity loginOutActivity;

	LoginOutActivity$2(LoginOutActivity loginOutActivity) {
		this.loginOutActivity = loginOutActivity;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			loginOutActivity.islogin_check = isChecked;
		}else{
			loginOutActivity.islogin_check = isChecked;
		}
		
	}

}
