/*
 * Shows a camera's quality, rotate and mode settings and lets the user change each one, using
 * IOCTRL messages to app.selectedCamera. onCreate registers the activity as a listener, sets
 * placeholder labels and button handlers, then sends three read requests. Incoming messages reach
 * receiveIOCtrlData, are repackaged and handled on the main thread by handler, which maps the byte
 * at offset 4 to a label for each setting. Each dialog choice sends its value at once, updates its
 * label and sets the activity result to the chosen position.
 */
package com.belnevel.HDCAMLIVE;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

public class ChangeVideoSetupActivity  extends Activity implements IRegisterIOTCListener{
	private IVTCameraApp app;
	private TextView txtTitle;
	private ImageButton btnBack, btnQuality, btnMode, btnRotate;
	private TextView txtQuality, txtMode, txtRotate;
	private Button btnSave, btnCancel;
	
	/**
	 * Each dialog choice replaces both fields with a new Intent and Bundle holding "position", so
	 * the choice made last is the result returned when the activity finishes.
	 */
	private Bundle bundle;
	private Intent data;
	
	/**
	 * Quality values are shifted by one when sent and when read, while rotate and mode indexes are
	 * used as they are; for example, mode value 1 shows "내부(60Hz)".
	 */
	final CharSequence[] arrQuality = { "높음", "중간", "낮음", "최소" };
	final CharSequence[] arrRotate = { "초기상태", "상하반전", "좌우반전", "상하좌우동시반전" };	
	final CharSequence[] arrMode = { "내부(50Hz)", "내부(60Hz)", "외부사용", "야간사용" };
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState);
		
		setContentView(R.layout.change_videosetup_layout);
		app = (IVTCameraApp)getApplication();
		// Registered before InitVideoSetting sends its requests, so incoming messages can reach
		// receiveIOCtrlData.
		app.selectedCamera.registerIOTCListener(this);
		
		InitActivity();
		
		InitVideoSetting();
	}
	
	public void InitActivity(){
		
		txtTitle = (TextView)findViewById(R.id.text_title);
		btnBack = (ImageButton)findViewById(R.id.back);
		txtTitle.setText(R.string.strTitleCameraSetupVideo);
		btnBack.setOnClickListener( new OnClickListener() {
			public void onClick( View v) {
				finish();
			}
		});
		
		txtQuality = (TextView)findViewById(R.id.txtQuality);
		txtRotate = (TextView)findViewById(R.id.txtRotate);
		txtMode = (TextView)findViewById(R.id.txtMode);
		
		// Placeholders stay on screen until a message of the matching type is handled.
		txtQuality.setText("중간");
		txtRotate.setText("초기상태");
		txtMode.setText("내부(50Hz)");
		
		
		btnQuality = (ImageButton)findViewById(R.id.btnQuality);
		btnRotate = (ImageButton)findViewById(R.id.btnRotate);
		btnMode = (ImageButton)findViewById(R.id.btnMode);
		
		btnQuality.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogRadioQuality();
			}
		});
		
		btnRotate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogRadioRotation();
			}
		});
		
		btnMode.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogRadioMode();
			}
		});
		
		btnSave = (Button)findViewById(R.id.save);
		btnCancel = (Button)findViewById(R.id.cancel);
		
		// Save and cancel both just finish. Any result was already set by setResult when a dialog
		// choice was made, so both return that result.
		btnSave.setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick( View v) {
				finish();
			}
		});
		
		btnCancel.setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick( View v) {
				finish();
			}
		});
	}
	
	/**
	 * Sends three requests back to back for the selected device's channel. Messages of types 803,
	 * 883 and 867 each update only their own label, so the order they arrive in does not matter.
	 */
	private void InitVideoSetting(){
		if(app.selectedCamera != null){
			app.selectedCamera.sendIOCtrl(
					0, 
					802, 
					AVIOCTRLDEFs.SMsgAVIoctrlGetStreamCtrlReq.parseContent(app.selectedDevice.ChannelIndex));
			
			app.selectedCamera.sendIOCtrl(
					0, 
					882, 
					AVIOCTRLDEFs.SMsgAVIoctrlGetVideoModeReq.parseContent(app.selectedDevice.ChannelIndex));

			app.selectedCamera.sendIOCtrl(
					0, 
					866, 
					AVIOCTRLDEFs.SMsgAVIoctrlGetEnvironmentReq.parseContent(app.selectedDevice.ChannelIndex));
			
		}
	}
	
	private void DialogRadioQuality(){
		
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(ChangeVideoSetupActivity.this);
		alt_bld.setSingleChoiceItems(arrQuality, -1,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					
					// The quality is sent as item+1, as 803 reports it. For example, "중간" at index 1 goes out as 2.
					app.selectedCamera.sendIOCtrl(
							0, 
							AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETSTREAMCTRL_REQ, 
							AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(app.selectedDevice.ChannelIndex,	(byte)(item+1)));
					
					// The stored position is the dialog index, not the shifted value sent, so "높음"
					// is stored as 0 although it goes out as 1.
					data = new Intent();
					bundle = new Bundle();
					bundle.putInt( "position", item);
					data.putExtras( bundle);
					setResult( RESULT_OK, data);
					
					txtQuality.setText(arrQuality[item]);
					dialog.dismiss();// 누르면 바로 닫힘.
					Toast.makeText(getApplicationContext(), "영상화질"+item+" => "+arrQuality[item],Toast.LENGTH_SHORT).show();
				}
			}
		);
		
		AlertDialog alert = alt_bld.create();
		alert.show();
	}
	
	private void DialogRadioRotation(){
		
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(ChangeVideoSetupActivity.this);
		alt_bld.setSingleChoiceItems(arrRotate, -1,
			new DialogInterface.OnClickListener() {
				// The rotate index is sent unshifted as a byte with type 880, so "좌우반전" goes out
				// as 2, the same value handler maps back to that label for type 883.
				public void onClick(DialogInterface dialog, int item) {
					
					// Mode 변경
					app.selectedCamera.sendIOCtrl(
							0, 
							880, 
							AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(app.selectedDevice.ChannelIndex, (byte)item));
					
					data = new Intent();
					bundle = new Bundle();
					bundle.putInt( "position", item);
					data.putExtras( bundle);
					setResult( RESULT_OK, data);
					
					txtRotate.setText(arrRotate[item]);
					dialog.dismiss();// 누르면 바로 닫힘.
					Toast.makeText(getApplicationContext(), "영상회전"+" => "+arrRotate[item],Toast.LENGTH_SHORT).show();
				}
			}
		);
		
		AlertDialog alert = alt_bld.create();
		alert.show();
	}
	
	private void DialogRadioMode(){
		
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(ChangeVideoSetupActivity.this);
		alt_bld.setSingleChoiceItems(arrMode, -1,
			new DialogInterface.OnClickListener() {
				// Follows the rotate dialog with type 864 and the unshifted mode index, so "외부사용"
				// sends 2.
				public void onClick(DialogInterface dialog, int item) {
					// Mode 변경
					app.selectedCamera.sendIOCtrl(
							0, 
							864, 
							AVIOCTRLDEFs.SMsgAVIoctrlSetEnvironmentReq.parseContent(app.selectedDevice.ChannelIndex, (byte)item));
					
					data = new Intent();
					bundle = new Bundle();
					bundle.putInt( "position", item);
					data.putExtras( bundle);
					setResult( RESULT_OK, data);
					
					txtMode.setText(arrMode[item]);
					dialog.dismiss();// 누르면 바로 닫힘.
					Toast.makeText(getApplicationContext(), "영상모드"+" => "+arrMode[item],Toast.LENGTH_SHORT).show();
				}
			}
		);
		
		AlertDialog alert = alt_bld.create();
		alert.show();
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
		// Only the selected camera's messages pass. The raw payload and type move into a Message,
		// so handler processes them on the main thread.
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
	 * Created during construction, before onCreate sends any request, and bound to the main
	 * thread's Looper, so handleMessage may update the TextViews.
	 */
	private  Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            byte []data = msg.getData().getByteArray("data");
            
            switch (msg.what) {
	            case 803: {
	            	// quality levels are reported starting at 1
	            	int wQuality = data[4];
	            	// The byte at offset 4 widens to a signed int, so any byte above 127 becomes
	            	// negative and is rejected here; a reported 4 shows arrQuality[3], "최소".
	            	if(wQuality >= 1 && wQuality <= arrQuality.length)
                	{
	            		txtQuality.setText(arrQuality[wQuality-1]);
                	}
	            	
	            }break;
	            case 883: {
	            	int wMode = data[4];
	            	// Uses the same offset with no shift, so values 0 to 3 index arrRotate
	            	// directly and 3 shows "상하좌우동시반전"; other values leave the label unchanged.
	            	if(wMode >= 0 && wMode <= 3)
                	{
	            		txtRotate.setText(arrRotate[wMode]);
                	}
	            }break;
	            case 867: {
	            	int wMode = data[4];
	            	// Applies the same check for type 867 to arrMode, so 3 shows "야간사용".
	            	if(wMode >= 0 && wMode <= 3)
                	{
	            		txtMode.setText(arrMode[wMode]);
                	}
	            }break;
            }
            super.handleMessage(msg);
        }
    };
   
}
