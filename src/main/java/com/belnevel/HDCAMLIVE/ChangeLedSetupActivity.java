/*
 * Shows an LED setting screen whose dialog choice only replaces the label text, with nothing sent
 * to the camera or stored. The I/O control callbacks forward replies to a handler that passes them
 * to the base Handler without acting on them.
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

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

public class ChangeLedSetupActivity extends Activity implements IRegisterIOTCListener
{
	private TextView titleText;
	private ImageButton backBt;
	private TextView tvLed;
	private ImageButton ledBt;
	private IVTCameraApp app;
	
	final CharSequence[] itemled = { "네트워크 접속시 깜박거림", "네트워크 접속시 천천히 깜박거림", "카메라 LED 끔" };
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.change_ledsetup_layout);
		
		InitActivity();
		
	}
	

	public void InitActivity()
	{
		titleText = (TextView) findViewById(R.id.text_title);
		backBt = (ImageButton) findViewById(R.id.back);
		
		titleText.setText(R.string.strTitleCameraSetupLED);
		backBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		tvLed = (TextView)findViewById(R.id.text_led);
		// The label starts at the first entry each time the screen opens, and no current setting
		// is read from the camera.
		tvLed.setText("네트워크 접속시 깜박거림");
		ledBt = (ImageButton)findViewById(R.id.button_led);
		ledBt.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogRadioLed();
			}
		});
	}
	
    private void DialogRadioLed() {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		// -1 leaves no entry checked. Example: picking index 1 shows itemled[1] and closes the
		// dialog.
		alt_bld.setSingleChoiceItems(itemled, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				tvLed.setText(itemled[item]);
			    dialog.dismiss();
			}
		});
		AlertDialog alert = alt_bld.create();
		alert.show();
	}
    
	/**
	 * Frame, stream and session events are ignored on this screen.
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
	
	/**
	 * Receives every forwarded message but handles no message type.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data)
	{
		// Only messages from the selected camera are posted, with the message type as msg.what and
		// the payload under "data".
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
