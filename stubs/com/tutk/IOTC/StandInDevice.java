/*
 * Stand-in for the cameras themselves (devices, which can't be had here): one in-process device per UID,
 * described by devices.properties beside this file. SKELETON: to be completed.
 */
package com.tutk.IOTC;

public class StandInDevice {

	public String uid;
	public String address;
	public String password;
	/** pan/tilt position, moved one step per PTZ direction command */
	public int pan, tilt;
	/** last PTZ control byte and the preset numbers last set (0x0A) and last gone to (0x0C) */
	public int lastPtzControl, presetSet, presetGo;
	public int relay;
	public int motionSensitivity, recordMode, quality, videoMode, environment;

	/** The device of that UID, or null for an unknown UID. */
	public static StandInDevice find(String uid) {
		return null;
	}

	/** Reloads every device from devices.properties and drops all camera sessions (tests call it first). */
	public static void resetAll() {
	}
}
