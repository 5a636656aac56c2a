/*
 * Drives the live view tab end to end under Robolectric. Each test saves two cameras, starts the
 * main window, waits until the first camera's channel 0 connects and taps its row, then clicks
 * live view buttons. It checks the resulting toasts, dialogs, saved files and the StandInDevice
 * fields those clicks reach. TestSupport.waitFor is the meeting point between a click and the
 * state it should produce, so checks on the device come after a wait. The app, the opened activity
 * and the device for UID1 are held in fields that reset() sets up again before every test.
 */
package com.belnevel.HDCAMLIVE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;

import com.tutk.IOTC.StandInDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.function.IntSupplier;

@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {

	/**
	 * UID of the camera openLive saves first, so it is row 0; the Snapshot and VideoRecord folders
	 * the tests read are named after it.
	 */
	static final String UID1 = "HDCAM000000000000001";
	private IVTCameraApp app;
	private LiveViewActivity live;
	private StandInDevice dev;

	@Before
	public void reset() {
		// Runs before find so that dev is looked up only after the reset and values one test left
		// on a device do not reach the next.
		StandInDevice.resetAll();
		app = (IVTCameraApp) RuntimeEnvironment.getApplication();
		// Photograph and record need mounted storage; photographSavesTimeNamedJpegOrToastsNoCard
		// later unmounts it to reach the no-card toasts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dev = StandInDevice.find(UID1);
		// Robolectric's fake media store refuses the _data column that the app (target SDK 17) sets; without it inserts are recorded
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
	}

	/** From the app's start with two saved cameras: taps the row of that one once it is connected; returns its live view. */
	static LiveViewActivity openLive(IVTCameraApp app, int row) {
		DatabaseManager db = new DatabaseManager(app);
		// Front is inserted before Back, and the camera list shows them in that order, so row 0 is
		// UID1 and row 1 is the second UID.
		db.addDevice("Front", UID1, "", "", "admin", "admin1", 3, 0);
		db.addDevice("Back", "HDCAM000000000000002", "", "", "admin", "admin2", 3, 0);
		MainActivity main = TestSupport.startMainActivity();
		// The row is tapped only after channel 0 of that camera reports connected.
		TestSupport.waitFor(() -> app.CameraList.get(row).isChannelConnected(0));
		ListView list = (ListView) TestSupport.currentTab(main).findViewById(R.id.caream_list);
		list.performItemClick(list.getChildAt(row), row, row);
		// Returns only once the selected camera holds a channel 0 snapshot, so every test starts
		// with a frame already received.
		TestSupport.waitFor(() -> app.selectedCamera.Snapshot(0) != null);
		// The tap switches tabs inside MainActivity, so the live view is read from its current tab
		// rather than from a newly started activity.
		return (LiveViewActivity) TestSupport.currentTab(main);
	}

	private void click(int id) {
		live.findViewById(id).performClick();
		// The wait's condition is already true; it follows every click so that whatever waitFor
		// runs before checking has happened before the caller asserts.
		TestSupport.waitFor(() -> true);
	}

	private static void expect(IntSupplier value, int expected) {
		// Polls until the supplier yields the expected number, e.g. expect(() -> dev.relay, 1)
		// returns once the device's relay field reads 1.
		TestSupport.waitFor(() -> value.getAsInt() == expected);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private String text(int id) {
		return app.getString(id);
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** What the monitor draws now (Robolectric's description of the drawn bitmaps). */
	private static String drawn(View monitor) {
		// The bitmap takes the monitor's current size; createBitmap rejects a zero width, which is
		// why the landscape check tests getWidth first.
		Bitmap screen = Bitmap.createBitmap(monitor.getWidth(), monitor.getHeight(), Bitmap.Config.ARGB_8888);
		monitor.draw(new Canvas(screen));
		return shadowOf(screen).getDescription();
	}

	@Test
	public void monitorShowsFramesInPortraitAndAfterTurningToLandscapeAndBack() {
		live = openLive(app, 0);
		View monitor = live.findViewById(R.id.monitor);
		TestSupport.waitFor(() -> drawn(monitor).contains("Bitmap (320, 180)"));
		// The photograph button exists only in the portrait layout, so it marks which layout is
		// showing.
		assertNotNull(live.findViewById(R.id.photograph));

		turn(Surface.ROTATION_90, Configuration.ORIENTATION_LANDSCAPE);
		// The monitor is looked up again after the turn because the landscape layout puts a new
		// view in its place.
		View turned = live.findViewById(R.id.monitor);
		assertNull(live.findViewById(R.id.photograph));
		TestSupport.waitFor(() -> turned.getWidth() > 0 && drawn(turned).contains("Bitmap (320, 180)"));
		turn(Surface.ROTATION_0, Configuration.ORIENTATION_PORTRAIT);
		assertNotNull(live.findViewById(R.id.photograph));
	}

	/** The device turns: the system hands the change to the main window, then to its live tab. */
	private void turn(int rotation, int orientation) {
		// The display shadow gets the new rotation first, so code that reads the display rotation
		// during the change sees the turned value.
		shadowOf(live.getWindowManager().getDefaultDisplay()).setRotation(rotation);
		// A copy is changed so the activity's own configuration object stays untouched until the
		// change is delivered.
		Configuration config = new Configuration(live.getResources().getConfiguration());
		config.orientation = orientation;
		// The main window's controller receives the change before the live tab, the same
		// parent-then-tab order the method comment describes.
		TestSupport.mainController.configurationChange(config);
		live.onConfigurationChanged(config);
	}

	@Test
	public void newMainActivityShowsThePortraitLayout() {
		assertNotNull(Robolectric.buildActivity(NewMainActivity.class).setup().get().findViewById(R.id.btnMainBrightmgmt));
	}

	@Test
	public void photographSavesTimeNamedJpegOrToastsNoCard() throws Exception {
		live = openLive(app, 0);
		// Rounded down to a whole second because the file name only records seconds: 12:00:00.700
		// becomes 12:00:00.000, so a name stamped 12:00:00 still parses to at least before.
		long before = System.currentTimeMillis() / 1000 * 1000;
		click(R.id.photograph);
		assertEquals(text(R.string.tips_snapshot_ok), toast());
		File[] saved = new File(Environment.getExternalStorageDirectory(), "Snapshot/" + UID1).listFiles();
		assertEquals(1, saved.length);
		String name = saved[0].getName();
		assertTrue(name, name.matches("IMG_\\d{8}_\\d{6}\\.jpg"));
		// Characters 4 to 19 are the 15 characters after "IMG_", i.e. "yyyyMMdd_HHmmss" (8, the
		// underscore, then 6).
		long taken = new SimpleDateFormat("yyyyMMdd_HHmmss").parse(name.substring(4, 19)).getTime();
		assertTrue(taken >= before && taken <= System.currentTimeMillis());
		// The saved JPEG keeps the 320 pixel width of the frames the monitor draws.
		assertEquals(320, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
		// The photo is also inserted into the media store with its file path in DATA; the provider
		// registration in reset() lets this insert be recorded.
		assertEquals(saved[0].getPath(), shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues()
				.getAsString(MediaStore.Images.Media.DATA));

		// With storage unmounted, both the photograph and the record buttons only toast, and
		// recording never starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		click(R.id.photograph);
		assertEquals(text(R.string.tips_no_sdcard), toast());
		click(R.id.recordvideo);
		assertEquals(text(R.string.tips_no_sdcard), toast());
		assertFalse(app.selectedCamera.isRecord());
	}

	@Test
	public void recordVideoStartsThenStopsARecordingAndIconsOpenTheBrowsers() {
		live = openLive(app, 0);
		// Before anything is saved, the snapshot and record file icons toast that nothing was
		// found instead of opening a browser.
		click(R.id.snapshot);
		assertEquals(text(R.string.tips_no_snapshot_found), toast());
		click(R.id.recordfile);
		assertEquals(text(R.string.tips_no_record_found), toast());

		click(R.id.recordvideo);
		assertEquals(text(R.string.tips_record_start), toast());
		assertTrue(app.selectedCamera.isRecord());
		File folder = new File(Environment.getExternalStorageDirectory(), "VideoRecord/" + UID1);
		// Waits until the recording file holds data before stopping, so the stop leaves exactly
		// one non-empty file in the folder.
		TestSupport.waitFor(() -> folder.listFiles()[0].length() > 0);
		click(R.id.recordvideo);
		assertEquals(text(R.string.tips_record_stop), toast());
		assertFalse(app.selectedCamera.isRecord());
		assertEquals(1, folder.listFiles().length);

		// Takes a photo so the snapshot folder is no longer empty and the snapshot icon opens the
		// gallery instead of toasting.
		click(R.id.photograph);
		click(R.id.snapshot);
		// getNextStartedActivity removes the intent it returns, so the later call reads the record
		// browser's intent rather than this one.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(GridViewGalleryActivity1.class.getName(), intent.getComponent().getClassName());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Snapshot/" + UID1).getPath(), intent.getStringExtra("images_path"));
		click(R.id.recordfile);
		intent = shadowOf(app).getNextStartedActivity();
		assertEquals(RecordFileListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(folder.getPath(), intent.getStringExtra("record_path"));
	}

	@Test
	public void audioAndTalkTogglesListenAndSpeak() {
		live = openLive(app, 0);
		click(R.id.bm_audio);
		assertEquals(text(R.string.txtListening), toast());
		TestSupport.waitFor(() -> app.selectedCamera.isListening(0));
		// Talk starts speaking while listening stays on; audio then mutes listening on its own,
		// and the second talk click stops speaking.
		click(R.id.bm_talk);
		assertEquals(text(R.string.txtSpeaking), toast());
		TestSupport.waitFor(() -> app.selectedCamera.isSpeaking(0) && app.selectedCamera.isListening(0));
		click(R.id.bm_audio);
		assertEquals(text(R.string.txtMute), toast());
		TestSupport.waitFor(() -> !app.selectedCamera.isListening(0));
		click(R.id.bm_talk);
		TestSupport.waitFor(() -> !app.selectedCamera.isSpeaking(0));
	}

	@Test
	public void panButtonsTurnTheCameraTheirWay() {
		live = openLive(app, 0);
		// Each row holds the button, the pan step and the tilt step that button should add on the
		// device; rotate is the middle button with steps 0 and 0.
		int[][] steps = { { R.id.btnMainLeftUp, -1, 1 }, { R.id.btnMainUp, 0, 1 }, { R.id.btnMainRightUp, 1, 1 },
				{ R.id.btnMainLeft, -1, 0 }, { R.id.btnMainRotate, 0, 0 }, { R.id.btnMainRight, 1, 0 },
				{ R.id.btnMainLeftDown, -1, -1 }, { R.id.btnMainDown, 0, -1 }, { R.id.btnMainRightDown, 1, -1 } };
		int pan = 0, tilt = 0;
		for (int[] step : steps) {
			click(step[0]);
			// The totals are updated and copied into locals that the lambda can capture; after the
			// first three rows pan is -1 + 0 + 1 = 0 and tilt is 3.
			int p = pan += step[1], t = tilt += step[2];
			// The middle button moves neither way, and for it the device must also have received
			// PTZ control 0.
			boolean stop = step[1] == 0 && step[2] == 0;
			TestSupport.waitFor(() -> dev.pan == p && dev.tilt == t && (!stop || dev.lastPtzControl == 0));
		}
	}

	@Test
	public void presetButtonsSetAndGoAndToggleTheirLayersAndPopups() {
		live = openLive(app, 0);
		// Two layers: the preset layer sets a preset and the preset view layer goes to one; each
		// closes after a number is pressed.
		View presets = live.findViewById(R.id.preset_layer), moves = live.findViewById(R.id.preset_view_layer);
		click(R.id.imgbtn_preset);
		assertEquals(View.VISIBLE, presets.getVisibility());
		click(R.id.btn3);
		expect(() -> dev.presetSet, 3);
		// Setting a preset arrives as PTZ control 0x0A; going to one, checked below, arrives as
		// 0x0C.
		assertEquals(0x0A, dev.lastPtzControl);
		assertEquals(View.GONE, presets.getVisibility());
		click(R.id.imgbtn_prerotate);
		assertEquals(View.VISIBLE, moves.getVisibility());
		click(R.id.btn77);
		expect(() -> dev.presetGo, 7);
		assertEquals(0x0C, dev.lastPtzControl);
		assertEquals(View.GONE, moves.getVisibility());

		int[] buttons = { R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9 };
		// For every number 1 to 9 both popups are opened through the btnMainBrightmgmt menu; each
		// closes on its press, and the device must end with that number both set and gone to.
		for (int n = 1; n <= 9; n++) {
			for (int popup : new int[] { R.id.imgbtn_preset, R.id.imgbtn_prerotate }) {
				click(R.id.btnMainBrightmgmt);
				dialog().findViewById(popup).performClick();
				AlertDialog shown = dialog();
				shown.findViewById(buttons[n - 1]).performClick();
				assertFalse(shown.isShowing());
			}
			int number = n;
			TestSupport.waitFor(() -> dev.presetSet == number && dev.presetGo == number);
		}
	}

	/**
	 * Opens the list dialog for id, either directly or, when inMenu is true, through the dialog
	 * btnMainBrightmgmt opens, then picks list item number item and waits for the dialog to close.
	 */
	private void choose(int id, boolean inMenu, int item) {
		if (inMenu) {
			click(R.id.btnMainBrightmgmt);
			dialog().findViewById(id).performClick();
		} else
			click(id);
		AlertDialog shown = dialog();
		shadowOf(shown.getListView()).performItemClick(item);
		TestSupport.waitFor(() -> !shown.isShowing());
	}

	@Test
	public void resolutionQualityAndFlipMenusAndDialogsSendTheirValues() {
		live = openLive(app, 0);
		// icon menus: resolution (800) 2, 4; quality (880) 4, 7, 1; flip (880) 0-3
		int[][] quality = { { R.id.resolution, 0, 0, 2 }, { R.id.resolution, 0, 1, 4 },
				{ R.id.imgbtn_resolution, 0, 0, 3 }, { R.id.imgbtn_resolution, 0, 1, 4 },
				{ R.id.imgbtn_resolution, 1, 0, 3 }, { R.id.imgbtn_resolution, 1, 1, 4 } };
		for (int[] c : quality) {
			choose(c[0], c[1] == 1, c[2]);
			expect(() -> dev.quality, c[3]);
		}
		// Same row format, checked against dev.videoMode: lookmode items 0 to 3 give the same
		// number, while the quality and speed lists give 4, 7, 1 for items 0, 1, 2.
		int[][] mode = { { R.id.videoquality, 0, 0, 4 }, { R.id.videoquality, 0, 1, 7 }, { R.id.videoquality, 0, 2, 1 },
				{ R.id.lookmode, 0, 0, 0 }, { R.id.lookmode, 0, 1, 1 }, { R.id.lookmode, 0, 2, 2 }, { R.id.lookmode, 0, 3, 3 },
				{ R.id.imgbtn_rotate, 0, 0, 0 }, { R.id.imgbtn_rotate, 0, 2, 2 }, { R.id.imgbtn_speed, 0, 0, 4 },
				{ R.id.imgbtn_speed, 0, 2, 1 }, { R.id.imgbtn_rotate, 1, 3, 3 }, { R.id.imgbtn_speed, 1, 1, 7 } };
		for (int[] c : mode) {
			choose(c[0], c[1] == 1, c[2]);
			expect(() -> dev.videoMode, c[3]);
		}
	}

	@Test
	public void relaySwitchSendsOneThenZeroAndTheMenuSwitchOne() {
		live = openLive(app, 0);
		// The switch icon alternates the relay between 1 and 0, toasting each state.
		click(R.id.imgbtn_switch);
		expect(() -> dev.relay, 1);
		assertEquals("스위치 on", toast());
		click(R.id.imgbtn_switch);
		expect(() -> dev.relay, 0);
		assertEquals("스위치 off", toast());
		// The menu's switch icon, pressed after the relay went back to 0, sends 1.
		click(R.id.btnMainBrightmgmt);
		dialog().findViewById(R.id.imgbtn_switch).performClick();
		expect(() -> dev.relay, 1);
	}

	@Test
	public void chShowsAtOnceThenReconnectSavesTheRecordAndChSwitchesChannel() {
		live = openLive(app, 0);
		// The channel button is visible as soon as the live view opens, before any reconnect.
		assertEquals(View.VISIBLE, live.findViewById(R.id.bm_right_bt).getVisibility());
		// The nickname is changed only in memory; the reconnect writes the selected device back to
		// the database, which is read back below.
		app.selectedDevice.NickName = "Gate";
		click(R.id.imgbtn_reconnect);
		// Waits until the reconnected camera reports two supported streams and channel 0 is
		// connected again.
		TestSupport.waitFor(() -> app.selectedCamera.getSupportedStream().length == 2 && app.selectedCamera.isChannelConnected(0));
		assertEquals("Gate", new DatabaseManager(app).getDevices().get(0).NickName);

		click(R.id.bm_right_bt);
		// The channel button's dialog shows the streams as a list; picking item 1 sets the
		// selected device's channel to 1.
		ListView streams = (ListView) ((ShadowAlertDialog) shadowOf(dialog())).getView();
		assertEquals(2, streams.getCount());
		streams.performItemClick(null, 1, 1);
		assertEquals(1, app.selectedDevice.ChannelIndex);
		View monitor = live.findViewById(R.id.monitor);
		// channel 1's frames are a brighter green (0xa0) than channel 0's
		TestSupport.waitFor(() -> drawn(monitor).matches("(?s).*erased with 0xff..a0.*"));
	}

	@Test
	public void splitViewAndBackButtonShowTheSplitTabAndTheSixButtonsShowWholeOnNarrowScreens() {
		live = openLive(app, 0);
		View root = live.findViewById(R.id.photograph).getRootView();
		for (int dp : new int[] { 320, 360 }) {
			// Converts the width to pixels with the screen density, e.g. 320 dp at density 1.5 is
			// 480 px; the root is laid out at exactly that width with free height.
			int px = (int) (dp * live.getResources().getDisplayMetrics().density);
			root.measure(MeasureSpec.makeMeasureSpec(px, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			root.layout(0, 0, px, root.getMeasuredHeight());
			for (int id : new int[] { R.id.photograph, R.id.recordvideo, R.id.bm_audio, R.id.bm_talk, R.id.btnMainSplitView, R.id.btnMainBrightmgmt }) {
				View button = live.findViewById(id);
				// The laid-out width is read before the button is measured again without limits,
				// so the check compares its real width with the width it wants and requires it to
				// end inside the screen.
				int width = button.getWidth();
				button.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				int[] at = new int[2];
				button.getLocationInWindow(at);
				assertTrue(dp + "dp: " + button, width >= button.getMeasuredWidth() && at[0] + width <= px);
			}
		}
		// The live view runs as a tab, so its parent is the main window.
		MainActivity main = (MainActivity) live.getParent();
		click(R.id.btnMainSplitView);
		// Split view opens tab 2, and the back arrow of a live view opened again from tab 1
		// returns to tab 2 as well.
		assertEquals(2, main.getTabHost().getCurrentTab());
		main.switchTab(1);
		live = (LiveViewActivity) TestSupport.currentTab(main);
		click(R.id.live_view_back);
		assertEquals(2, main.getTabHost().getCurrentTab());
	}

	@Test
	public void backOffersCancelBackgroundAndExitWhichSavesChannelSnapshotAndAudioMode() {
		live = openLive(app, 0);
		// Audio is turned on so that exit has an audio mode to save, checked below as
		// LastAudioMode 1.
		click(R.id.bm_audio);
		DatabaseManager db = new DatabaseManager(app);
		// Channel 5 and a null snapshot are stored first so the loop can see whether the back
		// dialog's answer overwrites them.
		db.updateDeviceChannelByUID(UID1, 5);
		db.updateDeviceSnapshotByUID(UID1, null);

		// Negative cancels and changes nothing; neutral moves the task to the back without
		// finishing; positive exits, finishing the activity and storing channel 0.
		int[] answers = { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE };
		for (int answer : answers) {
			// Back is sent as a down then up pair, the way a key press arrives.
			live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			AlertDialog shown = dialog();
			assertEquals(text(R.string.btnExit), shown.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
			shown.getButton(answer).performClick();
			TestSupport.waitFor(() -> !shown.isShowing());
			assertEquals(answer != DialogInterface.BUTTON_NEGATIVE, shadowOf(live).isTaskMovedToBack());
			assertEquals(answer == DialogInterface.BUTTON_POSITIVE, live.isFinishing());
			assertEquals(answer == DialogInterface.BUTTON_POSITIVE ? 0 : 5, db.getDevices().get(0).ChannelIndex);
		}
		// Exit also stored a snapshot for the camera and stopped listening.
		assertNotNull(db.getDevices().get(0).Snapshot);
		assertEquals(1, app.selectedCamera.LastAudioMode);
		TestSupport.waitFor(() -> !app.selectedCamera.isListening(0));
	}
}
