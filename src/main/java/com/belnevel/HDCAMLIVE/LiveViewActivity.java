/*
 * Shows live video from the camera the app has selected and adds controls for snapshots,
 * recording, two-way audio, stream settings, picture flipping and numbered camera presets. The
 * camera library calls the IRegisterIOTCListener callbacks, and each callback wraps its result
 * code or IO-control type into a Message for the handler, which then acts on the main thread's
 * queue. All camera work goes through app.selectedCamera and app.selectedDevice. The device's
 * ChannelIndex picks the video and audio channel, while connect, start and the stream-setting
 * requests use channel 0. mIsListening and mIsSpeaking record the audio state so that onResume and
 * a channel change can restart it. An orientation change rebuilds the content view and re-attaches
 * a fresh Monitor. Most user actions end with StillShot, which saves the current frame and channel
 * index to the device database.
 */
package com.belnevel.HDCAMLIVE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.Packet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Is registered as the selected camera's listener in onCreate. quit and onDestroy unregister it,
 * so callbacks stop after the screen closes.
 */
public class LiveViewActivity extends Activity implements IRegisterIOTCListener {
	
    /**
     * Last decoded frame size, set by receiveFrameData. Both start at 0, so the first frame with a
     * nonzero size sets them.
     */
    private int mVideoWidth;
	private int mVideoHeight;
    private Button photograph;
    private Button btnResolution, btnRotate, btnSpeed, btnReconnect;
    private ToggleButton btnSwitch;
    /**
     * Created once in onCreate. The menu button handlers load new single-choice items into the
     * same builder each time before calling create.
     */
    AlertDialog.Builder menualertdlg, dlgResolution, dlgRotation, dlgSpeed;
    private Button btnMainSplitView, btnMainBrightmgmt;
	/**
	 * The nine direction buttons. initView routes all of them to TiltCamListener, which maps each
	 * one to a MovePosition step.
	 */
	private Button MainLeftUp, MainUp, MainRightUp, MainLeft, MainRotate, 
		MainRight, MainLeftDown, MainDown, MainRightDown;
    private LinearLayout  layoutControl;
    private int nControlTop;  
    private static final int OPT_MENU_ITEM_NORMAL = 1;
    private static final int OPT_MENU_ITEM_FLIP = 2;
    private static final int OPT_MENU_ITEM_V1 = 1;
    private static final int OPT_MENU_ITEM_V2 = 2;
    private static final int OPT_MENU_ITEM_V3 = 2;
    private static final int OPT_MENU_ITEM_640x368 = 1;
    private static final int OPT_MENU_ITEM_320x176 = 2;
    private static final int OPT_MENU_ITEM_FLIPVERTICAL = 4;
    private static final int OPT_MENU_ITEM_VERTICAL= 3;
	/**
	 * Request code that onActivityResult checks before it looks up the Monitor again and
	 * re-attaches the camera.
	 */
	private static final int REQUEST_CODE_ALBUM = 99;
	
    private ImageButton backBt;
	/**
	 * Replaced whenever a layout is applied. The old instance is detached first, so only the
	 * Monitor in the current content view stays attached to the camera.
	 */
	private Monitor monitor = null;
    private Button rightBt;
    /**
     * Set in onCreate from getApplication. Every method after that reads selectedCamera,
     * selectedDevice and CameraList through it.
     */
    private IVTCameraApp app;
    private Button videoBt, audioBt;
    private TextView title;
    private TextView nickname;
    private TextView timeView;
    
    /**
     * Both loaded in onCreate. The setup methods set them to repeat only when the platform is
     * older than API 14.
     */
    private BitmapDrawable bg;
    private BitmapDrawable bgSplit;
    
    /**
     * Set when listening or speaking starts, and cleared when it stops. onResume, changeChannel
     * and quit read them to restart or record the audio mode.
     */
    private boolean mIsListening = false;
    private boolean mIsSpeaking = false;
    private int      musicStutas = -1;

    /**
     * Message code that the handler turns into the snapshot-saved toast.
     */
    private static final int STS_SNAPSHOT_SCANED = 98;
    /**
     * receiveFrameInfo posts this code. The handler has no case for it, so the message only
     * reaches super.handleMessage.
     */
    private static final int STS_CHANGE_CHANNEL_STREAMINFO = 99;
    private LinearLayout llMenuMain, llPreset, llPresetView;
    private Button btnDivide;
    private Button btnPreset, btnPresetView;
    
    private ImageView snapshot;
    private ImageView recordfile;
    private Button recordvideo;
    private ImageView resolution;
    private ImageView videoquality;
    private ImageView lookmode;
    /**
     * Compared with Build.VERSION.SDK_INT. Below this level the background drawables are set to
     * tile.
     */
    private static final int BUILD_VERSION_CODES_ICE_CREAM_SANDWICH = 14;
    /**
     * These buttons, looked up in initView, share one listener. btn1 to btn9 send preset commands
     * with first byte 0x0A, and btn11 to btn99 send them with first byte 0x0C.
     */
    private Button btnSetPos1, btnSetPos2, btnSetPos3, btnSetPos4, btnSetPos5, btnSetPos6, btnSetPos7, btnSetPos8, btnSetPos9;
    private Button btnSetPos11, btnSetPos22, btnSetPos33, btnSetPos44, btnSetPos55, btnSetPos66, btnSetPos77, btnSetPos88, btnSetPos99;
    
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
    	public void handleMessage(Message msg) {
    		final int mCallId = msg.what;
    		final Bundle bd = msg.getData();
        	// getByteArray gives null when no "data" entry was put. That is the case for messages
        	// from receiveSessionInfo, receiveChannelInfo and receiveFrameInfo, and only the 20480
        	// case reads the array.
        	final byte[] data = bd.getByteArray("data");
        	
            switch (mCallId) {
	            // Result code 6, from receiveSessionInfo or receiveChannelInfo, restarts the whole
	            // connection for the selected camera. Audio and video on the current channel stop
	            // before the channel and session go down. The camera then reconnects by UID, opens
	            // channel 0 with the stored view account and password, and starts showing the
	            // current channel without the flag set. Last, it asks for the supported streams,
	            // device info and audio-out format.
	            case 6:         	
	            	if (app.selectedCamera != null) {
	            		// Stop all
		            	app.selectedCamera.stopSpeaking(app.selectedDevice.ChannelIndex);
						app.selectedCamera.stopListening(app.selectedDevice.ChannelIndex);
		            	app.selectedCamera.stopShow(app.selectedDevice.ChannelIndex);
		            	app.selectedCamera.stop(app.selectedDevice.ChannelIndex);
		            	// Re-start all
		            	app.selectedCamera.disconnect();
		        		app.selectedCamera.connect(app.selectedDevice.UID);
		        		app.selectedCamera.start(0, app.selectedDevice.View_Account, app.selectedDevice.View_Password);
		        		app.selectedCamera.startShow(app.selectedDevice.ChannelIndex, false);
		        		app.selectedCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
		        		app.selectedCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
		        		app.selectedCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
	            	}
	            	
	            	break;	

            	// Posting STS_SNAPSHOT_SCANED shows the snapshot-saved toast on the main thread.
            	case STS_SNAPSHOT_SCANED:
            		Toast.makeText(LiveViewActivity.this, getText(R.string.tips_snapshot_ok), Toast.LENGTH_SHORT).show();
            		break;
            	// Replies whose type matches the request sent at the end of onCreate arrive here.
            	// The payload is copied into temp, and little-endian ints are read at offset 0 and
            	// at offsets 36 to 56, four bytes apart.
            	case 20480:
            		byte[] temp = new byte[data.length];
            		System.out.println("   data "+data.length);
            		System.arraycopy(data, 0, temp, 0, data.length);
            		Packet.byteArrayToInt_Little(temp);
            		Packet.byteArrayToInt_Little(temp, 36);
					Packet.byteArrayToInt_Little(temp, 40);
					Packet.byteArrayToInt_Little(temp, 44);
					Packet.byteArrayToInt_Little(temp, 48);
					Packet.byteArrayToInt_Little(temp, 52);
					Packet.byteArrayToInt_Little(temp, 56);
					break;
            }
            // Every message, handled or not, goes on to the base Handler.
            super.handleMessage(msg);
        }
    };
    
    @Override
	@SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
    	Log.d("LiveViewActivity", "onCreate");
    	super.onCreate(savedInstanceState);
    	
        // A window feature has to be requested before the first setContentView. Otherwise the
        // platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.live_view_portrait_layout);
        
        layoutControl = (LinearLayout) findViewById(R.id.control_layout);  
        if(layoutControl != null) {  
        	nControlTop = layoutControl.getTop();  
        }
        
        // All four builders use the CustomDialog style and are kept for reuse by the menu buttons.
        menualertdlg = new AlertDialog.Builder(this,R.style.CustomDialog);
        dlgResolution = new AlertDialog.Builder(this,R.style.CustomDialog);
        dlgRotation = new AlertDialog.Builder(this,R.style.CustomDialog);
        dlgSpeed = new AlertDialog.Builder(this,R.style.CustomDialog);
        app = (IVTCameraApp) this.getApplication();
        
        bg = (BitmapDrawable) getResources().getDrawable(R.drawable.bg_striped);
        
        bgSplit = (BitmapDrawable) getResources().getDrawable(R.drawable.bg_striped_split_img);
        
        backBt = (ImageButton)findViewById(R.id.live_view_back);
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        // Rotation 0 or 180 counts as portrait, and 90 or 270 counts as landscape. onResume runs
        // the same check again.
        int rotation = display.getOrientation();
        Log.d("LiveViewActivity", "onCreate: rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180 ");
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
        	Log.d("LiveViewActivity", "onCreate: if setupViewInPortraitLayout ");
        	setupViewInPortraitLayout();
        } else {
        	Log.d("LiveViewActivity", "onCreate: if setupViewInLandscapeLayout ");
            setupViewInLandscapeLayout();
        }
        
        // With no selected camera, no listener is registered and no connection is made. Later code
        // that reads app.selectedCamera without a check depends on it being set.
        if (app.selectedCamera != null) {
	        app.selectedCamera.registerIOTCListener(this);
			// An existing session is reused as it is. Only a camera with no session is connected
			// again, has channel 0 started with the view credentials, and is sent the stream,
			// device-info and audio-format requests.
			if (!app.selectedCamera.isSessionConnected()) {
        		app.selectedCamera.connect(app.selectedDevice.UID);
        		app.selectedCamera.start(0, app.selectedDevice.View_Account, app.selectedDevice.View_Password);
        		app.selectedCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
        		app.selectedCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
        		app.selectedCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
			}
        }
               
		// Inflated with a null root just to get the radio group and hang a listener on it. The two
		// radio choices make listening and speaking exclusive: one is stopped before the other
		// starts.
		View audioView = LayoutInflater.from(this).inflate(R.layout.two_way_audio,null);
        RadioGroup radioGroup = (RadioGroup)audioView.findViewById(R.id.radioAudio);
        RadioGroup.OnCheckedChangeListener changeRadio = new RadioGroup.OnCheckedChangeListener(){
        	@Override
    		public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == audioView.findViewById(R.id.radioSpeaker).getId()) {
                	// If the channel is not connected, nothing changes, not even the flags, so the
                	// radio choice and the flags can disagree.
                	if (app.selectedCamera.isChannelConnected(app.selectedDevice.ChannelIndex)) {
                		app.selectedCamera.stopSpeaking(app.selectedDevice.ChannelIndex);
                		app.selectedCamera.startListening(app.selectedDevice.ChannelIndex);
                		mIsListening = true;
                		mIsSpeaking = false;
                	}
                } else if (checkedId == audioView.findViewById(R.id.radioMicrophone).getId()) {
                	if (app.selectedCamera.isChannelConnected(app.selectedDevice.ChannelIndex)) {
	                	app.selectedCamera.stopListening(app.selectedDevice.ChannelIndex);
	                	app.selectedCamera.startSpeaking(app.selectedDevice.ChannelIndex);
	                	mIsListening = false;
	                	mIsSpeaking = true;
                	}
                }            	
    		}
        };
        radioGroup.setOnCheckedChangeListener(changeRadio);
        
        if (app.selectedCamera != null) {
        	// Sends message type 20480 with a time-request body on channel 0. The reply comes back
        	// through receiveIOCtrlData into the handler's 20480 case.
        	app.selectedCamera.sendIOCtrl(0, 20480, AVIOCTRLDEFs.SMsgAVIoctrlGetTimeReq.parseContent());
        }
        
    }
    
    /**
     * Looks up the controls in the current content view and wires them to listener or
     * TiltCamListener. It has to run after setContentView, and only the portrait setup calls it.
     * The findViewById casts assume every listed id exists in that layout, since the calls are
     * made on the results without null checks.
     */
    private void initView(){


        title =  (TextView)findViewById(R.id.bm_title_text);
        timeView = (TextView)findViewById(R.id.bm_time_text);
        rightBt = (Button)findViewById(R.id.bm_right_bt);
        // rightBt opens the stream picker in changeChannel. onResume shows it only when channel 0
        // offers more than one stream.
        rightBt.setOnClickListener(listener);

        snapshot = (ImageView)findViewById(R.id.snapshot);
        photograph = (Button)findViewById(R.id.photograph);
        
        recordvideo = (Button)findViewById(R.id.recordvideo);
        recordfile = (ImageView)findViewById(R.id.recordfile);
        resolution = (ImageView)findViewById(R.id.resolution);
        videoquality = (ImageView)findViewById(R.id.videoquality);        
        lookmode = (ImageView)findViewById(R.id.lookmode);
        
        audioBt = (Button)findViewById(R.id.bm_audio);
        videoBt = (Button)findViewById(R.id.bm_talk);
		
        // This monitor reference is replaced right away by the portrait setup, which detaches it
        // and looks it up again.
        monitor = (Monitor) findViewById(R.id.monitor);

        btnMainSplitView = (Button) findViewById(R.id.btnMainSplitView);
        btnMainSplitView.setOnClickListener(listener);
        
        btnMainBrightmgmt = (Button) findViewById(R.id.btnMainBrightmgmt);
        btnMainBrightmgmt.setOnClickListener(listener);
        
        snapshot.setOnClickListener(listener);
        photograph.setOnClickListener(listener);
        recordvideo.setOnClickListener(listener);
        recordfile.setOnClickListener(listener);
        audioBt.setOnClickListener(listener);
        videoBt.setOnClickListener(listener);
        resolution.setOnClickListener(listener);
        videoquality.setOnClickListener(listener);
        lookmode.setOnClickListener(listener);
        
        // The nine direction buttons go to TiltCamListener, and the other controls go to the
        // shared listener that switches on the view id.
        MainLeftUp = (Button) findViewById(R.id.btnMainLeftUp);
        MainUp = (Button) findViewById(R.id.btnMainUp);
        MainRightUp = (Button) findViewById(R.id.btnMainRightUp);
        MainLeft = (Button) findViewById(R.id.btnMainLeft);
        MainRotate = (Button) findViewById(R.id.btnMainRotate);
        MainRight = (Button) findViewById(R.id.btnMainRight);
        MainLeftDown = (Button) findViewById(R.id.btnMainLeftDown);
        MainDown = (Button) findViewById(R.id.btnMainDown);
        MainRightDown = (Button) findViewById(R.id.btnMainRightDown);
        
        MainLeftUp.setOnClickListener(TiltCamListener);
        MainUp.setOnClickListener(TiltCamListener);
        MainRightUp.setOnClickListener(TiltCamListener);
        MainLeft.setOnClickListener(TiltCamListener);
        MainRotate.setOnClickListener(TiltCamListener);
        MainRight.setOnClickListener(TiltCamListener);
        MainLeftDown.setOnClickListener(TiltCamListener);
        MainDown.setOnClickListener(TiltCamListener);
        MainRightDown.setOnClickListener(TiltCamListener);            
        
        
        // The three layers are only toggled when they are not null. The Brightmgmt button uses a
        // null llMenuMain to decide to show the menu in a dialog instead.
        llMenuMain = (LinearLayout) findViewById(R.id.menu_main_layer);    
        llPreset = (LinearLayout) findViewById(R.id.preset_layer);
        llPresetView = (LinearLayout) findViewById(R.id.preset_view_layer);
        btnResolution = (Button) findViewById(R.id.imgbtn_resolution);
        btnRotate = (Button) findViewById(R.id.imgbtn_rotate);
        btnSpeed = (Button) findViewById(R.id.imgbtn_speed);
        btnPreset = (Button) findViewById(R.id.imgbtn_preset);
        btnPresetView = (Button) findViewById(R.id.imgbtn_prerotate);
        btnSwitch = (ToggleButton) findViewById(R.id.imgbtn_switch);
        btnReconnect = (Button) findViewById(R.id.imgbtn_reconnect);
        // The same btn ids show up in the preset dialog layouts. Those dialog views get their own
        // listeners, so only the buttons in the activity layout reach the shared listener.
        btnSetPos1 = (Button) findViewById(R.id.btn1);
        btnSetPos2 = (Button) findViewById(R.id.btn2);
        btnSetPos3 = (Button) findViewById(R.id.btn3);
        btnSetPos4 = (Button) findViewById(R.id.btn4);
        btnSetPos5 = (Button) findViewById(R.id.btn5);
        btnSetPos6 = (Button) findViewById(R.id.btn6);
        btnSetPos7 = (Button) findViewById(R.id.btn7);
        btnSetPos8 = (Button) findViewById(R.id.btn8);
        btnSetPos9 = (Button) findViewById(R.id.btn9);
        btnSetPos11 = (Button) findViewById(R.id.btn11);
        btnSetPos22 = (Button) findViewById(R.id.btn22);
        btnSetPos33 = (Button) findViewById(R.id.btn33);
        btnSetPos44 = (Button) findViewById(R.id.btn44);
        btnSetPos55 = (Button) findViewById(R.id.btn55);
        btnSetPos66 = (Button) findViewById(R.id.btn66);
        btnSetPos77 = (Button) findViewById(R.id.btn77);
        btnSetPos88 = (Button) findViewById(R.id.btn88);
        btnSetPos99 = (Button) findViewById(R.id.btn99);
        
        btnResolution.setOnClickListener(listener);  
        btnRotate.setOnClickListener(listener); 
        btnSpeed.setOnClickListener(listener);
		btnPreset.setOnClickListener(listener);   
		btnPresetView.setOnClickListener(listener); 
		btnSwitch.setOnClickListener(listener);
		btnReconnect.setOnClickListener(listener);
		
		btnSetPos1.setOnClickListener(listener);
		btnSetPos2.setOnClickListener(listener);
		btnSetPos3.setOnClickListener(listener);
		btnSetPos4.setOnClickListener(listener);
		btnSetPos5.setOnClickListener(listener);
		btnSetPos6.setOnClickListener(listener);
		btnSetPos7.setOnClickListener(listener);
		btnSetPos8.setOnClickListener(listener);
		btnSetPos9.setOnClickListener(listener);
		btnSetPos11.setOnClickListener(listener);
		btnSetPos22.setOnClickListener(listener);
		btnSetPos33.setOnClickListener(listener);
		btnSetPos44.setOnClickListener(listener);
		btnSetPos55.setOnClickListener(listener);
		btnSetPos66.setOnClickListener(listener);
		btnSetPos77.setOnClickListener(listener);
		btnSetPos88.setOnClickListener(listener);
		btnSetPos99.setOnClickListener(listener);
		
    }
        
    /**
     * StillShot runs before video stops, so the snapshot is taken while the channel is still
     * showing. Audio and video stop on the current channel, but the session and the channel stay
     * open. The two audio flags are left as they are, so onResume can start the same audio again.
     */
    @Override
	protected void onPause() {
    	super.onPause();

    	StillShot();
    	
    	if (app.selectedCamera != null) {
    		app.selectedCamera.stopSpeaking(app.selectedDevice.ChannelIndex);
    		app.selectedCamera.stopListening(app.selectedDevice.ChannelIndex);
    		app.selectedCamera.stopShow(app.selectedDevice.ChannelIndex);
    	}

    	// The monitor is detached so it lets go of the camera while the screen is hidden. onResume
    	// attaches it again.
    	if (null != monitor)
    		monitor.deattachCamera();
    }
    
    @Override
    protected void onDestroy() {
    	// The camera picked may have changed since this view registered with it.
    	for (MyCamera camera : app.CameraList)
    		camera.unregisterIOTCListener(this);
    	super.onDestroy();
    }

    /**
     * Saves a still and restarts video and any audio that was on. It then rebuilds the layout for
     * the current rotation, which detaches the monitor attached here and attaches the one in the
     * new view. The CH check comes last, because rightBt only points at the new layout's button
     * after the rebuild.
     */
    @Override
	protected void onResume() {
        super.onResume();
        
        StillShot();
        
    	// Attaches the monitor from the previous layout. The layout setup below detaches it again
    	// and attaches a new one.
    	if (monitor != null)
    		monitor.attachCamera(app.selectedCamera, app.selectedDevice.ChannelIndex);
    	if (app.selectedCamera != null)
    		app.selectedCamera.startShow(app.selectedDevice.ChannelIndex, false);
        if (app.selectedCamera != null) {
        	// Audio comes back only in the modes the flags record. The flags were left untouched
        	// in onPause.
        	if (mIsListening) {
        		app.selectedCamera.startListening(app.selectedDevice.ChannelIndex);
        	}
        	if (mIsSpeaking) {
        		app.selectedCamera.startSpeaking(app.selectedDevice.ChannelIndex);
        	}
        }
        
        Log.d("LiveViewActivity", "onResume");
    	Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        int rotation = display.getOrientation();
        Log.d("LiveViewActivity", "onResume: rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180 ");
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
        	Log.d("LiveViewActivity", "onResume: if setupViewInPortraitLayout ");
        	setupViewInPortraitLayout();
        } else {
        	Log.d("LiveViewActivity", "onResume: if setupViewInLandscapeLayout ");
            setupViewInLandscapeLayout();
        }
        
        // The CH button appears only when channel 0 supports multiple streams and more than one
        // stream is offered. It runs after the layout rebuild above, so it shows the new button.
        if ((app.selectedCamera != null) && 
        	(app.selectedCamera.getMultiStreamSupported(0)) && 
        	(app.selectedCamera.getSupportedStream().length > 1)){
        	rightBt.setVisibility(View.VISIBLE);
        	rightBt.setText("CH");
        }
    }

    /**
     * Runs for every decoded frame. Frames from other cameras or channels are ignored. Only the
     * frame's size is kept here, and the bitmap itself is not drawn by this method.
     */
    @Override
    public void receiveFrameData(final Camera camera, final int avChannel, final Bitmap bmp) {
    	if ((app.selectedCamera == camera) && (avChannel == app.selectedDevice.ChannelIndex)) {
            if ((bmp.getWidth() != mVideoWidth) || (bmp.getHeight() != mVideoHeight)) {
            	mVideoWidth = bmp.getWidth();
            	mVideoHeight = bmp.getHeight();
            }
    	}
    }
    
    /**
     * For the selected camera and channel, only the channel number is passed to the handler under
     * STS_CHANGE_CHANNEL_STREAMINFO. The bitrate, frame rate and frame counts are not forwarded.
     */
    @Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
    	if ((app.selectedCamera == camera) && (avChannel == app.selectedDevice.ChannelIndex)) {
    		Bundle bd = new Bundle();
    		bd.putInt("avChannel", avChannel);

    		Message msg = handler.obtainMessage();
    		msg.what = STS_CHANGE_CHANNEL_STREAMINFO;
    		msg.setData(bd);
    		handler.sendMessage(msg);
    	}
    }
    
    /**
     * For the selected channel, the result code becomes msg.what, so code 6 triggers the restart
     * in the handler. Result code 2 from any channel of the selected camera also posts an empty
     * message 0, for which the handler has no case.
     */
    @Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
       	if ((app.selectedCamera == camera) && (avChannel == app.selectedDevice.ChannelIndex)) {
        		Bundle bd = new Bundle();
        		bd.putInt("avChannel", avChannel);

        		Message msg = handler.obtainMessage();
        		msg.what = resultCode;
        		msg.setData(bd);
        		handler.sendMessage(msg);
        }
        if (app.selectedCamera == camera) {
            if (resultCode == 2) {
            	handler.sendEmptyMessage(0);
            }
        }
    }
    
    /**
     * Session result codes are posted with an empty bundle, so data is null in the handler. Code 6
     * reaches the reconnect case.
     */
    @Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
    	if (app.selectedCamera == camera) {
       		Bundle bd = new Bundle();
       		
    		Message msg = handler.obtainMessage();
    		msg.what = resultCode;
    		msg.setData(bd);
    		handler.sendMessage(msg);
    	}
    }
    
    /**
     * Only IO-control replies from the selected camera are passed on, on any channel. The message
     * type becomes msg.what and the payload goes under "data", so the handler switches on the
     * type.
     */
    @Override
	public void receiveIOCtrlData(final Camera camera, final int avChannel, final int avIOCtrlMsgType, final byte[] data) {
    	if (app.selectedCamera == camera) {
    		final Bundle bd = new Bundle();
    		
    		bd.putInt("avChannel", avChannel);
    		bd.putByteArray("data", data);

    		Message msg = handler.obtainMessage();
    		msg.what = avIOCtrlMsgType;
    		msg.setData(bd);
    		handler.sendMessage(msg);
    	}
    }
    
    /**
     * Keeps the screen on, goes full screen and applies the portrait layout. initView then rebinds
     * every control field to the new views, and a fresh Monitor is attached with a maximum zoom of
     * 3. The flags are set again on each call, because this runs from onCreate, onResume and
     * onConfigurationChanged.
     */
    public void setupViewInPortraitLayout() {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        
        setContentView(R.layout.live_view_portrait_layout);
		        
        initView();
        
        // Both drawables are set to repeat only below API 14.
        if (Build.VERSION.SDK_INT < BUILD_VERSION_CODES_ICE_CREAM_SANDWICH) {
        	bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        	bgSplit.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }

        // The old monitor belongs to the content view that setContentView just replaced. It is
        // detached before the lookup, so only the new view stays attached.
        if (null != monitor)
        	monitor.deattachCamera();
        monitor = null;
        monitor = (Monitor) findViewById(R.id.monitor);

		monitor.setMaxZoom(3.f);
        // Attaches on the current ChannelIndex. changeChannel updates that index, so a later
        // rebuild shows the channel the user picked.
        monitor.attachCamera(app.selectedCamera, app.selectedDevice.ChannelIndex);
    }
    
    /**
     * Does the same as the portrait setup with the landscape layout, but does not call initView.
     * The control fields keep the views they were last bound to.
     */
    public void setupViewInLandscapeLayout() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        
        setContentView(R.layout.live_view_landscape);
        
        Log.d("LiveViewActivity", "setupViewInLandscapeLayout");
        
        if (Build.VERSION.SDK_INT < BUILD_VERSION_CODES_ICE_CREAM_SANDWICH) {
        	bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        	bgSplit.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        
        if (null != monitor)
        	monitor.deattachCamera();
        monitor = null;
        monitor = (Monitor) findViewById(R.id.monitor);
        // Sets the maximum zoom again, because this is a new Monitor instance taken from the new
        // layout.
        monitor.setMaxZoom(3.f);
        monitor.attachCamera(app.selectedCamera, app.selectedDevice.ChannelIndex);
    }
    
    /**
     * Casts the parent to MainActivity and switches to tab 2. This only works when the activity
     * runs inside a MainActivity.
     */
    public void onBackClick(View view) {
        MainActivity activity = (MainActivity)getParent();
        activity.switchTab(2);
    }
    
	/**
	 * Joins the external storage root, strDirName and UID without adding separators, so strDirName
	 * must start and end with a slash. For example, "/Snapshot/" with UID "X1" gives
	 * <root>/Snapshot/X1.
	 */
	private File GetFileFold(String strDirName, String UID)
	{
		File m_file;
		m_file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + strDirName + UID);
		return m_file;
	}
    
    /**
     * Detaches the monitor before leaving for the gallery, and onResume attaches it again. When
     * the device's snapshot folder holds at least one entry, the last name in File.list is scanned
     * for the media index. The gallery then opens with the UID and folder path. File.list has no
     * defined order, so the entry scanned may not be the newest.
     */
    private void viewSnapshots() {
		if (null != monitor)
			monitor.deattachCamera();
		
		File m_file = GetFileFold("/Snapshot/", app.selectedDevice.UID);

		String[] namelist = m_file.list();

		// list() gives null when the folder is missing or unreadable. That case and an empty
		// folder both lead to the no-snapshot toast.
		if(namelist != null && namelist.length > 0) {
			String strFile = m_file.getAbsolutePath()+"/"+namelist[namelist.length-1];
			MediaScannerConnection.scanFile(this, new String[] { strFile.toString() }, new String[] { "image/*" }, new MediaScannerConnection.OnScanCompletedListener() {
		         @Override
		         public void onScanCompleted(String path, Uri uri) {
		         }
		     });
			Intent intent = new Intent(this, GridViewGalleryActivity1.class);
			intent.putExtra("snap", app.selectedDevice.UID);
			intent.putExtra("images_path", m_file.getAbsolutePath());
			startActivity(intent);
		} else {
			String ShowInfo = getText(R.string.tips_no_snapshot_found).toString();
			Toast.makeText(LiveViewActivity.this, ShowInfo, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Does something only when the selected channel is connected, and otherwise returns with no
     * message. It needs mounted storage, creates <root>/Snapshot/<UID> one level at a time, and
     * writes the camera's current frame as a time-stamped JPEG. On success it shows a toast and
     * starts a media scan. A null frame or a failed write shows the failure toast.
     */
    private void photograph() {
        if (app.selectedCamera != null && app.selectedCamera.isChannelConnected(app.selectedDevice.ChannelIndex)) {
            if (isSDCardValid()) {
                File FolderDirF = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Snapshot/");
                File mh264FolderF = new File(FolderDirF.getAbsolutePath() + "/" + app.selectedDevice.UID);
                // mkdir creates only the last level of a path, so the Snapshot folder is made
                // before the per-UID folder inside it. The result is not checked, and a failure
                // shows up later when the file is written.
                if (!FolderDirF.exists() ){
                    try {
                    	FolderDirF.mkdir();
                    } catch(SecurityException se) {
                    }
                }
                if (!mh264FolderF.exists() ){
                    try {
                    	mh264FolderF.mkdir();
                    } catch(SecurityException se) {
                    }
                }
                
                // Builds a name such as IMG_ followed by the 8-digit date, an underscore, the
                // 6-digit time and .jpg, inside the UID folder.
                String strFileName = mh264FolderF.getAbsoluteFile() + "/" + getFileNameWithTime("IMG_",".jpg");
                Bitmap bmp = null;
                if (app.selectedCamera != null) {
                	bmp = app.selectedCamera.Snapshot(app.selectedDevice.ChannelIndex);
                }
                if (bmp != null && saveImage(strFileName, bmp)) {
                   	Toast.makeText(LiveViewActivity.this, getText(R.string.tips_snapshot_ok), Toast.LENGTH_SHORT).show();
                   	MediaScannerConnection.scanFile(this, new String[] { strFileName.toString() }, new String[] { "image/*" }, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
                } else {
                   	Toast.makeText(LiveViewActivity.this, getText(R.string.tips_snapshot_failed), Toast.LENGTH_SHORT).show();
                }
            } else
            	Toast.makeText(LiveViewActivity.this, getText(R.string.tips_no_sdcard).toString(), Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Stops showing channel 0, sends a stream-control request for the current ChannelIndex with
     * val as its byte, and starts channel 0 again with the flag set. Callers pass 2, 3 or 4. The
     * value is cast to a byte, so only its low 8 bits are sent.
     */
    private void resolution(int val) {
    	app.selectedCamera.stopShow(0);
		
        app.selectedCamera.sendIOCtrl(0, 
        		AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETSTREAMCTRL_REQ, 
        		AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(app.selectedDevice.ChannelIndex, (byte)val));
        
        app.selectedCamera.startShow(0, true);
    }

    /**
     * Same stop, send and restart pattern as resolution, but with message type 880. Callers pass
     * 4, 7 or 1.
     */
    private void setVideoQuality(int val) {
    	app.selectedCamera.stopShow(0);
        app.selectedCamera.sendIOCtrl(0, 
        		880, 
        		AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(app.selectedDevice.ChannelIndex, (byte)val));
        app.selectedCamera.startShow(0, true);
    }
    
    /**
     * Sends a video-mode request with message type 880 and val as its byte, without stopping the
     * video. The rotate dialogs pass the chosen item index 0 to 3, and the flip menu passes menuId
     * minus 1, which is also 0 to 3.
     */
    private void lookmode(int val) {
        app.selectedCamera.sendIOCtrl(0, 
        		880,
        		AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(app.selectedDevice.ChannelIndex, (byte)val));
    }
    
    /**
     * Starts or stops recording into <root>/VideoRecord/<UID>/, creating the two folders as
     * photograph does. A failed start or stop shows the record-failed toast. Unmounted storage
     * shows the no-card toast, and a disconnected channel or missing camera shows the
     * unknown-device toast.
     */
    private void recordvideo() {
    	
        if (app.selectedCamera != null && app.selectedCamera.isChannelConnected(app.selectedDevice.ChannelIndex)) {
            // if SDCARD be mounted, then can save record file
            if (isSDCardValid()) {
                File FolderDirF = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoRecord/");
                File mh264FolderF = new File(FolderDirF.getAbsolutePath() + "/" + app.selectedDevice.UID);
                if (!FolderDirF.exists()){
                    try {
                    	FolderDirF.mkdir();
                    } catch(SecurityException se){
                    }
                }
                if (!mh264FolderF.exists()) {
                    try {
                    	mh264FolderF.mkdir();
                    } catch (SecurityException se) {
                    }
                }
                
                // Passes only the folder path with a trailing slash, and the camera picks the file
                // name. Recording decides whether this starts or stops.
                String strFileName = mh264FolderF.getAbsolutePath()+"/";
                if (app.selectedCamera != null) {
		            if (!Recording( strFileName, true )) {
		            	Toast.makeText(LiveViewActivity.this, getText(R.string.tips_record_failed), Toast.LENGTH_SHORT).show();
		            }
                }
                
                return;
            } else {
            	Toast.makeText(LiveViewActivity.this, getText(R.string.tips_no_sdcard).toString(), Toast.LENGTH_SHORT).show();
            }
        }else {
            String ShowInfo = getText(R.string.connstus_unknown_device).toString();
            Toast.makeText(LiveViewActivity.this, ShowInfo, Toast.LENGTH_SHORT).show();
        }
    }
    
    private void recordfile() {
		if (null != monitor)
			monitor.deattachCamera();
		
		File m_file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoRecord/" + app.selectedDevice.UID);

		String[] namelist = m_file.list();

		if(namelist != null && namelist.length > 0) {
			String strFile = m_file.getAbsolutePath()+"/"+namelist[namelist.length-1];
			MediaScannerConnection.scanFile(this, new String[] { strFile.toString() }, new String[] { "image/*" }, new MediaScannerConnection.OnScanCompletedListener() {
		         @Override
		         public void onScanCompleted(String path, Uri uri) {
		         }
		     });
			Intent intent = new Intent(this, RecordFileListActivity.class);
			intent.putExtra("snap", app.selectedDevice.UID);
			intent.putExtra("record_path", m_file.getAbsolutePath());
			startActivity(intent);
		} else {
			String ShowInfo = getText(R.string.tips_no_record_found).toString();
			Toast.makeText(LiveViewActivity.this, ShowInfo, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Toggles recording on the camera's own isRecord state. If it is not recording it starts,
     * passing path and bTimeEnforced through, and otherwise it stops. Either way the toast appears
     * before the call, so it shows even when the call fails. Returns the camera's result, or false
     * when there is no camera.
     */
    private boolean Recording( String path, boolean bTimeEnforced) {
    	boolean bRet = false;
        if (app.selectedCamera != null) {
	        if (!app.selectedCamera.isRecord()) {
	    		String ShowInfo = getText(R.string.tips_record_start).toString();
	    		Toast.makeText(LiveViewActivity.this, ShowInfo, Toast.LENGTH_SHORT).show();
	            bRet = app.selectedCamera.startRecord(path, bTimeEnforced);
	        } else {
	        	Toast.makeText(LiveViewActivity.this, R.string.tips_record_stop, Toast.LENGTH_SHORT).show();
	            bRet = app.selectedCamera.stopRecord();
	        }
        }
        
		return bRet;
    }
   
    /**
     * Storage counts as usable only in the MEDIA_MOUNTED state. Read-only and removed states fail.
     */
    private static boolean isSDCardValid() {
    	return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    
    /**
	 * 获取一个以时间作为文件名的字符串，带前缀和文件后缀名
	 * 
	 * @return 返回结果类似：IMG_20110325_124659.jpg
	 */
	private static String getFileNameWithTime(String fileType, String fileSuffix)
	{
		Calendar c = Calendar.getInstance();

		int mYear = c.get(Calendar.YEAR); // 获取当前年份
		// Calendar.MONTH starts at 0 for January, so 1 is added. Month index 2 becomes 3 and is
		// written as "03".
		int mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
		int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		int mHour = c.get(Calendar.HOUR_OF_DAY);// 时
		int mMinute = c.get(Calendar.MINUTE);// 分
		int mSec = c.get(Calendar.SECOND);// 秒
		
		StringBuffer sb = new StringBuffer();
		sb.append(fileType);
		sb.append(mYear);
		// Each field below 10 gets a leading '0', so every part after the year is two digits. A
		// second value of 7 becomes "07", and 0 becomes "00".
		if (mMonth < 10)
			sb.append('0');
		sb.append(mMonth);
		if (mDay < 10)
			sb.append('0');
		sb.append(mDay);
		sb.append('_');
		if (mHour < 10)
			sb.append('0');
		sb.append(mHour);
		if (mMinute < 10)
			sb.append('0');
		sb.append(mMinute);
		if (mSec < 10)
			sb.append('0');
		sb.append(mSec);
		sb.append(fileSuffix);
		
		return sb.toString();
	}
	
    /**
     * Writes bmp as JPEG at quality 90, replacing any file with that name. Any exception while
     * opening, compressing, flushing or closing sets bErr. The stream is then closed again with
     * its IOException only printed, and false is returned. On success the file is registered in
     * MediaStore and true is returned. A null or empty name returns false without touching
     * storage.
     */
    private boolean saveImage(String strFileFullName, Bitmap bmp) {
    	boolean bRet = false;
    	
    	if (strFileFullName != null && strFileFullName.length() > 0) {
    		boolean bErr = false;
    		FileOutputStream fos = null;
    		try {
    			fos = new FileOutputStream(strFileFullName, false);
    			bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
    			fos.flush();
    			fos.close();
    		} catch (Exception e) {
    			bErr = true;
    		}
			if (bErr) {
    			if (fos != null)
    				try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			} else {
				addImageGallery(new File(strFileFullName));
				bRet = true;
			}
    	}
		
		return bRet;
    }
    
    
    /**
     * Inserts a MediaStore row holding the file's absolute path and an image/jpeg MIME type, so
     * the photo shows up in gallery apps without waiting for the scan.
     */
    private void addImageGallery(File file){
        ContentValues localContentValues = new ContentValues();  
        localContentValues.put(MediaStore.Images.Media.DATA,  
                file.getAbsolutePath());  
        localContentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");  
        getContentResolver().insert(  
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  
                localContentValues);  
    }
    
    /**
     * Lists the camera's supported streams in a dialog with no dimming that closes on an outside
     * touch. Picking an entry tears down video and audio on the current channel and waits 500 ms.
     * It then makes the list position the new ChannelIndex, attaches the monitor to it, starts
     * video, restarts whatever audio the flags record, and closes the dialog.
     */
    private void changeChannel() {
		AlertDialog dlg = new AlertDialog.Builder(this).create();
		ListView view = new ListView(this);
		dlg.setView(view);
		dlg.setCanceledOnTouchOutside(true);
		Window window = dlg.getWindow();
		window.getAttributes().dimAmount = 0;
		
		ArrayAdapter<AVIOCTRLDEFs.SStreamDef> adapter = new ArrayAdapter<AVIOCTRLDEFs.SStreamDef>(this, android.R.layout.simple_list_item_1);
		AVIOCTRLDEFs.SStreamDef[] streams = app.selectedCamera.getSupportedStream();
		for (AVIOCTRLDEFs.SStreamDef stream : streams) {
			adapter.add(stream);
		}
		view.setAdapter(adapter);
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				monitor.deattachCamera();
				app.selectedCamera.stopShow(app.selectedDevice.ChannelIndex);
				app.selectedCamera.stopListening(app.selectedDevice.ChannelIndex);
				app.selectedCamera.stopSpeaking(app.selectedDevice.ChannelIndex);
				try {
					// The sleep runs in the click handler on the main thread. It puts a 500 ms gap
					// between stopping the old channel and starting the new one.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The list position is used as the channel index directly, so the first stream
				// listed becomes channel 0 and the third becomes channel 2.
				app.selectedDevice.ChannelIndex = arg2;

				monitor.attachCamera(app.selectedCamera, app.selectedDevice.ChannelIndex);
				app.selectedCamera.startShow(app.selectedDevice.ChannelIndex, false);
				
				if (mIsListening) {
					app.selectedCamera.startListening(app.selectedDevice.ChannelIndex);
				}
				if (mIsSpeaking) {
					app.selectedCamera.startSpeaking(app.selectedDevice.ChannelIndex);
				}
				
				dlg.dismiss();
			}
		});
		
		dlg.show();
    }
    
    /**
     * Drives audio from the two toggle buttons: 1 starts listening, 2 starts speaking, -1 stops
     * listening and -2 stops speaking, and each shows a toast. Starting one direction does not
     * stop the other, so both can be on together. Any other value, or no camera, does nothing.
     */
    private void changeAudio(final int position) {
    	if (app.selectedCamera != null) {
			if (position == 1 /*Listen*/) {
					app.selectedCamera.startListening(app.selectedDevice.ChannelIndex);
					mIsListening = true;
					
					String ShowInfo = getText(R.string.txtListening).toString();
					Toast.makeText(LiveViewActivity.this, ShowInfo, Toast.LENGTH_SHORT).show();
			} else if (position == 2 /*Speak*/) {
					app.selectedCamera.startSpeaking(app.selectedDevice.ChannelIndex);
					mIsSpeaking = true;
					
					String ShowInfo = getText(R.string.txtSpeaking).toString();
					Toast.makeText(LiveViewActivity.this, ShowInfo, Toast.LENGTH_SHORT).show();
			} else if (position == -1 /*Mute*/) {
				app.selectedCamera.stopListening(app.selectedDevice.ChannelIndex);
				mIsListening = false;
				String ShowInfo = getText(R.string.txtMute).toString();
				Toast.makeText(LiveViewActivity.this, ShowInfo, Toast.LENGTH_SHORT).show();
			} else if (position == -2 /*Mute*/) {
				app.selectedCamera.stopSpeaking(app.selectedDevice.ChannelIndex);
				mIsSpeaking = false;
				String ShowInfo = getText(R.string.txtMute).toString();
				Toast.makeText(LiveViewActivity.this, ShowInfo, Toast.LENGTH_SHORT).show();
			}
		}
	}
    
    /**
     * Offers Mute, plus Listen and Speak when the camera reports audio in or out support on
     * channel 0. Positions are fixed: 0 stops both directions, 1 switches to listening only, and 2
     * switches to speaking only. The dialog closes after a pick only when a camera is selected.
     */
    private void changeAudio() {
		ArrayList<String> s = new ArrayList<String>();
		s.add(getText(R.string.txtMute).toString());
		if (app.selectedCamera.getAudioInSupported(0x00))
			s.add(getText(R.string.txtListen).toString());
		if (app.selectedCamera.getAudioOutSupported(0x00))
			s.add(getText(R.string.txtSpeak).toString());
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, s);
        
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.setTitle(null);
        dlg.setIcon(null);
        ListView view = new ListView(this);
        view.setAdapter(adapter);
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
            	if (app.selectedCamera != null) {
	            	if (position == 1 /*Listen*/) {
						app.selectedCamera.stopSpeaking(app.selectedDevice.ChannelIndex);  
            			app.selectedCamera.startListening(app.selectedDevice.ChannelIndex);  
						mIsListening = true;
						mIsSpeaking = false;
            		} else if (position == 2 /*Speak*/) {
						app.selectedCamera.stopListening(app.selectedDevice.ChannelIndex);
            			app.selectedCamera.startSpeaking(app.selectedDevice.ChannelIndex);
						mIsListening = false;
						mIsSpeaking = true;
            		} else if (position == 0 /*Mute*/) {
						app.selectedCamera.stopListening(app.selectedDevice.ChannelIndex);
	            		app.selectedCamera.stopSpeaking(app.selectedDevice.ChannelIndex);
						mIsListening = mIsSpeaking = false;
            		} 
            		dlg.dismiss();
            	}
            }
        });
        dlg.setView(view);
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back opens a dialog with three choices: exit through quit, run in the background, or
    	// cancel; the dialog's choice alone closes the view. Other keys are passed to super.
    	switch (keyCode) {
    	case KeyEvent.KEYCODE_BACK:
    		AlertDialog.Builder Builder = new AlertDialog.Builder(LiveViewActivity.this);
    		Builder.setMessage(getText(R.string.dialog_Exit));
    		Builder.setPositiveButton(getText(R.string.btnExit), new DialogInterface.OnClickListener() {
    		
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				dialog.dismiss();
    				quit();
    			}
    		});
    		
    		Builder.setNeutralButton(getText(R.string.btnRunInBackground), new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				dialog.dismiss();
    				// Moves the task to the back through the main thread's queue, after the dialog
    				// is dismissed.
    				runOnUiThread(new Runnable() {
    				
    					@Override
    					public void run() {
    						moveTaskToBack(true);
    					}
    				});
    				
    				if (app.CameraList.size() > 0)
    					moveTaskToBack(true);
    			}
    		});
    		Builder.setNegativeButton(getText(R.string.btnCancel), new DialogInterface.OnClickListener() {
    		
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				dialog.dismiss();
    			}
    		});
    		Builder.create().show();
    		return true;
    	default:
    		break;
    	}
    	return super.onKeyDown(keyCode, event);
	}
            
    /**
     * Created the first time the flip menu is opened, then cleared and filled again on each later
     * open. The four labels come from the video_flip array.
     */
    private IconContextMenu iconLookModeMenu = null;
	private final int LOOKMODE_MENU_ID = 1;
	private void initLookModeMenu() {
		Resources res = getResources(); 
		if (iconLookModeMenu == null) {
			iconLookModeMenu = new IconContextMenu(this, LOOKMODE_MENU_ID);		
		}
		iconLookModeMenu.clearItems();
		String[] str = getResources().getStringArray(R.array.video_flip); 
		iconLookModeMenu.addItem(res, str[0].toString(), -1, 1);
		iconLookModeMenu.addItem(res, str[1].toString(), -1, 2);
		iconLookModeMenu.addItem(res, str[2].toString(), -1, 3);
		iconLookModeMenu.addItem(res, str[3].toString(), -1, 4);
		iconLookModeMenu.setOnClickListener(new IconContextMenu.IconContextMenuOnClickListener() {
	        public void onClick(int menuId) {
	        	// Item ids 1 to 4 become video-mode values 0 to 3. For example, the third item
	        	// sends 2.
	        	lookmode(menuId-1);
	        }
		});
	}
	
    /**
     * Two fixed items. Item 2 sends stream value 4 and any other item sends 2, so item 1 sends 2.
     */
    private IconContextMenu iconResolutionMenu = null;
	private final int RESOLUTION_MENU_ID = 2;
	private void initResolutionMenu() {
		Resources res = getResources(); 
		if (iconResolutionMenu == null) {
			iconResolutionMenu = new IconContextMenu(this, RESOLUTION_MENU_ID);		
		}
		
		iconResolutionMenu.clearItems();
		String[] str = {"640x368","320x208"};
		iconResolutionMenu.addItem(res, str[0].toString(), -1, 1);	
		iconResolutionMenu.addItem(res, str[1].toString(), -1, 2);   
		iconResolutionMenu.setOnClickListener(new IconContextMenu.IconContextMenuOnClickListener() {
	        public void onClick(int menuId) {
	        	if (menuId == 2) {
	        		resolution(4);	// 低分辨率
	        	} else {
	        		resolution(2);	// 高分辨率
	        	}
	        }
		});
	}
	
	private IconContextMenu iconVideoQualityMenu = null;
	private final int VIDEOQUALITY_MENU_ID = 3;
	/**
	 * Three items from the video_quality_live array, sent through setVideoQuality: item 1 sends 4,
	 * item 2 sends 7 and item 3 sends 1. Any other id sends nothing.
	 */
	private void initVideoQualityMenu() {
		Resources res = getResources(); 
		if (iconVideoQualityMenu == null) {
			iconVideoQualityMenu = new IconContextMenu(this, VIDEOQUALITY_MENU_ID);		
		}
		
		iconVideoQualityMenu.clearItems();
		String[] str = getResources().getStringArray(R.array.video_quality_live); 
		iconVideoQualityMenu.addItem(res, str[0].toString(), -1, 1);
		iconVideoQualityMenu.addItem(res, str[1].toString(), -1, 2);
		iconVideoQualityMenu.addItem(res, str[2].toString(), -1, 3);
		iconVideoQualityMenu.setOnClickListener(new IconContextMenu.IconContextMenuOnClickListener() {
	        public void onClick(int menuId) {
	        	if (menuId == 1) {
	        		setVideoQuality(4);
	        	} else if (menuId == 2) {
	        		setVideoQuality(7);
	        	} else if (menuId == 3){
	        		setVideoQuality(1);
	        	}
	        }
		});
		
	}		
		
    
    /**
     * Closes the screen after saving the same snapshot and channel that StillShot saves. It
     * records the audio mode on the camera as LastAudioMode: 1 for listening, which takes priority
     * when both flags are set, 2 for speaking and 0 for neither. It then unregisters, stops audio
     * and video, and calls finish. The session and channel are not stopped or disconnected here.
     */
    private void quit() {
		byte[] imgData = Utils.getByteArrayFromBitmap(app.selectedCamera.Snapshot(app.selectedDevice.ChannelIndex));
		DatabaseManager databaseManager = new DatabaseManager(this);
        databaseManager.updateDeviceChannelByUID(app.selectedDevice.UID, app.selectedDevice.ChannelIndex);
		if (imgData != null) {
			app.selectedDevice.Snapshot = Utils.getBitmapFromByteArray(imgData);
			databaseManager.updateDeviceSnapshotByUID(app.selectedDevice.UID, imgData);
		}
    	
    	if (monitor != null)
    		monitor.deattachCamera();
    	if (app.selectedCamera != null) {
        	if (mIsListening) {
        		app.selectedCamera.LastAudioMode = 1;
        	} else if (mIsSpeaking) {
        		app.selectedCamera.LastAudioMode = 2;
        	} else {
        		app.selectedCamera.LastAudioMode = 0;
        	}
    		app.selectedCamera.unregisterIOTCListener(this);
    		app.selectedCamera.stopSpeaking(app.selectedDevice.ChannelIndex);
    		app.selectedCamera.stopListening(app.selectedDevice.ChannelIndex);
    		app.selectedCamera.stopShow(app.selectedDevice.ChannelIndex);
    	}
    	finish();
    }
    
    /**
     * Takes the current frame of the selected channel, saves the channel index for the device's
     * UID, and when the frame converts to non-null bytes, caches the bitmap on the device and
     * saves the bytes too. It runs after every click in both listeners, and in onPause and
     * onResume.
     */
    private void StillShot() {
		byte[] imgData = Utils.getByteArrayFromBitmap(app.selectedCamera.Snapshot(app.selectedDevice.ChannelIndex));
		DatabaseManager databaseManager = new DatabaseManager(this);
        // The channel index is saved even when no frame could be captured.
        databaseManager.updateDeviceChannelByUID(app.selectedDevice.UID, app.selectedDevice.ChannelIndex);
		if (imgData != null) {
			app.selectedDevice.Snapshot = Utils.getBitmapFromByteArray(imgData);
			databaseManager.updateDeviceSnapshotByUID(app.selectedDevice.UID, imgData);
		}
    }

    /**
     * For REQUEST_CODE_ALBUM, looks up the Monitor in the current content view again and
     * re-attaches it to the selected channel. Any other request code is ignored after the base
     * call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	switch (requestCode) {
    	case REQUEST_CODE_ALBUM:
    		monitor = (Monitor) findViewById(R.id.monitor);
    		monitor.setMaxZoom(3.f);
    		monitor.attachCamera(app.selectedCamera, app.selectedDevice.ChannelIndex);
    		break;
    	}
    }
    
    /**
     * Big-endian: the most significant byte comes first. 0x01020304 becomes {1, 2, 3, 4}. The cast
     * keeps only the low 8 bits of each shift, so the sign bits that the arithmetic shift carries
     * in make no difference.
     */
    public byte[] intToByteArray(int i) {
        byte[] result = new byte[4];
        result[0] = (byte)(i >> 24);
        result[1] = (byte)(i >> 16);
        result[2] = (byte)(i >> 8);
        result[3] = (byte)(i >> 0);
        return result;
    }
	
    /**
     * Runs only when the activity handles orientation changes itself instead of being recreated.
     * It picks the layout from the new orientation, and a square or undefined orientation counts
     * as portrait.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {  
    	super.onConfigurationChanged(newConfig);

    	Log.d("LiveViewActivity", "onConfigurationChanged");
    	
    	if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		setupViewInLandscapeLayout();
    	} else {
    		setupViewInPortraitLayout();
    	}
    }
    
    /**
     * Handles every control in the activity layouts by view id, and each path ends with StillShot,
     * including ids that have no case. Several cases use app.selectedCamera without a null check,
     * so they need a selected camera.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.d("LiveViewActivity", "OnClickListener.onClick - " + v.getId());
			
	        switch(v.getId()) {	        
	        case R.id.recordvideo:
	        	recordvideo();
	        	break;
            // The talk toggle starts speaking when checked and stops it when unchecked. Listening
            // is left as it is.
            case R.id.bm_talk:  
            	ToggleButton togglebtn = (ToggleButton) findViewById(R.id.bm_talk);  
            	if(togglebtn.isChecked()) {
            		changeAudio(2);
            	} else {
            		changeAudio(-2);
            	}           	
                break;         	
	        case R.id.photograph:
	        	photograph();
	        	break;
            // The audio toggle starts listening when checked and stops it when unchecked. Speaking
            // is left as it is.
            case R.id.bm_audio:  
            	ToggleButton  togglebtnTalk = (ToggleButton) findViewById(R.id.bm_audio);  
            	if(togglebtnTalk.isChecked()) {
            		changeAudio(1);
            	} else {
            		changeAudio(-1);
            	}
                break;            	
						
            // Switches the parent MainActivity to tab 2, as onBackClick does.
            case R.id.btnMainSplitView: {	         	
             	MainActivity activity = (MainActivity) getParent();  
				activity.switchTab(2);
				break;
			}
			// When the layout has the menu layer, this only toggles it between GONE and VISIBLE.
			// Otherwise it inflates menu_main into a new view, gives that view's buttons their own
			// listeners, and shows it through the shared menualertdlg builder.
			case R.id.btnMainBrightmgmt: {
				if( llMenuMain != null) {
					if(llMenuMain.getVisibility() == View.GONE)
						llMenuMain.setVisibility(View.VISIBLE);
					else
						llMenuMain.setVisibility(View.GONE);
				}
				else
				{
					Log.d("LiveViewActivity", "btnMainBrightmgmt");	
					LayoutInflater inflate = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
					final View viewLay= inflate.inflate(R.layout.menu_main, null);
			        Button btnresolution = (Button) viewLay.findViewById(R.id.imgbtn_resolution);   
						btnresolution.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// Choosing item 1 sends stream value 4 and item 0 sends 3. This
								// matches the imgbtn_resolution case and differs from the icon
								// menu, which sends 2.
								final CharSequence[] ratdioitem = { "높음2", "중간", };
								dlgResolution.setSingleChoiceItems(
										ratdioitem,
										-1,
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int item) {
												if(item == 1)
													resolution(4);
												else	
													resolution(3);

												Toast toast = Toast.makeText(
														getApplicationContext(),
														"화면해상도 : "
																+ String.valueOf(ratdioitem[item]),
														Toast.LENGTH_SHORT);
												toast.show();

												dialog.dismiss();// 닫기
											}
										});

								AlertDialog alert = dlgResolution.create();
								alert.show();
							}
						});				        
					 
			        Button btnrotate = (Button) viewLay.findViewById(R.id.imgbtn_rotate); 
			 
			        btnrotate.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
		
							// The chosen index 0 to 3 goes straight to lookmode as the video-mode
							// byte.
							final CharSequence[] ratdioitem = { "초기상태", "상하반전","좌우반전","상하좌우동시반전"};	 
							dlgRotation.setSingleChoiceItems(
									ratdioitem,
									-1,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int item) {
											
											lookmode(item);

											Toast toast = Toast.makeText(
													LiveViewActivity.this
															.getApplicationContext(),
													"화면회전 => "
															+ String.valueOf(ratdioitem[item]),
													Toast.LENGTH_SHORT);
											toast.show();

											dialog.dismiss();// 닫기
										}
									});

							AlertDialog alert = dlgRotation.create();
							alert.show();
						}
					});
			         
					 Button btnspeed = (Button) viewLay.findViewById(R.id.imgbtn_speed);   
							btnspeed.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									// Item 0 sends quality 4, item 1 sends 7 and item 2 sends 1,
									// the same values as the video-quality icon menu.
									final CharSequence[] ratdioitem = { "접속속도","화질우선","보통속도접속" };
									dlgSpeed.setSingleChoiceItems(
											ratdioitem,
											-1,
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int item) {
													if (item == 0)
														setVideoQuality(4);
													else if (item == 1)
														setVideoQuality(7);
													else if (item == 2)
														setVideoQuality(1);

													Toast toast = Toast.makeText(
															LiveViewActivity.this
																	.getApplicationContext(),
															"화면 접속 우선 순위 : "
																	+ String.valueOf(ratdioitem[item]),
															Toast.LENGTH_SHORT);
													toast.show();

													dialog.dismiss();// 닫기
												}
											});

									AlertDialog alert = dlgSpeed.create();
									alert.show();
								}
					    });
					 
					 
				        // Opens the preset grid in its own dialog. Button n sends a PTZ command
				        // with first byte 0x0A and n in the next byte, and each button closes the
				        // dialog after sending.
				        Button btnpreset = (Button) viewLay.findViewById(R.id.imgbtn_preset); 
						
						btnpreset.setOnClickListener(new View.OnClickListener() {
							@SuppressLint("NewApi")
							@Override
							public void onClick(View v) {

								LayoutInflater inflate = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
							    final View viewLay = inflate.inflate(R.layout.layout_preset_view, null);
							    AlertDialog.Builder presetview = new AlertDialog.Builder(LiveViewActivity.this,R.style.CustomDialog);
							    presetview.setView(viewLay);
							    final DialogInterface mPopupDlg = presetview.show();
							    
						        Button btn1 = (Button) viewLay.findViewById(R.id.btn1);		        
						        Button btn2 = (Button) viewLay.findViewById(R.id.btn2);	     
						        Button btn3 = (Button) viewLay.findViewById(R.id.btn3);
						        Button btn4 = (Button) viewLay.findViewById(R.id.btn4);     
						        Button btn5 = (Button) viewLay.findViewById(R.id.btn5);
						        Button btn6 = (Button) viewLay.findViewById(R.id.btn6);     
						        Button btn7 = (Button) viewLay.findViewById(R.id.btn7);
						        Button btn8 = (Button) viewLay.findViewById(R.id.btn8);     
						        Button btn9 = (Button) viewLay.findViewById(R.id.btn9);
						        
						        btn1.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										
										// All five bytes after 0x0A are the button number, so
										// button 1 sends (0x0A, 1, 1, 1, 1, 1).
										app.selectedCamera.sendIOCtrl(0, 
									    		AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
									    		AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte)0x0A, (byte)0x01, (byte)0x01, (byte)0x01, (byte)0x01, (byte)0x01));		        				        		         
										
									mPopupDlg.dismiss();// 닫기
									}
								});
						        
						        btn2.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										
										app.selectedCamera.sendIOCtrl(0, 
									    		AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
									    		AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte)0x0A, (byte)0x02, (byte)0x02, (byte)0x02, (byte)0x02, (byte)0x02));		        				        		         
										
									mPopupDlg.dismiss();// 닫기
									}
								});
						        btn3.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										
										app.selectedCamera.sendIOCtrl(0, 
									    		AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
									    		AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte)0x0A, (byte)0x03, (byte)0x03, (byte)0x03, (byte)0x03, (byte)0x03));		        				        		         
										
									mPopupDlg.dismiss();// 닫기
									}
								});

						        btn4.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										
										app.selectedCamera.sendIOCtrl(0, 
									    		AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
									    		AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte)0x0A, (byte)0x04, (byte)0x04, (byte)0x04, (byte)0x04, (byte)0x04));		        				        		         
										
									mPopupDlg.dismiss();// 닫기
									}
								});

						        btn5.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										
										app.selectedCamera.sendIOCtrl(0, 
									    		AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
									    		AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte)0x0A, (byte)0x05, (byte)0x05, (byte)0x05, (byte)0x05, (byte)0x05));		        				        		         
										
									mPopupDlg.dismiss();// 닫기
									}
								});
						        btn6.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										app.selectedCamera.sendIOCtrl(0, 
									    		AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
									    		AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte)0x0A, (byte)0x06, (byte)0x06, (byte)0x06, (byte)0x06, (byte)0x06));		        				        		         
										
									mPopupDlg.dismiss();// 닫기
									}
								});

						        btn7.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										
										app.selectedCamera.sendIOCtrl(0, 
									    		AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
									    		AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte)0x0A, (byte)0x07, (byte)0x07, (byte)0x07, (byte)0x07, (byte)0x07));		        				        		         
										
									mPopupDlg.dismiss();// 닫기
									}
								});
						        btn8.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										
										// Button 8 is the only one here that sends zeros after the
										// number: (0x0A, 8, 0, 0, 0, 0).
										app.selectedCamera.sendIOCtrl(0, 
									    		AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
									    		AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte)0x0A, (byte)0x08, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00));		        				        		         
										
									mPopupDlg.dismiss();// 닫기
									}
								});
						        btn9.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
								
										app.selectedCamera.sendIOCtrl(0, 
									    		AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
									    		AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte)0x0A, (byte)0x09, (byte)0x09, (byte)0x09, (byte)0x09, (byte)0x09));		        				        		         
										
									mPopupDlg.dismiss();// 닫기
									}
								});
							}
						});
					
			         // Same nine-button grid from the layout_preset_move layout, but each command
			         // starts with 0x0C instead of 0x0A.
			         Button btnprerotate = (Button) viewLay.findViewById(R.id.imgbtn_prerotate); 
							btnprerotate.setOnClickListener(new View.OnClickListener() {
								@SuppressLint("NewApi")
								@Override
								public void onClick(View v) {
									LayoutInflater inflate = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
								    final View viewLay = inflate.inflate(R.layout.layout_preset_move, null);
								    AlertDialog.Builder presetview = new AlertDialog.Builder(LiveViewActivity.this,R.style.CustomDialog);
								    presetview.setView(viewLay);
								    final DialogInterface mPopupDlg = presetview.show();        
								    
							        Button btn1 = (Button) viewLay.findViewById(R.id.btn1);		        
							        Button btn2 = (Button) viewLay.findViewById(R.id.btn2);	     
							        Button btn3 = (Button) viewLay.findViewById(R.id.btn3);
							        Button btn4 = (Button) viewLay.findViewById(R.id.btn4);     
							        Button btn5 = (Button) viewLay.findViewById(R.id.btn5);
							        Button btn6 = (Button) viewLay.findViewById(R.id.btn6);     
							        Button btn7 = (Button) viewLay.findViewById(R.id.btn7);
							        Button btn8 = (Button) viewLay.findViewById(R.id.btn8);     
							        Button btn9 = (Button) viewLay.findViewById(R.id.btn9);
							        
							        btn1.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											
											app.selectedCamera.sendIOCtrl(0, 
										    		AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
										    		AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte)0x0C, (byte)0x01, (byte)0x01, (byte)0x01, (byte)0x01, (byte)0x01));		        				        		         
											
										mPopupDlg.dismiss();// 닫기
										}
									});
							        
							        btn2.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											
											app.selectedCamera.sendIOCtrl(0, 
										    		AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
										    		AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte)0x0C, (byte)0x02, (byte)0x02, (byte)0x02, (byte)0x02, (byte)0x02));		        				        		         
											
										mPopupDlg.dismiss();// 닫기
										}
									});
							        btn3.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											
											app.selectedCamera.sendIOCtrl(0, 
										    		AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
										    		AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte)0x0C, (byte)0x03, (byte)0x03, (byte)0x03, (byte)0x03, (byte)0x03));		        				        		         
											
										mPopupDlg.dismiss();// 닫기
										}
									});

							        btn4.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											
											app.selectedCamera.sendIOCtrl(0, 
										    		AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
										    		AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte)0x0C, (byte)0x04, (byte)0x04, (byte)0x04, (byte)0x04, (byte)0x04));		        				        		         
											
										mPopupDlg.dismiss();// 닫기
										}
									});

							        btn5.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											
											app.selectedCamera.sendIOCtrl(0, 
										    		AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
										    		AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte)0x0C, (byte)0x05, (byte)0x05, (byte)0x05, (byte)0x05, (byte)0x05));		        				        		         
											
										mPopupDlg.dismiss();// 닫기
										}
									});
							        btn6.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {

											app.selectedCamera.sendIOCtrl(0, 
										    		AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
										    		AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte)0x0C, (byte)0x06, (byte)0x06, (byte)0x06, (byte)0x06, (byte)0x06));		        				        		         
											
										mPopupDlg.dismiss();// 닫기
										}
									});

							        btn7.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											
											app.selectedCamera.sendIOCtrl(0, 
										    		AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
										    		AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte)0x0C, (byte)0x07, (byte)0x07, (byte)0x07, (byte)0x07, (byte)0x07));		        				        		         
											
										mPopupDlg.dismiss();// 닫기
										}
									});
							        btn8.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											
											// As in the other grid, button 8 sends (0x0C, 8, 0, 0,
											// 0, 0), while the other buttons repeat their number
											// in all five bytes.
											app.selectedCamera.sendIOCtrl(0, 
										    		AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
										    		AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte)0x0C, (byte)0x08, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00));		        				        		         
											
										mPopupDlg.dismiss();// 닫기
										}
									});
							        btn9.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
									
											app.selectedCamera.sendIOCtrl(0, 
										    		AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
										    		AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte)0x0C, (byte)0x09, (byte)0x09, (byte)0x09, (byte)0x09, (byte)0x09));		        				        		         
											
										mPopupDlg.dismiss();// 닫기
										}
									});
								
								}
							});
						 
			        Log.d("LiveViewActivity", " ING FEED ");
			        
			        // This popup switch only sends the relay request with the value 0x01 as
			        // message type 61936, while the imgbtn_switch case below sends either 0x01 or
			        // 0x00 depending on the toggle.
			        Button btnswitch = (Button) viewLay.findViewById(R.id.imgbtn_switch); 
						btnswitch.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Log.d("LiveViewActivity", "before click : 61936:"+AVIOCTRLDEFs.SMsgAVIoctrlRelayReq.parseContent((byte)0x01));
								app.selectedCamera.sendIOCtrl(0, 
							    		61936,
							    		AVIOCTRLDEFs.SMsgAVIoctrlRelayReq.parseContent((byte)0x01));		        				        		         
								
								Log.d("TAG", "after click");
							}
						});
							
					 Button btnreconnect = (Button) viewLay.findViewById(R.id.imgbtn_reconnect);   
						btnreconnect.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
									// Saves the current device fields back to the database under
									// its DBID, with empty strings in the fourth and fifth
									// arguments. It then disconnects, reconnects by UID, opens
									// channel 0 with the view credentials, sends the three info
									// requests and starts showing channel 0 with the flag set.
									String strNickName = app.selectedDevice.NickName;
									
						            DatabaseManager databaseManager = new DatabaseManager(LiveViewActivity.this);
						            databaseManager.updateDeviceInfoByDBID(app.selectedDevice.DBID, app.selectedDevice.UID, strNickName, "", "", app.selectedDevice.View_Account, app.selectedDevice.View_Password, app.selectedDevice.EventNotification, app.selectedDevice.ChannelIndex, app.selectedDevice.mConnType, app.selectedDevice.IP_DDNS, app.selectedDevice.UPort);
									
									app.selectedCamera.disconnect();
					        		app.selectedCamera.connect(app.selectedDevice.UID);
					        		app.selectedCamera.start(0, app.selectedDevice.View_Account, app.selectedDevice.View_Password);
					        		app.selectedCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
					        		app.selectedCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
					        		app.selectedCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
									app.selectedCamera.startShow(0, true);
							}
						});

			        Log.d("LiveViewActivity", " ING FEED ");

			        // Sends the same relay request as the popup switch.
			        Button btnfeed = (Button) viewLay.findViewById(R.id.imgbtn_feed); 
						btnfeed.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								System.out.println("before click : 61936:"+AVIOCTRLDEFs.SMsgAVIoctrlRelayReq.parseContent((byte)0x01));
								app.selectedCamera.sendIOCtrl(0, 
							    		61936,
							    		AVIOCTRLDEFs.SMsgAVIoctrlRelayReq.parseContent((byte)0x01));
								
								Log.d("TAG", "after click");
							}
						});


				// Each tap inflates a new menu view and puts it on the same builder. setView
				// replaces the view the builder held from earlier taps.
				LiveViewActivity.this.menualertdlg.setView(viewLay);

				LiveViewActivity.this.menualertdlg.show();
			}
			
			break;
			}
	        // Preset buttons in the activity layout. x is the button number, and the command is
	        // 0x0A followed by x in all five bytes, so btn3 sends (0x0A, 3, 3, 3, 3, 3). The
	        // preset layer is then toggled, which hides it after a pick if it was showing.
	        case R.id.btn1: 
	        case R.id.btn2:   
	        case R.id.btn3:   
	        case R.id.btn4:     
	        case R.id.btn5:   
	        case R.id.btn6:    
	        case R.id.btn7:   
	        case R.id.btn8:     
	        case R.id.btn9: {
	        	// Starts at 1, which only stays when the id matches none of the checks below. The
	        	// case labels make that impossible here.
	        	int x = 1;
		 	    if(v.getId()==R.id.btn1)
			 		x=1; 
			 	else if(v.getId()==R.id.btn2)
			 		x=2;  
			 	else if(v.getId()==R.id.btn3)
			 		x=3;  
			 	else if(v.getId()==R.id.btn4)
			 		x=4;  
			 	else if(v.getId()==R.id.btn5)
			 		x=5;  	 
			 	else if(v.getId()==R.id.btn6)
			 		x=6;  	 
			 	else if(v.getId()==R.id.btn7)
			 		x=7;  	 
			 	else if(v.getId()==R.id.btn8)
			 		x=8;  	 
			 	else if(v.getId()==R.id.btn9)
			 		x=9;  
	        	
				app.selectedCamera.sendIOCtrl(0, 
		    		AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
		    		AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte)0x0A, (byte)x, (byte)x, (byte)x, (byte)x, (byte)x));		        				        		         
    			if( llPreset != null) {
					if(llPreset.getVisibility() == View.GONE)
						llPreset.setVisibility(View.VISIBLE);
					else
						llPreset.setVisibility(View.GONE);
				}
    			break;
	        }
			// Same resolution choices as the popup version: item 1 sends 4 and item 0 sends 3. The
			// dialog also gets a title.
			case R.id.imgbtn_resolution: {
					final CharSequence[] ratdioitem = new CharSequence[2];
					ratdioitem[0] = "높음"; 
					ratdioitem[1] = "중간"; 
					dlgResolution.setSingleChoiceItems(
							ratdioitem,
							-1,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int item) {
									if(item == 1)
										resolution(4);
									else	
										resolution(3);

									Toast toast = Toast.makeText(
											LiveViewActivity.this
													.getApplicationContext(),
											"화면해상도 : "
													+ String.valueOf(ratdioitem[item]),
											Toast.LENGTH_SHORT);
									toast.show();

									
									dialog.dismiss();// 닫기
								}
							});

					AlertDialog alert = dlgResolution.create();
					alert.setTitle("화면해상도");
					alert.show();
					
					break;
				}

			  // The item index 0 to 3 is the video-mode value sent by lookmode. The label comments
			  // show each index.
			  case R.id.imgbtn_rotate: {
					final CharSequence[] ratdioitem = new CharSequence[4]; 
					ratdioitem[0] = "초기상태";  	// 0   
					ratdioitem[1] = "상하반전";    // 1   
					ratdioitem[2] = "좌우반전";  	// 2  
					ratdioitem[3] = "상하좌우동시반전";   // 3   

					dlgRotation.setSingleChoiceItems(
							ratdioitem,
							-1,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int item) {
									
									lookmode(item);

									Toast toast = Toast.makeText(
											LiveViewActivity.this
													.getApplicationContext(),
											"화면회전 : "
													+ String.valueOf(ratdioitem[item]),
											Toast.LENGTH_SHORT);
									toast.show();

									dialog.dismiss();// 닫기
								}
							});

					AlertDialog alert = dlgRotation.create();
					alert.setTitle("카메라방향 바꾸기");
					alert.show();
					break;
				}
				// Same speed mapping as the popup version: 0 sends 4, 1 sends 7 and 2 sends 1.
				case R.id.imgbtn_speed: {
					final CharSequence[] ratdioitem = new CharSequence[3];
					ratdioitem[0] = "접속속도";
					ratdioitem[1] = "화질우선";
					ratdioitem[2] = "보통속도접속";
					dlgSpeed.setSingleChoiceItems(
							ratdioitem,
							-1,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int item) {
									if (item == 0)
										setVideoQuality(4);
									else if (item == 1)
										setVideoQuality(7);
									else if (item == 2)
										setVideoQuality(1);

									Toast toast = Toast.makeText(
											LiveViewActivity.this
													.getApplicationContext(),
											"화면 접속 우선 순위 : "
													+ String.valueOf(ratdioitem[item]),
											Toast.LENGTH_SHORT);
									toast.show();


									dialog.dismiss();// 닫기
								}
							});

					AlertDialog alert = dlgSpeed.create();
					alert.show();
					break;
				}
				// Only shows or hides the preset layer. Commands are sent by its btn1 to btn9.
				case R.id.imgbtn_preset: {
	 
		 			if( llPreset != null) {
						if(llPreset.getVisibility() == View.GONE)
							llPreset.setVisibility(View.VISIBLE);
						else
							llPreset.setVisibility(View.GONE);
					}
					
					break;
				}
				// Only shows or hides the second preset layer. Commands are sent by btn11 to
				// btn99.
				case R.id.imgbtn_prerotate: {
	 		 			if( llPresetView != null) {
							if(llPresetView.getVisibility() == View.GONE)
								llPresetView.setVisibility(View.VISIBLE);
							else
								llPresetView.setVisibility(View.GONE);
						}				
						break;
					}			 
				// Sends a one-byte request as message type 61936 on channel 0: 0x01 when the
				// toggle is checked, and a new one-byte array when it is not, which Java fills
				// with zero. The toast shows the state it sent.
				case R.id.imgbtn_switch: {
					Log.d("LiveViewActivity", "before imgbtn_switch click");
					String st = "";
					if(btnSwitch.isChecked()){
						st = "on";
						byte[] req = new byte[1];
						req[0] = (byte)0x01;
						app.selectedCamera.sendIOCtrl(0,
								61936,
								req);
						}
					else{
						st = "off";
						byte[] req = new byte[1];
						app.selectedCamera.sendIOCtrl(0, 
									   61936,
									   req);
					}
					
					Log.d("LiveViewActivity", "after imgbtn_switch click");
					Toast toast = Toast.makeText(
							LiveViewActivity.this
									.getApplicationContext(),
							"스위치 "
									+ st,
							Toast.LENGTH_SHORT);
					toast.show();
					
					break;
				}	
			    // Does the same as the popup's reconnect button: it saves the device row, then
			    // runs disconnect, connect, channel-0 start, the three info requests and startShow
			    // on channel 0.
			    case R.id.imgbtn_reconnect: {	
						String strNickName = app.selectedDevice.NickName;
			            DatabaseManager databaseManager = new DatabaseManager(LiveViewActivity.this);
			            databaseManager.updateDeviceInfoByDBID(app.selectedDevice.DBID, app.selectedDevice.UID, strNickName, "", "", app.selectedDevice.View_Account, app.selectedDevice.View_Password, app.selectedDevice.EventNotification, app.selectedDevice.ChannelIndex, app.selectedDevice.mConnType, app.selectedDevice.IP_DDNS, app.selectedDevice.UPort);
						app.selectedCamera.disconnect();
		        		app.selectedCamera.connect(app.selectedDevice.UID);
		        		app.selectedCamera.start(0, app.selectedDevice.View_Account, app.selectedDevice.View_Password);
		        		app.selectedCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
		        		app.selectedCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
		        		app.selectedCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
						app.selectedCamera.startShow(0, true);
						break;
			    }
		    // The second preset grid. btn11 to btn99 map to x from 1 to 9, and the command is 0x0C
		    // with x in all five bytes. For example, btn44 sends (0x0C, 4, 4, 4, 4, 4). The second
		    // preset layer is then toggled.
		    case R.id.btn11: 
		    case R.id.btn22:
		    case R.id.btn33:   
		    case R.id.btn44:   
		    case R.id.btn55:  
		    case R.id.btn66:     
		    case R.id.btn77:   
		    case R.id.btn88:   
		    case R.id.btn99:   
		    {
	        	int x = 1;
				if(v.getId()==R.id.btn11)
				 		x=1; 
				 	else if(v.getId()==R.id.btn22)
				 		x=2;  
				 	else if(v.getId()==R.id.btn33)
				 		x=3;  
				 	else if(v.getId()==R.id.btn44)
				 		x=4;  
				 	else if(v.getId()==R.id.btn55)
				 		x=5;  	 
				 	else if(v.getId()==R.id.btn66)
				 		x=6;  	 
				 	else if(v.getId()==R.id.btn77)
				 		x=7;  	 
				 	else if(v.getId()==R.id.btn88)
				 		x=8;  	 
				 	else if(v.getId()==R.id.btn99)
				 		x=9;  
	        	
				app.selectedCamera.sendIOCtrl(0, 
		    		AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
		    		AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte)0x0C, (byte)x, (byte)x, (byte)x, (byte)x, (byte)x));		        				        		         
    			if( llPresetView != null) {
					if(llPresetView.getVisibility() == View.GONE)
						llPresetView.setVisibility(View.VISIBLE);
					else
						llPresetView.setVisibility(View.GONE);
				}
    			break;
	        }
	        // The three icon menus are built again on each tap, so their labels follow the current
	        // resources.
	        case R.id.resolution:
	        	initResolutionMenu();
                iconResolutionMenu.createMenu("").show();	
	        	break;
	        case R.id.videoquality:
	        	initVideoQualityMenu();
	            iconVideoQualityMenu.createMenu("").show();	
	        	break;
	        case R.id.lookmode:
	        	initLookModeMenu();
	            iconLookModeMenu.createMenu("").show();	
	        	break;      
	        // Both file browsers detach the monitor before starting the next activity. onResume
	        // attaches it again when the user comes back.
	        case R.id.snapshot:
	        	viewSnapshots();
	        	break;        	
	        case R.id.recordfile:
	        	recordfile();
	        	break;          	
        	case R.id.bm_right_bt:
        		changeChannel();
        		break;
        		
        	default:
        		break;
	        }
	        
	        // Runs after whatever the switch did, including ids with no case, so each tap saves a
	        // fresh still and the channel index.
	        StillShot();
	    }
    };
	
    /**
     * Maps each direction button to a MovePosition step on the Monitor: x from -1 for left to 1
     * for right, and y from 1 for up to -1 for down. The centre button passes (0, 0). Each tap
     * then saves a still.
     */
    private View.OnClickListener TiltCamListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {	        
            case R.id.btnMainLeftUp:
            	monitor.MovePosition(-1, 1);        
            	break;
            case R.id.btnMainUp:
            	monitor.MovePosition(0, 1);
            	break;
            case R.id.btnMainRightUp:
            	monitor.MovePosition(1, 1);
            	break;       	
            case R.id.btnMainLeft:
            	monitor.MovePosition(-1, 0);
            	break;
            case R.id.btnMainRotate:
            	monitor.MovePosition(0, 0);
            	break;
            case R.id.btnMainRight:
	        	monitor.MovePosition(1, 0);  
            	break;           	
            case R.id.btnMainLeftDown:
            	monitor.MovePosition(-1, -1);
            	break;
            case R.id.btnMainDown:
            	monitor.MovePosition(0, -1);
            	break;
            case R.id.btnMainRightDown:
            	monitor.MovePosition(1, -1);
            	break;
            		
            default:
            	break;
            }
            
            StillShot();
        }
    };


	private int recordStatus = 0;
	/**
	 * Calls stopRecord every time the screen stops being visible, so a recording does not carry on
	 * while the screen is hidden. It does not check isRecord first.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		app.selectedCamera.stopRecord();
		
	}
	
	/**
	 * Little-endian: the least significant byte comes first. 0x01020304 becomes {4, 3, 2, 1}. The
	 * unsigned shift fills with zeros, and the byte cast keeps only the low 8 bits of each shift
	 * anyway.
	 */
	public byte[] intToByteArray_Little(int value)
	{
		return new byte[] {
                (byte)value,
                (byte)(value >>> 8),
                (byte)(value >>> 16),
                (byte)(value >>> 24)};
	}

}
