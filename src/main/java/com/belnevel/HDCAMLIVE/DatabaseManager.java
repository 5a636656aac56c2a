/*
 * Stores saved cameras in the device table of an SQLite database. Each call opens a connection and
 * closes it in finally, so none stays open between calls. Inserts and updates share their column
 * values through deviceValues, and getDevices turns each row back into a DeviceInfo, decoding the
 * snapshot blob. The helper creates the table on first use; on a version change it drops and
 * recreates the table.
 */
package com.belnevel.HDCAMLIVE;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved cameras: one row of the device table per camera.
 */
public class DatabaseManager {

	public static final String TABLE_DEVICE = "device";
	private static final String DB_NAME = "HDCAMLIVE.db";
	private static final int DB_VERSION = 1;

	private final DatabaseHelper mHelper;

	public DatabaseManager(Context context) {
		// The application context lets the helper outlive the activity that creates this manager.
		mHelper = new DatabaseHelper(context.getApplicationContext());
	}

	public long addDevice(String nickname, String uid, String name, String pwd, String viewAcc,
			String viewPwd, int eventNotification, int channel) {
		// The short form stores is_register and device_type as 0, ip_ddns as an empty string and
		// port as 0.
		return addDevice(nickname, uid, name, pwd, viewAcc, viewPwd, eventNotification, channel, 0, 0, "", 0);
	}

	/** Returns the new row's id, or -1 when nothing was stored. */
	public long addDevice(String nickname, String uid, String name, String pwd, String viewAcc,
			String viewPwd, int eventNotification, int channel, int isRegister, int deviceType,
			String ipDdns, int port) {
		// conn_type is not set on insert, so a new row takes the column default of 0.
		ContentValues values = deviceValues(uid, nickname, name, pwd, viewAcc, viewPwd, eventNotification, channel, ipDdns, port);
		values.put("is_register", isRegister);
		values.put("device_type", deviceType);
		SQLiteDatabase db = mHelper.getWritableDatabase();
		try {
			// SQLiteDatabase.insert returns -1 on failure instead of throwing, for example when
			// uid or nickname is null, since both columns are NOT NULL.
			return db.insert(TABLE_DEVICE, null, values);
		} finally {
			db.close();
		}
	}

	public void updateDeviceInfoByDBID(long dbid, String uid, String nickname, String name,
			String pwd, String viewAcc, String viewPwd, int eventNotification, int channel,
			int connType, String ipDdns, int port) {
		// Only the listed columns are rewritten; is_register, device_type and snapshot keep their
		// values.
		ContentValues values = deviceValues(uid, nickname, name, pwd, viewAcc, viewPwd, eventNotification, channel, ipDdns, port);
		values.put("conn_type", connType);
		update(values, "_id = ?", String.valueOf(dbid));
	}

	public void updateDeviceChannelByUID(String uid, int channel) {
		ContentValues values = new ContentValues();
		values.put("camera_channel", channel);
		// Matches by UID, so every row with that UID changes, and nothing happens when no row
		// matches.
		update(values, "dev_uid = ?", uid);
	}

	public void updateDeviceSnapshotByUID(String uid, byte[] snapshot) {
		ContentValues values = new ContentValues();
		values.put("snapshot", snapshot);
		update(values, "dev_uid = ?", uid);
	}

	public void removeDeviceByUID(String uid) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		try {
			// Removes every row with this UID; matching no row is not an error.
			db.delete(TABLE_DEVICE, "dev_uid = ?", new String[] { uid });
		} finally {
			db.close();
		}
	}

	/** Every saved camera, in the order they were added. */
	public List<DeviceInfo> getDevices() {
		List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
		SQLiteDatabase db = mHelper.getReadableDatabase();
		// _id rises with each insert under AUTOINCREMENT, so ordering by it gives the order the
		// cameras were added.
		Cursor c = db.query(TABLE_DEVICE, null, null, null, null, null, "_id");
		try {
			while (c.moveToNext()) {
				// A row that was never given a snapshot has a null blob, and its DeviceInfo gets a
				// null bitmap.
				byte[] snapshot = c.getBlob(c.getColumnIndexOrThrow("snapshot"));
				// The uuid and status arguments are empty strings, and dev_name and dev_pwd are
				// not read back.
				DeviceInfo dev = new DeviceInfo(c.getLong(c.getColumnIndexOrThrow("_id")), "",
						c.getString(c.getColumnIndexOrThrow("dev_nickname")),
						c.getString(c.getColumnIndexOrThrow("dev_uid")),
						c.getString(c.getColumnIndexOrThrow("view_acc")),
						c.getString(c.getColumnIndexOrThrow("view_pwd")), "",
						c.getInt(c.getColumnIndexOrThrow("event_notification")),
						c.getInt(c.getColumnIndexOrThrow("camera_channel")),
						snapshot == null ? null : Utils.getBitmapFromByteArray(snapshot));
				// These three values are not constructor arguments, so they are set after
				// construction.
				dev.mConnType = c.getInt(c.getColumnIndexOrThrow("conn_type"));
				dev.IP_DDNS = c.getString(c.getColumnIndexOrThrow("ip_ddns"));
				dev.UPort = c.getInt(c.getColumnIndexOrThrow("port"));
				devices.add(dev);
			}
		} finally {
			c.close();
			db.close();
		}
		return devices;
	}

	private static ContentValues deviceValues(String uid, String nickname, String name, String pwd,
			String viewAcc, String viewPwd, int eventNotification, int channel, String ipDdns, int port) {
		ContentValues values = new ContentValues();
		values.put("dev_uid", uid);
		values.put("dev_nickname", nickname);
		values.put("dev_name", name);
		values.put("dev_pwd", pwd);
		values.put("view_acc", viewAcc);
		values.put("view_pwd", viewPwd);
		values.put("event_notification", eventNotification);
		values.put("camera_channel", channel);
		values.put("ip_ddns", ipDdns);
		values.put("port", port);
		return values;
	}

	/**
	 * Takes exactly one where argument, so the where clause must hold exactly one "?".
	 */
	private void update(ContentValues values, String where, String arg) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		try {
			db.update(TABLE_DEVICE, values, where, new String[] { arg });
		} finally {
			db.close();
		}
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_DEVICE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " dev_nickname TEXT NOT NULL, dev_uid TEXT NOT NULL, dev_name TEXT, dev_pwd TEXT,"
					+ " view_acc TEXT, view_pwd TEXT, event_notification INTEGER,"
					+ " camera_channel INTEGER, is_register INTEGER, device_type INTEGER,"
					+ " conn_type INTEGER DEFAULT 0, ip_ddns TEXT, port INTEGER, snapshot BLOB)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops the table, so every saved camera is lost on upgrade.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_DEVICE);
			onCreate(db);
		}
	}
}
