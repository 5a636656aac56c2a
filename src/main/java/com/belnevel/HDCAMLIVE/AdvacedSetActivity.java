package com.belnevel.HDCAMLIVE;

/* SKELETON: to be completed. */
public class AdvacedSetActivity extends android.app.Activity {

}
