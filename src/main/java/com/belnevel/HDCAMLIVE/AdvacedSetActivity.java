/*
 * Routes one settings choice: categories 0 to 4 start their screen and end this one at once, 6
 * stays, and any other value, including a missing extra read as -1, just finishes. In the
 * device-information case the activity listens on the selected camera and sends the request.
 * receiveIOCtrlData then hands each reply from that camera to a Handler, whose handleMessage fills
 * the five text fields on the UI thread. The listener is removed in onDestroy.
 */
package com.belnevel.HDCAMLIVE;

import android.app.Activity;
import android.content.Intent;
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

/**
 * One settings category of app.selectedCamera, chosen by the "from" extra of
 * AdvacedSetClassifyActivity. Rows 0 to 4 open the existing screen of that category; row 6 shows
 * the camera's device information from its 817 reply.
 */
public class AdvacedSetActivity extends Activity implements IRegisterIOTCListener
{
	private IVTCameraApp app;
	private TextView titleText;
	private ImageButton backBt;
	private TextView txtModel, txtVender, txtVersion, txtTotalSize, txtFreeSize;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		app = (IVTCameraApp)getApplication();
		int from = getIntent().getIntExtra("from", -1);
		
		// Stays null only for 6, which falls through to the device-information layout below.
		Class<?> screen = null;
		switch (from) {
		case 0:
			screen = ChangePWDSetupActivity.class;
			break;
		case 1:
			screen = ChangeVideoSetupActivity.class;
			break;
		case 2:
			screen = ChangeWifiSetupActivity.class;
			break;
		case 3:
			screen = ChangeAlarmSetupActivity.class;
			break;
		case 4:
			screen = ChangeRecordSetupActivity.class;
			break;
		case 6:
			break;
		default:
			finish();
			return;
		}
		
		if(screen != null)
		{
			Intent intent = new Intent();
			intent.setClass(AdvacedSetActivity.this, screen);
			startActivity(intent);
			// Finishing right after startActivity keeps this routing screen off the back stack, so
			// Back skips it.
			finish();
			return;
		}
		
		setContentView(R.layout.advanced_set_change_layout);
		InitActivity();
		
		// Registered before the request, so the 817 reply reaches receiveIOCtrlData.
		app.selectedCamera.registerIOTCListener(this);
		app.selectedCamera.sendIOCtrl(0, 
				AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ, 
				AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
	}
	
	/**
	 * Must run after setContentView, because every findViewById here reads that layout.
	 */
	public void InitActivity()
	{
		titleText = (TextView) findViewById(R.id.text_title);
		backBt = (ImageButton) findViewById(R.id.back);
		
		titleText.setText(R.string.txtDeviceInfo);
		backBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		txtModel = (TextView)findViewById(R.id.txtDeviceModelId);
		txtVender = (TextView)findViewById(R.id.txtVenderNameId);
		txtVersion = (TextView)findViewById(R.id.txtDeviceVersionId);
		txtTotalSize = (TextView)findViewById(R.id.txtStorageTotalSizeId);
		txtFreeSize = (TextView)findViewById(R.id.txtStorageFreeSizeId);
	}
	
	@Override
	protected void onDestroy() {
		// Skipped when no camera is selected, so onDestroy never dereferences null.
		if(app.selectedCamera != null)
			app.selectedCamera.unregisterIOTCListener(this);
		super.onDestroy();
	}
	
	/**
	 * Created as a field on the UI thread, so handleMessage runs there and may touch the views.
	 * Message types other than the one case are ignored.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			byte[] data = msg.getData().getByteArray("data");
			
			switch (msg.what) 
			{
				// Device info response: model (16 bytes) at 0, vendor (16 bytes) at 16, version
				// int at 32, channel int at 36, total and free storage in MB at 40 and 44.
				case 817:
				{
					int version = Packet.byteArrayToInt_Little(data, 32);
					txtModel.setText(getString(data, 0, 16));
					txtVender.setText(getString(data, 16, 16));
					txtVersion.setText(((version >>> 24) & 0xff) + "." + ((version >>> 16) & 0xff) + "."
							+ ((version >>> 8) & 0xff) + "." + (version & 0xff));
					// Total and free storage are shown as the raw ints with " MB" appended,
					// without scaling.
					txtTotalSize.setText(Packet.byteArrayToInt_Little(data, 40) + " MB");
					txtFreeSize.setText(Packet.byteArrayToInt_Little(data, 44) + " MB");
				}break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Reads at most length bytes starting at from, stops early at the first zero byte, and maps
	 * each byte straight to a char. For example, a 16-byte field holding "HD01" followed by zeros
	 * gives "HD01". A field with no zero byte yields all length bytes.
	 */
	private String getString(byte[] data, int from, int length) {
		StringBuilder sBuilder = new StringBuilder();

		for (int i = from; i < from + length; i++) {
			if (data[i] == 0)
				break;
			sBuilder.append((char) data[i]);
		}

		return sBuilder.toString();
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
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data)
	{
		// Replies from any camera other than the selected one are ignored.
		if(app.selectedCamera == camera)
		{
			Bundle bundle = new Bundle();
			bundle.putInt("sessionChannel", avChannel);
			bundle.putByteArray("data", data);
			
			Message msg = new Message();
			// The reply type becomes msg.what, so the switch in handleMessage selects by reply
			// type.
			msg.what = avIOCtrlMsgType;
			msg.setData(bundle);
			
			handler.sendMessage(msg);
		}
	}
}
