/*
 * Shows the portrait live-view layout when created; it sets up no listeners and holds no state.
 */
package com.belnevel.HDCAMLIVE;

import android.app.Activity;
import android.os.Bundle;

public class NewMainActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.live_view_portrait_layout);
	}
}
