/*
 * Binds each device to a list row showing its snapshot, nickname, status and connection address,
 * plus a selection checkbox and an edit arrow. The row count comes from the adapter's list. Most
 * row data is read at the same position from the application's DeviceList and CameraList, so those
 * lists must line up with it index for index. Tapping the arrow stores the row's device and camera
 * on the application object and opens EditDeviceActivity. Clicking the checkbox writes the
 * selection straight into the DeviceInfo.
 */
package com.belnevel.HDCAMLIVE;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class DeviceListNewAdapter extends BaseAdapter {

	private IVTCameraApp app;
	private Context mCxt;
	private List<DeviceInfo> List;

	public DeviceListNewAdapter(Context cxt, List<DeviceInfo> camList) {
		this.mCxt = cxt;
		this.List = camList;
		// The cast requires the context to be a CameraListNewActivity, or a ClassCastException is
		// thrown.
		this.app = (IVTCameraApp) ((CameraListNewActivity) this.mCxt)
				.getApplication();
	}

	@Override
	public int getCount() {
		return List.size();
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position returns null instead of throwing.
		if (position >= 0 && position <= List.size() - 1) {
			return List.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		final DeviceInfo dev = this.app.DeviceList.get(position);
		final MyCamera cam = this.app.CameraList.get(position);
		if (dev == null || cam == null) return null;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mCxt).inflate(
					R.layout.monitor_item_layout_new, null);
			holder.img = (ImageView) convertView.findViewById(R.id.caream_pic);
			holder.title = (TextView) convertView
					.findViewById(R.id.caream_name);
			holder.status = (TextView) convertView
					.findViewById(R.id.caream_stutas);
			holder.info = (TextView) convertView.findViewById(R.id.caream_info);
			holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
			holder.select = (CheckBox) convertView
					.findViewById(R.id.cam_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (holder != null) {
			// This snapshot from the adapter's list is replaced below whenever the application's
			// DeviceInfo has its own.
			holder.img.setImageBitmap(List.get(position).Snapshot);
			holder.title.setText(dev.NickName);
			// Connection type 0 shows the UID, types 1 and 2 show the IP/DDNS address
			if (dev.mConnType == 0) {
				holder.info.setText(dev.UID);
			} else if (dev.mConnType == 1) {
				holder.info.setText(dev.IP_DDNS);
			} else if (dev.mConnType == 2) {
				holder.info.setText(dev.IP_DDNS);
			}
			holder.status.setText(dev.Status);

			if (dev.Snapshot != null) {
				holder.img.setImageBitmap(dev.Snapshot);
			}

			// Listeners are attached again on every bind, so a recycled row acts on the device it
			// now shows rather than the one it was built for.
			holder.arrow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					app.selectedDevice = dev;
					app.selectedCamera = cam;
					Intent intent = new Intent();
					intent.setClass(mCxt, EditDeviceActivity.class);
					mCxt.startActivity(intent);
				}

			});

			// The state is set before the click listener is attached, and an OnClickListener does
			// not fire on setChecked, so this does not write back into the device.
			holder.select.setChecked(dev.IsSelect());
			holder.select.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dev.SetSelect(((CheckBox) v).isChecked());
				}
			});

		}
		return convertView;
	}

	private final class ViewHolder {
		private ImageView img;
		private TextView title;
		private TextView status;
		private TextView info;
		private ImageView arrow;
		private CheckBox select;
	}

	public void setList(List<DeviceInfo> camList) {
		this.List = camList;
		// Invalidating makes the list rebuild its rows against the new list's size.
		this.notifyDataSetInvalidated();
	}
}
