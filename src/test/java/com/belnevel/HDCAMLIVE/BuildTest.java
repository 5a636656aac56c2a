package com.belnevel.HDCAMLIVE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {

	@Test
	public void launcherIsChoiceActivityAndResourcesKeepRJavaIds() throws Exception {
		android.content.Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
		assertEquals(1, found.size());
		assertEquals(ChoiceActivity.class.getName(), found.get(0).activityInfo.name);
		assertTrue(context instanceof IVTCameraApp);

		Activity activity = Robolectric.buildActivity(ChoiceActivity.class).setup().get();
		Button hd = (Button) activity.findViewById(0x7f09003c);
		assertEquals("NetVue HD", hd.getText().toString());
		assertEquals("choice_activity", activity.getResources().getResourceEntryName(0x7f03000f));
		assertEquals("btnRunNetVueHD", activity.getResources().getResourceEntryName(R.id.btnRunNetVueHD));
		assertEquals("카메라 목록", activity.getString(0x7f070041));
		assertEquals(4, activity.getResources().getStringArray(0x7f0b0007).length);
	}
}
