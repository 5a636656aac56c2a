/*
 * Shows and changes the recording mode of the camera the app has selected, and formats its
 * storage, using IOCTRL messages. onCreate registers the activity as a listener on
 * app.selectedCamera, wires the buttons, then sends a request that fills the mode label. Incoming
 * messages reach receiveIOCtrlData, are repackaged into a Message and handled on the main thread
 * by handler, which updates the mode or format label. A choice in the mode dialog is sent at once,
 * and onDestroy removes the listener.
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
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;

public class ChangeRecordSetupActivity  extends Activity implements IRegisterIOTCListener, OnClickListener{
	private IVTCameraApp app;
	private TextView titleText;
	private ImageButton backBt, modeBt, initBt;
	private TextView tvMode, tvInit;
	
	/**
	 * Positions here are used directly as mode values, both for the dialog and for the value read
	 * from a type 787 message, so value 1 always shows "상시 녹화".
	 */
	final CharSequence[] ratdioitem = { "녹화 OFF", "상시 녹화", "알람 녹화"};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState);
		
		setContentView(R.layout.change_recordsetup_layout);
		app = (IVTCameraApp)getApplication();
		// Registered before InitRecordingMode sends its request, so that incoming messages can
		// reach receiveIOCtrlData.
		app.selectedCamera.registerIOTCListener(this);
		
		InitActivity();
		
		InitRecordingMode();
	}
	
	/**
	 * The label keeps its "녹화 OFF" placeholder until a type 787 message is handled.
	 */
	private void InitRecordingMode(){
		if(app.selectedCamera != null){
			app.selectedCamera.sendIOCtrl(
					0, 
					786, 
					AVIOCTRLDEFs.SMsgAVIoctrlGetMotionDetectReq.parseContent(app.selectedDevice.ChannelIndex));
		}
	}
	
	public void InitActivity(){
		
		titleText = (TextView)findViewById(R.id.text_title);
		backBt = (ImageButton)findViewById(R.id.back);
		titleText.setText(R.string.strTitleCameraSetupSDCard);
		backBt.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick( View v) {
				finish();
			}
		});
		
		tvMode = (TextView)findViewById(R.id.text_mode);
		tvInit = (TextView)findViewById(R.id.text_init);
		
		tvMode.setText("녹화 OFF");
		modeBt = (ImageButton)findViewById(R.id.button_mode);
		initBt = (ImageButton)findViewById(R.id.button_init);
		
		modeBt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogRadioMode();
			}
		});
		
		initBt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(app.selectedCamera != null){
					app.selectedCamera.sendIOCtrl(
							0, 
							896, 
							AVIOCTRLDEFs.SMsgAVIoctrlFormatExtStorageReq.parseContent(app.selectedDevice.ChannelIndex));
				}
				// The label changes again only when a type 897 message arrives, to "성공" or "실패".
				tvInit.setText("포멧중...");
			}
		});
	}
	
	private void DialogRadioMode(){
		
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(ChangeRecordSetupActivity.this);
		alt_bld.setSingleChoiceItems(ratdioitem, -1,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// rd ends up equal to item for every listed entry, so "알람 녹화" at position 2
					// sends 2 with type 784; the label changes without waiting for any reply.
					int rd = 0;
					if(item == 0){
						rd = 0;
					}else if(item == 1){
						rd = 1;
					}else if(item == 2){
						rd = 2;
					}else if(item == 3){
						rd = 3;
					}
					
					app.selectedCamera.sendIOCtrl(
							0, 
							784, 
							AVIOCTRLDEFs.SMsgAVIoctrlSetRecordReq.parseContent(app.selectedDevice.ChannelIndex, rd));
					tvMode.setText(ratdioitem[item]);
					dialog.dismiss();// 누르면 바로 닫힘.
				}
			}
		);

		AlertDialog alert = alt_bld.create();
		alert.show();
	}
	
	/**
	 * The buttons use their own anonymous listeners from InitActivity, so this interface method
	 * stays empty.
	 */
	@Override
	public void onClick( View v) {
	}

	@Override
	protected void onDestroy() {
		if (app.selectedCamera != null)
			app.selectedCamera.unregisterIOTCListener(this);
		super.onDestroy();
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {}
	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {}
	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {}
	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {}
	
	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
		// Only messages from the selected camera are forwarded: the payload goes unchanged into a
		// Bundle, and msg.what carries the type that handler switches on.
		if (app.selectedCamera == camera)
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
	
	/**
	 * Created while the activity is constructed, so it is bound to the main thread's Looper and
	 * handleMessage may update views.
	 */
	private  Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            byte []data = msg.getData().getByteArray("data");
            
            switch (msg.what) {
                case 897: 
                {
                	// Zero in the byte at offset 4 counts as success; any other value counts as
                	// failure.
                	if(data[4] == (byte)0) // 성공
                	{ 
                		Toast.makeText(ChangeRecordSetupActivity.this, getText(R.string.tips_format_sdcard_success).toString(), Toast.LENGTH_SHORT).show();
                		tvInit.setText("성공");
                	}
                	else // 실패
                	{
                		Toast.makeText(ChangeRecordSetupActivity.this, getText(R.string.tips_format_sdcard_failed).toString(), Toast.LENGTH_SHORT).show();
                		tvInit.setText("실패");
                	}
                } 
                break;
                case 787:
                {
                	// Reads an int starting at offset 4. Only 0 to 2 match a label, so any other
                	// value leaves the label unchanged.
                	int wMode = Packet.byteArrayToInt_Little(data, 4);
                	if(wMode >= 0 && wMode <=2)
                	{
                		tvMode.setText(ratdioitem[wMode]);
                	}
                }
                break;
            }
            super.handleMessage(msg);
        }
    };
	 
}
