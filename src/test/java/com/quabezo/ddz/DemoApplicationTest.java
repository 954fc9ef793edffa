/*
 * Runs under DemoApplication and checks that Utils.getOrientation maps the saved ORIENTATION
 * preference onto the SDK setting: landscape when nothing is saved, portrait once the value 1 is
 * stored in the default shared preferences.
 */
package com.quabezo.ddz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.baidu.bdgamesdk.demo.utils.DemoApplication;
import com.baidu.bdgamesdk.demo.utils.Utils;
import com.baidu.gamesdk.BDGameSDKSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = DemoApplication.class)
public class DemoApplicationTest {
	@Test
	public void savedOrientationFeedsTheSdkSetting() {
		Context app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof DemoApplication);
		assertEquals(BDGameSDKSetting.Orientation.LANDSCAPE, Utils.getOrientation(app));
		// commit writes synchronously, so the next read already sees the value.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("ORIENTATION", 1).commit();
		assertEquals(BDGameSDKSetting.Orientation.PORTRAIT, Utils.getOrientation(app));
	}
}
