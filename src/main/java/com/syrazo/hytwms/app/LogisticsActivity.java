/*
 * Common base for the app's screens: subclasses get a finish-on-click listener for the nav bar and
 * getApplicationContext typed as LogisticsApplication.
 */
package com.syrazo.hytwms.app;

import android.view.View;

import com.alrevia.android.app.BaseActivity;

/**
 * Base of the app's screens: the nav-bar back handler and typed access to the application.
 */
public class LogisticsActivity extends BaseActivity {
	/**
	 * Resolved per instance, so each subclass logs under its own simple name.
	 */
	protected final String TAG = getClass().getSimpleName();

	/** Closes the screen; given to NavBarView.setCustomLeft. */
	protected View.OnClickListener backClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	public LogisticsApplication getApplicationContext() {
		return (LogisticsApplication) super.getApplicationContext();
	}
}
