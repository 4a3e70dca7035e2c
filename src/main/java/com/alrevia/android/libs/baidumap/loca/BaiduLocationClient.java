/*
 * Wraps a Baidu LocationClient: the constructor configures it (coordinate type, a scan span read
 * from default shared preferences, cache off, GPS on) and registers this object as its listener.
 * start optionally stores a callback and begins locating, and each result arrives in
 * onReceiveLocation. There each non-null BDLocation is copied into one reused BaiduLocationData,
 * marked cached when its time equals the previous result's, and handed to the callback.
 * setScanSpan writes the span to preferences and to the option, so clients constructed later start
 * with it.
 */
package com.alrevia.android.libs.baidumap.loca;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.alrevia.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 百度客户端.
 */
public class BaiduLocationClient implements BDLocationListener {
	/**
	 * Preference key for the scan span in milliseconds; setScanSpan writes it and getScanSpan
	 * reads it, falling back to DEFAULT_SCAN_SPAN, which is 180000 ms.
	 */
	public static final String SETTINGS_SCAN_SPAN = "yypclient.BaiduLocationClient.SETTINGS_SCAN_SPAN";
	
	public static final List<Integer> successCode = Arrays.asList(61, 161, 66, 68);
	
	// 默认定位间隔：3分钟
	public static final int DEFAULT_SCAN_SPAN = 3 * 60 * 1000; 
	
	/**
	 * Shared by every instance through the static formatLocTime; the same pattern is used both to
	 * parse and to print.
	 */
	private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	
	private SharedPreferences sharedPrefs;
	/**
	 * A single object per client, overwritten on every result, so a callback that keeps the
	 * reference sees its values change with the next result.
	 */
	private BaiduLocationData locationData;
	private LocationClient locationClient;
	private LocationClientOption option;
	
	/**
	 * The previous non-null result, kept only so isCached can compare its time with the next one.
	 */
	private BDLocation lastLocation;
	
	private OnReceiveLocationCallback receiveLocationCallback;
	
	public BaiduLocationClient(Context context) {
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		this.locationData = new BaiduLocationData();
		//声明LocationClient类
		this.locationClient = new LocationClient(context);
		
		option = new LocationClientOption();
		// 设置定位条件
		option.setCoorType("bd09ll");
		// Read at construction, so a span saved earlier through setScanSpan applies to every
		// client created afterwards.
		option.setScanSpan(getScanSpan());
		option.disableCache(true); // 禁止启用缓存定位
		option.setOpenGps(true);
		option.setPriority(1);
		locationClient.setLocOption(option);
		// 注册监听函数
		locationClient.registerLocationListener(this);
	}
	
	public void start() {
		start(null);
	}
	
	/**
	 * With a null callback, results still update locationData and lastLocation, but nothing is
	 * delivered.
	 */
	public void start(OnReceiveLocationCallback callback) {
		this.receiveLocationCallback = callback;
		
		// 开始定位
		locationClient.start();
	}
	
	public void stop() {
		if (locationClient != null) {
			locationClient.stop();
		}
	}
	
	/**
	 * 实现异步定位.
	 */
	public void requestLocation() {
		locationClient.requestLocation();
	}
	
	@Override
	public void onReceiveLocation(BDLocation location) {
		/**
		 * 定位成功: BDLocation.TypeNetWorkLocation, BDLocation.TypeGpsLocation
		 */
		if (location == null) {
			Log.e(BaiduLocationClient.class.getSimpleName(), "onReceiveLocation error: location is null");
			
		} else {
			// Reports the option's current span, which setScanSpan may have changed since start.
			locationData.scanSpan = option.getScanSpan();
			locationData.locTime = formatLocTime(location.getTime());
			locationData.locType = location.getLocType();
			locationData.latitude = location.getLatitude();
			locationData.longitude = location.getLongitude();
			locationData.radius = location.getRadius();
			locationData.dateCreated = DateUtils.getCurrentDateTime();
			locationData.cached = isCached(location);
			
			this.lastLocation = location;
			
			if (this.receiveLocationCallback != null) {
				this.receiveLocationCallback.onReceiveLocation(locationData);
			}
		}
	}
	
	/**
	 * Parses and then reformats with the same pattern; when parsing throws (null input or text in
	 * another layout), the input is returned unchanged.
	 */
	public static String formatLocTime(String dateTime) {
		try {
			Date dataTemp = dateTimeFormat.parse(dateTime);
			dateTime = dateTimeFormat.format(dataTemp);
		
		} catch (Exception e) {
			
		}
		return dateTime;
	}

	private boolean isCached(BDLocation location) {
		// Compares time strings only; the first result after construction is never cached because
		// lastLocation is still null.
		return this.lastLocation != null && location.getTime().equals(this.lastLocation.getTime());
	}

	@Override
	public void onReceivePoi(BDLocation location) {
	}
	
	public void setScanSpan(int span) {
		SharedPreferences.Editor editor = this.sharedPrefs.edit();
		editor.putInt(SETTINGS_SCAN_SPAN, span);
		// commit writes synchronously, so the span is stored before the option is changed.
		editor.commit();
		
		this.option.setScanSpan(span);
	}
	
	public int getScanSpan() {
		return this.sharedPrefs.getInt(SETTINGS_SCAN_SPAN, DEFAULT_SCAN_SPAN);
	}
	
	
	/**
	 * 接收定位结果回调.
	 */
	public interface OnReceiveLocationCallback {
		public void onReceiveLocation(BaiduLocationData locationData);
	}
	
}
