/*
 * Robolectric tests of adding a camera from the main screen's list. Each test starts with one
 * stored camera, Front with UID1, opens AddDeviceActivity through the list's add button, and
 * drives its form, its QR button and its search button. save fills the three fields, taps save and
 * returns the text of the alert that appeared. assertNothingStored checks that both the database
 * and app.DeviceList still hold one camera. started and handBack pass results between
 * AddDeviceActivity and the activity it starts for a result, and they share the pending request
 * through the request field, so started must run before handBack.
 */
package com.belnevel.HDCAMLIVE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tutk.IOTC.StandInDevice;
import com.zijunlin.Zxing.Demo.CaptureActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class AddCameraTest {

	/**
	 * Each UID is 20 characters long. UID3 is not stored at the start, so it passes the duplicate
	 * check.
	 */
	private static final String UID1 = "HDCAM000000000000001", UID3 = "HDCAM000000000000003";
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private IVTCameraApp app;
	private MainActivity main;
	/**
	 * Set by started and read by handBack. It holds the last intent that AddDeviceActivity started
	 * for a result.
	 */
	private ShadowActivity.IntentForResult request;

	@Before
	public void startWithOneCamera() {
		StandInDevice.resetAll();
		app = (IVTCameraApp) RuntimeEnvironment.getApplication();
		// The camera is stored before MainActivity starts, so the list loads it as its only row.
		new DatabaseManager(app).addDevice("Front", UID1, "", "", "admin", "admin1", 3, 0);
		main = TestSupport.startMainActivity();
	}

	/** The camera list's add button, as the user taps it. */
	private AddDeviceActivity openAdd() {
		TestSupport.currentTab(main).findViewById(R.id.add).performClick();
		// Robolectric records the start instead of launching the activity, so the recorded intent
		// is built into a real activity here.
		Intent intent = shadowOf(app).getNextStartedActivity();
		return Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
	}

	private static EditText field(Activity activity, int id) {
		return (EditText) activity.findViewById(id);
	}

	private String save(String uid, String name, String code) {
		ShadowAlertDialog.reset();
		AddDeviceActivity add = openAdd();
		// The ids are used as the form assigns them: camera_name takes the UID, etUserName the
		// camera's name and etPassWord the security code.
		field(add, R.id.camera_name).setText(uid);
		field(add, R.id.etUserName).setText(name);
		field(add, R.id.etPassWord).setText(code);
		add.findViewById(R.id.save).performClick();
		// Idling the main looper runs posted work, such as showing the alert, before the checks
		// below.
		shadowOf(Looper.getMainLooper()).idle();
		// the form stays open with what was typed
		assertFalse(add.isFinishing());
		assertEquals(uid, field(add, R.id.camera_name).getText().toString());
		// The latest alert is reset at the start of save, so this is the alert raised by this tap.
		// If no alert appeared, it is null and the call fails.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private void assertNothingStored() {
		assertEquals(1, new DatabaseManager(app).getDevices().size());
		assertEquals(1, app.DeviceList.size());
	}

	@Test
	public void eachBadEntryShowsItsWarningAndStoresNothing() {
		// In order, the bad entries are: a missing name, an empty UID, a 19-character UID, a
		// 21-character UID, an empty code, and UID1 in lower case. The last one still counts as a
		// duplicate, so the UID comparison ignores case.
		assertEquals(app.getString(R.string.tips_camera_name), save(UID3, "", "1234"));
		assertEquals(app.getString(R.string.tips_dev_uid), save("", "Garage", "1234"));
		assertEquals(app.getString(R.string.tips_dev_uid_character), save("HDCAM00000000000003", "Garage", "1234"));
		assertEquals(app.getString(R.string.tips_dev_uid_character), save(UID3 + "4", "Garage", "1234"));
		assertEquals(app.getString(R.string.tips_dev_security_code), save(UID3, "Garage", ""));
		assertEquals(app.getString(R.string.tips_add_camera_duplicated), save(UID1.toLowerCase(), "Garage", "1234"));
		assertNothingStored();
	}

	@Test
	public void checksRunNameUidLengthCodeThenDuplicate() {
		// Each entry breaks one check fewer than the one before it, so the warnings shown reveal
		// the order of the checks. With everything empty, the name warning wins. UID1 with no code
		// gets the code warning rather than the duplicate warning, so the code check runs before
		// the duplicate check.
		assertEquals(app.getString(R.string.tips_camera_name), save("", "", ""));
		assertEquals(app.getString(R.string.tips_dev_uid), save("", "Garage", ""));
		assertEquals(app.getString(R.string.tips_dev_uid_character), save("HDCAM1", "Garage", ""));
		assertEquals(app.getString(R.string.tips_dev_security_code), save(UID1, "Garage", ""));
		assertNothingStored();
	}

	@Test
	public void goodEntryIsStoredToastsAndAppearsConnected() {
		AddDeviceActivity add = openAdd();
		field(add, R.id.camera_name).setText(UID3);
		field(add, R.id.etUserName).setText("Garage");
		field(add, R.id.etPassWord).setText("1234");
		add.findViewById(R.id.save).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A good entry closes the form, while the bad entries in save leave it open.
		assertTrue(add.isFinishing());
		ListView list = (ListView) TestSupport.currentTab(main).findViewById(R.id.caream_list);
		String connected = app.getString(R.string.connstus_connected);
		// The new camera's row appears second, and it reaches the connected status asynchronously,
		// so the test polls for it.
		TestSupport.waitFor(() -> list.getChildCount() == 2
				&& ((TextView) list.getChildAt(1).findViewById(R.id.caream_stutas)).getText().toString().equals(connected));

		assertEquals(app.getString(R.string.tips_add_camera_ok), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Garage", ((TextView) list.getChildAt(1).findViewById(R.id.caream_name)).getText().toString());
		assertTrue(app.DeviceList.get(1).Online);
		assertEquals(UID3, app.CameraList.get(1).getUID());
		DeviceInfo saved = new DatabaseManager(app).getDevices().get(1);
		assertEquals(UID3, saved.UID);
		// The form has no account field, yet the account is stored as admin.
		assertEquals("admin", saved.View_Account);
		assertEquals("1234", saved.View_Password);
	}

	/** A PNG of the phone camera's picture: the QR code of text, or a blank white picture for null. */
	private String picture(String text) throws Exception {
		int size = 200;
		// new BitMatrix(size) has no set bits, which gives an all-white picture. Each set bit
		// becomes an opaque black pixel.
		BitMatrix matrix = text == null ? new BitMatrix(size) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
		int[] pixels = new int[size * size];
		for (int y = 0; y < size; y++)
			for (int x = 0; x < size; x++)
				pixels[y * size + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
		File file = folder.newFile();
		try (OutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	/** Taps the button and builds the activity it starts for a result. */
	private <T extends Activity> T started(AddDeviceActivity add, int button, Class<T> type) {
		add.findViewById(button).performClick();
		request = shadowOf(add).getNextStartedActivityForResult();
		// The started class is checked by name before it is built, so a wrong button fails here
		// rather than in a cast.
		assertEquals(type.getName(), request.intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, request.intent).setup().get();
	}

	private void handBack(AddDeviceActivity add, Activity from) {
		assertTrue(from.isFinishing());
		// Passes the finished activity's result code and intent back to AddDeviceActivity, matched
		// to the intent of the original request.
		shadowOf(add).receiveResult(request.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private void scan(AddDeviceActivity add, String picture) throws Exception {
		// The picture's path goes into CaptureActivity's preferences under KEY_IMAGE before the
		// scan screen starts, which is how this test supplies the picture the phone camera sees.
		app.getSharedPreferences(CaptureActivity.PREFS, 0).edit().putString(CaptureActivity.KEY_IMAGE, picture).commit();
		handBack(add, started(add, R.id.qrscan, CaptureActivity.class));
	}

	@Test
	public void qrButtonFillsUidFromTheScannedPictureOnly() throws Exception {
		AddDeviceActivity add = openAdd();
		scan(add, picture(UID3));
		assertEquals(UID3, field(add, R.id.camera_name).getText().toString());

		field(add, R.id.camera_name).setText("typed");
		// The blank picture holds no code, so the typed text must stay unchanged.
		scan(add, picture(null));
		assertEquals("typed", field(add, R.id.camera_name).getText().toString());
	}

	@Test
	public void searchButtonListsStandInCamerasAndATapFillsUid() {
		AddDeviceActivity add = openAdd();
		AddCameraActivity search = started(add, R.id.wifi_search, AddCameraActivity.class);
		ListView list = (ListView) search.findViewById(R.id.bm_caream_list);
		// The list has three rows with UIDs ending 1 to 3, and each row's IP field ends in the
		// same digit.
		assertEquals(3, list.getCount());
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals("HDCAM00000000000000" + (i + 1), ((TextView) row.findViewById(R.id.bm_caream_uid)).getText().toString());
			assertEquals("127.0.0." + (i + 1), ((TextView) row.findViewById(R.id.caream_ip)).getText().toString());
		}
		// Tapping the third row, at position 2, must return UID3 to the form.
		list.performItemClick(list.getChildAt(2), 2, 2);
		handBack(add, search);
		assertEquals(UID3, field(add, R.id.camera_name).getText().toString());
	}
}
