/*
 * Saving first checks that the two new-password entries match. It then sends request 818 with the
 * typed current and new passwords and builds the result Intent. The camera's 819 reply goes
 * through receiveIOCtrlData to the handler, which acts only on that type. On acceptance the
 * handler updates the camera client, the device record and the database, returns the Intent and
 * closes the screen.
 */
package com.belnevel.HDCAMLIVE;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

/**
 * Screen for renaming the selected camera and changing its password. The result goes to the
 * camera and, once the camera takes it, to the device record and to the database.
 */
public class ChangePWDSetupActivity extends Activity implements IRegisterIOTCListener
{
	private TextView txtTitle;
	private ImageButton btBack;
	private EditText edtOldPassword;
	private EditText edtNewPassword;
	private EditText edtConfirmPassword;
	private EditText edtCamName;
	private Button btSave;
	private Button btCancel;
	private String strOldPassword;
	private String strNewPassword;
	private IVTCameraApp app;
	private String strCamName;
	private DatabaseManager manager;
	
	private Bundle bundle;
	private Intent data;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.change_pwdsetup_layout);
		
		app = (IVTCameraApp)getApplication();
		// Captured once in onCreate to fill the fields. The current password typed on save is sent
		// in request 818.
		strCamName = app.selectedDevice.NickName;
		// Read before InitActivity, which copies this and the nickname into the fields.
		strOldPassword = app.selectedDevice.View_Password;
		
		InitActivity();
		
		// Registered before any save can send 818, so the 819 reply is received.
		app.selectedCamera.registerIOTCListener(this);
	}

	public void InitActivity()
	{
		txtTitle = (TextView) findViewById(R.id.text_title);
		btBack = (ImageButton) findViewById(R.id.back);
		
		txtTitle.setText(R.string.strTitleCameraSetupPasswd);
		btBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		edtCamName = (EditText)findViewById(R.id.edtCamName);
		edtOldPassword = (EditText)findViewById(R.id.edtOldPassword);
		edtNewPassword = (EditText)findViewById(R.id.edtNewPassword);
		edtConfirmPassword = (EditText)findViewById(R.id.edtConfirmPassword);
		// Replaced two lines later by the stored password, so the field shows the device record's
		// password.
		edtOldPassword.setText("000000");
		edtCamName.setText(strCamName);
		edtOldPassword.setText(strOldPassword);
		
		btSave = (Button)findViewById(R.id.save);
		btCancel = (Button)findViewById(R.id.cancel);
		btSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				strCamName = edtCamName.getText().toString();
				// The confirm field supplies the password that is sent, and it must equal the
				// new-password field exactly. Example: "abc" and "abd" show a warning and nothing
				// is sent, while two empty fields match and an empty password is sent.
				strNewPassword = edtConfirmPassword.getText().toString();
				if (!strNewPassword.equals(edtNewPassword.getText().toString())) {
					Utils.showAlert(ChangePWDSetupActivity.this, getText(R.string.tips_warning), getText(R.string.tips_new_passwords_do_not_match), getText(R.string.ok));
					return;
				}
				// Each press re-reads the name and both passwords into fields, so the handler uses
				// the values from the latest save.
				strOldPassword = edtOldPassword.getText().toString();
				// The client, the device record and the database take the new password only when
				// the camera's 819 reply accepts it (see handler).
				if(app.selectedCamera != null)
					app.selectedCamera.sendIOCtrl(0, 
							818, 
							AVIOCTRLDEFs.SMsgAVIoctrlSetPasswdReq.parseContent(strOldPassword, strNewPassword));
				// The handler is bound to the thread that built the activity, the same one running
				// onClick, so it cannot handle 819 until this method returns and data is set. If
				// selectedCamera is null, nothing is sent, no 819 arrives and the screen stays
				// open.
				data = new Intent();
				bundle = new Bundle();
				bundle.putCharSequence("nikeName", strCamName);
				bundle.putCharSequence("newPw", strNewPassword);
				data.putExtras(bundle);
			}
		});
		
		btCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ChangePWDSetupActivity.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (app.selectedCamera != null)
			app.selectedCamera.unregisterIOTCListener(this);
		super.onDestroy();
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp)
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
				// Set password response
				case 819:
				{
					// A first byte of 0 in the 819 reply: the camera took the new password, which is
					// kept and returned, and the screen closes. Any other value: the current
					// password was refused and nothing is kept.
					if(data[0] == 0) {
						Toast.makeText(ChangePWDSetupActivity.this, getText(R.string.tips_modify_security_code_ok).toString(), 
								Toast.LENGTH_SHORT).show();
						app.selectedCamera.setPassword(strNewPassword);
						// The new name is stored only here, so even a rename alone needs the
						// camera to accept the password request.
						app.selectedDevice.NickName = strCamName;
						app.selectedDevice.View_Password = strNewPassword;
						manager =  new DatabaseManager(ChangePWDSetupActivity.this);
						manager.updateDeviceInfoByDBID(app.selectedDevice.DBID, 
								app.selectedDevice.UID, strCamName, "", "",
								app.selectedDevice.View_Account, strNewPassword, app.selectedDevice.EventNotification,
								app.selectedDevice.ChannelIndex, 0, "", 0);
						// The handler's local data array hides the Intent field, hence the
						// qualified reference. The Intent carries the name under "nikeName" and
						// the password under "newPw".
						setResult(RESULT_OK, ChangePWDSetupActivity.this.data);
						ChangePWDSetupActivity.this.finish();
					} else {
						// On refusal the screen stays open with its fields as typed, so the user
						// can correct them and save again.
						Toast.makeText(ChangePWDSetupActivity.this, getText(R.string.tips_old_password_is_wrong).toString(), 
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data)
	{
		// Only the selected camera's replies are posted. msg.what carries the type, so 819 reaches
		// its case.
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
