/*
 * Lets the user browse the offline map city list from MKOfflineMap, download city packages and
 * manage packages already on the device, in two panels switched by a radio group. onCreate must
 * call mOffline.init before initView, because initView reads the city list and the update records
 * from mOffline. The expandable city list and the local package list both read download progress
 * from getAllUpdateInfo. Downloads, removals and listener callbacks all call updateView, which
 * reloads the local list and redraws the city list. Confirmation dialogs gate starting a download
 * and removing a package.
 */
package com.syrazo.hytwms.app.map;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MKOLSearchRecord;
import com.baidu.mapapi.map.MKOLUpdateElement;
import com.baidu.mapapi.map.MKOfflineMap;
import com.baidu.mapapi.map.MKOfflineMapListener;
import com.baidu.mapapi.map.MapView;
import com.syrazo.hytwms.R;
import com.syrazo.hytwms.app.LogisticsActivity;
import com.syrazo.hytwms.view.NavBarView;
import com.alrevia.android.adapter.BaseExpandableAdapter;
import com.alrevia.android.adapter.BaseListAdapter;
import com.alrevia.android.util.MessageBox;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class MapOfflineActivity extends LogisticsActivity implements RadioGroup.OnCheckedChangeListener {

	NavBarView navbarView;
	private MapView mMapView;
	/**
	 * Shared by both adapters, the click handlers and the state listener; every progress lookup
	 * goes back to getAllUpdateInfo on this object rather than to a cached copy.
	 */
	private MKOfflineMap mOffline;

	RadioGroup tabNav;
	ExpandableListView expAllcitylist;
	private EditText cityName;

	/**
	 * Replaced wholesale by updateView; after initView it is never null, because a null result
	 * from the SDK becomes an empty list.
	 */
	private ArrayList<MKOLUpdateElement> localMapList = null;
	private LocalMapAdapter lAdapter = null;
	AllCityListAdapter allCityListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidumap_offline);
		navbarView = (NavBarView) findViewById(R.id.navBarView1);
		navbarView.setCustomLeft(R.drawable.nav_back, backClick);

		// The MapView is built in code and never added to the layout; it exists to supply the
		// controller that init needs, and its lifecycle calls are forwarded in onPause, onResume
		// and onDestroy.
		mMapView = new MapView(this);
		mOffline = new MKOfflineMap();
		mOffline.init(mMapView.getController(), offlineMap);

		initView();
	}

	private void initView() {
		tabNav = (RadioGroup) findViewById(R.id.tabNav);
		tabNav.setOnCheckedChangeListener(this);

		cityName = (EditText) findViewById(R.id.cityName);

		LinearLayout cl = (LinearLayout) findViewById(R.id.citylist_layout);
		LinearLayout ll = (LinearLayout) findViewById(R.id.localmap_layout);
		// The local package panel is shown first, matching what clickLocalMapListButton sets.
		ll.setVisibility(View.VISIBLE);
		cl.setVisibility(View.GONE);
		
		allCityListAdapter = new AllCityListAdapter();
		ArrayList<MKOLSearchRecord> recordsAll = mOffline.getOfflineCityList();
		if (recordsAll != null) {
			for (MKOLSearchRecord r : recordsAll) {
				// A top-level record without child cities gets an empty list, so its group reports
				// zero children instead of handing the adapter null.
				allCityListAdapter.addItem(r, r.childCities != null ? r.childCities : new ArrayList<MKOLSearchRecord>()) ;
			}
		}
		
		expAllcitylist = (ExpandableListView) findViewById(R.id.allcitylist);
		expAllcitylist.setAdapter(allCityListAdapter);
		expAllcitylist.setOnGroupClickListener(allGroupClick);
		expAllcitylist.setOnChildClickListener(allChildClick);
		
		
		localMapList = mOffline.getAllUpdateInfo();
		if (localMapList == null) {
			localMapList = new ArrayList<MKOLUpdateElement>();
		}
		ListView localMapListView = (ListView) findViewById(R.id.localmaplist);
		localMapListView.setOnItemClickListener(itemClick);
		lAdapter = new LocalMapAdapter();
		
		lAdapter.addAll(localMapList);
		localMapListView.setAdapter(lAdapter);
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.localButton:
			clickLocalMapListButton(null);
			break;
		case R.id.clButton:
			clickCityListButton(null);
			break;
		}
	}

	public class AllCityListAdapter extends BaseExpandableAdapter<MKOLSearchRecord, MKOLSearchRecord> {

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			MKOLSearchRecord record = getGroup(groupPosition);
			View view = null;
			// A group record that has its own data package (cityType 0 or 2) is drawn with the
			// child layout, so it shows size and download state; other groups show only their
			// name.
			if (hasDataPkgType(record)) {
				view = View.inflate(MapOfflineActivity.this, R.layout.baidumap_offline_child, null);
				initCityView(view, record);
			} else {
				view = View.inflate(MapOfflineActivity.this, R.layout.baidumap_offline_group, null);
				initGroupView(view, record);
			}
			return view;
		}

		private void initGroupView(View view, MKOLSearchRecord record) {
			TextView cityname = (TextView) view.findViewById(R.id.cityname);
			cityname.setText(record.cityName);
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			MKOLSearchRecord record = getChild(groupPosition, childPosition);
			View view = View.inflate(MapOfflineActivity.this, R.layout.baidumap_offline_child, null);
			initCityView(view, record);
			return view;
		}

		private void initCityView(View view, MKOLSearchRecord record) {
			TextView cityname = (TextView) view.findViewById(R.id.cityname);
			TextView downloaded = (TextView) view.findViewById(R.id.downloaded);
			TextView pkgSize = (TextView) view.findViewById(R.id.pkgSize);
			ImageView imageDownload = (ImageView) view.findViewById(R.id.imageDownload);
			cityname.setText(record.cityName);
			pkgSize.setText(String.format("(%s)", formatDataSize(record.size)));
			// getUpdateRatio returns -1 when the city has no update record, so the label is blank;
			// at 100 the download icon is disabled and the finished label shows. Any other value,
			// for example 45, leaves the icon enabled and shows the in-progress label.
			int ratio = getUpdateRatio(record);
			imageDownload.setEnabled(ratio != 100);
			switch (ratio) {
			case -1:
				downloaded.setText("");
				break;
			case 100:
				downloaded.setText("(已下载)");
				break;
			default:
				downloaded.setText("(正在下载)");
				break;
			}
		}

		/**
		 * Scans the full update list for a matching cityID on every call, so each visible row
		 * triggers one getAllUpdateInfo query.
		 */
		private int getUpdateRatio(MKOLSearchRecord record) {
			ArrayList<MKOLUpdateElement> updates = mOffline.getAllUpdateInfo();
			if (updates != null) {
				for (MKOLUpdateElement element : updates) {
					if (element.cityID == record.cityID) {
						return element.ratio;
					}
				} 
			}
			return -1;
		}
	}

	private ExpandableListView.OnGroupClickListener allGroupClick = new ExpandableListView.OnGroupClickListener() {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			MKOLSearchRecord record = allCityListAdapter.getGroup(groupPosition);
			startOfflineMap(record);
			// Returning false leaves the default handling in place, so the group still expands or
			// collapses after startOfflineMap runs.
			return false;
		}
	};
	private ExpandableListView.OnChildClickListener allChildClick = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			MKOLSearchRecord record = allCityListAdapter.getChild(groupPosition, childPosition);
			startOfflineMap(record);
			return false;
		}
	};

	private void startOfflineMap(final MKOLSearchRecord record) {
		// The dialog appears only for records that carry a package and for which hasUndefined is
		// true; any other click does nothing here.
		if (hasDataPkgType(record) && hasUndefined(record)) {
			MessageBox.showConfirmDialog(this, "确定要下载[" + record.cityName + "]吗?", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					mOffline.start(record.cityID);
					// After starting, the view switches to the local panel and both lists are
					// rebuilt, so the new package appears at once.
					clickLocalMapListButton(null);
					updateView();
				}
			});
		}
	}

	/**
	 * True when no update record exists for the city, or when the matching record has ratio 0 or
	 * status SUSPENDED. A record with ratio 60 that is not suspended returns false, so
	 * startOfflineMap offers no download for it.
	 */
	private boolean hasUndefined(MKOLSearchRecord record) {
		boolean undefined = true;
		ArrayList<MKOLUpdateElement> updates = mOffline.getAllUpdateInfo();
		if (updates != null) {
			for (MKOLUpdateElement element : updates) {
				if (element.cityID == record.cityID) {
					undefined = element.ratio == 0 || element.status == MKOLUpdateElement.SUSPENDED;
					break;
				}
			}
		}
		return undefined;
	}

	private static boolean hasDataPkgType(MKOLSearchRecord record) {
		return record.cityType == 0 || record.cityType == 2;
	}

	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent,View view,int position,long id){
			MKOLUpdateElement item = lAdapter.getItem(position);
			// initViewItem tags each row's operate panel with its cityID, so this lookup finds
			// that row's panel and toggles whether it is shown.
			View operate = view.findViewWithTag(item.cityID);
			operate.setVisibility(operate.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
	};

	public void clickCityListButton(View view) {
		LinearLayout cl = (LinearLayout) findViewById(R.id.citylist_layout);
		LinearLayout ll = (LinearLayout) findViewById(R.id.localmap_layout);
		ll.setVisibility(View.GONE);
		cl.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Also called with a null view from onCheckedChanged and after a download starts; the view
	 * argument is not read.
	 */
	public void clickLocalMapListButton(View view) {
		LinearLayout cl = (LinearLayout) findViewById(R.id.citylist_layout);
		LinearLayout ll = (LinearLayout) findViewById(R.id.localmap_layout);
		ll.setVisibility(View.VISIBLE);
		cl.setVisibility(View.GONE);
	}
	
	
	public void search(View view) {
		ArrayList<MKOLSearchRecord> records = mOffline.searchCity(cityName.getText().toString());
		if (records == null || records.size() != 1) {
			return;
		}

	}
	
	
	private MKOfflineMapListener offlineMap = new MKOfflineMapListener() {
		@Override
		public void onGetOfflineMapState(int type, int state) {
			// For type 0 the state value is passed to getUpdateInfo as the city ID. Progress
			// redraws the local list, and once ratio reaches 100 the city list is redrawn as well.
			switch (type) {
			case 0: {
				MKOLUpdateElement update = mOffline.getUpdateInfo(state);
				if (update != null) {
					lAdapter.notifyDataSetChanged();
					updateView();
					if (update.ratio == 100) {
						allCityListAdapter.notifyDataSetChanged();
					}
				}
			}
				break;
			case 4:
				// 有新离线地图安装
				MKOLUpdateElement e = mOffline.getUpdateInfo(state);
				if (e != null) {
					Log.d("OfflineDemo", String.format("%d has new offline map: ", e.cityID));
				}
				break;
			case 6:
				// For type 6 the state value is logged as a count.
				Log.d("OfflineDemo", String.format("add offlinemap num:%d", state));
				break;
			}
		}
	};

	/**
	 * Reloads the update records into the local adapter, then notifies the city list so that each
	 * row recomputes its label through getUpdateRatio.
	 */
	public void updateView() {
		localMapList = mOffline.getAllUpdateInfo();
		if (localMapList == null) {
			localMapList = new ArrayList<MKOLUpdateElement>();
		}
		lAdapter.clear();
		lAdapter.addAll(localMapList);
		allCityListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		// Lifecycle calls are forwarded to the MapView built in onCreate.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * Renders one row per update record, inflating a new view each time without reusing
	 * convertView.
	 */
	public class LocalMapAdapter extends BaseListAdapter<MKOLUpdateElement> {

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			MKOLUpdateElement e = getItem(index);
			View view = View.inflate(MapOfflineActivity.this, R.layout.baidumap_offline_down, null);
			initViewItem(view, e);
			return view;
		}

		void initViewItem(View view, final MKOLUpdateElement e) {
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView pkgSize = (TextView) view.findViewById(R.id.pkgSize);
			TextView ratio = (TextView) view.findViewById(R.id.ratio);
			LinearLayout operate = (LinearLayout) view.findViewById(R.id.operate);
			Button display = (Button) view.findViewById(R.id.display);
			Button update = (Button) view.findViewById(R.id.update);
			Button remove = (Button) view.findViewById(R.id.remove);

			title.setText(e.cityName);
			pkgSize.setText(formatDataSize(e.size));
			ratio.setText("已下载" + e.ratio + "%");
			// Tagging the panel with the city ID lets itemClick locate it later with
			// findViewWithTag.
			operate.setTag(e.cityID);
			boolean finished = e.ratio == 100;
			// Unfinished packages show their operate panel from the start, and finished ones hide
			// it; a row click toggles it either way.
			operate.setVisibility(finished ? View.GONE : View.VISIBLE);
			display.setEnabled(finished);
			// The update button follows the record's update flag, and clicking it restarts the
			// download for the city and then refreshes the lists.
			update.setEnabled(e.update);

			display.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			update.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOffline.start(e.cityID);
					updateView();
				}
			});
			remove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removing a package needs confirmation, and after removal updateView drops
					// the row from the list.
					MessageBox.showConfirmDialog(MapOfflineActivity.this,"离线地图能为你节省流量，确定要删除[" + e.cityName + "]吗?", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									mOffline.remove(e.cityID);
									updateView();
								}
							});
				}
			});
		}
	}

	/**
	 * Treats size as bytes, with integer kilobytes below 1 MiB and one decimal place above. For
	 * example, 512000 gives "500K", 1572864 gives "1.5M", and 1000 gives "0K".
	 */
	public String formatDataSize(int size) {
		String ret = "";
		if (size < (1024 * 1024)) {
			ret = String.format(Locale.getDefault(), "%dK", size / 1024);
		} else {
			ret = String.format(Locale.getDefault(), "%.1fM", size / (1024 * 1024.0));
		}
		return ret;
	}

	@Override
	protected void onDestroy() {
		// The offline manager is destroyed before the MapView whose controller it was initialised
		// with.
		mOffline.destroy();
		mMapView.destroy();
		super.onDestroy();
	}

}
