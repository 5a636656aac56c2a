/*
 * Stand-in for the cameras themselves (devices, which can't be had here): one in-process device per UID,
 * described by devices.properties beside this file. It keeps the settings the app sends and answers each
 * IOCtrl request with the reply type and byte layout the app's handlers read; tests read its public fields.
 */
package com.tutk.IOTC;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

public class StandInDevice {

	private static Map<String, StandInDevice> devices;

	public String uid;
	public String address;
	public int port;
	public volatile String password;
	/** pan/tilt position, moved one step per PTZ direction command */
	public volatile int pan, tilt;
	/** last PTZ control byte and the preset numbers last set (0x0A) and last gone to (0x0C) */
	public volatile int lastPtzControl, presetSet, presetGo;
	public volatile int relay;
	/** a new camera has motion detection and recording off, the first (highest) quality, no flip, indoor 50 Hz */
	public volatile int motionSensitivity, recordMode, quality = 1, videoMode, environment;
	/** the Wi-Fi networks it sees (status 1: the connected one) and the password last set for one */
	public final List<AVIOCTRLDEFs.SWifiAp> wifi = new ArrayList<AVIOCTRLDEFs.SWifiAp>();
	public volatile String wifiPassword = "";

	private final Map<Integer, int[]> presets = new HashMap<Integer, int[]>();
	/** events recorded: {type, minutes before now} */
	private final List<long[]> events = new ArrayList<long[]>();
	int streams;
	private int dropbox, version, total, free;
	private String model, vendor;

	/** A reply to a request: its IOCtrl type and bytes. */
	static class Reply {
		final int type;
		final byte[] data;

		Reply(int type, ByteBuffer data) {
			this.type = type;
			this.data = data.array();
		}
	}

	/** The device of that UID, or null for an unknown UID. */
	public static StandInDevice find(String uid) {
		return all().get(uid);
	}

	/** Reloads every device from devices.properties and drops all camera sessions (tests call it first). */
	public static void resetAll() {
		synchronized (StandInDevice.class) {
			devices = null;
		}
		Camera.dropAll();
	}

	static synchronized Map<String, StandInDevice> all() {
		if (devices == null) {
			Properties p = new Properties();
			try (InputStream in = StandInDevice.class.getResourceAsStream("devices.properties")) {
				p.load(in);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			devices = new LinkedHashMap<String, StandInDevice>();
			for (String uid : p.getProperty("devices").split(","))
				devices.put(uid, new StandInDevice(uid, p));
		}
		return devices;
	}

	private StandInDevice(String uid, Properties p) {
		this.uid = uid;
		address = p.getProperty(uid + ".address");
		port = Integer.parseInt(p.getProperty(uid + ".port"));
		password = p.getProperty(uid + ".password");
		for (String net : p.getProperty(uid + ".wifi").split(";")) {
			String[] f = net.split("/");
			// mode 1: an access point (infrastructure) network
			wifi.add(new AVIOCTRLDEFs.SWifiAp(f[0].getBytes(), (byte) 1, Byte.parseByte(f[1]), Byte.parseByte(f[2]),
					Byte.parseByte(f[3])));
		}
		for (String event : p.getProperty(uid + ".events").split(";")) {
			if (event.isEmpty())
				continue;
			String[] f = event.split("@");
			events.add(new long[] { Integer.parseInt(f[0]), Long.parseLong(f[1]) });
		}
		streams = Integer.parseInt(p.getProperty(uid + ".streams"));
		dropbox = Integer.parseInt(p.getProperty(uid + ".dropbox"));
		model = p.getProperty(uid + ".model");
		vendor = p.getProperty(uid + ".vendor");
		for (String part : p.getProperty(uid + ".version").split("\\."))
			version = version << 8 | Integer.parseInt(part);
		total = Integer.parseInt(p.getProperty(uid + ".total"));
		free = Integer.parseInt(p.getProperty(uid + ".free"));
	}

	/** Carries out one IOCtrl request; returns its reply, or null for a request without one. */
	synchronized Reply handle(int type, byte[] req) {
		switch (type) {
		case 806: // get motion detection
			return new Reply(807, reply(8).putInt(Packet.byteArrayToInt_Little(req, 0)).putInt(motionSensitivity));
		case 804: // set motion detection
			motionSensitivity = Packet.byteArrayToInt_Little(req, 4);
			return new Reply(805, reply(8));
		case 786: // get recording mode
			return new Reply(787, reply(8).putInt(Packet.byteArrayToInt_Little(req, 0)).putInt(recordMode));
		case 784: // set recording mode
			recordMode = Packet.byteArrayToInt_Little(req, 4);
			return new Reply(785, reply(8));
		case 802: // get stream quality
			return new Reply(803, reply(8).putInt(Packet.byteArrayToInt_Little(req, 0)).put((byte) quality));
		case 800: // set stream quality
			quality = req[4];
			return new Reply(801, reply(8));
		case 882: // get video mode (flip)
			return new Reply(883, reply(8).putInt(Packet.byteArrayToInt_Little(req, 0)).put((byte) videoMode));
		case 880: // set video mode
			videoMode = req[4];
			return new Reply(881, reply(8));
		case 866: // get environment
			return new Reply(867, reply(8).putInt(Packet.byteArrayToInt_Little(req, 0)).put((byte) environment));
		case 864: // set environment
			environment = req[4];
			return new Reply(865, reply(8));
		case 896: // format storage: fails without storage
			return new Reply(897, reply(8).putInt(Packet.byteArrayToInt_Little(req, 0)).put((byte) (total > 0 ? 0 : 1)));
		case 808: { // streams: count, then index and channel shorts of each
			ByteBuffer b = reply(4 + 4 * streams).putInt(streams);
			for (int i = 0; i < streams; i++)
				b.putShort((short) i).putShort((short) i);
			return new Reply(809, b);
		}
		case 810: // audio output format: channel, codec (0: 16-bit PCM), sample rate, bits, channels
			return new Reply(811, reply(16).putInt(0).putInt(0).putInt(8000).put((byte) 16).put((byte) 1));
		case 816: // device information
			return new Reply(817, reply(48).put(AVIOCTRLDEFs.text(model.getBytes()), 0, 16)
					.put(AVIOCTRLDEFs.text(vendor.getBytes()), 0, 16)
					.putInt(version).putInt(streams).putInt(total).putInt(free));
		case 818: { // set password: old 32 bytes, new 32 bytes
			boolean matches = AVIOCTRLDEFs.text(req, 0, 32).equals(password);
			if (matches)
				password = AVIOCTRLDEFs.text(req, 32, 32);
			return new Reply(819, reply(8).put((byte) (matches ? 0 : 1)));
		}
		case 832: { // list Wi-Fi networks
			ByteBuffer b = reply(4 + AVIOCTRLDEFs.SWifiAp.getTotalSize() * wifi.size()).putInt(wifi.size());
			for (AVIOCTRLDEFs.SWifiAp ap : wifi)
				b.put(ap.ssid).put(ap.mode).put(ap.enctype).put(ap.signal).put(ap.status);
			return new Reply(833, b);
		}
		case 834: { // set Wi-Fi (ssid, password, mode, enctype): that network becomes the connected one
			String ssid = AVIOCTRLDEFs.text(req, 0, 32);
			wifiPassword = AVIOCTRLDEFs.text(req, 32, 32);
			for (AVIOCTRLDEFs.SWifiAp ap : wifi)
				ap.status = (byte) (ssid.equals(AVIOCTRLDEFs.text(ap.ssid, 0, 32)) ? 1 : 0);
			return new Reply(835, reply(8));
		}
		case 1280: // Dropbox: supported, linked, link id (64 bytes)
			return new Reply(1281, reply(68).putShort((short) dropbox).putShort((short) 0));
		case 24576: // reset (restart)
			return new Reply(24577, reply(8).put(4, (byte) 1));
		case 20480: { // time: UTC seconds at 0; year, month, day, hour, minute, second from 36
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			return new Reply(20480, reply(60).putInt((int) (c.getTimeInMillis() / 1000))
					.position(36).putInt(c.get(Calendar.YEAR))
					.putInt(c.get(Calendar.MONTH) + 1).putInt(c.get(Calendar.DAY_OF_MONTH))
					.putInt(c.get(Calendar.HOUR_OF_DAY)).putInt(c.get(Calendar.MINUTE)).putInt(c.get(Calendar.SECOND)));
		}
		case 0x1001: // PTZ command: control, speed, point, limit, aux, channel
			ptz(req[0], req[1]);
			return null;
		case 61936: // relay
			relay = req[0];
			return null;
		case 0x0318: // list events: those in [start, end] of the type asked for (0: all), newest first
			return new Reply(0x0319, listEvents(req));
		}
		return null;
	}

	private void ptz(int control, int number) {
		lastPtzControl = control;
		// directions 1-8: up, down, left, right, left-up, left-down, right-up, right-down
		if (control >= 1 && control <= 8) {
			pan += new int[] { 0, 0, -1, 1, -1, -1, 1, 1 }[control - 1];
			tilt += new int[] { 1, -1, 0, 0, 1, -1, 1, -1 }[control - 1];
		} else if (control == 0x0A) {
			presetSet = number;
			presets.put(number, new int[] { pan, tilt });
		} else if (control == 0x0C) {
			presetGo = number;
			int[] position = presets.get(number);
			if (position != null) {
				pan = position[0];
				tilt = position[1];
			}
		}
	}

	private ByteBuffer listEvents(byte[] req) {
		long start = new AVIOCTRLDEFs.STimeDay(Arrays.copyOfRange(req, 4, 12)).getTimeInMillis();
		long end = new AVIOCTRLDEFs.STimeDay(Arrays.copyOfRange(req, 12, 20)).getTimeInMillis();
		long now = System.currentTimeMillis() / 1000 * 1000;
		List<long[]> found = new ArrayList<long[]>();
		for (long[] event : events) {
			long time = now - event[1] * 60000;
			if (time >= start && time <= end && (req[20] == 0 || req[20] == event[0]))
				found.add(new long[] { event[0], time });
		}
		Collections.sort(found, (a, b) -> Long.compare(b[1], a[1]));
		ByteBuffer b = reply(8 + AVIOCTRLDEFs.SAvEvent.getTotalSize() * found.size())
				.putInt(Packet.byteArrayToInt_Little(req, 0))
				.put((byte) 1).put((byte) 0).put((byte) 1).put((byte) found.size());
		for (long[] event : found)
			b.put(AVIOCTRLDEFs.STimeDay.parseContent(event[1])).put((byte) event[0]).put((byte) 0).putShort((short) 0);
		return b;
	}

	/** A zeroed little-endian reply of that size. */
	private static ByteBuffer reply(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}
}
