/*
 * Resolves the package's launch intent through Robolectric's package manager, checks it names
 * MainActivity, builds that activity from it and clicks the content frame's first child, expecting
 * TaskMain as the next started activity.
 */
package com.lordenor.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher shows, and its "Start Earn" button opens TaskMain. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensStartEarn() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.lordenor.app");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		ViewGroup content = main.findViewById(android.R.id.content);
		// This click reaches startEarn only while the main layout's root view is the button that
		// carries it.
		content.getChildAt(0).performClick();
		assertEquals(TaskMain.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
