/*
 * Checks that tapping the back image on AboutAppActivity, built through its full lifecycle,
 * finishes the activity.
 */
package com.zalvilio.xjhui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutAppActivityTest {
	@Test
	public void backButtonFinishes() {
		AboutAppActivity activity = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
		activity.findViewById(R.id.about_app_back_iv).performClick();
		assertTrue(activity.isFinishing());
	}
}
