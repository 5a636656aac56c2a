/*
 * Screen that only shows the config_buy_contents_activity layout, with no logic of its own beyond
 * the standard lifecycle calls.
 */
package com.belnevel.HDCAMLIVE;

import android.app.Activity;
import android.os.Bundle;

public class ConfigBuyContentsActivity extends Activity {

	private static final String TAG = "ConfigBuyContentsActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config_buy_contents_activity);	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
