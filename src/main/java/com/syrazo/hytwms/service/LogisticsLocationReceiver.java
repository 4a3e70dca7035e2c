/*
 * Receives location fixes broadcast to it, turns each into an LgDiliveryLocation and posts it to
 * the GPS batch-update endpoint from a single background thread. If the server accepts the fix,
 * locations stored over the last three days are then resent as one batch. If the server rejects it
 * or the request fails, the fix is saved locally through LgDiliveryLocationDao so a later
 * successful upload can pick it up. The session cookie is read from the default shared preferences
 * on every fix and kept in a field that both uploads send as a cookie header.
 */
package com.syrazo.hytwms.service;

import android.content.Context;
import android.preference.PreferenceManager;

import com.syrazo.hytwms.beans.JsonResult;
import com.syrazo.hytwms.config.HytClientUrl;
import com.syrazo.hytwms.dao.LgDiliveryLocationDao;
import com.syrazo.hytwms.entity.delivery.LgDiliveryLocation;
import com.alrevia.android.libs.baidumap.loca.BaiduLocationData;
import com.alrevia.android.libs.baidumap.loca.BaiduLocationReceiver;
import com.alrevia.android.net.http.AsyncHttpClient;
import com.alrevia.android.net.http.JsonRequestCallback;
import com.alrevia.android.net.http.JsonRequestParams;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;

/**
 * LogisticsLocationReceiver
 * 
 */
public final class LogisticsLocationReceiver extends BaiduLocationReceiver {

	/**
	 * Static, so all receiver instances share it; with one thread, sendUserLocation calls run one
	 * at a time in the order fixes arrive.
	 */
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * Overwritten on every received fix; null when no "sessionCookies" preference has been stored.
	 */
	private String sessionCookies;

	@Override
	public void onReceiveLocation(final Context context, final BaiduLocationData loca) {
		// Read on the calling thread before the hand-off, so the background task and its callbacks
		// use the value set here.
		sessionCookies = PreferenceManager.getDefaultSharedPreferences(context).getString("sessionCookies", null);

		executor.execute(new Runnable() {
			@Override
			public void run() {
				sendUserLocation(context, loca);
			}
		});
	}

	private void sendUserLocation(final Context context, final BaiduLocationData loca) {

		// Fixes flagged with an error code are dropped: neither sent nor stored.
		if (!loca.isErrorCode()) {
			final LgDiliveryLocation userLoc = getLgDiliveryLocation(context, loca);

			AsyncHttpClient client = new AsyncHttpClient();
			client.addCookieHeader(sessionCookies);
			client.post(HytClientUrl.GpsLocation.BatchUpdateGpsForJson,
					new JsonRequestParams(Arrays.asList(userLoc)),
					new JsonRequestCallback<JsonResult<Void>>() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, JsonResult<Void> response) {

							// Only a non-null response with Status true counts as accepted;
							// acceptance triggers the backlog resend, and every other outcome
							// keeps this fix in local storage.
							if (response != null && response.Status) {
								sendUploadFailureLoc(context);
							} else {
								LgDiliveryLocationDao locationDao = new LgDiliveryLocationDao(context);
								locationDao.add(userLoc);
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							LgDiliveryLocationDao locationDao = new LgDiliveryLocationDao(context);
							locationDao.add(userLoc);
						}

					});
		}
	}

	/**
	 * An empty backlog sends nothing; rows are deleted only after the server accepts the whole
	 * batch, so a failed resend leaves them for the next accepted fix.
	 */
	protected void sendUploadFailureLoc(final Context context) {

		final LgDiliveryLocationDao locationDao = new LgDiliveryLocationDao(context);

		final List<LgDiliveryLocation> locaList = locationDao.queryByLastThreeDays();
		if (locaList.size() > 0) {
			AsyncHttpClient client = new AsyncHttpClient();
			client.addCookieHeader(sessionCookies);
			client.post(HytClientUrl.GpsLocation.BatchUpdateGpsForJson,
					new JsonRequestParams(locaList),
					new JsonRequestCallback<JsonResult<Void>>() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, JsonResult<Void> response) {
							if (response != null && response.Status) {
								locationDao.deleteList(locaList);
							}
						}
					});
		}
	}

	/**
	 * Only position, location type, radius and fix time are copied; every other field keeps its
	 * default.
	 */
	private LgDiliveryLocation getLgDiliveryLocation(Context context, BaiduLocationData loca) {

		LgDiliveryLocation userLoc = new LgDiliveryLocation();
		userLoc.Latitude = loca.latitude;
		userLoc.Longitude = loca.longitude;
		userLoc.LocationType = loca.locType;
		userLoc.Radius = loca.radius;
		userLoc.GpsDate = loca.locTime;

		return userLoc;
	}

}
