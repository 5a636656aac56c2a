package com.belnevel.HDCAMLIVE;

/* SKELETON: to be completed. */
public class MainActivity extends android.app.TabActivity {
	public void switchTab(int index) {
	}
}
