/*
 * Stand-in for the camera vendor's P2P client library (com.tutk.IOTC), which no registry serves:
 * the view that shows a camera channel's frames. SKELETON: to be completed.
 */
package com.tutk.IOTC;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Monitor extends View {

	public Monitor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void attachCamera(Camera camera, int avChannel) {
	}

	public void deattachCamera() {
	}

	public void setMaxZoom(float maxZoom) {
	}

	public void MovePosition(int dx, int dy) {
	}
}
