/*
 * Shows the about screen from the setting_about layout, with a navigation bar whose left button
 * uses the inherited backClick handler.
 */
package com.syrazo.hytwms.app.setting;

import android.os.Bundle;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.app.LogisticsActivity;
import com.syrazo.hytwms.view.NavBarView;

/**
 * 关于我们
 */
public class AboutActivity extends LogisticsActivity {

	private NavBarView navbarView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about);
		
		navbarView  = (NavBarView)findViewById(R.id.navBarView1);
		navbarView.setCustomLeft(R.drawable.nav_back, backClick);
	}
}
