/*
 * Tests ChoiceActivity's two buttons and its three information screens. btnRunNetVueHD opens
 * MainActivity and closes the choice. What btnRunNetVue does depends on the other package, which
 * installNetVue registers in Robolectric's package manager. If that package is missing or at
 * versionCode 12, the button asks to install the bundled asset; at 13 it launches the package in a
 * new task. assertInstallsFromAsset starts a fresh activity each time, so one test can run it both
 * before and after installNetVue.
 */
package com.belnevel.HDCAMLIVE;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ChoiceTest {

	/**
	 * Package name of the other app. The launch test compares the started intent's package with
	 * it.
	 */
	private static final String NETVUE = "kr.co.zenvatia";

	private static ChoiceActivity start() {
		return Robolectric.buildActivity(ChoiceActivity.class).setup().get();
	}

	/** Installs the other app at that version with a launcher activity. */
	private static void installNetVue(int versionCode) {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = NETVUE;
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = NETVUE;
		info.applicationInfo.name = "NetVue";
		pm.installPackage(info);
		ComponentName main = new ComponentName(NETVUE, NETVUE + ".MainActivity");
		// Installing the package alone gives no launch target. The MAIN/LAUNCHER filter added
		// below lets a launch intent for the package resolve to its MainActivity.
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, filter);
	}

	/** NetVue asks the system to install the bundled package copied to the app's files. */
	private static void assertInstallsFromAsset() throws Exception {
		ChoiceActivity activity = start();
		activity.findViewById(R.id.btnRunNetVue).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("application/vnd.android.package-archive", started.getType());
		// The data URI must point at NetVue.apk in the app's private files, the location that
		// getFileStreamPath resolves to.
		assertEquals(Uri.fromFile(activity.getFileStreamPath("NetVue.apk")), started.getData());
		InputStream asset = activity.getAssets().open("NetVue.apk");
		// A byte-for-byte comparison shows that the whole asset was copied before the install
		// request.
		assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(activity.getFileStreamPath("NetVue.apk").toPath()));
		asset.close();
		// The choice stays open when it asks for an install, unlike the two launch paths.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void netVueHdOpensMainWindowAndClosesChoice() {
		ChoiceActivity activity = start();
		activity.findViewById(R.id.btnRunNetVueHD).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void netVueMissingOrOlderThan13IsInstalledFromAsset() throws Exception {
		// Checked first with nothing installed and then with version 12, one below the 13 that the
		// launch test accepts.
		assertInstallsFromAsset();
		installNetVue(12);
		assertInstallsFromAsset();
	}

	@Test
	public void netVueAt13IsLaunchedAndChoiceCloses() {
		installNetVue(13);
		ChoiceActivity activity = start();
		activity.findViewById(R.id.btnRunNetVue).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(NETVUE, started.getComponent().getPackageName());
		// Only the NEW_TASK bit is masked, so any other flags on the intent do not affect the
		// check.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void informationScreensShowTheirPictures() {
		Class<?>[] screens = { ConfigAsContentsActivity.class, ConfigBuyContentsActivity.class, ConfigSupportContentsActivity.class };
		int[] images = { R.id.imgConfigAsContents, R.id.imgConfigBuyContents, R.id.imgConfigSupportContents };
		int[] pictures = { R.drawable.config_as_contents, R.drawable.config_buy_contents, R.drawable.config_support_contents };
		for (int i = 0; i < screens.length; i++) {
			// The cast is unchecked because the array holds Class<?>, even though every entry is
			// an Activity subclass.
			@SuppressWarnings("unchecked")
			Activity activity = Robolectric.buildActivity((Class<Activity>) screens[i]).setup().get();
			ImageView image = (ImageView) activity.findViewById(images[i]);
			// getCreatedFromResId gives the drawable resource that the ImageView's picture came
			// from, so each screen must show its own drawable in its own view.
			assertEquals(pictures[i], shadowOf(image.getDrawable()).getCreatedFromResId());
		}
	}
}
