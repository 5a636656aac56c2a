/*
 * Shows this app's installed version name beside the version returned by
 * ServerUtilities.getServerVersion. An AsyncTask reads both values into fields off the main
 * thread. onPostExecute then posts message 1 to mainHandler, which writes the two labels.
 */
package com.belnevel.HDCAMLIVE;

import android.app.Activity;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

public class ConfigUpgradeContentsActivity extends Activity {

	private static final String TAG = "ConfigUpgradeContentsActivity";
	private String appVersion, appServerVersion;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config_upgrade_contents_activity);
		
		final TextView textAppVer= (TextView) findViewById(R.id.textConfigUpgradeContentsAppVersion);
		final TextView textServerVer= (TextView) findViewById(R.id.textConfigUpgradeContentsServerVersion);
		final TextView view= (TextView) findViewById(R.id.textConfigUpgradeContentsComments);
	    
	    // Must be assigned before the task starts, because onPostExecute sends to mainHandler;
	    // message codes other than 1 are ignored.
	    mainHandler = new Handler(){
			public void handleMessage(Message message) {
				switch(message.what){
				case 1:
					textAppVer.setText("프로그램 버전 : V" + appVersion);
					textServerVer.setText("서버 버전 : V" + appServerVersion);
				}
			}
		};
		
		new AppVersionCheck().execute();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	private Handler mainHandler;
	private class AppVersionCheck extends AsyncTask<Object, Object, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}


		@Override
		protected String doInBackground(Object... params) {
			try {
				appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			// Runs in the background, so however long this call takes, only the labels wait, not
			// the screen.
			appServerVersion = ServerUtilities.getServerVersion(ConfigUpgradeContentsActivity.this);
			return null;
		}


		protected void onPostExecute(String result)  {

			mainHandler.sendMessage(Message.obtain(mainHandler, 1));
		}
	}

}
