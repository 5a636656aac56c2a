/*
 * Stand-in for the camera vendor's P2P client library (com.tutk.IOTC), which no registry serves:
 * the IOCtrl types and the byte layouts (little-endian) of the requests and replies the app uses.
 * Requests on a channel carry the channel as an int at offset 0 and the value they set at offset 4.
 */
package com.tutk.IOTC;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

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

	/* requests without arguments: zeroed (reserved) bytes */
	public static class SMsgAVIoctrlDeviceInfoReq { public static byte[] parseContent() { return new byte[4]; } }
	public static class SMsgAVIoctrlGetAudioOutFormatReq { public static byte[] parseContent() { return new byte[8]; } }
	public static class SMsgAVIoctrlGetSupportStreamReq { public static byte[] parseContent() { return new byte[4]; } }
	public static class SMsgAVIoctrlGetTimeReq { public static byte[] parseContent() { return new byte[4]; } }
	public static class SMsgAVIoctrlListWifiApReq { public static byte[] parseContent() { return new byte[4]; } }

	/* requests on a channel: channel int at 0 (8 bytes) */
	public static class SMsgAVIoctrlGetEnvironmentReq { public static byte[] parseContent(int channel) { return onChannel(channel, 8); } }
	public static class SMsgAVIoctrlGetMotionDetectReq { public static byte[] parseContent(int channel) { return onChannel(channel, 8); } }
	public static class SMsgAVIoctrlGetStreamCtrlReq { public static byte[] parseContent(int channel) { return onChannel(channel, 8); } }
	public static class SMsgAVIoctrlGetVideoModeReq { public static byte[] parseContent(int channel) { return onChannel(channel, 8); } }
	/** storage int at 0 */
	public static class SMsgAVIoctrlFormatExtStorageReq { public static byte[] parseContent(int storage) { return onChannel(storage, 8); } }

	/* settings on a channel: channel int at 0, the value (byte or int) at 4 */
	public static class SMsgAVIoctrlSetStreamCtrlReq { public static byte[] parseContent(int channel, byte quality) { return onChannel(channel, 8, new byte[] { quality }); } }
	public static class SMsgAVIoctrlSetVideoModeReq { public static byte[] parseContent(int channel, byte mode) { return onChannel(channel, 8, new byte[] { mode }); } }
	public static class SMsgAVIoctrlSetEnvironmentReq { public static byte[] parseContent(int channel, byte mode) { return onChannel(channel, 8, new byte[] { mode }); } }
	public static class SMsgAVIoctrlSetMotionDetectReq { public static byte[] parseContent(int channel, int sensitivity) { return onChannel(channel, 8, Packet.intToByteArray_Little(sensitivity)); } }
	public static class SMsgAVIoctrlSetRecordReq { public static byte[] parseContent(int channel, int recordType) { return onChannel(channel, 12, Packet.intToByteArray_Little(recordType)); } }
	/** channel int at 0, reset bytes at 4, reserved bytes after them */
	public static class SMsgAVIoctrlSetRESETReq { public static byte[] parseContent(int channel, byte[] reset, byte[] reserved) { return onChannel(channel, 8, reset, reserved); } }

	/** old password 32 bytes, new password 32 bytes (zero-padded) */
	public static class SMsgAVIoctrlSetPasswdReq {
		public static byte[] parseContent(String oldPassword, String newPassword) {
			byte[] b = new byte[64];
			put(b, 0, text(oldPassword.getBytes()));
			return put(b, 32, text(newPassword.getBytes()));
		}
	}
	/** control, speed, point, limit, aux, channel bytes, 2 reserved */
	public static class SMsgAVIoctrlPtzCmd {
		public static byte[] parseContent(byte control, byte speed, byte point, byte limit, byte aux, byte channel) {
			return new byte[] { control, speed, point, limit, aux, channel, 0, 0 };
		}
	}
	/** the relay state byte */
	public static class SMsgAVIoctrlRelayReq { public static byte[] parseContent(byte on) { return new byte[] { on }; } }
	/** ssid 32 bytes, password 32 bytes, mode byte, enctype byte, 2 reserved */
	public static class SMsgAVIoctrlSetWifiReq {
		public static byte[] parseContent(byte[] ssid, byte[] password, byte mode, byte enctype) {
			byte[] b = new byte[68];
			put(b, 0, text(ssid));
			put(b, 32, text(password));
			b[64] = mode;
			b[65] = enctype;
			return b;
		}
	}

	/** A request of size bytes on a channel: the channel int at 0, the parts from 4. */
	static byte[] onChannel(int channel, int size, byte[]... parts) {
		return put(put(new byte[size], 0, Packet.intToByteArray_Little(channel)), 4, parts);
	}

	/** Copies the parts one after another into b from offset at; returns b. */
	static byte[] put(byte[] b, int at, byte[]... parts) {
		for (byte[] part : parts) {
			System.arraycopy(part, 0, b, at, part.length);
			at += part.length;
		}
		return b;
	}

	/** A text field of 32 bytes: the bytes, cut or zero-padded. */
	static byte[] text(byte[] bytes) {
		return Arrays.copyOf(bytes, 32);
	}

	/** The text of a zero-padded field of len bytes at offset from. */
	static String text(byte[] b, int from, int len) {
		int end = from;
		while (end < from + len && b[end] != 0)
			end++;
		return new String(b, from, end - from);
	}

	/**
	 * List-event request, 24 bytes: channel int at 0, start STimeDay at 4, end STimeDay at 12
	 * (times in UTC), event type byte at 20, status byte at 21.
	 */
	public static class SMsgAVIoctrlListEventReq {
		public static byte[] parseContent(int channel, long startUtcTime, long endUtcTime, byte event, byte status) {
			return put(new byte[24], 0, Packet.intToByteArray_Little(channel), STimeDay.parseContent(startUtcTime),
					STimeDay.parseContent(endUtcTime), new byte[] { event, status });
		}
	}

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
	 * A time of day in 8 bytes (UTC): year short, month byte (1-12), day byte, weekday byte (1 Sunday), hour,
	 * minute, second.
	 */
	public static class STimeDay {
		private final long millis;

		public STimeDay(byte[] data) {
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			c.clear();
			c.set(Packet.byteArrayToShort_Little(data, 0), data[2] - 1, data[3], data[5], data[6], data[7]);
			millis = c.getTimeInMillis();
		}

		public long getTimeInMillis() {
			return millis;
		}

		public static byte[] parseContent(long utcMillis) {
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			c.setTimeInMillis(utcMillis);
			byte[] b = put(new byte[8], 0, Packet.shortToByteArray_Little((short) c.get(Calendar.YEAR)));
			b[2] = (byte) (c.get(Calendar.MONTH) + 1);
			b[3] = (byte) c.get(Calendar.DAY_OF_MONTH);
			b[4] = (byte) c.get(Calendar.DAY_OF_WEEK);
			b[5] = (byte) c.get(Calendar.HOUR_OF_DAY);
			b[6] = (byte) c.get(Calendar.MINUTE);
			b[7] = (byte) c.get(Calendar.SECOND);
			return b;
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
