/*
 * Shows a fixed grid of nine camera cells and fills each one, by position, from the application's
 * shared device list. getView inflates a cell or reuses one and its tagged holder. It then shows
 * the device's snapshot, or a stock camera image when there is none, along with its nickname and
 * status. A cell is blanked when no device exists at that position or the adapter's own list is
 * empty. Each cell takes its height from the public column_height field, which is read again on
 * every bind.
 */
package com.belnevel.HDCAMLIVE;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class DeviceListGridAdapter extends BaseAdapter {

    private IVTCameraApp app;
    private List<DeviceInfo> List;
    private Context mCxt;

    // Fixed number of grid cells, shown whether or not a device fills them
    private final String[] dumy;

    public int column_height;

    private final class ViewHolder {
        private ImageView img;
        private TextView tvCamName;
        private TextView tvCamStatus;
        private LinearLayout lin;
    }

    public DeviceListGridAdapter(Context cxt, List<DeviceInfo> camList, int height) {
        this.mCxt = cxt;
        this.List = camList;
        // The cast requires the context to be a CameraListActivity; any other context throws
        // ClassCastException here.
        this.app = (IVTCameraApp) ((CameraListActivity) this.mCxt).getApplication();
        this.dumy = new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8" };
    }

    @Override
    public int getCount() {
        // The count ignores how many devices exist: with three devices, positions 3 to 8 still
        // render, but blank.
        return this.dumy.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mCxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.monitor_item_grid_layout, null);
            holder.img = (ImageView) vi.findViewById(R.id.caream_pic);
            holder.lin = (LinearLayout) vi.findViewById(R.id.lin);
            holder.tvCamName = (TextView) vi.findViewById(R.id.camera_nickname);
            holder.tvCamStatus = (TextView) vi.findViewById(R.id.camera_status);
            // Tagging the holder lets a recycled cell skip the findViewById lookups on later
            // binds.
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        holder.img = (ImageView) vi.findViewById(R.id.caream_pic);
        // A position has a device only when size - 1 >= position, so a list of four devices covers
        // positions 0 to 3 and leaves the rest blank.
        if (this.app.DeviceList.size() - 1 >= position) {
            DeviceInfo dev = this.app.DeviceList.get(position);
            if (dev.Snapshot != null) {
                // The adapter's own list acts only as an empty or non-empty switch; when it is
                // empty the cell is blanked even if the application list holds a device here.
                if (List.size() > 0) {
                    holder.img.setImageBitmap(dev.Snapshot);
                    holder.tvCamName.setText(dev.NickName);
                    holder.tvCamStatus.setText(dev.Status);
                } else {
                    holder.img.setImageBitmap(null);
                    holder.tvCamName.setText(null);
                    holder.tvCamStatus.setText(null);
                }

            } else {
                if (List.size() > 0) {
                    holder.img.setImageResource(R.drawable.camera);
                    holder.tvCamName.setText(dev.NickName);
                    holder.tvCamStatus.setText(dev.Status);
                } else {
                    holder.img.setImageBitmap(null);
                    holder.tvCamName.setText(null);
                    holder.tvCamStatus.setText(null);
                }
            }
        } else {
            // A recycled cell is cleared explicitly so it does not keep the previous device's
            // picture or text.
            holder.img.setImageBitmap(null);
            holder.tvCamName.setText(null);
            holder.tvCamStatus.setText(null);
        }

        // Both the row layout and the image are resized on every bind, so a new column_height
        // value takes effect on the next redraw.
        holder.lin.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, column_height));
        holder.img.getLayoutParams().height = column_height;

        return vi;
    }

    public void setList(List<DeviceInfo> camList) {
        this.List = camList;
        // Invalidating makes the grid rebuild its cells, because the list's emptiness changes what
        // each cell shows.
        this.notifyDataSetInvalidated();
    }
}
