package com.belnevel.HDCAMLIVE;

/* SKELETON: to be completed. */
public class VideoViewActivity extends android.app.Activity {

}
