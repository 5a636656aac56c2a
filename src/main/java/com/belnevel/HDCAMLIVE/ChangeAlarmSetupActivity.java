/*
 * Reads and sets the selected camera's motion-detection sensitivity and keeps an
 * event-notification choice. onCreate registers this screen as the camera's listener, builds the
 * views, sends request 806 for the current sensitivity and shows the saved notification choice.
 * The camera's 807 reply goes through receiveIOCtrlData to the handler, which maps it to one of
 * five labels. A sensitivity choice goes to the camera as request 804, while a notification choice
 * is only written to the device record and the database.
 */
package com.belnevel.HDCAMLIVE;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;

public class ChangeAlarmSetupActivity extends Activity implements IRegisterIOTCListener
{
	private TextView titleText;
	private ImageButton backBt;
	private TextView tvDetect;
	private TextView tvNotify;
	private ImageButton detectBt;
	private ImageButton notifyBt;
	private DatabaseManager manager;
	private IVTCameraApp app;
	
	/**
	 * Dialog indexes 0 to 4 are sent as 0, 25, 50, 75 and 100, and the handler maps replies back
	 * to these labels by range.
	 */
	final CharSequence[] itemdetect = { "감지끄기", "낮음", "중간", "높음", "최대" };
	/**
	 * Indexed by the device record's EventNotification, so that value must be 0 to 3 once -1 is
	 * replaced.
	 */
	final CharSequence[] itemnotify = { "무음", "소리", "진동", "소리와 진동" };
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.change_alarmsetup_layout);
		
		app = (IVTCameraApp)getApplication();
		// This is registered before InitMotionDetection sends 806, so the 807 reply reaches this
		// screen.
		app.selectedCamera.registerIOTCListener(this);
		
		// InitActivity must run first, because InitEventNotification writes to tvNotify, which is
		// null until InitActivity looks it up.
		InitActivity();
		InitMotionDetection();
		InitEventNotification();
	}
	
	// Ask the camera for its current motion detection sensitivity
	private void InitMotionDetection()
	{
		if(app.selectedCamera != null)
			app.selectedCamera.sendIOCtrl(0, 
					806, 
					AVIOCTRLDEFs.SMsgAVIoctrlGetMotionDetectReq.parseContent(app.selectedDevice.ChannelIndex));
	}
	
	private void InitEventNotification()
	{
		// -1 marks an unset choice. It becomes 0, the first entry, in the device record only, not
		// in the database.
		if(app.selectedDevice.EventNotification == -1) 
			app.selectedDevice.EventNotification = 0;
		
		tvNotify.setText(itemnotify[app.selectedDevice.EventNotification]);
	}
	
	public void InitActivity()
	{
		titleText = (TextView) findViewById(R.id.text_title);
		backBt = (ImageButton) findViewById(R.id.back);
		
		titleText.setText(R.string.strTitleCameraSetupAlaram);
		backBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		tvDetect = (TextView)findViewById(R.id.text_detect);
		tvNotify = (TextView)findViewById(R.id.text_notify);
		
		tvDetect.setText("감지끄기");
		tvNotify.setText("무음");
		
		detectBt = (ImageButton)findViewById(R.id.button_detect);
		notifyBt = (ImageButton)findViewById(R.id.button_notify);
		
		detectBt.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogRadioDetect();
			}
		});
		
		notifyBt.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogRadioNotify();
			}
		});
	}
	
	private void DialogRadioDetect() {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		// -1 leaves no entry checked, so the dialog does not show the current setting.
		alt_bld.setSingleChoiceItems(itemdetect, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// Example: picking index 3 sends 75. The 807 reply of 75 is above 65 and at most
				// 95, so index 3 shows again. Each of the five sent values maps back to its own
				// label.
				int md = 0;
				if(item == 0) {
					md = 0;
				}
				else if(item == 1) {
					md = 25;
				}
				else if(item == 2) {
					md = 50;
				}
				else if(item == 3) {
					md = 75;
				}
				else if(item == 4) {
					md = 100;
				}
				
				app.selectedCamera.sendIOCtrl(0, 
						804, 
						AVIOCTRLDEFs.SMsgAVIoctrlSetMotionDetectReq.parseContent(app.selectedDevice.ChannelIndex, 
								md));
				tvDetect.setText(itemdetect[item]);
			    dialog.dismiss();
			}
		});
		AlertDialog alert = alt_bld.create();
		alert.show();
	}
	
    private void DialogRadioNotify() {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		alt_bld.setSingleChoiceItems(itemnotify, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// Nothing is sent to the camera here. The choice is saved to the device record and
				// the database, with the device's own account.
				app.selectedDevice.EventNotification = item;
				manager =  new DatabaseManager(ChangeAlarmSetupActivity.this);
				manager.updateDeviceInfoByDBID(app.selectedDevice.DBID, 
						app.selectedDevice.UID, app.selectedDevice.NickName, "", "",
						app.selectedDevice.View_Account, app.selectedDevice.View_Password, app.selectedDevice.EventNotification,
						app.selectedDevice.ChannelIndex,0, "", 0);
				// Example: choosing index 2 stores 2 in EventNotification, and
				// InitEventNotification shows the same entry when this screen opens again.
				tvNotify.setText(itemnotify[item]);
			    dialog.dismiss();
			}
		});
		AlertDialog alert = alt_bld.create();
		alert.show();
	}
    
	@Override
	protected void onDestroy() {
		if (app.selectedCamera != null)
			app.selectedCamera.unregisterIOTCListener(this);
		super.onDestroy();
	}

	/**
	 * Frame, stream and session callbacks do nothing here, because only I/O control replies are
	 * used.
	 */
	@Override
	public void receiveFrameData(Camera camera, int avChannel,Bitmap bmp)
	{

	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel,long bitRate, int frameRate, int onlineNm, int frameCount,
			int incompleteFrameCount) {
		
	}
	
	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) 
	{

	}
    
	@Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
		
	}
	
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			Bundle bundle = msg.getData();
    		byte[] data = bundle.getByteArray("data");
						
			switch (msg.what) 
	        {	
				// Motion detection sensitivity response
				case 807:
				{
					// The sensitivity is a little-endian int at byte offset 4 of the reply.
					// Example: 50 is above 35 and at most 65, so index 2 is shown. A negative
					// value matches no branch and leaves the label unchanged.
					int motionSensitivity = Packet.byteArrayToInt_Little(data, 4);
					if(motionSensitivity == 0) {
						tvDetect.setText(itemdetect[0]);
					}
					else if(motionSensitivity > 0 && motionSensitivity <= 35) {
						tvDetect.setText(itemdetect[1]);
					}
					else if(motionSensitivity > 35 && motionSensitivity <= 65) {
						tvDetect.setText(itemdetect[2]);
					}
					else if(motionSensitivity > 65 && motionSensitivity <= 95) {
						tvDetect.setText(itemdetect[3]);
					}
					else if(motionSensitivity > 95) {
						tvDetect.setText(itemdetect[4]);
					}
				}break;
					
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data)
	{
		// Replies from any other camera are dropped. Posting to the handler runs the label updates
		// on the thread that built the activity, whichever thread calls this method. msg.what
		// carries the message type, so 807 selects the handler's case.
		if(app.selectedCamera == camera)
    	{
    		Bundle bundle = new Bundle();
    		bundle.putInt("sessionChannel", avChannel);
    		bundle.putByteArray("data", data);
    		
    		Message msg = new Message();
    		msg.what = avIOCtrlMsgType;
    		msg.setData(bundle);
        	
    		handler.sendMessage(msg);
    	}
	}
}
