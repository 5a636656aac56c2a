/*
 * Drives the camera settings screens end to end under Robolectric with two saved cameras, Front in
 * row 0 and Back in row 1. Each test starts the app through TestSupport, waits for the camera
 * connections, taps the camera list's arrow to reach EditDeviceActivity and opens one settings
 * screen at a time from there. Robolectric never builds a started activity by itself, so every tap
 * that starts a screen must be followed by exactly one next() or openAndClose(), which takes the
 * queued intent and builds that activity. Results are read from the screen's labels, the
 * DatabaseManager rows and the fields of the matching StandInDevice, while reply() feeds a camera
 * reply straight into a screen to test how it parses bytes.
 */
package com.belnevel.HDCAMLIVE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.StandInDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Row order follows the order in which saveTwoCameras adds the cameras, so UID1 is index 0 and
	 * UID2 is index 1 in DeviceList, CameraList and db.getDevices().
	 */
	private static final String UID1 = "HDCAM000000000000001", UID2 = "HDCAM000000000000002";
	private IVTCameraApp app;
	private DatabaseManager db;
	private MainActivity main;

	@Before
	public void saveTwoCameras() {
		// This runs before anything reads the device records, because tests change their fields
		// (password, quality, record mode) and later tests expect the starting values again, such
		// as admin1 as UID1's password.
		StandInDevice.resetAll();
		app = (IVTCameraApp) RuntimeEnvironment.getApplication();
		db = new DatabaseManager(app);
		// The two strings after the UID are left empty. The next two are the view account and
		// password, which later asserts read back as View_Account and View_Password, so Front is
		// admin/admin1 and Back is admin/admin2.
		db.addDevice("Front", UID1, "", "", "admin", "admin1", 0, 0);
		db.addDevice("Back", UID2, "", "", "admin", "admin2", 0, 0);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Builds the activity started last, which must be of that class. */
	private <T extends Activity> T next(Class<T> type) {
		// getNextStartedActivity removes the intent from the queue. A tap whose screen is not
		// taken here leaves its intent for the next call, which would then build the wrong class,
		// and the class-name assert catches that.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup() takes the screen through create, start and resume, so whatever those steps send
		// or register has already happened when this returns.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The app's start, with every camera's channel up. */
	private void startConnected() {
		main = TestSupport.startMainActivity();
		// Channel 0 of both cameras must be up before a settings screen opens. The test that
		// begins with a failed login calls TestSupport directly instead.
		TestSupport.waitFor(() -> app.CameraList.get(0).isChannelConnected(0) && app.CameraList.get(1).isChannelConnected(0));
	}

	/** Camera list -> that row's arrow. */
	private EditDeviceActivity edit(int row) {
		ListView list = (ListView) TestSupport.currentTab(main).findViewById(R.id.caream_list);
		// getChildAt counts the list's current child views. With only two cameras both rows are
		// laid out, so the row number equals the camera index.
		list.getChildAt(row).findViewById(R.id.arrow).performClick();
		return next(EditDeviceActivity.class);
	}

	private <T extends Activity> T open(EditDeviceActivity edit, int button, Class<T> type) {
		edit.findViewById(button).performClick();
		return next(type);
	}

	/** Taps that row of the dialog shown last. */
	private static void pick(int item) {
		// clickOnItem acts on whichever AlertDialog appeared last, so pick must follow the tap
		// that opened the dialog with no other dialog in between. The idle then runs whatever the
		// choice posted.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
	}

	private void reply(IRegisterIOTCListener screen, int type, byte[] data) {
		// The bytes reach the screen as a reply from app.selectedCamera on channel 0, with no
		// device involved. The idle lets the screen's posted UI update run before the caller
		// asserts.
		screen.receiveIOCtrlData(app.selectedCamera, 0, type, data);
		idle();
	}

	private static ByteBuffer bytes(int size) {
		// Little-endian order matches the layouts the app parses. For example,
		// bytes(8).putInt(0).putInt(50) puts channel 0 in bytes 0-3 and 50 in bytes 4-7.
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static ByteBuffer wifi(ByteBuffer b, String ssid, int enctype, int signal, int status) {
		// Writes one Wi-Fi list entry of 36 bytes: the SSID zero-padded to 32 bytes, then mode 1,
		// then the encryption type, signal and status bytes. An SSID longer than 32 bytes throws
		// BufferOverflowException.
		return b.put(ByteBuffer.allocate(32).put(ssid.getBytes()).array()).put((byte) 1).put((byte) enctype).put((byte) signal).put((byte) status);
	}

	@Test
	public void editShowsTheCameraAndReconnectSavesNameAndCode() {
		Bitmap shot = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		db.updateDeviceSnapshotByUID(UID2, Utils.getByteArrayFromBitmap(shot));
		// Back's record now expects 9999 while the saved password stays admin2, so the login fails
		// and the row shows the wrong-password status that the test waits for.
		StandInDevice.find(UID2).password = "9999";
		main = TestSupport.startMainActivity();
		String wrong = app.getString(R.string.connstus_wrong_password);
		TestSupport.waitFor(() -> wrong.equals(app.DeviceList.get(1).Status));
		EditDeviceActivity edit = edit(1);
		assertEquals(UID2, text(edit, R.id.bm_uid));
		assertEquals("Back", text(edit, R.id.bm_name_edit));
		assertEquals("admin2", text(edit, R.id.bm_password_edit));
		// assertSame requires the very Bitmap held in DeviceList to be on the ImageView, not an
		// equal one. The width of 8 shows it came from the bytes saved for UID2.
		assertSame(app.DeviceList.get(1).Snapshot, ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.bm_snapshot)).getDrawable()).getBitmap());
		assertEquals(8, app.DeviceList.get(1).Snapshot.getWidth());

		((EditText) edit.findViewById(R.id.bm_name_edit)).setText("Door");
		((EditText) edit.findViewById(R.id.bm_password_edit)).setText("9999");
		// The reconnect row saves the edited name and password and closes the screen right away,
		// with no wait. The new password then lets the second camera connect.
		edit.findViewById(R.id.bm_reconnect_layout).performClick();
		assertTrue(edit.isFinishing());
		DeviceInfo saved = db.getDevices().get(1);
		assertEquals("Door", saved.NickName);
		assertEquals("9999", saved.View_Password);
		TestSupport.waitFor(() -> app.CameraList.get(1).isChannelConnected(0));
	}

	@Test
	public void restartShowsSuccessAndDropboxRowOnlyWhenSupported() {
		startConnected();
		EditDeviceActivity edit = edit(0);
		View dropbox = edit.findViewById(R.id.bm_dropbox_layout);
		// The row is polled for because it may still be hidden right after setup. On Back the same
		// row stays GONE, as the end of this test checks.
		TestSupport.waitFor(() -> dropbox.getVisibility() == View.VISIBLE);
		edit.finish();

		EditDeviceActivity other = edit(1);
		other.findViewById(R.id.bm_restart_layout).performClick();
		// the 24577 reply comes after the 1281 one
		TestSupport.waitFor(() -> text(other, R.id.restart_id).equals(app.getString(R.string.success)));
		assertEquals(View.VISIBLE, other.findViewById(R.id.restart_id).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.bm_dropbox_layout).getVisibility());
	}

	@Test
	public void advancedOpensEachVisibleCategoryAndDeviceInfo() {
		startConnected();
		EditDeviceActivity edit = edit(0);
		assertTrue(edit.findViewById(R.id.bm_arrow_bt_bg).isEnabled());
		AdvacedSetClassifyActivity classify = open(edit, R.id.bm_arrow_bt_bg, AdvacedSetClassifyActivity.class);
		for (int hidden : new int[] { R.id.txtTimeModeRow, R.id.txtSmartHomeRow, R.id.txtDropboxSet })
			assertEquals(View.GONE, classify.findViewById(hidden).getVisibility());
		int[] rows = { R.id.txtModifySecurityCodeRow, R.id.txtVideoRow, R.id.txtWiFiRow, R.id.txtEventSettingRow, R.id.txtRecordingModeRow };
		List<Class<? extends Activity>> screens = Arrays.asList(ChangePWDSetupActivity.class, ChangeVideoSetupActivity.class, ChangeWifiSetupActivity.class,
				ChangeAlarmSetupActivity.class, ChangeRecordSetupActivity.class);
		for (int i = 0; i < rows.length; i++) {
			classify.findViewById(rows[i]).performClick();
			// Each category row first starts AdvacedSetActivity, which finishes during its own
			// setup and starts the chosen screen. That queues two intents per row, and both are
			// taken in that order.
			assertTrue(next(AdvacedSetActivity.class).isFinishing());
			next(screens.get(i));
		}
		classify.findViewById(R.id.txtDeviceRow).performClick();
		AdvacedSetActivity device = next(AdvacedSetActivity.class);
		// The device-info row is the exception: AdvacedSetActivity stays open and fills its labels
		// from the camera's reply. That is why the test waits on the model label before reading
		// the other labels.
		TestSupport.waitFor(() -> text(device, R.id.txtDeviceModelId).equals("HD-PT100"));
		assertEquals("BELNEVEL", text(device, R.id.txtVenderNameId));
		assertEquals("1.2.3.4", text(device, R.id.txtDeviceVersionId));
		assertEquals("16384 MB", text(device, R.id.txtStorageTotalSizeId));
		assertEquals("8192 MB", text(device, R.id.txtStorageFreeSizeId));
	}

	@Test
	public void passwordScreenRenamesAndChangesTheCode() {
		startConnected();
		ChangePWDSetupActivity pwd = open(edit(0), R.id.passwd, ChangePWDSetupActivity.class);
		assertEquals("Front", text(pwd, R.id.edtCamName));
		assertEquals("admin1", text(pwd, R.id.edtOldPassword));
		((EditText) pwd.findViewById(R.id.edtCamName)).setText("Garden");
		((EditText) pwd.findViewById(R.id.edtNewPassword)).setText("pw55");
		((EditText) pwd.findViewById(R.id.edtConfirmPassword)).setText("pw56");
		pwd.findViewById(R.id.save).performClick();
		// New and confirm fields that differ (pw55 vs pw56) are caught on the phone. The alert is
		// present right after the tap, with no wait for the camera.
		assertEquals(app.getString(R.string.tips_new_passwords_do_not_match), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// a wrong current password: the camera refuses and nothing is kept
		((EditText) pwd.findViewById(R.id.edtConfirmPassword)).setText("pw55");
		((EditText) pwd.findViewById(R.id.edtOldPassword)).setText("wrong");
		pwd.findViewById(R.id.save).performClick();
		TestSupport.waitFor(() -> app.getString(R.string.tips_old_password_is_wrong).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("admin1", StandInDevice.find(UID1).password);
		assertEquals("admin1", app.DeviceList.get(0).View_Password);
		assertEquals("admin1", db.getDevices().get(0).View_Password);
		assertEquals("Front", db.getDevices().get(0).NickName);

		((EditText) pwd.findViewById(R.id.edtOldPassword)).setText("admin1");
		pwd.findViewById(R.id.save).performClick();
		// The success toast must be waited for because the change goes through the camera. After
		// it, the new name and password are in DeviceList, the database row and the device record.
		TestSupport.waitFor(() -> app.getString(R.string.tips_modify_security_code_ok).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(pwd.isFinishing());
		assertEquals("Garden", app.DeviceList.get(0).NickName);
		assertEquals("pw55", app.DeviceList.get(0).View_Password);
		assertEquals("Garden", db.getDevices().get(0).NickName);
		assertEquals("pw55", StandInDevice.find(UID1).password);
	}

	@Test
	public void videoScreenShowsAndSetsQualityFlipAndEnvironment() {
		StandInDevice cam = StandInDevice.find(UID1);
		// These starting values decide the first labels: quality 3, video mode 2 and environment 3
		// give the three labels awaited below.
		cam.quality = 3;
		cam.videoMode = 2;
		cam.environment = 3;
		startConnected();
		EditDeviceActivity edit = edit(0);
		ChangeVideoSetupActivity video = open(edit, R.id.videosetup, ChangeVideoSetupActivity.class);
		TestSupport.waitFor(() -> text(video, R.id.txtQuality).equals("낮음") && text(video, R.id.txtRotate).equals("좌우반전")
				&& text(video, R.id.txtMode).equals("야간사용"));
		video.findViewById(R.id.btnQuality).performClick();
		pick(0);
		video.findViewById(R.id.btnRotate).performClick();
		pick(1);
		video.findViewById(R.id.btnMode).performClick();
		pick(2);
		// Save sends the three choices. Reopening the screen then shows what the device reports
		// back, not what the old screen held.
		video.findViewById(R.id.save).performClick();

		ChangeVideoSetupActivity again = open(edit, R.id.videosetup, ChangeVideoSetupActivity.class);
		TestSupport.waitFor(() -> text(again, R.id.txtQuality).equals("높음") && text(again, R.id.txtRotate).equals("상하반전")
				&& text(again, R.id.txtMode).equals("외부사용"));
		// The first quality item goes out as quality 1 because the screen sends the picked index
		// plus one.
		assertEquals(1, cam.quality);
	}

	@Test
	public void wifiScreenListsNetworksAndSendsThePickedPassword() {
		startConnected();
		ChangeWifiSetupActivity wifi = open(edit(0), R.id.wifisetup, ChangeWifiSetupActivity.class);
		TestSupport.waitFor(() -> text(wifi, R.id.text_wifi).equals("HomeNet"));
		assertEquals("(" + app.getString(R.string.tips_wifi_connected) + ")", text(wifi, R.id.text_wifistatus));
		wifi.findViewById(R.id.button_wifi).performClick();
		// The device reports two networks, and the picker lists each one as a row.
		assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
		pick(1);
		AlertDialog ap = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Office", ((TextView) ap.findViewById(R.id.spinWiFiSSID)).getText().toString());
		// Signal and security come from the picked entry's bytes and are shown as a percentage and
		// a text label.
		assertEquals("45%", ((TextView) ap.findViewById(R.id.txtWiFiSignal)).getText().toString());
		assertEquals("WPA AES", ((TextView) ap.findViewById(R.id.txtWiFiSecurity)).getText().toString());
		((EditText) ap.findViewById(R.id.edtWiFiPassword)).setText("office-pw");
		ap.findViewById(R.id.btnOK).performClick();
		StandInDevice cam = StandInDevice.find(UID1);
		TestSupport.waitFor(() -> "office-pw".equals(cam.wifiPassword));
		// Besides storing the password, the device sets the picked entry's status to 1.
		assertEquals(1, cam.wifi.get(1).status);
	}

	@Test
	public void alarmScreenSetsSensitivityAndStoresNotification() {
		StandInDevice.find(UID1).motionSensitivity = 50;
		// Changing the view account to viewer lets the end of the test show that saving the
		// notification choice keeps the other fields of the row.
		db.updateDeviceInfoByDBID(db.getDevices().get(0).DBID, UID1, "Front", "", "", "viewer", "admin1", 0, 0, 0, "", 0);
		startConnected();
		ChangeAlarmSetupActivity alarm = open(edit(0), R.id.alarmsetup, ChangeAlarmSetupActivity.class);
		TestSupport.waitFor(() -> text(alarm, R.id.text_detect).equals("중간"));
		for (int i = 0; i < 5; i++) {
			alarm.findViewById(R.id.button_detect).performClick();
			pick(i);
			// Item i goes out as 25 * i, so the five items send 0, 25, 50, 75 and 100. The
			// starting value of 50 is why the screen opens on the middle label.
			int sent = 25 * i;
			TestSupport.waitFor(() -> StandInDevice.find(UID1).motionSensitivity == sent);
			assertEquals(alarm.itemdetect[i], text(alarm, R.id.text_detect));
		}
		alarm.findViewById(R.id.button_notify).performClick();
		pick(2);
		assertEquals("진동", text(alarm, R.id.text_notify));
		// The notification choice is checked in the local database right after pick, with no wait:
		// item 2 is stored as 2.
		assertEquals(2, db.getDevices().get(0).EventNotification);
		assertEquals("viewer", db.getDevices().get(0).View_Account);
	}

	@Test
	public void recordScreenSetsModeAndFormatsTheCard() {
		StandInDevice.find(UID1).recordMode = 2;
		startConnected();
		EditDeviceActivity edit = edit(0);
		ChangeRecordSetupActivity record = open(edit, R.id.sdcard, ChangeRecordSetupActivity.class);
		TestSupport.waitFor(() -> text(record, R.id.text_mode).equals("알람 녹화"));
		record.findViewById(R.id.button_mode).performClick();
		pick(1);
		TestSupport.waitFor(() -> StandInDevice.find(UID1).recordMode == 1);
		record.findViewById(R.id.button_init).performClick();
		// The tap itself sets the in-progress label before any reply, so it is asserted at once.
		// The success label follows the camera's answer.
		assertEquals("포멧중...", text(record, R.id.text_init));
		TestSupport.waitFor(() -> text(record, R.id.text_init).equals("성공"));
		assertEquals(app.getString(R.string.tips_format_sdcard_success), ShadowToast.getTextOfLatestToast());
		edit.finish();

		// Formatting on Back ends in the failure label and the failed toast, the opposite of
		// Front's outcome.
		ChangeRecordSetupActivity noCard = open(edit(1), R.id.sdcard, ChangeRecordSetupActivity.class);
		noCard.findViewById(R.id.button_init).performClick();
		TestSupport.waitFor(() -> text(noCard, R.id.text_init).equals("실패"));
		assertEquals(app.getString(R.string.tips_format_sdcard_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ledScreenShowsThePickedMode() {
		startConnected();
		ChangeLedSetupActivity led = open(edit(0), R.id.cameraled, ChangeLedSetupActivity.class);
		// No wait here: the label is already in place when setup() returns, and the picked mode
		// shows right after pick's idle.
		assertEquals("네트워크 접속시 깜박거림", text(led, R.id.text_led));
		led.findViewById(R.id.button_led).performClick();
		pick(2);
		assertEquals("카메라 LED 끔", text(led, R.id.text_led));
	}

	/** Starts the screen that the last tap asked for, leaves it by its back arrow and destroys it. */
	private Activity openAndClose() throws Exception {
		// The class is read from the queued intent because the tap may start any of several
		// screens.
		Intent intent = shadowOf(app).getNextStartedActivity();
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		screen.get().findViewById(R.id.back).performClick();
		assertTrue(screen.get().isFinishing());
		// Pause, stop and destroy run the rest of the lifecycle, so a listener the screen drops in
		// any of those steps is gone before the caller checks.
		screen.pause().stop().destroy();
		return screen.get();
	}

	@Test
	public void closedSettingsScreensNoLongerListenToTheCamera() throws Exception {
		startConnected();
		EditDeviceActivity edit = edit(0);
		for (int button : new int[] { R.id.passwd, R.id.videosetup, R.id.wifisetup, R.id.alarmsetup, R.id.sdcard }) {
			edit.findViewById(button).performClick();
			Activity screen = openAndClose();
			// assertFalse expects unregisterIOTCListener to report that the closed screen was no
			// longer among the camera's listeners.
			assertFalse(screen.getClass().getSimpleName(), app.selectedCamera.unregisterIOTCListener((IRegisterIOTCListener) screen));
		}
		((ListView) TestSupport.currentTab(main).findViewById(R.id.caream_list)).getChildAt(0).findViewById(R.id.arrow).performClick();
		// The arrow is tapped again so that EditDeviceActivity itself is checked the same way.
		assertFalse(app.selectedCamera.unregisterIOTCListener((IRegisterIOTCListener) openAndClose()));
	}

	@Test
	public void sensitivityRangesAndQualityOffset() {
		startConnected();
		EditDeviceActivity edit = edit(0);
		ChangeAlarmSetupActivity alarm = open(edit, R.id.alarmsetup, ChangeAlarmSetupActivity.class);
		// Each pair is a reported sensitivity and the expected label index: 0 gives item 0, 1-35
		// item 1, 36-65 item 2, 66-95 item 3, and both 96 and -1 give item 4.
		int[][] ranges = { { 0, 0 }, { 1, 1 }, { 35, 1 }, { 36, 2 }, { 65, 2 }, { 66, 3 }, { 95, 3 }, { 96, 4 }, { -1, 4 } };
		for (int[] r : ranges) {
			// A reply of type 807 carries channel 0 in bytes 0-3 and the sensitivity int in bytes
			// 4-7.
			reply(alarm, 807, bytes(8).putInt(0).putInt(r[0]).array());
			assertEquals(alarm.itemdetect[r[1]], text(alarm, R.id.text_detect));
		}

		ChangeVideoSetupActivity video = open(edit, R.id.videosetup, ChangeVideoSetupActivity.class);
		for (int i = 3; i >= 0; i--) {
			video.findViewById(R.id.btnQuality).performClick();
			pick(i);
			// Item i goes out as quality i + 1, so picking from 3 down to 0 leaves the device at
			// quality 1.
			int sent = i + 1;
			TestSupport.waitFor(() -> StandInDevice.find(UID1).quality == sent);
		}
		// reported 1-4 show that level; 5 and 0 leave the label
		int[][] shown = { { 3, 2 }, { 2, 1 }, { 4, 3 }, { 5, 3 }, { 0, 3 } };
		for (int[] s : shown) {
			// A reply of type 803 carries channel 0 and then the quality byte at offset 4. The
			// label index is quality minus 1, so 3 gives arrQuality[2]. After 4 sets
			// arrQuality[3], the rows for 5 and 0 still expect arrQuality[3].
			reply(video, 803, bytes(8).putInt(0).put((byte) s[0]).array());
			assertEquals(video.arrQuality[s[1]], text(video, R.id.txtQuality));
		}
	}

	@Test
	public void wifiListParsingAndStatuses() {
		startConnected();
		ChangeWifiSetupActivity wifi = open(edit(0), R.id.wifisetup, ChangeWifiSetupActivity.class);
		TestSupport.waitFor(() -> text(wifi, R.id.text_wifi).equals("HomeNet"));
		int[] statuses = { 2, 3, 4 };
		int[] tips = { R.string.tips_wifi_wrongpassword, R.string.tips_wifi_weak_signal, R.string.tips_wifi_ready };
		for (int i = 0; i < 3; i++) {
			// The reply is 4 + 72 bytes: the entry count 2, then two 36-byte entries. Other has
			// status 0, while the second entry, Net0 to Net2, has status 2, 3 or 4. The screen
			// names that second entry as current and shows the tip for its status.
			ByteBuffer b = wifi(wifi(bytes(4 + 72).putInt(2), "Other", 1, 10, 0), "Net" + i, 2, 60, statuses[i]);
			reply(wifi, 833, b.array());
			assertEquals("Net" + i, text(wifi, R.id.text_wifi));
			assertEquals("(" + app.getString(tips[i]) + ")", text(wifi, R.id.text_wifistatus));
		}
		wifi.findViewById(R.id.button_wifi).performClick();
		assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
		pick(0);
		// Other was written with encryption type 1, and the security label shows that as None.
		assertEquals("None", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtWiFiSecurity)).getText().toString());

		// Four zero bytes are a count of 0, so no network is current and the screen shows the none
		// label and the disconnect tip.
		reply(wifi, 833, bytes(4).array());
		assertEquals(app.getString(R.string.none), text(wifi, R.id.text_wifi));
		assertEquals("(" + app.getString(R.string.tips_wifi_disconnect) + ")", text(wifi, R.id.text_wifistatus));
	}

	@Test
	public void restartAndFormatResultBytes() {
		startConnected();
		EditDeviceActivity edit = edit(0);
		TextView restart = (TextView) edit.findViewById(R.id.restart_id);
		// In a reply of type 24577 the result byte is at offset 4 and counts only when byte 0 is
		// 0. Here byte 0 is 1, so the label stays empty.
		reply(edit, 24577, bytes(8).put((byte) 1).put(4, (byte) 1).array());
		assertEquals("", restart.getText().toString());
		// With byte 0 back at 0, a result of 0 shows failure and 1 shows success.
		reply(edit, 24577, bytes(8).put(4, (byte) 0).array());
		assertEquals(app.getString(R.string.fail), restart.getText().toString());
		reply(edit, 24577, bytes(8).put(4, (byte) 1).array());
		assertEquals(app.getString(R.string.success), restart.getText().toString());

		ChangeRecordSetupActivity record = open(edit, R.id.sdcard, ChangeRecordSetupActivity.class);
		// In a reply of type 897, a nonzero result at offset 4 (here 2) gives the failure label,
		// and all zeros give success.
		reply(record, 897, bytes(8).put(4, (byte) 2).array());
		assertEquals("실패", text(record, R.id.text_init));
		reply(record, 897, bytes(8).array());
		assertEquals("성공", text(record, R.id.text_init));
	}
}
