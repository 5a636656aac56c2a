/*
 * Screen that only shows the config_as_contents_activity layout, with no logic of its own beyond
 * the standard lifecycle calls.
 */
package com.belnevel.HDCAMLIVE;

import android.app.Activity;
import android.os.Bundle;

public class ConfigAsContentsActivity extends Activity {

	private static final String TAG = "ConfigAsContentsActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config_as_contents_activity);	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
