/*
 * Starts the app the way a phone does and keeps the main window's controller in a static field
 * that the tests can reach. startMainActivity must run before currentTab, which reads the tab
 * activities held by the LocalActivityManager; TabShadows lets the framework create them. waitFor
 * is how the tests wait for replies. It polls on wall-clock time, idling the main looper before
 * each check.
 */
package com.belnevel.HDCAMLIVE;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: starts the app from its launcher, finds the current tab's activity, and waits
 * for the camera library's own thread while running the main looper.
 */
public class TestSupport {

	/** The controller of the main window that startMainActivity last started. */
	public static ActivityController<MainActivity> mainController;

	/** Starts the app as a user does: ChoiceActivity, then "NetVue HD"; returns the main window. */
	public static MainActivity startMainActivity() {
		ChoiceActivity choice = Robolectric.buildActivity(ChoiceActivity.class).setup().get();
		choice.findViewById(R.id.btnRunNetVueHD).performClick();
		// Reuses the intent that ChoiceActivity queued, so MainActivity gets whatever that intent
		// carries.
		Intent intent = shadowOf(choice).getNextStartedActivity();
		mainController = Robolectric.buildActivity(MainActivity.class, intent).setup();
		MainActivity main = mainController.get();
		// Runs the work that the tabs posted during setup before the caller looks at them.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The activity of the main window's current tab. */
	public static Activity currentTab(MainActivity main) {
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** Runs the main looper until the condition holds (at most 10 s). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling before each check means a condition met by a posted callback is seen on the
			// very first pass.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not reached in 10 s");
			try {
				// The 10 ms sleep gives the other thread time to run. The 10000 ms deadline is
				// measured on the system clock, not Robolectric's clock.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
