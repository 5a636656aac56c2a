/*
 * On its first creation in a process it fills app.DeviceList and app.CameraList from the database,
 * one MyCamera per DeviceInfo at the same index. It then builds the five tabs and only afterwards
 * connects every camera, so the list tab is already listening for the first results. Cameras saved
 * later arrive through a broadcast: they are appended to both lists, the list tabs re-register,
 * and the new camera connects. The receiver is registered in onCreate and removed in onDestroy.
 */
package com.belnevel.HDCAMLIVE;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.tutk.IOTC.AVIOCTRLDEFs;

/**
 * The main window: tabs for the camera list, live view, split view, events and camera
 * management. The saved cameras are loaded and connected once per process.
 */
public class MainActivity extends TabActivity {

	public static final String EXTRA_SPLIT_VIEW = "split_view";
	/**
	 * Indexed by the number passed to addTab, and refreshLists finds the list tabs' activities by
	 * these tags.
	 */
	private static final String[] TAB_TAGS = { "list", "live", "split", "event", "manage" };

	private IVTCameraApp app = null;
	private TabHost tabHost;

	// AddDeviceActivity sends the saved camera under these bundle keys
	private BroadcastReceiver addDeviceReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// The new camera starts with an empty status and no snapshot, and goes at the same
			// index in both lists.
			DeviceInfo dev = new DeviceInfo(bundle.getLong("db_id"), "", bundle.getString("dev_nickname"),
					bundle.getString("dev_uid"), bundle.getString("view_acc"), bundle.getString("view_pwd"),
					"", 3, bundle.getInt("camera_channel"), null);
			MyCamera camera = new MyCamera(dev.UID);
			app.DeviceList.add(dev);
			app.CameraList.add(camera);
			// Runs before connectCamera so the list tabs are listening on the new camera before
			// its first result.
			refreshLists();
			connectCamera(camera, dev);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		app = (IVTCameraApp) getApplication();

		// isFirst is cleared only after the connect loop below, so both blocks run in the same
		// creation; a later creation in the same process reuses the loaded lists.
		if (app.isFirst) {
			DatabaseManager manager = new DatabaseManager(this);
			for (DeviceInfo dev : manager.getDevices()) {
				app.DeviceList.add(dev);
				app.CameraList.add(new MyCamera(dev.UID));
			}
		}

		// The list tab is created here and registers its listener on each camera before it connects
		tabHost = getTabHost();
		addTab(0, R.string.ivt_cameralist_text, new Intent(this, CameraListActivity.class));
		addTab(1, R.string.dialog_LiveView, new Intent(this, LiveViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		addTab(2, R.string.imgDesc_SplitLine, new Intent(this, CameraListActivity.class).putExtra(EXTRA_SPLIT_VIEW, true));
		addTab(3, R.string.ivt_event_text, new Intent(this, EventListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		addTab(4, R.string.ivt_addcamera_text, new Intent(this, CameraListNewActivity.class));

		// Live view shows app.selectedCamera: its tab opens only once a camera is picked
		tabHost.getTabWidget().getChildTabViewAt(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (app.selectedCamera != null)
					switchTab(1);
			}
		});

		if (app.isFirst) {
			app.isFirst = false;
			// Index i pairs each camera with its DeviceInfo, which relies on both lists having
			// been filled together.
			for (int i = 0; i < app.CameraList.size(); i++)
				connectCamera(app.CameraList.get(i), app.DeviceList.get(i));
		}

		registerReceiver(addDeviceReceiver, new IntentFilter("add_device_broadcast"));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(addDeviceReceiver);
		super.onDestroy();
	}

	/**
	 * The live and event tabs are started with FLAG_ACTIVITY_CLEAR_TOP, so each switch to them
	 * creates them again for the selected camera and the current list.
	 */
	public void switchTab(int index) {
		tabHost.setCurrentTab(index);
	}

	private void addTab(int index, int label, Intent intent) {
		tabHost.addTab(tabHost.newTabSpec(TAB_TAGS[index]).setIndicator(getText(label)).setContent(intent));
	}

	private void connectCamera(MyCamera camera, DeviceInfo dev) {
		// Connects by UID, starts channel 0 with the view account and password, then sends the
		// stream, device-info and audio-format requests on that channel.
		camera.connect(dev.UID);
		camera.start(0, dev.View_Account, dev.View_Password);
		camera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
		camera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
		camera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
	}

	private void refreshLists() {
		for (String tag : new String[] { TAB_TAGS[0], TAB_TAGS[2] }) {
			// getActivity returns null for a tab that has not been started, and that tab is
			// skipped; it registers its listeners in its own onCreate.
			Activity activity = getLocalActivityManager().getActivity(tag);
			if (activity != null)
				((CameraListActivity) activity).refresh();
		}
	}
}
