/*
 * Stand-in for the camera vendor's P2P client library (com.tutk.IOTC), which no registry serves.
 * SKELETON: to be completed.
 */
package com.tutk.IOTC;

public class AVIOCTRLDEFs {

	public static final int IOTYPE_USER_IPCAM_SETSTREAMCTRL_REQ = 800;
	public static final int IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ = 808;
	public static final int IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_REQ = 810;
	public static final int IOTYPE_USER_IPCAM_DEVINFO_REQ = 816;
	public static final int IOTYPE_USER_IPCAM_LISTWIFIAP_REQ = 832;
	public static final int IOTYPE_USER_IPCAM_LISTWIFIAP_RESP = 833;
	public static final int IOTYPE_USER_IPCAM_SETWIFI_REQ = 834;
	public static final int IOTYPE_USER_IPCAM_PTZ_COMMAND = 0x1001;
	public static final int IOTYPE_USER_IPCAM_LISTEVENT_REQ = 0x0318;
	public static final int IOTYPE_USER_IPCAM_LISTEVENT_RESP = 0x0319;

	/* event types of the list-event request and reply (0: all) */
	public static final int AVIOCTRL_EVENT_ALL = 0;
	public static final int AVIOCTRL_EVENT_MOTIONDECT = 1;
	public static final int AVIOCTRL_EVENT_VIDEOLOST = 2;
	public static final int AVIOCTRL_EVENT_IOALARM = 3;
	public static final int AVIOCTRL_EVENT_MOTIONPASS = 4;
	public static final int AVIOCTRL_EVENT_VIDEORESUME = 5;
	public static final int AVIOCTRL_EVENT_IOALARMPASS = 6;
	public static final int AVIOCTRL_EVENT_EXPT_REBOOT = 16;
	public static final int AVIOCTRL_EVENT_SDFAULT = 17;
	public static final int AVIOCTRL_EVENT_FULLTIME_RECORDING = 18;
	public static final int AVIOCTRL_EVENT_ALARM_STOP = 19;
	public static final int AVIOCTRL_EVENT_OUT_ALARM = 20;
	public static final int AVIOCTRL_EVENT_AUDIO_DEC_ALARM = 21;

	public static class SMsgAVIoctrlDeviceInfoReq { public static byte[] parseContent() { return new byte[4]; } }
	public static class SMsgAVIoctrlGetAudioOutFormatReq { public static byte[] parseContent() { return new byte[8]; } }
	public static class SMsgAVIoctrlGetSupportStreamReq { public static byte[] parseContent() { return new byte[4]; } }
	public static class SMsgAVIoctrlGetTimeReq { public static byte[] parseContent() { return new byte[4]; } }
	public static class SMsgAVIoctrlListWifiApReq { public static byte[] parseContent() { return new byte[4]; } }
	public static class SMsgAVIoctrlGetEnvironmentReq { public static byte[] parseContent(int channel) { return new byte[8]; } }
	public static class SMsgAVIoctrlGetMotionDetectReq { public static byte[] parseContent(int channel) { return new byte[8]; } }
	public static class SMsgAVIoctrlGetStreamCtrlReq { public static byte[] parseContent(int channel) { return new byte[8]; } }
	public static class SMsgAVIoctrlGetVideoModeReq { public static byte[] parseContent(int channel) { return new byte[8]; } }
	public static class SMsgAVIoctrlFormatExtStorageReq { public static byte[] parseContent(int storage) { return new byte[8]; } }
	public static class SMsgAVIoctrlSetStreamCtrlReq { public static byte[] parseContent(int channel, byte quality) { return new byte[8]; } }
	public static class SMsgAVIoctrlSetVideoModeReq { public static byte[] parseContent(int channel, byte mode) { return new byte[8]; } }
	public static class SMsgAVIoctrlSetEnvironmentReq { public static byte[] parseContent(int channel, byte mode) { return new byte[8]; } }
	public static class SMsgAVIoctrlSetMotionDetectReq { public static byte[] parseContent(int channel, int sensitivity) { return new byte[8]; } }
	public static class SMsgAVIoctrlSetRecordReq { public static byte[] parseContent(int channel, int recordType) { return new byte[12]; } }
	public static class SMsgAVIoctrlSetPasswdReq { public static byte[] parseContent(String oldPassword, String newPassword) { return new byte[64]; } }
	public static class SMsgAVIoctrlSetRESETReq { public static byte[] parseContent(int channel, byte[] reset, byte[] reserved) { return new byte[8]; } }
	public static class SMsgAVIoctrlPtzCmd { public static byte[] parseContent(byte control, byte speed, byte point, byte limit, byte aux, byte channel) { return new byte[8]; } }
	public static class SMsgAVIoctrlRelayReq { public static byte[] parseContent(byte on) { return new byte[] { on }; } }
	public static class SMsgAVIoctrlSetWifiReq { public static byte[] parseContent(byte[] ssid, byte[] password, byte mode, byte enctype) { return new byte[68]; } }

	/**
	 * List-event request, 24 bytes: channel int at 0, start STimeDay at 4, end STimeDay at 12
	 * (times in UTC), event type byte at 20, status byte at 21.
	 */
	public static class SMsgAVIoctrlListEventReq { public static byte[] parseContent(int channel, long startUtcTime, long endUtcTime, byte event, byte status) { return new byte[24]; } }

	/**
	 * List-event reply: channel int at 0, total byte at 4, index byte at 5, endflag byte at 6,
	 * count byte at 7, then count events of 12 bytes each from offset 8: STimeDay (8 bytes), event
	 * type byte, status byte, 2 reserved bytes.
	 */
	public static class SAvEvent {
		public static int getTotalSize() {
			return 12;
		}
	}

	/**
	 * A time of day in 8 bytes (UTC): year short, month byte (1-12), day byte, weekday byte, hour,
	 * minute, second.
	 */
	public static class STimeDay {
		public STimeDay(byte[] data) {
		}

		public long getTimeInMillis() {
			return 0;
		}

		public static byte[] parseContent(long utcMillis) {
			return new byte[8];
		}
	}

	public static class SWifiAp {
		public byte[] ssid = new byte[32];
		public byte mode, enctype, signal, status;

		public SWifiAp(byte[] ssid, byte mode, byte enctype, byte signal, byte status) {
			System.arraycopy(ssid, 0, this.ssid, 0, Math.min(ssid.length, 32));
			this.mode = mode;
			this.enctype = enctype;
			this.signal = signal;
			this.status = status;
		}

		public static int getTotalSize() {
			return 36;
		}
	}

	public static class SStreamDef {
		public int index, channel;

		public SStreamDef(byte[] data) {
			index = Packet.byteArrayToShort_Little(data, 0);
			channel = Packet.byteArrayToShort_Little(data, 2);
		}

		@Override
		public String toString() {
			return "CH" + (index + 1);
		}
	}
}
