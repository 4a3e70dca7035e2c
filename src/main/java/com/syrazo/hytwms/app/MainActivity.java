/*
 * Home screen hub: onCreate wires six job buttons to this activity's onClick, which maps each
 * button id to the screen it opens, and starts the location service. Settings are reached through
 * the options menu, opened either by the menu key or by the nav bar's right button. The static
 * helpers either return here with the screens above cleared, or restart sign-in when the session
 * is gone.
 */
package com.syrazo.hytwms.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.app.cart.ShoppingCartTemporaryActivity;
import com.syrazo.hytwms.app.coupon.CustomerQueryActivity;
import com.syrazo.hytwms.app.customer.UserOrderActivity;
import com.syrazo.hytwms.app.delivery.DeliveryListActivity;
import com.syrazo.hytwms.app.map.DeliveryMapActivity;
import com.syrazo.hytwms.app.setting.SettingActivity;
import com.syrazo.hytwms.service.LogisticsLocationService;
import com.syrazo.hytwms.view.NavBarView;

/**
 * Home screen after sign-in: one button per job, settings in the options menu. Starts the GPS
 * upload service.
 */
public class MainActivity extends LogisticsActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hyt_wms);
		NavBarView navbarView = (NavBarView) findViewById(R.id.navBarView1);
		// The home screen has nothing to go back to.
		navbarView.findViewById(R.id.actionbar_back).setVisibility(View.INVISIBLE);
		// For devices without a menu key.
		navbarView.setCustomRight(R.drawable.nav_setting, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openOptionsMenu();
			}
		});
		((Button) navbarView.findViewById(R.id.actionbar_custom)).setText(R.string.action_settings);
		// One listener serves all six buttons and onClick tells them apart by view id, so a new
		// button needs both an entry here and a case below.
		for (int id : new int[] { R.id.btn_delivery, R.id.btn_map, R.id.btn_replorder, R.id.btn_downorder,
				R.id.btn_sell, R.id.btn_coupon }) {
			findViewById(id).setOnClickListener(this);
		}
		// Runs on each creation of the home screen; starting a service that is already running
		// only delivers another start request to it.
		startService(LogisticsLocationService.createIntent(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_delivery:
			startActivity(new Intent(this, DeliveryListActivity.class));
			break;
		case R.id.btn_map:
			startActivity(new Intent(this, DeliveryMapActivity.class));
			break;
		case R.id.btn_replorder:
		case R.id.btn_downorder:
			// UserOrderActivity picks the customer, then opens the order flow of this button.
			startActivity(new Intent(this, UserOrderActivity.class).putExtra(UserOrderActivity.class.getName(),
					v.getId()));
			break;
		case R.id.btn_sell:
			startActivity(ShoppingCartTemporaryActivity.getIntent(this));
			break;
		case R.id.btn_coupon:
			startActivity(new Intent(this, CustomerQueryActivity.class));
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.logistics_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_settings) {
			startActivity(new Intent(this, SettingActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Back to the home screen, closing the screens above it. */
	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		// With CLEAR_TOP, a home screen already in the task is brought forward and every screen
		// above it is finished.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	/** Opens the sign-in screen from any context (the session has expired). */
	public static void reLogin(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		// NEW_TASK is needed because the context may be a service or the application rather than
		// an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
