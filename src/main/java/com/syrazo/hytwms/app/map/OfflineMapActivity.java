/*
 * Builds a two-tab screen in which TabPagerAdapter keeps a TabHost and a ViewPager in step. The
 * first tab holds the download-management fragment and the second the city-list fragment, and both
 * fragment classes are empty. setup must run on the TabHost before addTab, and each indicator is a
 * TextView inflated by createTabView.
 */
package com.syrazo.hytwms.app.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.widget.TabHost;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.alrevia.android.adapter.TabPagerAdapter;

public class OfflineMapActivity extends FragmentActivity {
    private TabHost mTabHost;
    private ViewPager mViewPager;
    private TabPagerAdapter mTabsAdapter;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_offline_tabs);

        mTabHost = (TabHost)findViewById(android.R.id.tabhost);
        // A TabHost found by id must have setup called before any tab spec is added.
        mTabHost.setup();

        mViewPager = (ViewPager)findViewById(R.id.pager);
        // An offscreen limit of 1 keeps the neighbouring page alive, and with two pages that means
        // both stay created.
        mViewPager.setOffscreenPageLimit(1);

        mTabsAdapter = new TabPagerAdapter(this,mTabHost, mViewPager);
		mTabsAdapter.addTab(createTabView(mTabHost, "下载管理"), DownloadManagerFragment.class, null);
		mTabsAdapter.addTab(createTabView(mTabHost, "城市列表"), CityListFragment.class, null);
	}
    
    private TabHost.TabSpec createTabView(TabHost tabHost,String text){
    	// The indicator is inflated without a parent, so it is attached only through setIndicator.
    	TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.tab_indicator, null);
    	textView.setText(text);
    	return mTabHost.newTabSpec(textView.toString()).setIndicator(textView);
    } 
    
    
    
    public static class CityListFragment extends Fragment {
	}
	
    public static class DownloadManagerFragment extends Fragment {
	}
}
