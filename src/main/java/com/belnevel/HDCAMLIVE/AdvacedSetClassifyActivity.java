/*
 * Shows a menu of camera settings categories. Each visible row opens AdvacedSetActivity on the
 * matching settings page. onCreate looks up nine rows, hides the smart home, Dropbox and time
 * rows, and attaches a RowListener with a fixed index to every row, hidden ones included. The
 * index tells AdvacedSetActivity which page to show.
 */
package com.belnevel.HDCAMLIVE;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

public class AdvacedSetClassifyActivity extends Activity {
    
	private TableRow passwordModeRow,videoModeRow,wifiModeRow,eventModeRow,recordModeRow, timeModeRow, deviceModeRow, smartHomeRow, dropboxRow;
	private TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_params_classify);
		passwordModeRow = GetTableRow(R.id.txtModifySecurityCodeRow);
		videoModeRow = GetTableRow(R.id.txtVideoRow);
		wifiModeRow = GetTableRow(R.id.txtWiFiRow);
		eventModeRow = GetTableRow(R.id.txtEventSettingRow);
		recordModeRow = GetTableRow(R.id.txtRecordingModeRow);
		timeModeRow = GetTableRow(R.id.txtTimeModeRow);
		deviceModeRow = GetTableRow(R.id.txtDeviceRow);
		smartHomeRow = GetTableRow(R.id.txtSmartHomeRow);
		dropboxRow = GetTableRow(R.id.txtDropboxSet);
		smartHomeRow.setVisibility(View.GONE);
		dropboxRow.setVisibility(View.GONE);
		timeModeRow.setVisibility(View.GONE);
		
		// Indexes 0 to 8 follow this order: security code, video, Wi-Fi, event, recording, time,
		// device, Dropbox, smart home.
		passwordModeRow.setOnClickListener(new RowListener(0));
		videoModeRow.setOnClickListener(new RowListener(1));
		wifiModeRow.setOnClickListener(new RowListener(2));
		eventModeRow.setOnClickListener(new RowListener(3));
		recordModeRow.setOnClickListener(new RowListener(4));
		timeModeRow.setOnClickListener(new RowListener(5));
		deviceModeRow.setOnClickListener(new RowListener(6));
		dropboxRow.setOnClickListener(new RowListener(7));
		smartHomeRow.setOnClickListener(new RowListener(8));
		
		
	}
	
	private TableRow GetTableRow(int id){
		return (TableRow)findViewById(id);
	}
	
	/**
	 * Holds one row's index. A click starts AdvacedSetActivity with that index as the "from" extra
	 * and also as the request code, so a returned result can be matched to its row.
	 */
	private class RowListener implements View.OnClickListener{
		private int mIndex = 0;
		
		public RowListener(int index){
			mIndex = index;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(AdvacedSetClassifyActivity.this, AdvacedSetActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("from", mIndex);
			intent.putExtras(bundle);
			startActivityForResult(intent, mIndex);
		}
		
	}
    
}
