/*
 * Checks the main window's tabs and the device database under Robolectric. Before each test two
 * cameras are saved: Front, and Back with a password its device rejects, so its row reads wrong
 * password. Tests start the main window through TestSupport and run the main looper after taps so
 * tab switches and list changes are applied before asserting. They cover list rows, the split
 * grid, opening live views, editing and adding, removal from the management tab and
 * DatabaseManager's add, update and delete rules.
 */
package com.belnevel.HDCAMLIVE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tutk.IOTC.StandInDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainWindowTest {

	private static final String UID1 = "HDCAM000000000000001", UID2 = "HDCAM000000000000002";
	private IVTCameraApp app;
	private DatabaseManager db;

	@Before
	public void saveTwoCameras() {
		StandInDevice.resetAll();
		app = (IVTCameraApp) RuntimeEnvironment.getApplication();
		db = new DatabaseManager(app);
		db.addDevice("Front", UID1, "", "", "admin", "admin1", 3, 0);
		// The second camera's password is one the device refuses, so its status shows wrong
		// password and its Online flag stays false.
		db.addDevice("Back", UID2, "", "", "admin", "wrong", 3, 0);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void idle() {
		// Runs everything queued on the main looper, so work posted by a tap or tab switch is done
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// LiveViewActivity's layouts come from the live branch: until it is merged, starting the live tab throws
	private static void tapCamera(AbsListView view, int position) {
		// The position is passed both as the item position and as its id.
		view.performItemClick(view.getChildAt(position), position, position);
		idle();
	}

	private ListView cameraList(MainActivity main) {
		return (ListView) TestSupport.currentTab(main).findViewById(R.id.caream_list);
	}

	@Test
	public void savedCamerasShowNameUidAndStatus() {
		ListView list = cameraList(TestSupport.startMainActivity());
		String connected = app.getString(R.string.connstus_connected);
		String wrongPassword = app.getString(R.string.connstus_wrong_password);
		// Statuses arrive after connection attempts, so the wait needs both rows and both status
		// texts.
		TestSupport.waitFor(() -> list.getChildCount() == 2 && text(list.getChildAt(0), R.id.caream_stutas).equals(connected)
				&& text(list.getChildAt(1), R.id.caream_stutas).equals(wrongPassword));
		assertEquals("Front", text(list.getChildAt(0), R.id.caream_name));
		assertEquals(UID1, text(list.getChildAt(0), R.id.caream_info));
		assertEquals("Back", text(list.getChildAt(1), R.id.caream_name));
		assertEquals(UID2, text(list.getChildAt(1), R.id.caream_info));
		// DeviceList and CameraList follow the list order: index 0 is Front with UID1.
		assertTrue(app.DeviceList.get(0).Online);
		assertFalse(app.DeviceList.get(1).Online);
		assertEquals(UID1, app.CameraList.get(0).getUID());
	}

	@Test
	public void splitTabShowsTwoCellsOfNineAndATapOpensLiveView() {
		MainActivity main = TestSupport.startMainActivity();
		// Tab 2 is the split view; its grid always shows nine cells, blank names past the saved
		// cameras, and each cell is a third of the grid high, three rows of three.
		main.switchTab(2);
		idle();
		GridView grid = (GridView) TestSupport.currentTab(main).findViewById(R.id.gvCamList);
		assertEquals(9, grid.getChildCount());
		assertEquals("Front", text(grid.getChildAt(0), R.id.camera_nickname));
		assertEquals("Back", text(grid.getChildAt(1), R.id.camera_nickname));
		for (int i = 2; i < 9; i++)
			assertEquals("", text(grid.getChildAt(i), R.id.camera_nickname));
		assertEquals(grid.getHeight() / 3, grid.getChildAt(0).findViewById(R.id.lin).getHeight());

		// An empty cell selects nothing and stays on the grid; cell 1 selects Back's camera and
		// device and switches to live tab 1.
		tapCamera(grid, 5);
		assertNull(app.selectedCamera);
		tapCamera(grid, 1);
		assertSame(app.CameraList.get(1), app.selectedCamera);
		assertSame(app.DeviceList.get(1), app.selectedDevice);
		assertEquals(1, main.getTabHost().getCurrentTab());
	}

	@Test
	public void rowTapOpensLiveViewOfThatCameraAndTheLiveTabNeedsOne() {
		MainActivity main = TestSupport.startMainActivity();
		// Tapping the live tab with no camera selected leaves the main window on tab 0.
		main.getTabHost().getTabWidget().getChildTabViewAt(1).performClick();
		assertEquals(0, main.getTabHost().getCurrentTab());

		ListView list = cameraList(main);
		tapCamera(list, 0);
		assertSame(app.CameraList.get(0), app.selectedCamera);
		assertEquals(1, main.getTabHost().getCurrentTab());
		Activity first = TestSupport.currentTab(main);
		assertTrue(first instanceof LiveViewActivity);

		main.switchTab(0);
		tapCamera(list, 1);
		assertSame(app.CameraList.get(1), app.selectedCamera);
		assertSame(app.DeviceList.get(1), app.selectedDevice);
		assertEquals(1, main.getTabHost().getCurrentTab());
		assertTrue(TestSupport.currentTab(main) instanceof LiveViewActivity);
		// Opening a second camera replaces the live activity: the first is destroyed and no longer
		// registered with camera 0, so unregistering it again returns false.
		assertTrue(first.isDestroyed());
		assertFalse(app.CameraList.get(0).unregisterIOTCListener((LiveViewActivity) first));
	}

	@Test
	public void rowArrowOpensEditAndAddButtonOpensAddDevice() {
		MainActivity main = TestSupport.startMainActivity();
		ListView list = cameraList(main);
		// The row's arrow selects that row's device and camera before starting EditDeviceActivity.
		list.getChildAt(1).findViewById(R.id.arrow).performClick();
		assertEquals(EditDeviceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertSame(app.DeviceList.get(1), app.selectedDevice);
		assertSame(app.CameraList.get(1), app.selectedCamera);

		TestSupport.currentTab(main).findViewById(R.id.add).performClick();
		assertEquals(AddDeviceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void managementRemovesOnlyTheCheckedCamera() {
		MainActivity main = TestSupport.startMainActivity();
		// Front must be online before removal, so its session disconnecting afterwards can be
		// observed.
		TestSupport.waitFor(() -> app.DeviceList.get(0).Online);
		MyCamera front = app.CameraList.get(0);
		// Tab 4 is the management tab, whose rows carry a checkbox each.
		main.switchTab(4);
		idle();
		Activity manage = TestSupport.currentTab(main);
		ListView list = (ListView) manage.findViewById(R.id.caream_list);
		list.getChildAt(0).findViewById(R.id.cam_select).performClick();
		CheckBox back = (CheckBox) list.getChildAt(1).findViewById(R.id.cam_select);
		// Back is checked and cleared again, so only Front is checked when subtract is pressed.
		back.performClick();
		back.performClick(); // cleared again: stays
		manage.findViewById(R.id.subtract).performClick();
		idle();

		assertEquals(1, app.DeviceList.size());
		// The remaining camera moves to index 0, its row keeps an unchecked box, and the database
		// keeps only Back.
		assertEquals(UID2, app.CameraList.get(0).getUID());
		assertEquals(1, list.getChildCount());
		assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.cam_select)).isChecked());
		TestSupport.waitFor(() -> !front.isSessionConnected());
		List<DeviceInfo> saved = new DatabaseManager(app).getDevices();
		assertEquals(1, saved.size());
		assertEquals(UID2, saved.get(0).UID);
	}

	@Test
	public void databaseAddUpdateAndDeleteRules() {
		// addDevice returns -1 when the UID or the name is null and saves nothing; only the two
		// cameras from setup remain.
		assertEquals(-1, db.addDevice("No UID", null, "", "", "admin", "x", 3, 0));
		assertEquals(-1, db.addDevice(null, "HDCAM000000000000003", "", "", "admin", "x", 3, 0));
		List<DeviceInfo> devs = db.getDevices();
		assertEquals(2, devs.size());
		long front = devs.get(0).DBID;

		// Updating by DBID rewrites Front's fields but leaves its snapshot null, since the
		// snapshot has its own update by UID.
		db.updateDeviceInfoByDBID(front, UID1, "Gate", "", "", "admin", "new", 1, 0, 2, "cam.local", 8080);
		db.updateDeviceChannelByUID(UID2, 1);
		// The snapshot is stored as bytes and read back as a bitmap, keeping its width of 4.
		db.updateDeviceSnapshotByUID(UID2, Utils.getByteArrayFromBitmap(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)));
		devs = db.getDevices();
		DeviceInfo gate = devs.get(0), back = devs.get(1);
		assertEquals("Gate", gate.NickName);
		assertEquals("new", gate.View_Password);
		assertEquals(2, gate.mConnType);
		assertEquals("cam.local", gate.IP_DDNS);
		assertEquals(8080, gate.UPort);
		assertNull(gate.Snapshot);
		assertEquals("Back", back.NickName);
		assertEquals(1, back.ChannelIndex);
		assertEquals(4, back.Snapshot.getWidth());

		// Removal by UID deletes only the matching row.
		db.removeDeviceByUID(UID1);
		devs = db.getDevices();
		assertEquals(1, devs.size());
		assertEquals(UID2, devs.get(0).UID);
	}
}
