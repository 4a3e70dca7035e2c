/*
 * Settings screen that shows and toggles the data traffic preference, displays the app version
 * name, and routes taps to the password change flow, offline maps, the update check service and
 * the about screen. The data traffic flag is kept in the default SharedPreferences under
 * KEY_DATA_TRAFFIC_OPEN and defaults to true when it was never set. trafficOpen mirrors the stored
 * flag, so each toggle flips the field, updates the button and writes the new value.
 */
package com.syrazo.hytwms.app.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.app.LogisticsActivity;
import com.syrazo.hytwms.app.map.MapOfflineActivity;
import com.syrazo.hytwms.config.HytClientUrl;
import com.syrazo.hytwms.upgrade.VersionServiceManager;
import com.syrazo.hytwms.view.NavBarView;
import com.alrevia.android.util.AndroidUtils;

/**
 * APP设置
 */
public class SettingActivity extends LogisticsActivity implements View.OnClickListener {

    /**
     * Preference key for the data traffic flag; reading it defaults to true when the key is
     * absent.
     */
    public static final String KEY_DATA_TRAFFIC_OPEN = "pref_data_traffic_open";
	
	private ToggleButton tbUploadPref;
	private TextView appVersion;
	
	boolean trafficOpen;
	SharedPreferences sharedPref;
	NavBarView navbarView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		
		this.sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		
		navbarView  = (NavBarView)findViewById(R.id.navBarView1);
		navbarView.setCustomLeft(R.drawable.nav_back, backClick);
		
		tbUploadPref = (ToggleButton)findViewById(R.id.pref_data_traffic_open);
		appVersion = (TextView)findViewById(R.id.app_version);
		
		tbUploadPref.setOnClickListener(this);
		
		findViewById(R.id.upload_type).setOnClickListener(this);
		findViewById(R.id.passwordChange).setOnClickListener(this);
		findViewById(R.id.map_offlin).setOnClickListener(this);
		findViewById(R.id.check_update).setOnClickListener(this);
		findViewById(R.id.about).setOnClickListener(this);
		
		trafficOpen  = sharedPref.getBoolean(KEY_DATA_TRAFFIC_OPEN, true);
		tbUploadPref.setChecked(trafficOpen);
		PackageInfo packInfo = AndroidUtils.getPackageInfo(this);
		appVersion.setText(getString(R.string.app_version, packInfo.versionName));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upload_type:
		// Both the settings row and the toggle itself flip the setting, so tapping either has the
		// same effect.
		case R.id.pref_data_traffic_open:
			clickUploadType();
			break;
		case R.id.passwordChange:
			// A password change always starts at the verification screen, which then hands on to
			// PasswordChangeActivity.
			startActivity(new Intent(this, PasswordAuthActivity.class));
			break;
		case R.id.map_offlin:
			startActivity(new Intent(this, MapOfflineActivity.class));
			break;
		case R.id.check_update:
			// Starts the version service with the CheckUpdate URL; this screen does not wait for
			// or handle the outcome.
			VersionServiceManager.startService(this, HytClientUrl.CheckUpdate);
			break;
		case R.id.about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		default:
			break;
		}
	}

	private void clickUploadType() {
		// The field is flipped first so that it matches what setDataTrafficOpen writes; for
		// example, true becomes false, the button unchecks and false is stored.
		trafficOpen = !trafficOpen;
		setDataTrafficOpen(trafficOpen);
	}
	
	private void setDataTrafficOpen(boolean open) {
		tbUploadPref.setChecked(trafficOpen);
		
		SharedPreferences.Editor prefEdit = sharedPref.edit();
		prefEdit.putBoolean(KEY_DATA_TRAFFIC_OPEN, open);
		// commit writes synchronously, so the new value is stored before this method returns.
		prefEdit.commit();
	}
}
