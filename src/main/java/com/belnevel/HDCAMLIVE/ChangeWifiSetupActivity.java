/*
 * Shows which wireless network the selected camera is on and lets the user move it to another one.
 * On creation the activity registers itself as a listener on the application's selected camera and
 * sends a request for the camera's access-point list. Replies pass through receiveIOCtrlData to
 * the handler, which parses them into m_wifiList and updates the two status labels. Tapping the
 * wifi button lists those SSIDs, choosing one opens a password dialog, and confirming sends a
 * set-wifi request built from that entry. The listener is removed again in onDestroy.
 */
package com.belnevel.HDCAMLIVE;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlListWifiApReq;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlSetWifiReq;
import com.tutk.IOTC.AVIOCTRLDEFs.SWifiAp;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ChangeWifiSetupActivity extends Activity implements	IRegisterIOTCListener {
	private ImageButton backBt;
	private ImageButton wifiBt;
	private TextView txtWifi;
	private TextView txtStatus;
	/**
	 * Static, so every instance of this activity shares one list; the handler clears and refills
	 * it on each list reply, and both dialogs index into it by the position the user picked.
	 */
	private static List<SWifiAp> m_wifiList = new ArrayList<SWifiAp>();
	private boolean isResetWifi = false; 
	private Intent data;
	private Bundle bundle;
	private TextView titleText;
	private IVTCameraApp app = null;
	private String wifiPw;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_wifisetup_layout);		
		app = (IVTCameraApp) getApplication();
     	app.selectedCamera.registerIOTCListener(this);

		InitActivity();
		InitWiFiSSID();
	} 
	public void InitActivity()
	{
		titleText=(TextView)findViewById(R.id.text_title);
		backBt=(ImageButton)findViewById(R.id.back);
		wifiBt=(ImageButton)findViewById(R.id.button_wifi);
		txtWifi= (TextView)findViewById(R.id.text_wifi);
		txtStatus= (TextView)findViewById(R.id.text_wifistatus);

		titleText.setText(R.string.strTitleCameraSetupWifi);
		backBt.setOnClickListener(new View.OnClickListener(){			 
			public void onClick(View v) 
			{
				finish();				
			}			 
		});
		
		wifiBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    DialogRadioWifi();
			}
		});	
	
	}

	private void InitWiFiSSID() {		
		// This placeholder stays until a list reply reaches the handler, which always replaces it,
		// with "none" when no entry carries a status from 1 to 4.
		txtWifi.setText(getText(R.string.tips_wifi_retrieving));
		txtWifi.setTypeface(null, Typeface.BOLD_ITALIC);
		
    	if (app.selectedCamera != null) {
    		byte[] devListW = SMsgAVIoctrlListWifiApReq.parseContent();
    		app.selectedCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTWIFIAP_REQ, devListW); 
    	}
	}	
	
	private void DialogRadioWifi()
	{
	    // One choice per entry, in list order, so the index given to the click listener is also
	    // the index into m_wifiList; an empty list gives a dialog with no choices.
	    CharSequence[] ratdioitem = new CharSequence[m_wifiList.size()];
	    for (int i=0; i<m_wifiList.size(); i++)
	    	ratdioitem[i]= new String(getString(m_wifiList.get(i).ssid));

		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		// -1 starts with nothing checked; every tap opens the password dialog for the tapped
		// entry.
		alt_bld.setSingleChoiceItems(ratdioitem, -1, new DialogInterface.OnClickListener() { 
		     public void onClick(DialogInterface dialog, int item) { 

		    	 DialogSelectAP(item);
		     }
		});
		
		AlertDialog alert = alt_bld.create();
		alert.show();		
	}
	
	private void DialogSelectAP(int nitem) {
		final int item = nitem;
		final AlertDialog dlg = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.HoloAlertDialog)).create(); 

		dlg.setTitle(getText(R.string.dialog_ManagWiFiNetworks));
		dlg.setIcon(android.R.drawable.ic_menu_more);
		LayoutInflater inflater = dlg.getLayoutInflater(); 
		View view1 = inflater.inflate(R.layout.manage_device_wifi, null); 
		dlg.setView(view1);
		TextView spinWiFiSSID 		= (TextView) view1.findViewById(R.id.spinWiFiSSID);
		TextView txtWiFiSignal		= (TextView) view1.findViewById(R.id.txtWiFiSignal);
		TextView txtWiFiSecurity	= (TextView) view1.findViewById(R.id.txtWiFiSecurity);
		final EditText edtWiFiPassword	= (EditText) view1.findViewById(R.id.edtWiFiPassword);
		CheckBox checkBox 			= (CheckBox) view1.findViewById(R.id.chbShowHiddenPassword);
		Button btnOK 				= (Button) view1.findViewById(R.id.btnOK);
		Button btnCancel 			= (Button) view1.findViewById(R.id.btnCancel);
		
		// The signal byte is shown as is with a percent sign, e.g. 73 becomes "73%".
		spinWiFiSSID.setText(getString(m_wifiList.get(item).ssid));
		txtWiFiSecurity.setText(getWifiSecurity(m_wifiList.get(item).enctype));
		txtWiFiSignal.setText(String.valueOf(m_wifiList.get(item).signal) + "%");

		
		// Adds 5 dp of left padding, converted to pixels by the screen density, e.g. a density of
		// 2.0 gives 10 extra pixels.
		float scale = getResources().getDisplayMetrics().density;
		checkBox.setPadding(
				checkBox.getPaddingLeft() + (int) (5.0f * scale),
				checkBox.getPaddingTop(),
				checkBox.getPaddingRight(),
				checkBox.getPaddingBottom());
		
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) {
					edtWiFiPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				} else {
					edtWiFiPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
			}
		});
		
		btnOK.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) { 
				wifiPw =  edtWiFiPassword.getText().toString();
           	 	if (app.selectedCamera != null) {
           	 		byte[] pwd;
           	 		pwd = wifiPw.getBytes();
           	 		// SSID, mode and security type come unchanged from the chosen list entry; only
           	 		// the password comes from the user.
           	 		byte[] SWifi = SMsgAVIoctrlSetWifiReq.parseContent(m_wifiList.get(item).ssid, pwd, m_wifiList.get(item).mode, m_wifiList.get(item).enctype);
           	 		app.selectedCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETWIFI_REQ, SWifi); 
           	 	}			
           	 	isResetWifi = true;
				dlg.dismiss(); 
			} 
		});

		btnCancel.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) { 
				dlg.dismiss(); 
			} 
		}); 
		
		dlg.show();
	}
	

	@Override
	protected void onDestroy() {
		// Unregistering stops the camera from calling back into this finished activity.
		if (app.selectedCamera != null)
			app.selectedCamera.unregisterIOTCListener(this);
		super.onDestroy();
	}

	/**
	 * Required by IRegisterIOTCListener; frames, frame statistics, session and channel results are
	 * not used here, only receiveIOCtrlData.
	 */
	public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp) {
	}
	
	public void receiveFrameInfo(Camera camera, int sessionChannel,
			long bitRate, int frameRate, int onLine, int frameCount,
			int incompleteFrameCount) {		
	}
	
	public void receiveSessionInfo(Camera camera, int resultCode) {
	}
	
	public void receiveChannelInfo(Camera camera, int sessionChannel,
			int resultCode) {
	}

	/**
	 * Built with no Looper argument, so messages are handled on the thread that created the
	 * activity and the view updates happen there, whatever thread receiveIOCtrlData is called on.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			byte[] data = msg.getData().getByteArray("data");
			switch(msg.what) {
				case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTWIFIAP_RESP:{
					// The reply starts with a little-endian entry count in its first 4 bytes,
					// followed by cnt records of SWifiAp.getTotalSize() bytes each.
					int cnt = Packet.byteArrayToInt_Little(data, 0);
					int size = SWifiAp.getTotalSize();
					
					// Labels are reset before parsing, so a reply with no entry in status 1 to 4
					// shows "none" and the disconnect tip.
					m_wifiList.clear(); 
		   	 		txtWifi.setText(getText(R.string.none));
		   	 		txtWifi.setTypeface(null, Typeface.BOLD);
		   	 		txtStatus.setText("(" + getText(R.string.tips_wifi_disconnect) + ")");
		   	 		
					// 40 bytes is the 4-byte count plus the 36 bytes read from one record: 32 SSID
					// bytes and four single-byte fields.
					if (cnt > 0 && data.length >= 40){
						int pos = 4;
				     	 
						for (int i=0; i<cnt; i++) {
							byte[] ssid = new byte[32];
							// Record i begins at i*size+4; with i = 2, for example, the SSID spans
							// bytes 2*size+4 to 2*size+35, then mode, enctype, signal and status
							// follow.
							System.arraycopy(data, i*size+pos, ssid, 0, 32);
							byte mode = data[i*size+pos+32];
							byte enctype = data[i*size+pos+33];
							byte signal = data[i*size+pos+34];
							byte status = data[i*size+pos+35];
							
							m_wifiList.add(new SWifiAp(ssid, mode, enctype, signal, status));
							
							// Statuses 1 to 4 each set the SSID label and a matching tip; if
							// several entries have one, the last entry in the list wins, and other
							// values add the entry without touching the labels.
							if (status == 1){
					   	 		txtWifi.setText(getString(ssid));
					   	 		txtWifi.setTypeface(null, Typeface.BOLD);		 		
					   	 		txtStatus.setText("(" + getText(R.string.tips_wifi_connected) + ")");
					   	 	} else if (status == 2){
					   	 		txtWifi.setText(getString(ssid));
					   	 		txtWifi.setTypeface(null, Typeface.BOLD);		 		
					   	 		txtStatus.setText("(" + getText(R.string.tips_wifi_wrongpassword) + ")");
					   	 	} else if (status == 3){					   	 		 				   	
				                txtWifi.setText(getString(ssid));
				                txtWifi.setTypeface(null, Typeface.BOLD);		 		
				                txtStatus.setText("(" + getText(R.string.tips_wifi_weak_signal) + ")");				                
				            } else if (status == 4){
				            	txtWifi.setText(getString(ssid));
				                txtWifi.setTypeface(null, Typeface.BOLD);		 		
				                txtStatus.setText("(" + getText(R.string.tips_wifi_ready) + ")");
				            }	
						}
					}
				}
				
				break;
			}	
			
			super.handleMessage(msg);
		}
	};
	
	public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
		// Replies from any other camera are dropped; the channel and payload travel in a Bundle so
		// the handler can read them.
		if (app.selectedCamera == camera) {
			Bundle bundle = new Bundle();
			bundle.putInt("sessionChannel", sessionChannel);
			bundle.putByteArray("data", data);
			Message msg = new Message();
			msg.what = avIOCtrlMsgType;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
	
	private String getWifiSecurity(int enctype) {
		String security;
		
		// Maps the enctype byte to the label shown in the password dialog; any code outside 0 to 6
		// gives "Unknown".
		if (enctype == 0)
			security = "Invalid";
		else if (enctype == 1)
			security = "None";
		else if (enctype == 2)
			security = "WEP";
		else if (enctype == 6)
			security = "WPA2 AES";
		else if (enctype == 5)
			security = "WPA2 TKIP";
		else if (enctype == 4)
			security = "WPA AES";
		else if (enctype == 3)
			security = "WPA TKIP";
		else
			security = "Unknown";
		
		return security;
	
	}
	
	/** The bytes before the first zero, read as UTF-8, so a name whose letters take several bytes shows whole. */
	private String getString(byte[] data) {
		// For example the bytes 'H','o','m','e',0,'x' give "Home"; an array with no zero is read
		// in full.
		int length = 0;
		while (length < data.length && data[length] != 0)
			length++;

		return new String(data, 0, length, StandardCharsets.UTF_8);
	}
	
}
