/*
 * Shows app.DeviceList either as a list or as a grid, chosen once from the split_view extra; only
 * that view gets an adapter and the other is hidden. refresh is called at creation, on resume and
 * by MainActivity when a camera is added; it registers this activity on every camera in
 * app.CameraList and redraws. Session and channel results come in on the library's thread and pass
 * through updateStatus to the UI thread, which updates the DeviceInfo at the camera's index.
 * Picking a camera sets the selected device and camera and switches the parent to the live tab.
 */
package com.belnevel.HDCAMLIVE;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

/**
 * The cameras of app.DeviceList as a list, or with the split_view extra as a 3x3 grid. A picked
 * camera is shown in the live tab. Each camera's Status and Online follow its connection results.
 */
public class CameraListActivity extends Activity implements IRegisterIOTCListener {

	private IVTCameraApp app = null;
	/**
	 * Decides which of listAdapter and gridAdapter exists; the other stays null, so showList must
	 * branch on this same flag.
	 */
	private boolean splitView;
	private DeviceListAdapter listAdapter;
	private DeviceListGridAdapter gridAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list_layout);
		app = (IVTCameraApp) getApplication();
		splitView = getIntent().getBooleanExtra(MainActivity.EXTRA_SPLIT_VIEW, false);

		TextView titleText = (TextView) findViewById(R.id.text_title);
		titleText.setText(R.string.strTitleCameraList);
		ImageButton addButton = (ImageButton) findViewById(R.id.add);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CameraListActivity.this, AddDeviceActivity.class);
				startActivity(intent);
			}
		});

		ListView listView = (ListView) findViewById(R.id.caream_list);
		final GridView gridView = (GridView) findViewById(R.id.gvCamList);
		if (splitView) {
			listView.setVisibility(View.GONE);
			gridAdapter = new DeviceListGridAdapter(this, app.DeviceList, 0);
			gridView.setAdapter(gridAdapter);
			// Three rows fill the grid: each cell is a third of its height
			gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// For example, a grid 900 pixels high gives cells of 300. The comparison ends
					// the cycle: notifyDataSetChanged lays the grid out again, and this listener
					// fires on every layout.
					int height = gridView.getHeight() / 3;
					if (gridAdapter.column_height != height) {
						gridAdapter.column_height = height;
						gridAdapter.notifyDataSetChanged();
					}
				}
			});
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Cells past the last camera are blank
					if (position < app.DeviceList.size())
						showLiveView(position);
				}
			});
		} else {
			gridView.setVisibility(View.GONE);
			listAdapter = new DeviceListAdapter(this, app.DeviceList);
			listView.setAdapter(listAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// List rows match DeviceList positions one to one, so no bounds check is
					// needed here.
					showLiveView(position);
				}
			});
		}
		refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	protected void onDestroy() {
		// Every camera loses this listener, including cameras registered by a later refresh.
		for (MyCamera camera : app.CameraList)
			camera.unregisterIOTCListener(this);
		super.onDestroy();
	}

	/** Listens to every camera of the list (cameras added since included) and shows the list again. */
	public void refresh() {
		for (MyCamera camera : app.CameraList)
			camera.registerIOTCListener(this);
		showList();
	}

	private void showList() {
		if (splitView)
			gridAdapter.notifyDataSetChanged();
		else
			listAdapter.notifyDataSetChanged();
	}

	private void showLiveView(int position) {
		// Both lists are read at the same position, which holds only while they keep the same
		// length and order.
		app.selectedDevice = app.DeviceList.get(position);
		app.selectedCamera = app.CameraList.get(position);
		((MainActivity) getParent()).switchTab(1);
	}

	/** Status text of a session or channel result; null for a result that has none. */
	private String getStatusText(int resultCode) {
		// Results 6 and 8 share the failure text. 0, 7 and any other code return null, and
		// updateStatus then leaves the camera's state as it was.
		switch (resultCode) {
		case 1:
			return getString(R.string.connstus_connecting);
		case 2:
			return getString(R.string.connstus_connected);
		case 3:
			return getString(R.string.connstus_disconnect);
		case 4:
			return getString(R.string.connstus_unknown_device);
		case 5:
			return getString(R.string.connstus_wrong_password);
		case 6:
		case 8:
			return getString(R.string.connstus_connection_failed);
		default:
			return null;
		}
	}

	// The library calls back from its own thread: the list is read and shown on the UI thread
	private void updateStatus(final Camera camera, final int resultCode, final boolean channel) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The position is looked up when the task runs, so a camera removed in the
				// meantime gives -1 and is ignored.
				int position = app.CameraList.indexOf(camera);
				String status = getStatusText(resultCode);
				if (position < 0 || status == null)
					return;
				DeviceInfo dev = app.DeviceList.get(position);
				dev.Status = status;
				// Only a channel result of 2 marks the camera online; a session result of 2
				// changes the text only. Results 1 and 2 leave Online as it was, while 3, 4, 5, 6
				// and 8 set it false. For example, session 2 then channel 2 ends with Online true,
				// and a later session 3 sets it false.
				if (channel && resultCode == 2)
					dev.Online = true;
				else if (resultCode != 1 && resultCode != 2)
					dev.Online = false;
				showList();
			}
		});
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm,
			int frameCount, int incompleteFrameCount) {
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
		// Passed as false, so a session result alone never sets Online true.
		updateStatus(camera, resultCode, false);
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
		updateStatus(camera, resultCode, true);
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
	}
}
