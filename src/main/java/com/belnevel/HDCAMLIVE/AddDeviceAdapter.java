/*
 * Turns the search results handed in by the caller into list rows, one row per result showing its
 * UID and IP text. The list is kept by reference, so changes the caller makes to it appear after
 * notifyDataSetChanged.
 */
package com.belnevel.HDCAMLIVE;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows the UID and address of each camera the LAN search found. Item ids are just the positions.
 */
public class AddDeviceAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Shared with the caller, and getCount and getView read it on every call, so row positions
	 * always follow its current order.
	 */
	private List<AddCameraActivity.SearchResult> List;

	/**
	 * Holds a row's two text views in that row's tag, so a reused row skips findViewById.
	 */
	private final class ViewHolder {
		private TextView UID;
		private TextView IP;
	}

	public AddDeviceAdapter(Context context, List<AddCameraActivity.SearchResult> List) {
		mInflater = LayoutInflater.from(context);
		this.List = List;
	}

	@Override
	public int getCount() {
		return this.List.size();
	}

	@Override
	public Object getItem(int position) {
		return this.List.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// A null convertView means there is no row to recycle, so one is inflated and its holder
		// stored. Otherwise the recycled row's holder is reused and only the two texts change.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_item_layout, null);
			holder.UID = (TextView)convertView.findViewById(R.id.bm_caream_uid);
			holder.IP = (TextView)convertView.findViewById(R.id.caream_ip);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		holder.UID.setText(this.List.get(position).UID);
		holder.IP.setText(this.List.get(position).IP);
		return convertView;
	}
}
