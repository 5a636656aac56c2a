package com.belnevel.HDCAMLIVE;

/* SKELETON: to be completed. */
public class EventListDetailActivity extends android.app.Activity {

}
