/*
 * Lets the user view and edit the camera held in the application's selectedDevice and
 * selectedCamera: its nickname and view password, its UID and snapshot, plus buttons that open
 * per-feature settings screens. onCreate binds the views, registers this activity as the IOTC
 * listener on the selected camera and sends an IO-control request. Replies come through
 * receiveIOCtrlData, which repackages them as Messages so that handler changes views on the thread
 * that built the activity. Saving a changed nickname or password writes the device row through
 * DatabaseManager. It then reconnects the camera: disconnect, connect by UID, start channel 0 with
 * the credentials, then request device info, stream support and audio output format.
 */
package com.belnevel.HDCAMLIVE;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;

/**
 * Implements IRegisterIOTCListener so the camera can call back into this screen; only
 * receiveIOCtrlData and receiveChannelInfo do any work.
 */
public class EditDeviceActivity extends Activity implements
		IRegisterIOTCListener {

	/**
	 * Every child screen opened here uses this one code, so onActivityResult handles all of their
	 * returns the same way.
	 */
	private static final int REQUEST_CODE_ADVANCED = 0;

	private RelativeLayout btnAdvanced;
	private Button  btnCancel;
	private EditText edtNickName;
	private EditText edtSecurityCode;
	private ImageView snapshot;

	private IVTCameraApp app;
	/**
	 * Set by reconnectClickListener and read by quit, where it picks between the cancel and OK
	 * branches.
	 */
	private boolean mIsModifyAdvancedSettingAndNeedReconnect = false;
	private TextView uid;
	private RelativeLayout reconnectLayout;
	private RelativeLayout dropboxSet;
	private ImageButton backBt;
	private ImageButton changepwdBt;
	private ImageButton videosetupBt;
	private ImageButton wifisetupBt;
	private ImageButton alarmsetupBt;
	private ImageButton sdrecordBt;
	private ImageButton ledsetupBt;
	private TextView titleText;
	private RelativeLayout restartLayout;
	private TextView restart;
	
	/**
	 * Holds bytes 4 to 67 of the latest type 1281 reply; as a field, it keeps its last value
	 * between replies.
	 */
	private byte[] szLinkUDIDByte = new byte[64];
	short nLinked = 0;
	/**
	 * Built without a Looper argument, so it runs on the thread that created the activity.
	 * msg.what is either 0 from receiveChannelInfo or the IO-control type copied in
	 * receiveIOCtrlData.
	 */
	private Handler handler = new Handler(){
		// Reused for every message, so it always holds the payload of the last reply handled.
		byte[] data = null;
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				// Posted by receiveChannelInfo when the selected camera reports result code 2; it
				// enables the advanced entry that onCreate may have disabled.
				btnAdvanced.setEnabled(true);
				break;
			// dropbox info response
			case 1281:
			{
				// Layout as read here: bytes 0-1 and 2-3 are little-endian shorts, and bytes 4-67
				// are a 64-byte string. The payload must therefore be at least 68 bytes long for
				// the copy below to succeed.
				data = msg.getData().getByteArray("data");
				
				
				System.out.println("data = "+ data.length);
				System.arraycopy(data, 4, szLinkUDIDByte, 0, 64);
				
				// Little-endian, so bytes 0x01 0x00 give 1, which reveals the row; 0x00 0x01 would
				// give 256.
				short nSupportDropbox = Packet.byteArrayToShort_Little(data, 0);
				short nLinked = Packet.byteArrayToShort_Little(data, 2);
				// Built with the platform default charset, so trailing zero bytes stay in the
				// string as NUL characters; the value is only printed.
				String szLinkUDID = new String(szLinkUDIDByte);
				
				System.out.println("nSupportDropbox  "+nSupportDropbox + "  nLinked = "+ nLinked +" szLinkUDID  "+ szLinkUDID);
				// Any flag other than 1 leaves the row at GONE, as initView set it.
				if(nSupportDropbox == 1)
				{
					if(dropboxSet != null)
					dropboxSet.setVisibility(View.VISIBLE);
				}
				
			}
				break;
			// reset response
			case 24577:
				data = msg.getData().getByteArray("data");
				// A reply is acted on only when byte 0 is zero. Then byte 4 equal to 1 shows the
				// success text, and any other value shows the fail text in the label that
				// restartClickListener made visible.
				if(data[0] == 0 )
				{
					if( data[4] == 1)
						restart.setText(R.string.success);
					else
						restart.setText(R.string.fail);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * The opened screen returns to onActivityResult with REQUEST_CODE_ADVANCED.
	 */
	private OnClickListener btnAdvancedOnClickListener = new OnClickListener() {
		public void onClick(View v) {

			Intent intent = new Intent();

			intent.setClass(EditDeviceActivity.this,
					AdvacedSetClassifyActivity.class);

			startActivityForResult(intent, REQUEST_CODE_ADVANCED);
		}
	};

	/**
	 * Save action: it runs only when both fields are non-empty; otherwise the click does nothing
	 * and the screen stays open.
	 */
	private OnClickListener reconnectClickListener = new OnClickListener() {
		public void onClick(View v) {
			String nickname = edtNickName.getText().toString();
			String view_pwd = edtSecurityCode.getText().toString();
			
			if( !TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(view_pwd) )
			{
				// The comparison ignores case: retyping "Cam" as "cam" leaves the in-memory
				// NickName as it was, while the database write below still stores the typed text.
				if (app.selectedDevice.NickName.equalsIgnoreCase(nickname) == false)
	            {
					mIsModifyAdvancedSettingAndNeedReconnect = true;
					app.selectedDevice.NickName = nickname;
	            }
	                // Reached whenever both fields are filled. The flag is set and the password is
	                // overwritten even if nothing changed, and the row is written with two empty
	                // strings in fixed positions; the rest comes from selectedDevice.
	                mIsModifyAdvancedSettingAndNeedReconnect = true;
	                app.selectedDevice.View_Password = view_pwd;
	                DatabaseManager dm = new DatabaseManager(EditDeviceActivity.this);
	                dm.updateDeviceInfoByDBID(app.selectedDevice.DBID, app.selectedDevice.UID, nickname, "", "",app.selectedDevice.View_Account, view_pwd, app.selectedDevice.EventNotification, app.selectedDevice.ChannelIndex, app.selectedDevice.mConnType, app.selectedDevice.IP_DDNS, app.selectedDevice.UPort);
	            
	            // The session is dropped and reopened by UID, and start sends the View_Password
	            // just assigned above, so the camera sees the new password.
	            app.selectedCamera.disconnect();

				// re stream connect
				app.selectedCamera.connect(app.selectedDevice.UID);

				app.selectedCamera.start(0,
						app.selectedDevice.View_Account,
						app.selectedDevice.View_Password);

				/* get device infomation */
				app.selectedCamera.sendIOCtrl(
						0,
						AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ,
						AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
				/* get device support stream infomation */
				app.selectedCamera.sendIOCtrl(
						0,
						AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ,
						AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
				
				// The device info and stream requests repeat the two above; the third asks for the audio
				// output format.
				app.selectedCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent() );
				app.selectedCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
				app.selectedCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
			
				// No setResult call precedes this, so the caller receives the default
				// RESULT_CANCELED.
				EditDeviceActivity.this.finish();
				
			}
		}
	};
	
	/**
	 * reConn finishes on its own unless it shows a validation alert. The finish below still runs
	 * after an alert, so the screen closes either way.
	 */
	private OnClickListener backListener = new OnClickListener()
	{

		@Override
		public void onClick(View v) {
			reConn();
			EditDeviceActivity.this.finish();
		}
		
	};
	
	/**
	 * The label is shown first so that the reply handled in handler can write success or fail into
	 * it. The request goes on the device's ChannelIndex, with a payload built from that index, the
	 * one byte 1 and three zero bytes.
	 */
	private OnClickListener restartClickListener = new OnClickListener() {
		public void onClick(View v) {
			restart.setVisibility(View.VISIBLE);
			// reset request
			app.selectedCamera.sendIOCtrl(app.selectedDevice.ChannelIndex, 24576, AVIOCTRLDEFs.SMsgAVIoctrlSetRESETReq.parseContent(app.selectedDevice.ChannelIndex, new byte[]{1}, new byte[3]));
			
		}
	};
	
	/**
	 * app must be assigned before initView, because initView reads selectedDevice. The views must
	 * exist before the listener and setText calls that follow.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.monitor_account_layout);
		app = (IVTCameraApp) getApplication();

		initView();

		// This dereferences selectedCamera directly, so the screen needs a selected camera to open
		// at all.
		app.selectedCamera.registerIOTCListener(this);

		// enable & disable advanced button
		btnAdvanced
				.setEnabled(app.selectedCamera != null ? app.selectedCamera
						.isChannelConnected(0) : false);

		// The fields start from the stored values, and onResume reloads them the same way.
		edtSecurityCode.setText(app.selectedDevice.View_Password);
		edtNickName.setText(app.selectedDevice.NickName);
		btnAdvanced.setOnClickListener(btnAdvancedOnClickListener);
		
		reconnectLayout.setOnClickListener(reconnectClickListener);
		restartLayout.setOnClickListener(restartClickListener);
		restart.setVisibility(View.GONE);
		// Keeps the keyboard hidden on entry because the fields are already filled. The request
		// sent next carries a four-byte zero payload on the device's channel, and its reply
		// reaches handler as type 1281.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// request dropbox info
		app.selectedCamera.sendIOCtrl(app.selectedDevice.ChannelIndex, 1280, new byte[4] );
	}
	
	/**
	 * Binds every view and sets the fixed title. Each settings button opens its own activity with
	 * REQUEST_CODE_ADVANCED.
	 */
	private void initView()
	{
		btnAdvanced = (RelativeLayout) findViewById(R.id.bm_arrow_bt_bg);
		snapshot = (ImageView)findViewById(R.id.bm_snapshot);
		reconnectLayout = (RelativeLayout)findViewById(R.id.bm_reconnect_layout);
		restartLayout = (RelativeLayout)findViewById(R.id.bm_restart_layout);
		dropboxSet = (RelativeLayout)findViewById(R.id.bm_dropbox_layout);
		restart = (TextView)findViewById(R.id.restart_id);
		uid = (TextView)findViewById(R.id.bm_uid);
		// Hidden by default; handler shows it only when a reply carries flag 1.
		dropboxSet.setVisibility(View.GONE);
		edtNickName = (EditText) findViewById(R.id.bm_name_edit);
		edtSecurityCode = (EditText) findViewById(R.id.bm_password_edit);
		// Snapshot is optional; when it is null, the layout's own image stays.
		if(app.selectedDevice.Snapshot != null)
		{
			snapshot.setImageBitmap(app.selectedDevice.Snapshot);
		}
		uid.setText(app.selectedDevice.UID);
		titleText = ((TextView)findViewById(R.id.text_title));
		backBt = (ImageButton)findViewById(R.id.back);
		titleText.setText(R.string.strTitleCameraSetup);
		// This title-bar back button only finishes, so text typed in the fields is not saved.
		backBt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		changepwdBt = (ImageButton)findViewById(R.id.passwd);
		videosetupBt = (ImageButton)findViewById(R.id.videosetup);
		wifisetupBt = (ImageButton)findViewById(R.id.wifisetup);
		alarmsetupBt = (ImageButton)findViewById(R.id.alarmsetup);
		sdrecordBt = (ImageButton)findViewById(R.id.sdcard);
		ledsetupBt = (ImageButton)findViewById(R.id.cameraled);
		// All six buttons share one request code, so returning from any of them re-checks channel
		// 0 in onActivityResult.
		changepwdBt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				
				intent.setClass(EditDeviceActivity.this,
						ChangePWDSetupActivity.class);
				
				startActivityForResult(intent, REQUEST_CODE_ADVANCED);
				
			}
		});
		videosetupBt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				
				intent.setClass(EditDeviceActivity.this,
						ChangeVideoSetupActivity.class);
				
				startActivityForResult(intent, REQUEST_CODE_ADVANCED);
				
			}
		});
		wifisetupBt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				
				intent.setClass(EditDeviceActivity.this,
						ChangeWifiSetupActivity.class);
				
				startActivityForResult(intent, REQUEST_CODE_ADVANCED);
				
			}
		});
		alarmsetupBt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				
				intent.setClass(EditDeviceActivity.this,
						ChangeAlarmSetupActivity.class);
				
				startActivityForResult(intent, REQUEST_CODE_ADVANCED);
				
			}
		});
		sdrecordBt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				
				intent.setClass(EditDeviceActivity.this,
						ChangeRecordSetupActivity.class);
				
				startActivityForResult(intent, REQUEST_CODE_ADVANCED);
				
			}
		});
		ledsetupBt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				
				intent.setClass(EditDeviceActivity.this,
						ChangeLedSetupActivity.class);
				
				startActivityForResult(intent, REQUEST_CODE_ADVANCED);
				
			}
		});;
	
	}

	/**
	 * Removes this activity from the camera's listeners so that no replies are delivered after
	 * destruction; guarded against a null camera.
	 */
	@Override
	protected void onDestroy() {
		if (app.selectedCamera != null)
			app.selectedCamera.unregisterIOTCListener(this);
		super.onDestroy();
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	/**
	 * Reloads both fields from selectedDevice, so text typed before opening a child screen is
	 * replaced by the stored values on return.
	 */
	@Override
	protected void onResume() {

		super.onResume();
		edtSecurityCode.setText(app.selectedDevice.View_Password);
		edtNickName.setText(app.selectedDevice.NickName);
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	/**
	 * Back finishes without saving, and the event is still passed on to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The result code is not used, because both cases are empty. The only effect is to re-enable
	 * btnAdvanced according to channel 0's connection state.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// returned from a settings screen
		case (REQUEST_CODE_ADVANCED):
			switch (resultCode) {
			case (RESULT_FIRST_USER):

				break;
			case (RESULT_OK):

				break;
			}
			if (app.selectedCamera != null)
				btnAdvanced.setEnabled(app.selectedCamera
						.isChannelConnected(0));
			break;
		}
	}

	/**
	 * Picks one of four paths from isPressOK and the flag. Cancel with no change unregisters and
	 * returns RESULT_CANCELED. Cancel after a change reconnects with the stored credentials and
	 * returns RESULT_OK. OK validates the fields first, then saves and returns RESULT_OK.
	 */
	private void quit(boolean isPressOK) {
		/* cancel button pressed */
		if (isPressOK == false && mIsModifyAdvancedSettingAndNeedReconnect == false)
        {
            // unregister custom event listener
            if (app.selectedCamera != null)
                app.selectedCamera.unregisterIOTCListener(this);

            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            finish();
        }
        else if (isPressOK == false && mIsModifyAdvancedSettingAndNeedReconnect == true)
        {
            // Reconnects with the already-stored password. Unlike the OK branches, this path
            // leaves the listener registered.
            if (app.selectedCamera != null)
            {
            	app.selectedCamera.setPassword(app.selectedDevice.View_Password);
                // stop stream
            	app.selectedCamera.stop(0);

                // stop connect
            	app.selectedCamera.disconnect();

                // re stream connect
            	app.selectedCamera.connect(app.selectedDevice.UID);

            	app.selectedCamera.start(0,
                        app.selectedDevice.View_Account,
                        app.selectedDevice.View_Password);

                /* get device infomation */
            	app.selectedCamera.sendIOCtrl(
                        0,
                        AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ,
                        AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
                /* get device support stream infomation */
            	app.selectedCamera.sendIOCtrl(
                        0,
                        AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ,
                        AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
                app.selectedCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
            }
            
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
		/* ok button pressed */
		else if (isPressOK == true && mIsModifyAdvancedSettingAndNeedReconnect == true) {
			// The account is not editable here, so it always comes from selectedDevice.
			String nickname = edtNickName.getText().toString();
			String account = app.selectedDevice.View_Account;
			String pwd =  edtSecurityCode.getText().toString();

			// Checks run in order, and the first failure shows one alert and returns without
			// finishing. For example, a 19-character UID passes the empty check and stops at the
			// length-20 check.
			if (nickname.length() == 0) {
				Utils.showAlert(EditDeviceActivity.this,getText( R.string.tips_warning), getText(R.string.tips_camera_name),getText(R.string.ok));
			} else if (app.selectedDevice.UID.length() == 0) {
				Utils.showAlert(EditDeviceActivity.this,getText( R.string.tips_warning), getText(R.string.tips_dev_uid),getText(R.string.ok));
			}else if (app.selectedDevice.UID.length() != 20) {
				Utils.showAlert(EditDeviceActivity.this,getText( R.string.tips_warning), getText(R.string.tips_dev_uid_character),getText(R.string.ok));
			} else if (pwd.length() <= 0) {
				Utils.showAlert(EditDeviceActivity.this,getText( R.string.tips_warning), getText(R.string.tips_dev_security_code),getText(R.string.ok));
			} else {
				// Differences are compared ignoring case, so changing a password from "abc" to
				// "ABC" skips this write. The reconnect below still uses the typed "ABC".
				if (!nickname.equalsIgnoreCase(app.selectedDevice.NickName)
						|| !app.selectedDevice.UID.equalsIgnoreCase(app.selectedDevice.UID)
						|| !account.equalsIgnoreCase(app.selectedDevice.View_Account)
						|| !pwd.equalsIgnoreCase(app.selectedDevice.View_Password)) {
					app.selectedDevice.NickName = nickname;
					app.selectedDevice.View_Account = account;
					app.selectedDevice.View_Password = pwd;
					DatabaseManager dbm = new DatabaseManager(EditDeviceActivity.this);
					dbm.updateDeviceInfoByDBID(
							app.selectedDevice.DBID,
							app.selectedDevice.UID,
							nickname,
							"","",
							account,
							pwd, app.selectedDevice.EventNotification, app.selectedDevice.ChannelIndex, app.selectedDevice.mConnType, app.selectedDevice.IP_DDNS, app.selectedDevice.UPort);
				}

				// The listener is unregistered before reconnecting, so replies from the new
				// session do not reach this activity, which finishes right afterward.
				if (app.selectedCamera != null) {
					app.selectedCamera.setPassword(pwd);
					// unregister custom event listener
					app.selectedCamera.unregisterIOTCListener(this);
					// stop stream
					app.selectedCamera.stop(0);
					// stop connect
					app.selectedCamera.disconnect();
	
					// re stream connect
					app.selectedCamera.connect(app.selectedDevice.UID);
	
					app.selectedCamera.start(0, account, pwd);
	
					/* get device info */
					app.selectedCamera.sendIOCtrl(
							0,
							AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ,
							AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
					/* get device support stream infomation */
					app.selectedCamera.sendIOCtrl(
							0,
							AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ,
							AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
					app.selectedCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
				}
				
				// Confirms the save, then hands RESULT_OK back to the caller.
				Toast.makeText(EditDeviceActivity.this, getText(R.string.tips_edit_camera_ok).toString(), Toast.LENGTH_SHORT).show();
				
				// return result to previous activity
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		}
		else if(isPressOK == true && mIsModifyAdvancedSettingAndNeedReconnect == false) {
			String nickname = edtNickName.getText().toString();
			String account =app.selectedDevice.View_Account;
			String pwd = edtSecurityCode.getText().toString();

			if (nickname.length() == 0) {
				Utils.showAlert(EditDeviceActivity.this,getText( R.string.tips_warning), getText(R.string.tips_camera_name),getText(R.string.ok));
			} else if (app.selectedDevice.UID.length() == 0){
				Utils.showAlert(EditDeviceActivity.this,getText( R.string.tips_warning), getText(R.string.tips_dev_uid),getText(R.string.ok));
			}else if (app.selectedDevice.UID.length() != 20) {
				Utils.showAlert(EditDeviceActivity.this,getText( R.string.tips_warning), getText(R.string.tips_dev_uid_character),getText(R.string.ok));
			} else if (pwd.length() <= 0) {
				Utils.showAlert(EditDeviceActivity.this,getText( R.string.tips_warning), getText(R.string.tips_dev_security_code),getText(R.string.ok));
			}else {
				// Reconnects only when the account or password differs ignoring case, so a
				// nickname-only edit skips this block and is just saved below.
				if (app.selectedCamera != null && 
						(!app.selectedDevice.UID.equalsIgnoreCase(app.selectedDevice.UID)
						|| !account.equalsIgnoreCase(app.selectedDevice.View_Account)
						|| !pwd.equalsIgnoreCase(app.selectedDevice.View_Password)))
				{
					app.selectedCamera.setPassword(pwd);
					// unregister custom event listener
					app.selectedCamera.unregisterIOTCListener(this);
					// stop stream
					app.selectedCamera.stop(0);
					// stop connect
					app.selectedCamera.disconnect();
	
					// re stream connect
					app.selectedCamera.connect(app.selectedDevice.UID);
	
					app.selectedCamera.start(0, account, pwd);
	
					/* get device info */
					app.selectedCamera.sendIOCtrl(
							0,
							AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ,
							AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
					/* get device support stream infomation */
					app.selectedCamera.sendIOCtrl(
							0,
							AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ,
							AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
					app.selectedCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
					
				}
				// In-memory fields and the database row are updated only when some value differs
				// ignoring case.
				if (!nickname.equalsIgnoreCase(app.selectedDevice.NickName)
						|| !app.selectedDevice.UID.equalsIgnoreCase(app.selectedDevice.UID)
						|| !account.equalsIgnoreCase(app.selectedDevice.View_Account)
						|| !pwd.equalsIgnoreCase(app.selectedDevice.View_Password)) {
					app.selectedDevice.NickName = nickname;
					app.selectedDevice.UID = app.selectedDevice.UID;
					app.selectedDevice.View_Account = account;
					app.selectedDevice.View_Password = pwd;
					
					DatabaseManager dbm = new DatabaseManager(this);
					dbm.updateDeviceInfoByDBID(
							app.selectedDevice.DBID,
							app.selectedDevice.UID,
							nickname,
							"","",
							account,
							pwd, app.selectedDevice.EventNotification, app.selectedDevice.ChannelIndex, app.selectedDevice.mConnType, app.selectedDevice.IP_DDNS, app.selectedDevice.UPort);
				}

				// return result to previous activity
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
	
	
	
	/**
	 * Drops replies from any camera other than the selected one. The channel and payload travel in
	 * a Bundle, and the IO-control type becomes msg.what for handler's switch.
	 */
	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel,
			int avIOCtrlMsgType, byte[] data) {
		if (app.selectedCamera == camera) {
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
	 * The frame, session and frame-data callbacks are empty; this screen reacts only to IO-control
	 * replies and channel status.
	 */
	@Override
	public void receiveFrameInfo(Camera camera,
			int sessionChannel, long bitRate, int frameRate,
			int onlineNm, int frameCount, int incompleteFrameCount) {

	}

	@Override
	public void receiveSessionInfo(Camera camera,
			int resultCode) {

	}

	@Override
	public void receiveChannelInfo(Camera camera,
			int sessionChannel, int resultCode) {
		// Result code 2 on any channel of the selected camera enables the entry; sessionChannel is
		// not checked.
		if (app.selectedCamera == camera && resultCode == 2) {
			handler.sendEmptyMessage(0);
		}
	}
	

	@Override
	public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp) {
		
	}
	
	/**
	 * Validates both fields, showing an alert without finishing if either is empty. If the
	 * password or nickname differs, compared case-sensitively unlike quit, it reconnects and
	 * saves, then finishes; otherwise it only finishes.
	 */
	private void reConn()
	{
		String nickname = edtNickName.getText().toString();

		String view_pwd = edtSecurityCode.getText().toString();

		// Check all text fields are valid
		if (TextUtils.isEmpty(nickname)) {
			Utils.showAlert(EditDeviceActivity.this, getText(R.string.tips_warning), getText(R.string.tips_camera_name), getText(R.string.ok));

		} else if (TextUtils.isEmpty(view_pwd)) {
			Utils.showAlert(EditDeviceActivity.this, getText(R.string.tips_warning), getText(R.string.tips_dev_security_code), getText(R.string.ok));

		} else if(!view_pwd.equals(app.selectedDevice.View_Password) || !nickname.equals(app.selectedDevice.NickName))
		{
			// With no camera, the reconnect is skipped, but the save below still runs.
			if (app.selectedCamera != null)
			{
				app.selectedCamera.setPassword(view_pwd);
                // unregister custom event listener
                app.selectedCamera.unregisterIOTCListener(this);
                // stop stream
                app.selectedCamera.stop(0);
                // stop connect
                app.selectedCamera.disconnect();
                // re stream connect
                app.selectedCamera.connect(app.selectedDevice.UID);
                app.selectedCamera.start(0, app.selectedDevice.View_Account,
                		view_pwd);

                /* get device info */
                app.selectedCamera.sendIOCtrl(
                        0,
                        AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ,
                        AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
                /* get device support stream infomation */
                app.selectedCamera.sendIOCtrl(
                        0,
                        AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ,
                        AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
                
                app.selectedCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
                
			}
			
		
				app.selectedDevice.NickName = nickname;
                app.selectedDevice.View_Password = view_pwd;
                DatabaseManager dm = new DatabaseManager(EditDeviceActivity.this);
                // This write passes 0, "" and 0 as the last three values, where the other writes
                // pass the device's mConnType, IP_DDNS and UPort.
                dm.updateDeviceInfoByDBID(app.selectedDevice.DBID, app.selectedDevice.UID, nickname, "", "",app.selectedDevice.View_Account, view_pwd, app.selectedDevice.EventNotification, app.selectedDevice.ChannelIndex, 0, "", 0);
				
	        EditDeviceActivity.this.finish();
			
		}else{
			
			EditDeviceActivity.this.finish();
		}
	}

}
