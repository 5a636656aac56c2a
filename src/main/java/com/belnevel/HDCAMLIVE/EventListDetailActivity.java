/*
 * Finds the camera in app.CameraList whose UID matches dev_uid, ignoring case, registers on it and
 * asks for all events on the given channel from one week before now until now. Each reply part
 * travels from the library thread through receiveIOCtrlData to the handler on the UI thread. The
 * handler appends that part's events to list, re-sorts the whole list newest first and redraws.
 * The no-result text appears only when the last part arrives with nothing found. With no matching
 * camera nothing is sent and the list stays empty.
 */
package com.belnevel.HDCAMLIVE;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The events one camera recorded in the last week, newest first. The camera is the one of
 * app.CameraList with the dev_uid extra; its list-event reply (0x0319) may come in several parts.
 */
public class EventListDetailActivity extends Activity implements IRegisterIOTCListener {

	/**
	 * 7 days × 24 hours × 60 minutes × 60 seconds × 1000 ms is 604800000 ms; the L keeps the
	 * product in long arithmetic.
	 */
	private static final long SEARCH_PERIOD = 7L * 24 * 60 * 60 * 1000;	// tips_search_within_a_week

	private IVTCameraApp app = null;
	private MyCamera mCamera = null;
	private String mDevUID;
	private String mDevNickName;
	private int mCameraChannel;

	private ListView listView;
	private TextView titleText;
	private TextView resultText;
	private ImageButton backButton;
	private EventAdapter adapter;
	/**
	 * Shared by the handler, which adds to it, and EventAdapter, which reads it; both run on the
	 * UI thread.
	 */
	private List<EventInfo> list = new ArrayList<EventInfo>();

	/**
	 * Time holds milliseconds since the epoch, as returned by STimeDay.getTimeInMillis.
	 */
	private class EventInfo {
		public int EventType;
		public long Time;

		public EventInfo(int eventType, long time) {
			EventType = eventType;
			Time = time;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_listview);

		app = (IVTCameraApp)getApplication();
		// getExtras and dev_uid are used without null checks, so the starting intent must supply
		// them.
		Bundle extras = getIntent().getExtras();
		mDevUID = extras.getString("dev_uid");
		mDevNickName = extras.getString("dev_nickname");
		mCameraChannel = extras.getInt("camera_channel");

		titleText = (TextView)findViewById(R.id.text_title);
		backButton = (ImageButton)findViewById(R.id.back);
		resultText = (TextView)findViewById(R.id.txtResult);
		listView = (ListView)findViewById(R.id.lstEventListview);
		adapter = new EventAdapter(this);
		listView.setAdapter(adapter);

		titleText.setText(mDevNickName);
		((TextView)findViewById(R.id.txtSearchTimeDuration)).setText(R.string.tips_search_within_a_week);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		for (MyCamera camera : app.CameraList) {
			if (mDevUID.equalsIgnoreCase(camera.getUID())) {
				mCamera = camera;
				break;
			}
		}
		if (mCamera != null) {
			mCamera.registerIOTCListener(this);
			// The request covers endTime minus SEARCH_PERIOD up to endTime, asks for all event
			// types, and passes 0 as the last argument.
			long endTime = System.currentTimeMillis();
			mCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_REQ,
					AVIOCTRLDEFs.SMsgAVIoctrlListEventReq.parseContent(mCameraChannel, endTime - SEARCH_PERIOD, endTime,
							(byte)AVIOCTRLDEFs.AVIOCTRL_EVENT_ALL, (byte)0));
		}
	}

	@Override
	protected void onDestroy() {
		// mCamera stays null when no UID matched, and in that case no listener was registered.
		if (mCamera != null)
			mCamera.unregisterIOTCListener(this);
		super.onDestroy();
	}

	/** The evttype_* text of an AVIOCTRLDEFs.AVIOCTRL_EVENT_* type; the number for any other type. */
	public static String getEventType(Context context, int eventType) {
		// Static so any screen can label an event type; an unknown type prints as its number, for
		// example 99 prints "99".
		int id;
		switch (eventType) {
		case AVIOCTRLDEFs.AVIOCTRL_EVENT_ALL: id = R.string.evttype_all; break;
		case AVIOCTRLDEFs.AVIOCTRL_EVENT_MOTIONDECT: id = R.string.evttype_motion_detection; break;
		case AVIOCTRLDEFs.AVIOCTRL_EVENT_VIDEOLOST: id = R.string.evttype_video_lost; break;
		case AVIOCTRLDEFs.AVIOCTRL_EVENT_IOALARM: id = R.string.evttype_io_alarm; break;
		case AVIOCTRLDEFs.AVIOCTRL_EVENT_MOTIONPASS: id = R.string.evttype_motion_pass; break;
		case AVIOCTRLDEFs.AVIOCTRL_EVENT_VIDEORESUME: id = R.string.evttype_video_resume; break;
		case AVIOCTRLDEFs.AVIOCTRL_EVENT_IOALARMPASS: id = R.string.evttype_io_alarm_pass; break;
		case AVIOCTRLDEFs.AVIOCTRL_EVENT_EXPT_REBOOT: id = R.string.evttype_expt_reboot; break;
		case AVIOCTRLDEFs.AVIOCTRL_EVENT_SDFAULT: id = R.string.evttype_sd_fault; break;
		case AVIOCTRLDEFs.AVIOCTRL_EVENT_FULLTIME_RECORDING: id = R.string.evttype_fulltime_recording; break;
		case AVIOCTRLDEFs.AVIOCTRL_EVENT_ALARM_STOP: id = R.string.evttype_alarm_stop; break;
		case AVIOCTRLDEFs.AVIOCTRL_EVENT_OUT_ALARM: id = R.string.evttype_out_alarm; break;
		case AVIOCTRLDEFs.AVIOCTRL_EVENT_AUDIO_DEC_ALARM: id = R.string.evttype_audio_dec_alarm; break;
		default: return String.valueOf(eventType);
		}
		return context.getString(id);
	}

	/**
	 * Reply layout: channel int at 0, total at 4, index at 5, endflag at 6, count at 7, then count
	 * events of SAvEvent.getTotalSize() bytes from 8 (STimeDay, type byte, status byte, 2 reserved).
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			byte[] data = msg.getData().getByteArray("data");
			if (msg.what == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_RESP) {
				// Masking with 0xff reads count as 0 to 255 rather than as a negative byte.
				int count = data[7] & 0xff;
				int size = AVIOCTRLDEFs.SAvEvent.getTotalSize();
				for (int i = 0; i < count; i++) {
					// Worked example: if SAvEvent.getTotalSize() is 12, event 2 starts at 8 + 2 ×
					// 12 = 32. Its time is bytes 32 to 39 and its type byte is at 40.
					int pos = 8 + i * size;
					long time = new AVIOCTRLDEFs.STimeDay(Arrays.copyOfRange(data, pos, pos + 8)).getTimeInMillis();
					list.add(new EventInfo(data[pos + 8], time));
				}
				// Sorting after every part keeps the whole list newest first even when parts
				// arrive out of time order; Long.compare(b, a) gives descending order.
				Collections.sort(list, new Comparator<EventInfo>() {
					public int compare(EventInfo a, EventInfo b) {
						return Long.compare(b.Time, a.Time);
					}
				});
				adapter.notifyDataSetChanged();
				// data[6] is the endflag, so the text shows only when the last part arrives and no
				// events were collected. Earlier empty parts show nothing.
				if (data[6] == 1 && list.size() == 0) {
					resultText.setText(R.string.txtNoResultFound);
					resultText.setVisibility(View.VISIBLE);
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm,
			int frameCount, int incompleteFrameCount) {
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
		// Called on the library's thread: handed to the handler, which runs on this activity's.
		if (mCamera == camera) {
			Bundle bundle = new Bundle();
			bundle.putByteArray("data", data);
			Message msg = new Message();
			msg.what = avIOCtrlMsgType;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	private class EventAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		/**
		 * One formatter per adapter, used only from getView on the UI thread.
		 */
		private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		public EventAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused without a holder, so both text views are looked up on every call.
			if (convertView == null)
				convertView = mInflater.inflate(R.layout.search_event_result, null);
			EventInfo event = list.get(position);
			((TextView)convertView.findViewById(R.id.txtEventType)).setText(getEventType(EventListDetailActivity.this, event.EventType));
			((TextView)convertView.findViewById(R.id.txtEventTime)).setText(format.format(new Date(event.Time)));
			return convertView;
		}
	}
}
