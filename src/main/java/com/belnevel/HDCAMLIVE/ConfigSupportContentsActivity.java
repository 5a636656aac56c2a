/*
 * Screen that only shows the config_support_contents_activity layout, with no logic of its own
 * beyond the standard lifecycle calls.
 */
package com.belnevel.HDCAMLIVE;

import android.app.Activity;
import android.os.Bundle;

public class ConfigSupportContentsActivity extends Activity {

	private static final String TAG = "ConfigSupportContentsActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config_support_contents_activity);	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
