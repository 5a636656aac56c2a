package com.belnevel.HDCAMLIVE;

/* SKELETON: to be completed. */
public class CameraListActivity extends android.app.Activity {

}
