package com.belnevel.HDCAMLIVE;

/* SKELETON: to be completed. */
public class CameraListNewActivity extends android.app.Activity {

}
