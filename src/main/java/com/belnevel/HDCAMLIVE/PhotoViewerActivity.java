package com.belnevel.HDCAMLIVE;

/* SKELETON: to be completed. */
public class PhotoViewerActivity extends android.app.Activity {

}
