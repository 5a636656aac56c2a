/*
 * Lists the cameras found by one LAN search and hands the chosen camera's UID back to the activity
 * that started this one. onCreate keeps the starting intent and then builds the list. initView
 * runs Camera.SearchLAN once and wraps each device in a SearchResult. Tapping a row puts that
 * row's UID on the kept intent and finishes with RESULT_OK. Back finishes without setting a
 * result, so the caller receives no data.
 */
package com.belnevel.HDCAMLIVE;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.tutk.IOTC.Camera;

import java.util.ArrayList;
import java.util.List;

public class AddCameraActivity extends Activity{
	private ListView listView;
	private AddDeviceAdapter adapter;
	private Intent intent;
	private Handler myHandler;
	private int item = -1;
	
	private TextView titleText;
	private ImageButton backBt;
	/**
	 * Filled in search order and given to the adapter as is, so a list position indexes straight
	 * into it.
	 */
	private List<SearchResult> camList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_device_layout);
		intent = this.getIntent();
		initView();
	}

	private void initView(){
		titleText = (TextView)findViewById(R.id.text_title);
		listView = (ListView)findViewById(R.id.bm_caream_list);
		backBt = (ImageButton)findViewById(R.id.back);
		camList = new ArrayList<SearchResult>();
		for (Camera.LanDevice dev : Camera.SearchLAN())
			camList.add(new SearchResult(dev.UID, dev.IP, dev.port));
		adapter = new AddDeviceAdapter(this, camList);
		listView.setAdapter(adapter);
		titleText.setText(R.string.strTitleCameraList);
		listView.setOnItemClickListener(itemClickListener);
		backBt.setOnClickListener(backClickListener);
	}
    
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Overwrites any earlier "uid" extra, so the caller gets only the last tapped UID.
			intent.putExtra("uid", camList.get(position).UID);
			// The result travels on the intent that started this activity, under the "uid" extra:
			// the UID of the tapped row.
			AddCameraActivity.this.setResult(RESULT_OK, intent);
			finish();
		}
	};
	/**
	 * 返回监听
	 * 
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	public class SearchResult {
		public String UID;
		public String IP;
		/**
		 * port is accepted but not kept; only UID and IP are stored.
		 */
		public SearchResult(String uid, String ip, int port) {
			UID = uid;
			IP = ip;
		}
	}
}
