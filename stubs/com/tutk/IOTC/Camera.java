/*
 * Stand-in for the camera vendor's P2P client library (com.tutk.IOTC), which no registry serves: a session
 * with the camera of a UID, here the in-process StandInDevice. Each Camera carries out its calls in order on
 * its own library thread, from which every listener callback comes; shown channels get a generated frame
 * about every 100 ms, and a recording gets each frame as JPEG bytes.
 */
package com.tutk.IOTC;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Camera {

	/** every camera made, so that StandInDevice.resetAll can drop their sessions */
	private static final List<Camera> cameras = new ArrayList<Camera>();

	private final ScheduledThreadPoolExecutor thread;
	private final CopyOnWriteArrayList<IRegisterIOTCListener> listeners =
			new CopyOnWriteArrayList<IRegisterIOTCListener>();
	/** the device of the connected session, null when not connected */
	private volatile StandInDevice device;
	private final Set<Integer> channels = ConcurrentHashMap.newKeySet(), shown = ConcurrentHashMap.newKeySet(),
			listening = ConcurrentHashMap.newKeySet(), speaking = ConcurrentHashMap.newKeySet();
	private final Map<Integer, Bitmap> lastFrames = new ConcurrentHashMap<Integer, Bitmap>();
	private volatile AVIOCTRLDEFs.SStreamDef[] streams = new AVIOCTRLDEFs.SStreamDef[0];
	private ScheduledFuture<?> frames;
	private int frameCount;
	private OutputStream record;

	public Camera() {
		thread = new ScheduledThreadPoolExecutor(1, r -> {
			Thread t = new Thread(r, "IOTC camera");
			t.setDaemon(true);
			return t;
		});
		// the thread ends when idle and comes back with the next call
		thread.setKeepAliveTime(1, TimeUnit.SECONDS);
		thread.allowCoreThreadTimeOut(true);
		synchronized (cameras) {
			cameras.add(this);
		}
	}

	/** A camera answering the LAN search: its UID and address. */
	public static class LanDevice {
		public String UID;
		public String IP;
		public int port;
	}

	/** Searches the LAN for cameras; every stand-in device answers from its address. */
	public static LanDevice[] SearchLAN() {
		List<LanDevice> found = new ArrayList<LanDevice>();
		for (StandInDevice d : StandInDevice.all().values()) {
			LanDevice lan = new LanDevice();
			lan.UID = d.uid;
			lan.IP = d.address;
			lan.port = d.port;
			found.add(lan);
		}
		return found.toArray(new LanDevice[0]);
	}

	/** Drops every camera's session, queued calls and listeners (StandInDevice.resetAll). */
	static void dropAll() {
		synchronized (cameras) {
			for (Camera camera : cameras) {
				camera.thread.getQueue().clear();
				camera.close();
				camera.listeners.clear();
			}
			cameras.clear();
		}
	}

	/** Runs the call on the library thread, after the calls before it. */
	private void post(Runnable call) {
		thread.execute(guarded(call));
	}

	/** The call, with a failure printed rather than lost in the executor. */
	private static Runnable guarded(Runnable call) {
		return () -> {
			try {
				call.run();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		};
	}

	public void connect(String uid) {
		post(() -> {
			session(1);
			device = StandInDevice.find(uid);
			if (device == null) {
				session(4);
				return;
			}
			synchronized (this) {
				if (frames == null)
					frames = thread.scheduleAtFixedRate(guarded(this::frames), 100, 100, TimeUnit.MILLISECONDS);
			}
			session(2);
		});
	}

	/** Ends the session: its channels, shows, audio and recording stop. */
	public void disconnect() {
		post(() -> {
			close();
			session(3);
		});
	}

	private synchronized void close() {
		device = null;
		channels.clear();
		shown.clear();
		listening.clear();
		speaking.clear();
		if (frames != null)
			frames.cancel(false);
		frames = null;
		stopRecord();
	}

	public void start(int avChannel, String viewAccount, String viewPassword) {
		post(() -> {
			StandInDevice d = device;
			if (d == null)
				return;
			for (IRegisterIOTCListener l : listeners)
				l.receiveChannelInfo(this, avChannel, 1);
			boolean accepted = d.password.equals(viewPassword);
			if (accepted)
				channels.add(avChannel);
			for (IRegisterIOTCListener l : listeners)
				l.receiveChannelInfo(this, avChannel, accepted ? 2 : 5);
		});
	}

	public void stop(int avChannel) {
		post(() -> channels.remove(avChannel));
	}

	public boolean isSessionConnected() {
		return device != null;
	}

	/** A started channel; the device's other streams (809) come over its started channel 0. */
	public boolean isChannelConnected(int avChannel) {
		StandInDevice d = device;
		return d != null && (channels.contains(avChannel) || avChannel < d.streams && channels.contains(0));
	}

	public void setPassword(String password) {
		// start is given the password each time
	}

	public boolean registerIOTCListener(IRegisterIOTCListener listener) {
		return listeners.addIfAbsent(listener);
	}

	public boolean unregisterIOTCListener(IRegisterIOTCListener listener) {
		return listeners.remove(listener);
	}

	/** The device answers on the library thread while the session is connected; listeners get the reply. */
	public void sendIOCtrl(int avChannel, int type, byte[] data) {
		byte[] request = data.clone();
		post(() -> {
			StandInDevice d = device;
			if (d == null)
				return;
			StandInDevice.Reply reply = d.handle(type, request);
			if (reply == null)
				return;
			if (reply.type == 809) {
				AVIOCTRLDEFs.SStreamDef[] list = new AVIOCTRLDEFs.SStreamDef[Packet.byteArrayToInt_Little(reply.data, 0)];
				for (int i = 0; i < list.length; i++)
					list[i] = new AVIOCTRLDEFs.SStreamDef(Arrays.copyOfRange(reply.data, 4 + 4 * i, 8 + 4 * i));
				streams = list;
			}
			for (IRegisterIOTCListener l : listeners)
				l.receiveIOCtrlData(this, avChannel, reply.type, reply.data);
		});
	}

	public void startShow(int avChannel, boolean avNoClearBuf) {
		post(() -> shown.add(avChannel));
	}

	public void stopShow(int avChannel) {
		post(() -> shown.remove(avChannel));
	}

	public void startListening(int avChannel) {
		post(() -> listening.add(avChannel));
	}

	public void stopListening(int avChannel) {
		post(() -> listening.remove(avChannel));
	}

	public void startSpeaking(int avChannel) {
		post(() -> speaking.add(avChannel));
	}

	public void stopSpeaking(int avChannel) {
		post(() -> speaking.remove(avChannel));
	}

	public boolean isListening(int avChannel) {
		return listening.contains(avChannel);
	}

	public boolean isSpeaking(int avChannel) {
		return speaking.contains(avChannel);
	}

	public boolean getAudioInSupported(int avChannel) {
		return device != null;
	}

	public boolean getAudioOutSupported(int avChannel) {
		return device != null;
	}

	public boolean getMultiStreamSupported(int avChannel) {
		return streams.length > 1;
	}

	public AVIOCTRLDEFs.SStreamDef[] getSupportedStream() {
		return streams;
	}

	/** A copy of the channel's last frame, or null before its first. */
	public Bitmap Snapshot(int avChannel) {
		Bitmap last = lastFrames.get(avChannel);
		return last == null ? null : last.copy(Bitmap.Config.ARGB_8888, false);
	}

	/** Makes the next frame of every shown, connected channel and gives it to the listeners (library thread). */
	private void frames() {
		for (int ch : shown) {
			if (!isChannelConnected(ch))
				continue;
			int n = ++frameCount;
			Bitmap bmp = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
			bmp.eraseColor(Color.rgb(n * 8 % 256, 64 + 96 * ch % 192, 255 - n * 8 % 256));
			lastFrames.put(ch, bmp);
			synchronized (this) {
				if (record != null)
					bmp.compress(Bitmap.CompressFormat.JPEG, 80, record);
			}
			for (IRegisterIOTCListener l : listeners) {
				l.receiveFrameData(this, ch, bmp);
				l.receiveFrameInfo(this, ch, 320 * 180 * 4 * 8 * 10 / 1000, 10, 1, n, 0);
			}
		}
	}

	public synchronized boolean isRecord() {
		return record != null;
	}

	/** Records into folder (ending with "/") a new file named by the start time: yyyyMMdd_HHmmss.mp4. */
	public synchronized boolean startRecord(String folder, boolean timeEnforced) {
		if (record != null)
			return false;
		String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		File file = new File(folder + name + ".mp4");
		for (int n = 1; file.exists(); n++)
			file = new File(folder + name + "_" + n + ".mp4");
		try {
			record = new FileOutputStream(file);
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	public synchronized boolean stopRecord() {
		if (record == null)
			return false;
		try {
			record.close();
		} catch (IOException e) {
		}
		record = null;
		return true;
	}

	private void session(int resultCode) {
		for (IRegisterIOTCListener l : listeners)
			l.receiveSessionInfo(this, resultCode);
	}
}
