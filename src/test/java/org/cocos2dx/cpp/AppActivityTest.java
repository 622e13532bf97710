/*
 * Checks that the package's launcher intent resolves to AppActivity, and that creating the
 * activity from that intent publishes it through AppActivity.getInstance, the activity the bridge
 * starts everything from.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	@Test
	public void launcherStartsAppActivityAndBridgeUsesIt() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());

		AppActivity activity = Robolectric.buildActivity(AppActivity.class, launch).setup().get();

		assertSame(activity, AppActivity.getInstance());
		// InvokeHelper.getVersionName reads the package's versionName, which this test expects to
		// be "1.0.0".
		assertEquals("1.0.0", InvokeHelper.getVersionName());
	}
}
