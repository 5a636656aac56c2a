/*
 * Form for adding a camera by UID, name and security code, either typed in, scanned from a QR code
 * or picked from a LAN search. Save queues a message on the handler. The handler reads the three
 * fields and calls the three-argument addCaream. That method checks the input and rejects a UID
 * already in app.CameraList. It then writes the device through DatabaseManager, broadcasts the new
 * device's details to this package and closes the form. onActivityResult copies a UID returned by
 * the QR scanner (request 0) or the LAN list (request 1) into the UID field. A second
 * dialog-driven path saves with a device type and then registers the UID for push in the
 * background.
 */
package com.belnevel.HDCAMLIVE;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.zijunlin.Zxing.Demo.CaptureActivity;

public class AddDeviceActivity extends Activity {

	private TextView titleTxt;	
	private EditText uidEdit,cameraNameEdit,pwEdit;
	private Button saveBt,cancelBt;
	private ImageButton backBt,qrBt,wifiBt;
	private IVTCameraApp app = null;
	/**
	 * The edit fields are read only when this message is handled, on a later pass of the main loop
	 * than the save click.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			addCaream(uidEdit.getText().toString(),cameraNameEdit.getText().toString(),pwEdit.getText().toString());
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bm_add_device_layout1);
		app = (IVTCameraApp) getApplication();
		initView();
	}

	private void initView(){
		titleTxt = (TextView)findViewById(R.id.text_title);
		// The UID field uses the camera_name id, and the name field uses etUserName.
		uidEdit = (EditText)findViewById(R.id.camera_name);
		cameraNameEdit = (EditText)findViewById(R.id.etUserName);
		pwEdit = (EditText)findViewById(R.id.etPassWord);
		saveBt = (Button)findViewById(R.id.save);
		cancelBt = (Button)findViewById(R.id.cancel);
		backBt = (ImageButton)findViewById(R.id.back);
		qrBt = (ImageButton)findViewById(R.id.qrscan);
		wifiBt = (ImageButton)findViewById(R.id.wifi_search);
		pwEdit.requestFocus();
		titleTxt.setText(R.string.strTitleCameraAdd);
		saveBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Queued rather than called directly, so addCaream runs on a later pass of the
				// main loop. addCaream closes the form only once the camera is saved.
				handler.sendEmptyMessage(0);
			}
		});
		
		cancelBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		backBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		qrBt.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent  = new Intent();
				intent.setClass(AddDeviceActivity.this, CaptureActivity.class);
				startActivityForResult(intent, 0);
			}
			
		});
		
		wifiBt.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent  = new Intent();
				intent.setClass(AddDeviceActivity.this, AddCameraActivity.class);
				startActivityForResult(intent, 1);
			}
			
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Request code 0 is the QR scan started by qrBt; 1 is the LAN list started by wifiBt.
	    if (requestCode == 0) {
	    	
	        if (resultCode == RESULT_OK) {
	        	
	        	// The UID is taken as the "SCAN_RESULT" extra of the returned intent.
	        	String uid = data.getStringExtra("SCAN_RESULT");
	        	System.out.println("------------------");
	        	System.out.println(uid);
	        	
	        	uidEdit.setText(uid);
	        }
	    }else if(requestCode == 1){
	        // When the LAN list is left with back, no result is set and data arrives as null, so
	        // the UID field is left alone.
	        if(data!=null){
	        	// Only a non-empty UID replaces what is already in the field.
	        	if(data.getStringExtra("uid").length() > 0){
		        	String uid = data.getStringExtra("uid");
		        	uidEdit.setText(uid);	        		
	        	}
	        }
	    }
	}
	
    /**
     * Checks run in a fixed order, and only the first failure shows an alert; nothing is saved in
     * that case. The order is empty name, empty UID, UID not exactly 20 characters, then empty
     * password. For example, a 19-character UID with a name filled in gets the
     * tips_dev_uid_character alert.
     */
    private void addCaream(String UID, String name, String passwd){
    	int video_quality = 0; 	int channel = 0;   	
        if (name.length() == 0) {
        	Utils.showAlert(this, getText(R.string.tips_warning), getText(R.string.tips_camera_name), getText(R.string.ok));
        } else if (UID.length() == 0) {
        	Utils.showAlert(this, getText(R.string.tips_warning), getText(R.string.tips_dev_uid), getText(R.string.ok));
        } else if (UID.length() != 20) {
        	Utils.showAlert(this, getText(R.string.tips_warning), getText(R.string.tips_dev_uid_character), getText(R.string.ok));
        } else if (passwd.length() == 0) {
        	Utils.showAlert(this, getText(R.string.tips_warning), getText(R.string.tips_dev_security_code), getText(R.string.ok));
        } else{
			boolean duplicated = false;
			for (MyCamera c : app.CameraList) {
				// The comparison ignores case, so a UID that differs from a listed camera only in
				// letter case counts as a duplicate.
				if (UID.equalsIgnoreCase(c.getUID())) {
					duplicated = true;
					break;
				}
			}
			if (duplicated) {
				Utils.showAlert(this, getText(R.string.tips_warning), getText(R.string.tips_add_camera_duplicated), getText(R.string.ok));
				return;
			}
			
			//常规参数
			final String strDevName= name;//设备名称
			final String strDevUID= UID;//设备ID
			final String strUserName= "";//用户名
			final String strPassWord= "";//密码
			// The view account is always "admin", and the user name and password are stored empty.
			// Only the view password comes from the form.
			final String strViewAcc= "admin";//监控账号
			final String strViewPwd= passwd;//监控密码
			
			DatabaseManager dbMgr = new DatabaseManager(AddDeviceActivity.this);
	 
			// A return of -1 is treated as a failed write: the form stays open and no broadcast is
			// sent.
			long db_id = dbMgr.addDevice(strDevName, strDevUID, strUserName, strPassWord, strViewAcc, strViewPwd, 3, channel);			
			if (db_id == -1) {
				
				Toast.makeText(this, getText(R.string.tips_add_camera_failure).toString(), Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(this, getText(R.string.tips_add_camera_ok).toString(), Toast.LENGTH_SHORT).show();
			
			// The broadcast carries the same values that were stored, plus the database row id, so
			// a receiver can add the camera without reading the database.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putLong("db_id", db_id);
			bundle.putString("dev_nickname",strDevName);
			bundle.putString("dev_uid",strDevUID);
			bundle.putString("dev_name",strUserName );
			bundle.putString("dev_pwd",strPassWord);
			bundle.putString("view_acc",strViewAcc );
			bundle.putString("view_pwd",strViewPwd);
			bundle.putInt("video_quality",video_quality);
			bundle.putInt("camera_channel",0);
			intent.putExtras(bundle);			
			intent.setAction("add_device_broadcast");
			// setPackage limits delivery to receivers in this application's package.
			intent.setPackage(getPackageName());
			// finish only schedules the close, so the broadcast and the transition below still run
			// after it.
			finish();
			sendBroadcast(intent);
			// Replaces the default close animation with a fade.
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			

        }
    }
    
    /**
     * Dialog for entering a camera with a preset UID. OK reads the dialog's fields and passes them
     * to the four-argument addCaream with device type 0. Cancel only closes the dialog.
     */
    private void addCareamDlg(String strUid){
    	AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.dialog));
    	final View textEntryView = LayoutInflater.from(this).inflate(R.layout.add_device_diloag_layout, null);
    	final EditText uid = (EditText) textEntryView.findViewById(R.id.etUserUID);
    	uid.setText(strUid);
    	builder.setIcon(R.drawable.ic_launcher);
    	builder.setTitle(R.string.txtAddCamera);
    	builder.setView(textEntryView);
    	builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
    		
    		@Override
    		public void onClick(DialogInterface dialog, int whichButton) {
    			EditText userName = (EditText) textEntryView.findViewById(R.id.etUserName);
    			EditText password = (EditText) textEntryView.findViewById(R.id.etPassWord);
    			password.setText("12345");
    			addCaream(uid.getText().toString(), userName.getText().toString(), password.getText().toString(), 0);
    	}
    		});
    		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
    		
    			@Override
    			public void onClick(DialogInterface dialog, int whichButton) {
    			}
    	});
    	AlertDialog dialog = builder.create();
    	dialog.getWindow().setWindowAnimations(R.style.dialogAnimation);
    	dialog.show();
    }
    
    /**
     * Uses the same checks and duplicate test as the three-argument version. It stores isRegister
     * 0, the given device type and extra fields, but does not close the form or send a broadcast.
     * After a successful write, push registration for the UID is started.
     */
    private void addCaream(final String UID, String name, String passwd, int nDeviceType){
    	int channel = 0;  	int isRegister = 0;	
        if (name.length() == 0) {
        	Utils.showAlert(this, getText(R.string.tips_warning), getText(R.string.tips_camera_name), getText(R.string.ok));
        } else if (UID.length() == 0) {
        	Utils.showAlert(this, getText(R.string.tips_warning), getText(R.string.tips_dev_uid), getText(R.string.ok));
        } else if (UID.length() != 20) {
        	Utils.showAlert(this, getText(R.string.tips_warning), getText(R.string.tips_dev_uid_character), getText(R.string.ok));
        } else if (passwd.length() == 0) {
        	Utils.showAlert(this, getText(R.string.tips_warning), getText(R.string.tips_dev_security_code), getText(R.string.ok));
        } else{
			boolean duplicated = false;
			for (MyCamera c : app.CameraList) {
				if (UID.equalsIgnoreCase(c.getUID())) {
					duplicated = true;
					break;
				}
			}
			if (duplicated) {
				Utils.showAlert(this, getText(R.string.tips_warning), getText(R.string.tips_add_camera_duplicated), getText(R.string.ok));
				return;
			}
			DatabaseManager dbMgr = new DatabaseManager(AddDeviceActivity.this);
			long db_id = dbMgr.addDevice(name, UID, "", "", "admin", passwd, 3, channel, isRegister, nDeviceType, "", 0);
			if (db_id != -1) {
				Toast.makeText(this, getText(R.string.tips_add_camera_ok).toString(), Toast.LENGTH_SHORT).show();

				// registerCamera runs on its own thread, so this call returns at once and the
				// toast shows without waiting.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						registerCamera(UID);
					}
				}).start();
			}
        }
    }
    
    /**
     * Reads the stored GCM registration id and passes it to ServerUtilities.register together with
     * the value 2 and the camera UID.
     */
    private void registerCamera(String UID){
    	String reg_id = GCMRegistrar.getRegistrationId(this);
		if (reg_id.equals("")) {
			// Not registered yet: register with the push sender and read the id again
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			reg_id = GCMRegistrar.getRegistrationId(this);
		}
		ServerUtilities.register(this, reg_id, 2, UID);
    }
}
