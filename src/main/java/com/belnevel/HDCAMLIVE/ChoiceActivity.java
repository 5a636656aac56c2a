/*
 * Start-up screen with two buttons. One opens MainActivity and finishes. The other launches the
 * app whose package is NETVUE_PACKAGE after checking the installed package list and its
 * versionCode. If that package is missing or older than NETVUE_VERSION_CODE, it copies NETVUE_APK
 * out of the assets and hands the copy to the system installer instead.
 */
package com.belnevel.HDCAMLIVE;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

public class ChoiceActivity extends Activity {

	private static final int NETVUE_VERSION_CODE = 13;
	private static final String NETVUE_APK = "NetVue.apk";
	private static final String NETVUE_PACKAGE = "kr.co.zenvatia";

	Button btnRunNetVue;
	Button btnRunNetVueHD;

	View.OnClickListener OnClickRunNetVue = new View.OnClickListener() {  
		public void onClick(View v) {  
			Toast toast = Toast.makeText(getApplicationContext(), "RunNetVue", Toast.LENGTH_LONG);
			toast.show();

			// A missing package goes straight to install; a present one with versionCode below
			// NETVUE_VERSION_CODE, e.g. 12 against 13, is reinstalled, while 13 or higher is
			// launched in a new task and this screen closes.
			if (!FindNetVueMpeg())
			{
				Log.v("DOE TEST1", "FindNetVueMpeg");
				Install_NetVueMpeg();
			}
			else
			{
				if(NETVUE_VERSION_CODE > getVersionCode() ){
					Log.v("DOE TEST1", "getVersionCode()");
					Install_NetVueMpeg();
				}
				else{
					Intent i = getPackageManager().getLaunchIntentForPackage( NETVUE_PACKAGE  );
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
					finish();
				}

			}
		}
	}; 
	View.OnClickListener OnClickRunNetVueHD = new View.OnClickListener() {  
		public void onClick(View v) {  
			Toast toast = Toast.makeText(getApplicationContext(), "RunNetVueHD", Toast.LENGTH_LONG);
			toast.show();


			Intent intent = new Intent(ChoiceActivity.this, MainActivity.class);   
			startActivity(intent); 
			finish(); 


		}
	}; 

	public boolean FindNetVueMpeg(){
		boolean Flag=false;
		final PackageManager pm = getPackageManager();

		//get a list of installed apps.
		List<ApplicationInfo> packages = pm.getInstalledApplications(0);

		// Stops at the first exact package-name match; the labels and names logged along the way
		// are only for tracing.
		for (ApplicationInfo packageInfo : packages) {
			String appName =  String.valueOf(packageInfo.loadLabel(pm));
			String packageName = packageInfo.packageName;
			Log.v("DOE TEST1", appName);
			Log.v("DOE TEST2", packageName);

			if(packageName.equals(NETVUE_PACKAGE)){
				Flag=true;
				break;
			}
		}
		return Flag;
	}
	public int getVersionCode() {
		 
        int nNewerVersion = 0;

        try {
                // When the package is not installed the exception is logged and 0 is returned,
                // which is below NETVUE_VERSION_CODE.
                nNewerVersion = getPackageManager().getPackageInfo(NETVUE_PACKAGE, 0).versionCode;

        } catch (NameNotFoundException e) {
                e.printStackTrace();
        }

        return nNewerVersion;
	}
	
	/**
	 * Copies the asset in 1024-byte chunks into this app's files directory in world-readable mode,
	 * so the separate installer process can open it through the file URI it is given.
	 */
	private void Install_NetVueMpeg(){
		//copy file to internal mem; both streams are closed on every path
		try (InputStream is = getAssets().open(NETVUE_APK);
				FileOutputStream fos = openFileOutput( NETVUE_APK, Context.MODE_WORLD_READABLE)) {

			byte[] buffer = new byte[1024];
			int byteRead;
			while( ( byteRead = is.read(buffer) ) != -1 ){
				fos.write(buffer, 0, byteRead);
			}
			// Closing here, before the install intent is sent, ensures all bytes are written; the
			// later close from the try block has no further effect.
			fos.close(); 

			//get file from internal mem and give intent
			final File file = getFileStreamPath(NETVUE_APK);
			final Uri uri = Uri.fromFile(file);          

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			startActivity(intent);

		} catch (Exception e)
		{
			// Any failure, such as a missing asset, is only logged, and no installer screen opens.
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choice_activity);
		btnRunNetVue = (Button)findViewById(R.id.btnRunNetVue);
		btnRunNetVueHD = (Button)findViewById(R.id.btnRunNetVueHD);
		btnRunNetVue.setOnClickListener(OnClickRunNetVue);
		btnRunNetVueHD.setOnClickListener(OnClickRunNetVueHD);

	}

}
