/*
 * Adapts a list of DeviceInfo entries to rows of the event list, showing each entry's nickname and
 * UID. It keeps the caller's list reference, so the row count and contents follow later changes to
 * that list once the view is refreshed.
 */
package com.belnevel.HDCAMLIVE;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class EventListAdapter extends BaseAdapter{

    private LayoutInflater mInflater;
    private IVTCameraApp app;
    private Context cxt;
    private List<DeviceInfo> List;

    private final class ViewHolder {
        private ImageView arrow;
        private TextView cameraName;
        private TextView UID;
    }
    
    /**
     * The list must not be null, since getCount calls size on it directly.
     */
    public EventListAdapter(Context context, List<DeviceInfo> List) {
        this.cxt = context;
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
        
        // A recycled row already carries its ViewHolder in its tag, so the view lookups run only
        // when a new row is inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(this.cxt).inflate(R.layout.event_list_item, null);
            holder.cameraName = (TextView)convertView.findViewById(R.id.bm_caream_name);
            holder.UID = (TextView)convertView.findViewById(R.id.bm_caream_uid);
            holder.arrow = (ImageView)convertView.findViewById(R.id.bm_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        
        // With no entries the row is returned unfilled; normally getCount is then zero and no row
        // is requested at all.
        if (this.List == null || this.List.size() == 0) {
            return convertView;
        }

        holder.cameraName.setText(this.List.get(position).NickName);
        holder.UID.setText(this.List.get(position).UID);
        return convertView;
    }
    
}
