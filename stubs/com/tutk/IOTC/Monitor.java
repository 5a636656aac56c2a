/*
 * Stand-in for the camera vendor's P2P client library (com.tutk.IOTC), which no registry serves:
 * the view that shows a camera channel's frames, scaled to the view, and turns the camera (PTZ).
 */
package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class Monitor extends View implements IRegisterIOTCListener {

	/** PTZ control of each direction, by [1 - dy][dx + 1]: left-up, up, right-up / left, stop, right / ... */
	private static final byte[][] DIRECTIONS = { { 5, 1, 7 }, { 3, 0, 4 }, { 6, 2, 8 } };

	private volatile Camera camera;
	private volatile int channel;
	private volatile Bitmap frame;
	private final Rect area = new Rect();

	public Monitor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void attachCamera(Camera camera, int avChannel) {
		deattachCamera();
		channel = avChannel;
		this.camera = camera;
		if (camera != null)
			camera.registerIOTCListener(this);
	}

	public void deattachCamera() {
		Camera attached = camera;
		camera = null;
		if (attached != null)
			attached.unregisterIOTCListener(this);
	}

	public void setMaxZoom(float maxZoom) {
	}

	/** Turns the attached camera one step: dx -1 left, +1 right; dy +1 up, -1 down; (0, 0) stops. */
	public void MovePosition(int dx, int dy) {
		Camera attached = camera;
		if (attached != null)
			attached.sendIOCtrl(channel, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
					AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent(DIRECTIONS[1 - dy][dx + 1], (byte) 0, (byte) 0, (byte) 0,
							(byte) 0, (byte) channel));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap shown = frame;
		if (shown != null) {
			area.set(0, 0, getWidth(), getHeight());
			canvas.drawBitmap(shown, null, area, null);
		}
	}

	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
		if (camera == this.camera && avChannel == channel) {
			frame = bmp;
			postInvalidate();
		}
	}

	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount,
			int incompleteFrameCount) {
	}

	public void receiveSessionInfo(Camera camera, int resultCode) {
	}

	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
	}

	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
	}
}
