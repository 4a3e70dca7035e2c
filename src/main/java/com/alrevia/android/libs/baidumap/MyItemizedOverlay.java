/*
 * Marker overlay that shows a popup bubble over the tapped item. The constructor inflates a popup
 * layout, keeps its left, info and right views, and creates a PopupOverlay on the inherited map
 * view. Tapping a marker records its index, renders those three views into bitmaps for the popup
 * and notifies the item listener. Tapping elsewhere or removing all items hides the popup. Clicks
 * inside the popup reach the popup listener along with the popup itself, and showPopup lets a
 * caller redraw the popup with its own bitmaps at the last tapped item.
 */
package com.alrevia.android.libs.baidumap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.syrazo.hytwms.R;

/**
 * 用于显示地图标注
 * 
 */
public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	private Bitmap[] popupOverlayBitmap; // pop展示的布局
	private OnItemClickListener itemClickListener;
	/**
	 * Starts at 0, so getCurrentItem and showPopup before any tap use the first item.
	 */
	private int tapIndex;
	private OnPopupItemClickListener popupItemClickListener;

	// ///pop
	private View popupInfo = null; // 点击mark弹出泡泡view
	private View popupLeft = null;
	private View popupRight = null;
	private PopupOverlay pop = null; // 弹出泡泡图层，浮现在marker上方

	private PopupClickListener popListener = new PopupClickListener() {
		public void onClickedPopup(int index) {
			if (popupItemClickListener != null) {
				popupItemClickListener.onPopupItemClick(pop,index);
			}
		}
	};
	

	public MyItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker, mapView);

		// 实例化泡泡
		View viewCache = LayoutInflater.from(mapView.getContext()).inflate(
				R.layout.baidumap_popup, null);
		popupInfo = viewCache.findViewById(R.id.popinfo);
		popupLeft = viewCache.findViewById(R.id.popleft);
		popupRight = viewCache.findViewById(R.id.popright);

		// mMapView is inherited and is set by the super constructor, which runs first.
		pop = new PopupOverlay(mMapView, popListener);
		mMapView.getOverlays().add(this);
		// 执行地图刷新使生效
		mMapView.refresh();
	}
	

	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setOnPopupItemClickListener(Bitmap[] popupOverlayBitmap,OnPopupItemClickListener popupItemClickListener) {
		this.popupOverlayBitmap = popupOverlayBitmap;
		this.popupItemClickListener = popupItemClickListener;
	}

	/**
	 * 增加当前界面的item
	 * 
	 * @param latitude 纬度
	 * @param longitude 经度
	 */
	public void addItem(double latitude, double longitude) {
		addItem(latitude, longitude, null);
	}
	
	/**
	 * 增加当前界面的item
	 * 
	 * @param latitude 纬度
	 * @param longitude 经度
	 * @param marker marker的图标
	 */
	public void addItem(double latitude, double longitude, Drawable marker) {
		// Scales degrees to micro-degrees, e.g. 31.2304 becomes 31230400; the cast drops any
		// fraction beyond that.
		GeoPoint gp = new GeoPoint((int) (latitude * 1e6),
				(int) (longitude * 1e6));
		addItem(gp,marker);
	}
	
	public void addItem(GeoPoint gp, Drawable marker) {
		// Title and snippet are built from the micro-degree coordinates, e.g. item31230400.
		OverlayItem overlayItem = new OverlayItem(gp, "item"
				+ gp.getLatitudeE6(), "item" + gp.getLongitudeE6());
		overlayItem.setMarker(marker);
		addItem(overlayItem);
		// 执行地图刷新使生效
		mMapView.refresh();
	}

	@Override
	public boolean onTap(int index) {
		OverlayItem item = getItem(index);
		tapIndex = index;
		// Bitmaps are passed in left, info, right order, rendered fresh on every tap.
		Bitmap[] bitMaps = { getBitmapFromView(popupLeft),
				getBitmapFromView(popupInfo), getBitmapFromView(popupRight) };
		pop.showPopup(bitMaps, item.getPoint(), 32);

		if (itemClickListener != null) {
			itemClickListener.onItemClick(item, index);
		}

		// Returning true marks the tap as handled by this overlay.
		return true;
	}

	/**
	 * 获取最后一次点击的项的index
	 * 
	 * @return 坐标在整体list中的序号
	 */
	public int getCurrentItemIndex() {
		return tapIndex;
	}

	/**
	 * 获取最后一次点击的项
	 * 
	 * @return 当前覆盖物的item
	 */
	public OverlayItem getCurrentItem() {
		return getItem(tapIndex);
	}

	public void showPopup(Bitmap[] bitMaps){
		OverlayItem item = getItem(tapIndex);
		pop.showPopup(bitMaps, item.getPoint(), 32);
	}
	
	public interface OnItemClickListener {
		/**
		 * 
		 * @param item 当前覆盖物的item
		 * @param itemIndex 传入的坐标在整体list中的序号
		 */
		void onItemClick(OverlayItem item, int itemIndex);
	}
	
	/**将popup点击事件的listener定义为接口，为了外部可以接收和更新pop 所以需要pop参数*/
	public interface OnPopupItemClickListener {
		/**
		 * 
		 * @param index 点击的序号
		 */
		void onPopupItemClick(PopupOverlay pop, int index);
	}
	
	//////////////////////////	
	public static Bitmap getBitmapFromView(View view) {
		// Dropping the old cache forces a fresh render. Measuring with UNSPECIFIED lets the view
		// take its natural size before it is laid out at the origin.
		view.destroyDrawingCache();
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.setDrawingCacheEnabled(true);
		// The bitmap belongs to the view's drawing cache, and the next call for the same view
		// replaces it.
		Bitmap bitmap = view.getDrawingCache(true);
		return bitmap;
	}
	
	/**
	 * 点击地图其他地方隐藏popup
	 */
	@Override
	public boolean onTap(GeoPoint pt, MapView mMapView) {
		if (pop != null) {
			pop.hidePop();
		}
		// Returning false leaves the tap for other handlers.
		return false;
	}
	
	/**
	 * 删除所有覆盖物时，需要隐藏popup
	 */
	@Override
	public boolean removeAll() {
		if (pop != null) {
			pop.hidePop();
		}
		return super.removeAll();
	}

}
