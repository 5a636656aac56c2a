/*
 * Stand-in for the camera vendor's P2P client library (com.tutk.IOTC), which no registry serves.
 * SKELETON: to be completed.
 */
package com.tutk.IOTC;

import android.graphics.Bitmap;

public class Camera {

	/** A camera answering the LAN search: its UID and address. */
	public static class LanDevice {
		public String UID;
		public String IP;
		public int port;
	}

	/** Searches the LAN for cameras; every stand-in device answers from its address. */
	public static LanDevice[] SearchLAN() {
		return new LanDevice[0];
	}

	public void connect(String uid) {
	}

	public void disconnect() {
	}

	public void start(int avChannel, String viewAccount, String viewPassword) {
	}

	public void stop(int avChannel) {
	}

	public boolean isSessionConnected() {
		return false;
	}

	public boolean isChannelConnected(int avChannel) {
		return false;
	}

	public void setPassword(String password) {
	}

	public boolean registerIOTCListener(IRegisterIOTCListener listener) {
		return false;
	}

	public boolean unregisterIOTCListener(IRegisterIOTCListener listener) {
		return false;
	}

	public void sendIOCtrl(int avChannel, int type, byte[] data) {
	}

	public void startShow(int avChannel, boolean avNoClearBuf) {
	}

	public void stopShow(int avChannel) {
	}

	public void startListening(int avChannel) {
	}

	public void stopListening(int avChannel) {
	}

	public void startSpeaking(int avChannel) {
	}

	public void stopSpeaking(int avChannel) {
	}

	public boolean getAudioInSupported(int avChannel) {
		return false;
	}

	public boolean getAudioOutSupported(int avChannel) {
		return false;
	}

	public boolean getMultiStreamSupported(int avChannel) {
		return false;
	}

	public AVIOCTRLDEFs.SStreamDef[] getSupportedStream() {
		return new AVIOCTRLDEFs.SStreamDef[0];
	}

	public Bitmap Snapshot(int avChannel) {
		return null;
	}

	public boolean isRecord() {
		return false;
	}

	public boolean startRecord(String folder, boolean timeEnforced) {
		return false;
	}

	public boolean stopRecord() {
		return false;
	}
}
