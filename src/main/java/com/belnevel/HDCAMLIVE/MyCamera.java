/*
 * Extends the library's Camera with a UID fixed at construction, which getUID returns unchanged,
 * and a public audio-mode field that starts at 0.
 */
package com.belnevel.HDCAMLIVE;

import com.tutk.IOTC.Camera;

/**
 * A camera of the list: the library's Camera with the UID it was made for and the audio mode
 * that live view left it in (0 none, 1 listening, 2 speaking).
 */
public class MyCamera extends Camera {

	public int LastAudioMode = 0;
	private String mUID;

	public MyCamera(String uid) {
		mUID = uid;
	}

	public String getUID() {
		return mUID;
	}
}
