/*
 * Runs the location service with a 60-second scan span and rebroadcasts each fix as an
 * ACTION_GPS_LOCATION intent. The LogisticsLocationReceiver registered here listens for that
 * action and uploads the fix. onCreate registers the receiver and posts an ongoing notification
 * that opens MainActivity. onDestroy undoes both before the base service shuts down. createIntent
 * builds the explicit intent callers use to start or stop the service.
 */
package com.syrazo.hytwms.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.app.MainActivity;
import com.alrevia.android.libs.baidumap.loca.BaiduLocationData;
import com.alrevia.android.libs.baidumap.loca.BaiduLocationService;

/**
 * LocationService
 */
public class LogisticsLocationService extends BaiduLocationService {

	/** The TAG to use when logging */
	static final String TAG = LogisticsLocationService.class.getSimpleName();

	/**
	 * Shared by the broadcast in onReceiveLocation and the filter of the receiver, so both must
	 * use this same string.
	 */
	public static final String ACTION_GPS_LOCATION = "logistics.intent.action.GPS_LOCATION";
	/**
	 * The identifier for this type of notification.
	 */
	public static final int NOTIFICATIONS_ID = R.string.app_name;

	private NotificationManager mNM;

	private BroadcastReceiver locationReceiver;

	@Override
	public void onCreate() {
		super.onCreate();

		// 60 * 1000 = 60000 ms, so one fix is requested per minute.
		setLocationScanSpan(60 * 1000);

		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// One receiver per service instance, kept in a field so onDestroy can unregister the same
		// object.
		locationReceiver = new LogisticsLocationReceiver();

		registerReceiver(locationReceiver, new IntentFilter(ACTION_GPS_LOCATION));

		// Display a notification about us starting. We put an icon in the
		// status bar.
		showNotification();
	}

	@Override
	public void onReceiveLocation(final BaiduLocationData loca) {
		// The base class handles the fix first, then it is rebroadcast to the receiver.
		super.onReceiveLocation(loca);

		Intent sendIntent = new Intent(ACTION_GPS_LOCATION);
		// The whole location object travels as an intent extra under this key.
		sendIntent.putExtra("yypclient.intent.result.LOCATION_DATA", loca);
		sendBroadcast(sendIntent);
	}

	/**
	 * Show a notification while this service is running.
	 */
	private void showNotification() {
		CharSequence text = getText(R.string.app_name);

		// Set the icon, scrolling text and timestamp
		Notification notification = new Notification();
		// Ongoing plus no-clear keeps the notification in place until onDestroy cancels it.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_NO_CLEAR;

		notification.icon = R.drawable.ic_notification;
		notification.tickerText = text;
		notification.when = System.currentTimeMillis();

		// The PendingIntent to launch our activity if the user selects this
		// notification

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(this.getApplicationContext(), MainActivity.class);
		// NEW_TASK is needed because the intent is started from a service context rather than an
		// activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		// FLAG_UPDATE_CURRENT reuses any existing pending intent with request code 0 and replaces
		// its extras.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Set the info for the views that show in the notification panel.
		notification.setLatestEventInfo(this, text, text, contentIntent);

		// Send the notification.
		// We use a string id because it is a unique number. We use it later to
		// cancel.
		mNM.notify(NOTIFICATIONS_ID, notification);
	}

	@Override
	public void onDestroy() {
		// Unregistered before the base class is torn down, matching the registration in onCreate.
		unregisterReceiver(locationReceiver);

		// Cancel the persistent notification.
		mNM.cancel(NOTIFICATIONS_ID);

		super.onDestroy();
	}

	/**
	 * Explicit intent for startService or stopService.
	 */
	static public Intent createIntent(Context context) {
		return new Intent(context, LogisticsLocationService.class);
	}

}
