/*
 * Keeps a TabHost and a ViewPager showing the same index. The constructor installs this object as
 * the tab listener, the pager's adapter and the pager's page listener. Each addTab appends to both
 * the tabs list and the TabHost, so tab index i and page i stay matched. A tab change moves the
 * pager with setCurrentItem, and a page selection moves the TabHost with setCurrentTab, always to
 * the same index. Tabs must be added only through addTab, or the two sides lose step.
 */
package com.alrevia.android.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * 把TabHost和ViewPager连在一起：每个Tab对应一页，页中是该Tab的Fragment。选择Tab会翻到对应页，
 * 翻页也会选中对应Tab
 */
public class TabPagerAdapter extends FragmentPagerAdapter
        implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

    private final Context context;
    private final TabHost tabHost;
    private final ViewPager viewPager;
    private final List<TabInfo> tabs = new ArrayList<TabInfo>();

    private static final class TabInfo {
        final Class<?> clss;
        final Bundle args;

        TabInfo(Class<?> clss, Bundle args) {
            this.clss = clss;
            this.args = args;
        }
    }

    /**
     * The tab content is an empty view: the pages show the fragments.
     */
    private static class EmptyTabFactory implements TabHost.TabContentFactory {
        private final Context context;

        EmptyTabFactory(Context context) {
            this.context = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(context);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    public TabPagerAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
        super(activity.getSupportFragmentManager());
        this.context = activity;
        this.tabHost = tabHost;
        this.viewPager = pager;
        this.tabHost.setOnTabChangedListener(this);
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
    }

    /**
     * 添加一个Tab，页面为fragmentClass的新实例，args为其参数（可为null）
     */
    public void addTab(TabHost.TabSpec tabSpec, Class<?> fragmentClass, Bundle args) {
        // TabHost refuses a spec whose content is not set, so the factory is attached before
        // addTab.
        tabSpec.setContent(new EmptyTabFactory(context));
        tabs.add(new TabInfo(fragmentClass, args));
        tabHost.addTab(tabSpec);
        // Tells the ViewPager that getCount grew, so the new page can be shown.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo info = tabs.get(position);
        // FragmentPagerAdapter calls getItem only when it holds no fragment for the position.
        // Fragment.instantiate builds a new instance through the class's public no-argument
        // constructor and sets args as its arguments.
        return Fragment.instantiate(context, info.clss.getName(), info.args);
    }

    @Override
    public void onTabChanged(String tabId) {
        viewPager.setCurrentItem(tabHost.getCurrentTab());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        tabHost.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
