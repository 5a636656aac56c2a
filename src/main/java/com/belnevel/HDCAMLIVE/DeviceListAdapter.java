/*
 * List adapter for the camera list screen. Each row shows a device's snapshot, nickname, status,
 * and either its UID or its address depending on the connection type. Tapping a row's arrow stores
 * that device and its camera on the application object as the selection and opens
 * EditDeviceActivity. Row views are recycled through a ViewHolder kept in each view's tag.
 */
package com.belnevel.HDCAMLIVE;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter  
{
	private List<DeviceInfo> List = null;
	private Context mCxt;
	private IVTCameraApp app;

	@Override
	public int getCount() 
	{
		return List.size();
	}

	@Override
	public Object getItem(int index) 
	{
		return List.get(index);
	}

	@Override
	public long getItemId(int id) 
	{
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// The row count comes from List, but row content comes from app.DeviceList and
		// app.CameraList at the same position, so all three must stay aligned index by index.
		final DeviceInfo dev=app.DeviceList.get(position);
		final MyCamera cam = app.CameraList.get(position);

		if ((dev==null) || (cam==null)) 
			return null;

		ViewHolder holder = null;

		if(convertView == null) 
		{
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mCxt).inflate(R.layout.monitor_item_layout, null);
			holder.img  	= (ImageView)convertView.findViewById(R.id.caream_pic);
			holder.title  	= (TextView)convertView.findViewById(R.id.caream_name); 
			holder.status  	= (TextView)convertView.findViewById(R.id.caream_stutas); 
			holder.info  	= (TextView)convertView.findViewById(R.id.caream_info); 
			holder.arrow    = (ImageView)convertView.findViewById(R.id.arrow);
			holder.delete	= (Button)convertView.findViewById(R.id.delet);


			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder)convertView.getTag();
		}

		if(holder != null) 
		{
			// The snapshot from List is shown first, then replaced by the device's own snapshot
			// when that is not null.
			holder.img.setImageBitmap(List.get(position).Snapshot);
			holder.title.setText(dev.NickName);

			// connection types: 0 = UID, 1 and 2 = address/DDNS
			if(dev.mConnType == 0)
				holder.info.setText(dev.UID);
			else if(dev.mConnType == 1)
				holder.info.setText(dev.IP_DDNS);
			else if(dev.mConnType == 2)
				holder.info.setText(dev.IP_DDNS);

			holder.status.setText(dev.Status);
			if(dev.Snapshot!=null)
				holder.img.setImageBitmap(dev.Snapshot);
			holder.arrow.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					app.selectedDevice = dev;
					app.selectedCamera = cam;
					Intent intent = new Intent();
					intent.setClass(mCxt, EditDeviceActivity.class);
					mCxt.startActivity(intent);
				}
				
			});		

		}
		return convertView;
	}
	
	public void setList(List<DeviceInfo> camList)
	{		
		this.List=camList;
		// Invalidated rather than changed, so the list view treats the old data as gone and
		// rebuilds its rows.
		notifyDataSetInvalidated();
	}
	
	
	public DeviceListAdapter(Context context, List<DeviceInfo> list) 
	{
		mCxt = context;

		List = list;

		// The context must be a CameraListActivity; any other context fails this cast.
		app= (IVTCameraApp)((CameraListActivity)mCxt).getApplication();

	}
	
	/**
	 * Caches a row's child views so that a recycled row skips the findViewById lookups.
	 */
	private final class ViewHolder 
	{
		private ImageView img;  
		private ImageView arrow;  
		private TextView title;
		private TextView info;
		private TextView status;
		private Button delete;
	}
}
