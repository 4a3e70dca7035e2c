/*
 * Map overlay that shows the device position and follows it. The constructor centers the map on
 * the last fix saved in default preferences, starts a location client that reports every 5000 ms,
 * and adds itself to the map's overlays. Each fix is saved back to preferences, copied into
 * locData and redrawn. The map animates to it only on the first fix or after requestLocClick.
 * onStop halts the client.
 */
package com.alrevia.android.libs.baidumap;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 定位图层
 * 
 */
public class LocationOverlay extends MyLocationOverlay {

	private MapView mMapView;
	private MapController mMapController;
	/**
	 * Set by requestLocClick and cleared once the next fix has been animated to, so a manual
	 * request moves the map once.
	 */
	boolean isRequest = false;
	boolean isFirstLoc = true;
	SharedPreferences locationPrefs;
	
	public static final String LAST_LOCATION_LATITUDE = "baidumap.last_location_latitude";
	public static final String LAST_LOCATION_LONGITUDE = "baidumap.last_location_longitude";
	/**
	 * @param mapView 地图view
	 */
	public LocationOverlay(MapView mapView) {
		super(mapView);
		this.mMapView = mapView;
		mMapController = mapView.getController();
		
		Context context = mapView.getContext();
		locationPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// With nothing saved yet, both values default to 0, so the first start centers on 0,0
		// until a fix arrives.
		float latitude = locationPrefs.getFloat(LAST_LOCATION_LATITUDE, 0);
		float longitude = locationPrefs.getFloat(LAST_LOCATION_LONGITUDE, 0);
		// Converts degrees to the integer micro-degrees GeoPoint takes, e.g. 39.9 becomes
		// 39900000.
		GeoPoint point = new GeoPoint((int) (latitude * 1e6), (int)(longitude * 1e6));
		mMapController.setCenter(point);
		// locData 用来封装自己的坐标和方向
		mLocClient = new LocationClient(context);
		locData = new LocationData();

		// 注册监听函数
		mLocClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开Gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(5000);// 定时定位，每隔多久，定位一次
		mLocClient.setLocOption(option);
		mLocClient.start();

		// 设置定位数据
		setData(locData);
		// 设置是否显示方向
		enableCompass();
		// 添加定位图层
		mMapView.getOverlays().add(this);
		// 修改定位数据后刷新图层生效
		mMapView.refresh();
	}

	// //////////百度的定位浆果////////////
	private LocationClient mLocClient;
	private LocationData locData;
	private BDLocationListener locationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// Saves on every fix, so the next start centers on the most recent position;
				// commit writes before returning.
				saveLastLocationInfo(location);
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				locData.accuracy = location.getRadius();
				locData.direction = location.getDerect();
				// 如果不显示定位精度圈，将accuracy赋值为0即可
				setData(locData);
				// 更新图层数据执行刷新后生效
				mMapView.refresh();
				
				if (isRequest || isFirstLoc) {
					Log.d("LocationOverlay", "receive location, animate to it");
					// 移动地图到定位点
					mMapController.animateTo(new GeoPoint(
							(int) (locData.latitude * 1e6),
							(int) (locData.longitude * 1e6)));
					isRequest = false;
				}
				// 首次定位完成
				isFirstLoc = false;
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	};

	public void onStop() {

		if (mLocClient != null) {
			mLocClient.stop();
		}
	}
	
	/**
	 * 手动触发一次定位请求
	 */
	public void requestLocClick() {
		isRequest = true;
		mLocClient.requestLocation();
		Toast.makeText(mMapView.getContext(), "正在定位...", Toast.LENGTH_SHORT).show();
	}


	public LocationData getLocData() {
		return locData;
	}
	
	private void saveLastLocationInfo(BDLocation location) {
		SharedPreferences.Editor editor = locationPrefs.edit();
		editor.putFloat(LAST_LOCATION_LATITUDE, (float) location.getLatitude());
		editor.putFloat(LAST_LOCATION_LONGITUDE, (float) location.getLongitude());
		editor.commit();
	}

}
