/*
 * Holds one camera's saved fields plus its screen state; the select flag is set from the
 * management list and read when checked cameras are removed.
 */
package com.belnevel.HDCAMLIVE;

import android.graphics.Bitmap;

/**
 * One saved camera and its live state. Status is the text of the last connection result and
 * Online is true once its channel is connected.
 */
public class DeviceInfo {

	public long DBID;
	public String UUID;
	public String NickName;
	public String UID;
	public String View_Account;
	public String View_Password;
	/**
	 * Starts as "", but the constructor always overwrites it with its status argument.
	 */
	public String Status = "";
	public boolean Online = false;
	public Bitmap Snapshot;
	public int ChannelIndex;
	public int EventNotification;
	public int mConnType = 0;
	public String IP_DDNS = "";
	public int UPort = 0;
	/**
	 * Private behind IsSelect and SetSelect; CameraListNewActivity removes the cameras for which
	 * it is true.
	 */
	private boolean select = false;

	public DeviceInfo(long dbid, String uuid, String nickname, String uid, String viewAccount,
			String viewPassword, String status, int eventNotification, int channelIndex, Bitmap snapshot) {
		DBID = dbid;
		UUID = uuid;
		NickName = nickname;
		UID = uid;
		View_Account = viewAccount;
		View_Password = viewPassword;
		Status = status;
		EventNotification = eventNotification;
		ChannelIndex = channelIndex;
		Snapshot = snapshot;
	}

	public boolean IsSelect()
	{
		return select;
	}

	public void SetSelect(boolean v)
	{
		this.select = v;
	}
}
