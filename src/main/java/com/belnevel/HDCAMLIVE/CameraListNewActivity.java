/*
 * Lists app.DeviceList with check boxes through DeviceListNewAdapter. The subtract button drops
 * each checked camera from the database, from both shared lists and from its connection, then
 * redraws. onResume redraws so that cameras added or changed elsewhere appear.
 */
package com.belnevel.HDCAMLIVE;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

/**
 * Camera management: the cameras with check boxes; the subtract button removes the checked ones.
 */
public class CameraListNewActivity extends Activity {

	private IVTCameraApp app = null;
	private DeviceListNewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list_layout_new);
		app = (IVTCameraApp) getApplication();

		adapter = new DeviceListNewAdapter(this, app.DeviceList);
		ListView listView = (ListView) findViewById(R.id.caream_list);
		listView.setAdapter(adapter);

		ImageButton subtractButton = (ImageButton) findViewById(R.id.subtract);
		subtractButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeSelectedCameras();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();
	}

	// DeviceList and CameraList are read by the same position, so both lose the same index
	private void removeSelectedCameras() {
		DatabaseManager manager = new DatabaseManager(this);
		// Walking from the end means a removal never shifts an index not yet visited. For example,
		// with three cameras and 0 and 2 checked, index 2 goes first and the other is still at 0.
		for (int i = app.DeviceList.size() - 1; i >= 0; i--) {
			DeviceInfo dev = app.DeviceList.get(i);
			if (dev.IsSelect()) {
				// Fetched before the removal so it can still be disconnected after leaving the
				// list.
				MyCamera camera = app.CameraList.get(i);
				manager.removeDeviceByUID(dev.UID);
				app.DeviceList.remove(i);
				app.CameraList.remove(i);
				camera.disconnect();
			}
		}
		adapter.notifyDataSetChanged();
	}
}
