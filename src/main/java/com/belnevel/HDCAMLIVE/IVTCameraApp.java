/*
 * Application object holding state the activities share: the camera and device lists, plus the
 * selected camera and device that EventListActivity sets before opening a detail screen.
 * DeviceList is wrapped for synchronized access, while CameraList is a plain list.
 */
package com.belnevel.HDCAMLIVE;

import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IVTCameraApp extends Application {

	public static final int CAMERA_MAX_LIMITS = 10;
	public final int REQUEST_ADD_CAMERA_P2P = 0;
	public final int REQUEST_ADD_CAMERA_H264 = 1;
	public final int REQUEST_ADD_CAMERA_MJPEG = 2;
	public boolean isFirst = true;
	public final int BUILD_VERSION_CODES_ICE_CREAM_SANDWICH = 14;

	public MyCamera selectedCamera = null;
	public DeviceInfo selectedDevice = null;
	public List<MyCamera> CameraList = new ArrayList<MyCamera>();
	public List<DeviceInfo> DeviceList = Collections.synchronizedList(new ArrayList<DeviceInfo>());

	public int nDeviceType = 0;
	
}
