/*
 * Base for app receivers of the service's location broadcasts: onReceive is final, reads the
 * BaiduLocationData extra stored under RESULT_LOCATION_DATA and passes it to onReceiveLocation,
 * which gets null when the extra is missing.
 */
package com.alrevia.android.libs.baidumap.loca;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class BaiduLocationReceiver extends BroadcastReceiver {

	private static final String TAG = BaiduLocationReceiver.class.getSimpleName();
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		Log.i(TAG, "GpsLocationReceiver.onReceive()...");
		
		BaiduLocationData locaData = (BaiduLocationData) intent.getSerializableExtra(BaiduLocationService.RESULT_LOCATION_DATA);
		onReceiveLocation(context, locaData);
	}
	
	public abstract void onReceiveLocation(Context context, BaiduLocationData loca);

}
