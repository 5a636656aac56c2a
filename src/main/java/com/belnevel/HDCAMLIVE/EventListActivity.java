/*
 * Shows the devices in the application's shared DeviceList as the alarm list screen. Tapping a row
 * stores the chosen camera and device on the application object. An online device then opens
 * EventListDetailActivity, passing its identifiers, view credentials and channel as extras. An
 * offline device only gets a short toast. The back button closes the screen.
 */
package com.belnevel.HDCAMLIVE;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class EventListActivity extends Activity {

    private EventListAdapter adapter = null;
    private IVTCameraApp app = null;

    private ListView listView;
    private TextView titleText;
    private ImageButton backButton;
    private TextView title;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.event_view);

		this.app = (IVTCameraApp)getApplication();
        // The adapter keeps a reference to the shared list rather than a copy, so rows show
        // DeviceList as it stands whenever the list view redraws.
        this.adapter = new EventListAdapter(this, this.app.DeviceList);
		
        this.listView = (ListView)findViewById(R.id.lstEventList);
        this.listView.setAdapter(this.adapter);	
        

        titleText = (TextView)findViewById(R.id.text_title);
        backButton = (ImageButton)findViewById(R.id.back);
        
        
        titleText.setText(R.string.strAlarmList);
        backButton.setOnClickListener(new View.OnClickListener() {
        	
            @Override
            public void onClick(View v) {
            	finish();
            }
        });
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	
                // The row position indexes both CameraList and DeviceList, so the two lists must
                // hold the same camera at the same index. CameraList must also be at least as long
                // as the adapter's count.
                app.selectedCamera = app.CameraList.get(position);
                app.selectedDevice = app.DeviceList.get(position);
                if( app.selectedDevice.Online )
                {
                    Intent toMediaMulti = new Intent();
                	Bundle extras = new Bundle();
                	// The detail screen reads these values by key, so renaming a key here means
                	// renaming it where the extras are read.
                	extras.putString("dev_uuid", app.selectedDevice.UUID);
                	extras.putString("dev_uid", app.selectedDevice.UID);
                	extras.putString("dev_nickname", app.selectedDevice.NickName);
                	extras.putString("view_acc", app.selectedDevice.View_Account);
                	extras.putString("view_pwd", app.selectedDevice.View_Password);
                	extras.putInt("camera_channel", app.selectedDevice.ChannelIndex);
                	toMediaMulti.putExtras(extras);
                	toMediaMulti.setClass(EventListActivity.this, com.belnevel.HDCAMLIVE.EventListDetailActivity.class);
                	startActivity(toMediaMulti);
                }
                else
                {
                    // The message is the device's nickname followed directly by the offline text
                    // resource, with no separator added here.
                    Toast.makeText(EventListActivity.this, 
                                   app.selectedDevice.NickName + getResources().getText(R.string.txtCameraOffline), 
                                   Toast.LENGTH_SHORT).show(); 
                }
                
            }
        });

	}


}
