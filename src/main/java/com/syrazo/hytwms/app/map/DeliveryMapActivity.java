/*
 * Shows a delivery's orders as markers on a Baidu map and plans a driving route to a chosen
 * marker. initData reads the delivery and a JSON list of orders from the intent, then geocodes
 * their street addresses one at a time. Each address result starts the next request, places a
 * marker on success and records that marker's order in markedOrders. A marker's popup can start a
 * driving search from the current location or open the order's detail screen. Route results
 * replace any earlier route overlay, and the lifecycle callbacks are forwarded to the MapView.
 */
package com.syrazo.hytwms.app.map;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.syrazo.hytwms.R;
import com.syrazo.hytwms.app.LogisticsActivity;
import com.syrazo.hytwms.app.LogisticsApplication;
import com.syrazo.hytwms.app.delivery.DeliveryItemInfoActivity;
import com.syrazo.hytwms.entity.delivery.LgDelivery;
import com.syrazo.hytwms.entity.delivery.LgDeliveryItem;
import com.syrazo.hytwms.view.NavBarView;
import com.alrevia.android.libs.baidumap.LocationOverlay;
import com.alrevia.android.libs.baidumap.MyItemizedOverlay;
import com.alrevia.android.libs.jackson.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class DeliveryMapActivity extends LogisticsActivity {
	/**
	 * 地图数据, LgDeliveryItem List
	 */
	public static final String INTENT_MAP_DATA = "@data";

	private LgDelivery delivery;
	private List<LgDeliveryItem> orders;
	/** The order of each marker, by marker index: an address that fails to geocode gets none. */
	private List<LgDeliveryItem> markedOrders = new ArrayList<LgDeliveryItem>();
	NavBarView navbarView;
	
	/**
	 * One MKSearch serves both address and route searches, and every result arrives in
	 * searchListener.
	 */
	private MKSearch search;
	
	private MapView mMapView;
	/** 当前路线图层 */
	private ItemizedOverlay<? extends OverlayItem> currRouteOverlay;	
	/** 定位、方向显示图层 */
	private LocationOverlay locationOverlay;
	/** 订单位置显示图层 */
	private MyItemizedOverlay itemizedOverlay;
	
	private MapController mMapController;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidumap_locationoverlay);
		navbarView = (NavBarView)findViewById(R.id.navBarView1);
		navbarView.setCustomLeft(R.drawable.nav_back, backClick);
		
		LogisticsApplication app = (LogisticsApplication) getApplication();

		// 初始化地图
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.setBuiltInZoomControls(true);
		mMapController = mMapView.getController();
		// Initial zoom level 12.
		mMapController.setZoom(12);
		mMapController.enableClick(true);
		
		locationOverlay = new LocationOverlay(mMapView);
		
		itemizedOverlay = new MyItemizedOverlay(getResources().getDrawable(R.drawable.icon_mark), mMapView);
		// Popup item positions are interpreted in popupItemClickListener: 0 plans a route and 2
		// opens details.
		itemizedOverlay.setOnPopupItemClickListener(null, popupItemClickListener);
		
		mMapView.refresh();
		mMapView.regMapViewListener(app.mBMapManager, mMapListener);
		
		search = new MKSearch();
        // The search object must be initialized before initData, because initData starts geocoding
        // at once.
        search.init(app.mBMapManager, searchListener);

		// 派送单列表
		orders = new ArrayList<LgDeliveryItem>();
		Intent intent = getIntent();
		initData(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		initData(intent);
	}

	private void initData(Intent intent) {
		// Restart geocoding from the first order of the new batch, without the old batch's markers,
		// since onNewIntent reuses this activity.
		geocodeIndex = 0;
		orders.clear();
		itemizedOverlay.removeAll();
		markedOrders.clear();
		mMapView.refresh();
		// 参数数据
		delivery = (LgDelivery) intent.getSerializableExtra("@delivery");
		String itemListJson = intent.getStringExtra(DeliveryMapActivity.INTENT_MAP_DATA);
		// If parsing yields null, orders stays empty and geocodeSearch sends nothing.
		List<LgDeliveryItem> orderList = JsonUtils.parse(itemListJson, new TypeReference<List<LgDeliveryItem>>() {});
		if (orderList != null) {
			orders.addAll(orderList);
		}
		
		geocodeSearch();
	}

	/**
	 * Position of the next order to geocode. While a request is pending, it is one past that
	 * order. With three orders: the first request sets it to 1, and each result reads index 0,
	 * then 1, then 2. Once it reaches 3, geocodeSearch does nothing and the chain stops.
	 */
	int geocodeIndex = 0;
	private void geocodeSearch()
	{
		if (geocodeIndex < orders.size()) {
			LgDeliveryItem item = orders.get(geocodeIndex++);
			// Only one address is in flight at a time; the next request is made from
			// onGetAddrResult.
			search.geocode(item.StreetAddress, null);
			Log.i("DeliveryMapActivity", "正在搜索: " + item.StreetAddress);
		}
	}
	
	/**
	 * 添加路书(标示在地图上面)
	 * @param start 开始节点
	 * @param end 结束节点
	 * @param routeOverlay 图层(TransitOverlay, RouteOverlay)
	 */
	private void addRouteOverlay(MKPlanNode start, MKPlanNode end, ItemizedOverlay<?> routeOverlay) {
		// Only one route is shown: the previous route overlay is removed first.
		if (currRouteOverlay != null) {
			mMapView.getOverlays().remove(currRouteOverlay);
		}
		mMapView.getOverlays().add(routeOverlay);
		mMapView.refresh();
		mMapView.getController().animateTo(start.pt);
		currRouteOverlay = routeOverlay;
	}
	
	private MyItemizedOverlay.OnPopupItemClickListener popupItemClickListener = new MyItemizedOverlay.OnPopupItemClickListener() {
		
		@Override
		public void onPopupItemClick(PopupOverlay pop, int index) {
			LocationData locData = locationOverlay.getLocData();
			switch (index) {
			case 0:
				pop.hidePop();
				MKPlanNode start = new MKPlanNode();
				// GeoPoint takes degrees multiplied by one million. For example, a latitude of
				// 31.2304 becomes 31230400, and the cast truncates any remaining fraction.
				start.pt = new GeoPoint((int)(locData.latitude*1e6), (int)(locData.longitude*1e6));
				MKPlanNode end = new MKPlanNode();
				// The destination is the marker whose popup was tapped.
				end.pt = itemizedOverlay.getCurrentItem().getPoint();
				
				search.drivingSearch(null, start, null, end);
				break;
			case 2:
				// The marker index is looked up in markedOrders rather than orders. Failed
				// geocodes add no marker, so after one failure the two lists no longer line up by
				// index.
				LgDeliveryItem deliveryItem = markedOrders.get(itemizedOverlay.getCurrentItemIndex());
				DeliveryItemInfoActivity.startActivity(DeliveryMapActivity.this, delivery, deliveryItem);
				break;
			default:
				break;
			}
		}
	};
	
	/** 地图全局事件监听器 */
	private MKMapViewListener mMapListener = new MKMapViewListener() {

		@Override
		public void onClickMapPoi(MapPoi mapPoiInfo) {
			// 点击经纬度查寻的title
			if (mapPoiInfo != null) {
				String title = mapPoiInfo.strText;
				Toast.makeText(DeliveryMapActivity.this, title, Toast.LENGTH_SHORT).show();
				// 以动画的方式移动地图到指定位置
				mMapController.animateTo(mapPoiInfo.geoPt);
			}
		}

		@Override
		public void onGetCurrentMap(Bitmap map) {} // 地图完成带有Overlay的屏幕截图
		
		@Override
		public void onMapMoveFinish() {} // 地图完成移动操作

		@Override
		public void onMapAnimationFinish() {} // 地图完成动画操作

		@Override
		public void onMapLoadFinish() {} // 地图完成加载
	};

	/** 地址、路书、公交搜索结果监听器 */
	private MKSearchListener searchListener = new MKSearchListener() {

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error)
		{
			// 错误号可参考MKEvent中的定义
			if (error == 0 && res != null) {
				// 将路线显示到地图上
				RouteOverlay routeOverlay = new RouteOverlay(DeliveryMapActivity.this, mMapView);
				// 此处仅展示一个方案作为示例
				routeOverlay.setData(res.getPlan(0).getRoute(0));

				addRouteOverlay(res.getStart(), res.getEnd(), routeOverlay);

			} else {
				Toast.makeText(DeliveryMapActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error)
		{
			if (error == 0 && res != null) {
				TransitOverlay routeOverlay = new TransitOverlay(DeliveryMapActivity.this, mMapView);
				// 此处仅展示一个方案作为示例
				routeOverlay.setData(res.getPlan(0));

				addRouteOverlay(res.getStart(), res.getEnd(), routeOverlay);

			} else {
				Toast.makeText(DeliveryMapActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error)
		{
			if (error == 0 && res != null) {
				RouteOverlay routeOverlay = new RouteOverlay(DeliveryMapActivity.this, mMapView);
				// 此处仅展示一个方案作为示例
				routeOverlay.setData(res.getPlan(0).getRoute(0));

				addRouteOverlay(res.getStart(), res.getEnd(), routeOverlay);

			} else {
				Toast.makeText(DeliveryMapActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onGetAddrResult(MKAddrInfo res, int error) {
			// Read before geocodeSearch, because that call advances geocodeIndex past the order
			// this result belongs to.
			LgDeliveryItem resolved = orders.get(geocodeIndex - 1);
			// The next search starts before this result is handled, so a failed address does not
			// stop the remaining orders.
			geocodeSearch(); //连续搜索
			
			if (res == null) {
				// A failed address adds neither a marker nor a markedOrders entry, which keeps
				// both lists the same length.
				Toast.makeText(DeliveryMapActivity.this, "未找到所在地: " + error, Toast.LENGTH_LONG).show();
			} else {
				itemizedOverlay.addItem(res.geoPt, null);
				// Appended right after the marker so that the marker's index and its order's index
				// stay equal.
				markedOrders.add(resolved);
			}
		}

		@Override
		public void onGetPoiResult(MKPoiResult res, int arg1, int error) {			
			// Reports a failed POI search; a successful result is not used.
			if (error != 0 || res == null) {
				Toast.makeText(DeliveryMapActivity.this, "解析失败", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
		}

		@Override
		public final void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {  }

		@Override
		public void onGetPoiDetailSearchResult(int type, int iError) {

		}

		
	};

	
	public void requestLocClick(View v) {
		locationOverlay.requestLocClick();
	}

	@Override
	protected void onPause() {
		// The MapView is paused and resumed together with the activity.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Location updates are stopped before the map view they draw on is destroyed.
		locationOverlay.onStop();
		
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}
}
