/*
 * Started service that creates a BaiduLocationClient in onCreate and broadcasts every result the
 * client delivers as an intent confined to the app's own package. Each start command asks the
 * client for an immediate location. onDestroy stops the client before the base class unregisters
 * its listeners.
 */
package com.alrevia.android.libs.baidumap.loca;

import android.content.Intent;
import android.util.Log;

/**
 * 百度客户端服务.
 */
public abstract class BaiduLocationService extends BaseService {
	public static final String TAG = BaiduLocationService.class.getSimpleName();

	private static final String ACTION_GPS_LOCATION_PREFIX = "yypclient.intent.action.GPS_LOCATION#";
	public static final String RESULT_LOCATION_DATA = "yypclient.intent.result.LOCATION_DATA";

	private BaiduLocationClient locationClient;

	@Override
	public void onCreate() {
		super.onCreate();

		this.locationClient = new BaiduLocationClient(this);

		this.locationClient.start(new BaiduLocationClient.OnReceiveLocationCallback() {
			@Override
			public void onReceiveLocation(BaiduLocationData loca) {
				BaiduLocationService.this.onReceiveLocation(loca);
			}
		});
	}

	public void onReceiveLocation(BaiduLocationData loca) {
		// For package p the action is the prefix followed by p, so receivers must register for
		// that exact string; setPackage keeps delivery inside the same package.
		Intent sendIntent = new Intent(ACTION_GPS_LOCATION_PREFIX + getPackageName());
		sendIntent.setPackage(getPackageName());
		sendIntent.putExtra(RESULT_LOCATION_DATA, loca);

		sendBroadcast(sendIntent);
	}

	public void setLocationScanSpan(int span) {
		this.locationClient.setScanSpan(span);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand: " + intent);

		locationClient.requestLocation();

		// START_STICKY asks the system to recreate the service after it is killed; onStartCommand
		// may then receive a null intent, which is only logged here.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		this.locationClient.stop();
		super.onDestroy();
	}
	
}
