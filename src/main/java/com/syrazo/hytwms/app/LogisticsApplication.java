/*
 * Holds process-wide state: onCreate records the single instance for static access and creates the
 * map engine. The signed-in account lives here in memory only, so it is gone once the process
 * ends.
 */
package com.syrazo.hytwms.app;

import com.baidu.mapapi.BMapManager;
import com.syrazo.hytwms.app.setting.SettingActivity;
import com.syrazo.hytwms.entity.post.UserAccount;
import com.alrevia.android.BaseApplication;

/**
 * The app's Application: holds the signed-in account and the map engine handle.
 */
public class LogisticsApplication extends BaseApplication {
	/**
	 * Null until onCreate has run.
	 */
	private static LogisticsApplication instance;

	/** Map engine, handed to MapView and MKSearch by the map screen. */
	public BMapManager mBMapManager;

	/** The account typed at sign-in, with its plain password (checked again by PasswordAuthActivity). */
	private UserAccount userAccount;

	public static LogisticsApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Created once per process, so every map screen shares this one engine.
		mBMapManager = new BMapManager(this);
	}

	/**
	 * Whether images may be loaded over mobile data (setting screen toggle, default on).
	 */
	public boolean isDataTrafficOpen() {
		return getDefaultSharedPreferences().getBoolean(SettingActivity.KEY_DATA_TRAFFIC_OPEN, true);
	}

	public UserAccount getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(UserAccount userAccount) {
		this.userAccount = userAccount;
	}
}
