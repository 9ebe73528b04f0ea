/*
 * Base activity whose fragment-switch and step hooks do nothing here; subclasses may override
 * them.
 */
package com.zalvilio.xjhui.noactivity.Fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {

	public void transFragment(Bundle args) {

	}

	public void onStepClick(int num) {

	}

	public void setCurStep(int num) {

	}
}
