/*
 * Shows the help layout; tapping its back image finishes the activity and returns to the screen
 * below it in the back stack.
 */
package com.zalvilio.xjhui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 帮助指南
 */
public class HlepGuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hlep_guide);
		findViewById(R.id.hlep_guide_back_iv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
