/*
 * Tests push handling and the upgrade screen against a local AppServer started before and stopped
 * after each test. The server_url preference is pointed at that server, so registration calls and
 * the server version request reach it. deliver() runs GCMIntentService on the test thread for one
 * intent, so the server records and the notification exist once it returns. Which package is on
 * top decides whether a notification vibrates.
 */
package com.belnevel.HDCAMLIVE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belnevel.server.AppServer;
import com.google.android.gcm.GCMRegistrar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private Application app;
	private AppServer server;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Port 0 lets the server pick a free port, read back with getPort; "1.2" is the version
		// the upgrade screen shows as V1.2.
		server = new AppServer(0, "1.2");
		// Points the server_url preference at the loopback address and the port the server was
		// given.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("server_url", "http://127.0.0.1:" + server.getPort()).commit();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Hands the intent to GCMIntentService the way the push service starts it. */
	private void deliver(Intent intent) {
		// handleIntent runs the service's work at once on the test thread, so its effects can be
		// asserted right after deliver returns.
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
	}

	/**
	 * registration_id carries a new registration; unregistered carries the package name and
	 * removes it.
	 */
	private static Intent registration(String extra, String value) {
		return new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra(extra, value);
	}

	/**
	 * Extras come as key, value pairs: message("Event", "motion") puts Event = motion.
	 */
	private static Intent message(String... extras) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		return intent;
	}

	/**
	 * Makes the one running task's top activity belong to the given package; the app's own package
	 * on top means no vibration.
	 */
	private void setTopActivity(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, packageName + ".Home");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private String shownText(Notification notification, int id) {
		// Inflates the notification's remote views into a throwaway parent so its text views can
		// be read.
		return ((TextView) notification.contentView.apply(app, new FrameLayout(app)).findViewById(id)).getText().toString();
	}

	@Test
	public void registrationIsRecordedOnServerAndUnregistrationRemovesIt() {
		deliver(registration("registration_id", "reg-1"));
		List<Map<String, String>> held = server.getRegistrations();
		assertEquals(1, held.size());
		assertEquals("reg-1", held.get(0).get("regId"));
		// The server stores the registration id with type "0", and the registrar marks it as
		// registered on the server.
		assertEquals("0", held.get(0).get("type"));
		assertEquals("reg-1", GCMRegistrar.getRegistrationId(app));
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));

		// Unregistering deletes the server entry and clears the stored id and the registered flag.
		deliver(registration("unregistered", app.getPackageName()));
		assertTrue(server.getRegistrations().isEmpty());
		assertEquals("", GCMRegistrar.getRegistrationId(app));
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
	}

	@Test
	public void messageBecomesNotificationOpeningMainWindowVibratingOnlyInBackground() {
		setTopActivity("com.android.launcher");
		deliver(message("Event", "motion", "Device", "AAAAAAAAAAAAAAAAAAA1"));
		assertEquals(1, notifications().size());
		Notification notification = notifications().get(0);
		assertEquals("EVENT: motion\nUID: AAAAAAAAAAAAAAAAAAA1\n", shownText(notification, R.id.text));
		assertEquals(app.getString(R.string.app_name), shownText(notification, R.id.title));
		assertTrue((notification.defaults & Notification.DEFAULT_VIBRATE) != 0);
		assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
		assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		setTopActivity(app.getPackageName());
		deliver(message("Event", "motion", "Device", "AAAAAAAAAAAAAAAAAAA1"));
		// The second message replaces the first notification rather than adding one.
		assertEquals(1, notifications().size());
		assertEquals(0, notifications().get(0).defaults & Notification.DEFAULT_VIBRATE);
	}

	@Test
	public void messageTextHasOneLinePerGivenExtraInFixedOrder() {
		setTopActivity(app.getPackageName());
		deliver(message("Temperature", "25", "Humidity", "40", "Device", "A1", "Event", "motion"));
		// Lines follow a fixed order, Event, Device as UID, Humidity, Temperature, whatever order
		// the extras were given in.
		assertEquals("EVENT: motion\nUID: A1\nHumidity: 40\nTemperature: 25\n", shownText(notifications().get(0), R.id.text));

		// A message with no extras still replaces the notification, with empty text.
		deliver(message());
		assertEquals(1, notifications().size());
		assertEquals("", shownText(notifications().get(0), R.id.text));
	}

	@Test
	public void upgradeScreenShowsAppAndServerVersions() {
		ConfigUpgradeContentsActivity activity = Robolectric.buildActivity(ConfigUpgradeContentsActivity.class).setup().get();
		TextView serverVersion = (TextView) activity.findViewById(R.id.textConfigUpgradeContentsServerVersion);
		// The server version is filled in after a request to the server, so the test waits for
		// text before comparing.
		TestSupport.waitFor(() -> serverVersion.getText().length() > 0);
		assertEquals("프로그램 버전 : V1.0", ((TextView) activity.findViewById(R.id.textConfigUpgradeContentsAppVersion)).getText().toString());
		assertEquals("서버 버전 : V1.2", serverVersion.getText().toString());
	}
}
