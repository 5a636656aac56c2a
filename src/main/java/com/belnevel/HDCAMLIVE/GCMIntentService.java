/*
 * Handles Google Cloud Messaging callbacks. Registration and unregistration are passed on to
 * ServerUtilities. Each incoming message becomes a text summary of its Event, Device, Humidity and
 * Temperature extras, posted as a status-bar notification with a custom layout that opens
 * MainActivity when tapped. The notification vibrates only when the top task belongs to another
 * app. Errors and deleted-message counts are only logged.
 */
package com.belnevel.HDCAMLIVE;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		ServerUtilities.register(context, registrationId, 0, "");
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		// The server is told about the removal only when the registrar records that server
		// registration completed earlier.
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			ServerUtilities.unregister(context, registrationId);
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i(TAG, "Received message");

		System.out.println("onMessage    " + intent.toString());
		System.out.println("------------------------------------------------message = "
						+ intent.getStringExtra("message"));

		// Each line is added only when its extra is present and non-empty. With Event "Motion" and
		// Device "ABC" the text is "EVENT: Motion\nUID: ABC\n". With none of the four present, the
		// notification is still posted with empty text.
		StringBuilder builder = new StringBuilder();
		if (!TextUtils.isEmpty(intent.getStringExtra("Event")))
			builder.append("EVENT: ")
					.append(intent.getStringExtra("Event")).append("\n");
		if (!TextUtils.isEmpty(intent.getStringExtra("Device")))
			builder.append("UID: ")
					.append(intent.getStringExtra("Device")).append("\n");
		if (!TextUtils.isEmpty(intent.getStringExtra("Humidity")))
			builder.append("Humidity: ")
					.append(intent.getStringExtra("Humidity")).append("\n");
		if (!TextUtils.isEmpty(intent.getStringExtra("Temperature")))
			builder.append("Temperature: ")
					.append(intent.getStringExtra("Temperature")).append("\n");

		System.out.println(" builder.toString() = " + builder.toString());
		generateNotification(context, builder.toString());

	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
		System.out.println("onDeletedMessages   total: " + total);
	}

	@Override
	public void onError(Context context, String errorId) {

		System.out.println("  onError  Received error: " + errorId);
		Log.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {

		System.out.println("Received recoverable error: " + errorId);
		Log.i(TAG, "Received recoverable error: " + errorId);
		// The base result tells the library whether to retry the failed operation.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	private static void generateNotification(Context context, String message) {
		int icon = R.drawable.ic_stat_gcm;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(icon, message, when);
		System.out.println("\ufffd\ufffd\u00fb----------------------------- "
				+ !isRunningForeground(context));
		// Vibration is the only default enabled, and only when the top task's package differs from
		// this app's.
		if (!isRunningForeground(context)) {
			notification.defaults = Notification.DEFAULT_VIBRATE;
		}
		RemoteViews contentView = new RemoteViews(
				context.getPackageName(), R.layout.notification);
		contentView.setImageViewResource(R.id.image,
				R.drawable.nty_app);
		contentView.setTextViewText(R.id.title,
				context.getString(R.string.app_name));
		contentView.setTextViewText(R.id.text, message);

		notification.contentView = contentView;

		Intent notificationIntent = new Intent(context,
				MainActivity.class);
		// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and removes activities
		// above it, instead of stacking a new copy.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent intent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		notification.contentIntent = intent;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Because the id is fixed at 0, each new message replaces the previous notification
		// instead of adding another.
		notificationManager.notify(0, notification);
	}

	private static boolean isRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks only at the most recent task, assuming at least one exists; the package of its top
		// activity decides the result.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		if (!TextUtils.isEmpty(currentPackageName)
				&& currentPackageName.equals(context.getPackageName())) {
			return true;
		}
		return false;
	}

}
