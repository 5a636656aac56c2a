package com.belnevel.HDCAMLIVE;

/* SKELETON: to be completed. */
public class AddDeviceAdapter extends android.widget.BaseAdapter {
	public int getCount() { return 0; }
	public Object getItem(int position) { return null; }
	public long getItemId(int position) { return position; }
	public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) { return null; }
}
