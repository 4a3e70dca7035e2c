/*
 * Stores and reads delivery-location records in the local database. The constructor opens the
 * helper, and each method fetches the ORMLite DAO for LgDiliveryLocation with a String id.
 * SQLExceptions are printed and swallowed, so callers get no signal of failure. Writes that fail
 * simply leave the table unchanged, and a failed query returns an empty list.
 */
package com.syrazo.hytwms.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.syrazo.hytwms.entity.delivery.LgDiliveryLocation;
import com.alrevia.util.DateUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 描述：配送点数据操作类
 * 
 */
public class LgDiliveryLocationDao {

	private SQLiteDatabase db;
	private DatabaseHelper helper;

	public LgDiliveryLocationDao(Context context) {
		helper = new DatabaseHelper(context);
		// Opening the writable database here runs onCreate or onUpgrade at construction, before
		// any DAO call.
		db = helper.getWritableDatabase();
	}

	/**
	 * 添加一个配送点
	 * 
	 * @param loca
	 */
	public void add(LgDiliveryLocation loca) {
		try {
			Dao<LgDiliveryLocation, String> dao = helper
					.getDao(LgDiliveryLocation.class);
			// A failed insert is printed and dropped, so the caller cannot tell whether the row
			// was stored.
			dao.create(loca);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据id删除配送点
	 * 
	 * @param id
	 */
	public void delete(String id) {
		try {
			Dao<LgDiliveryLocation, String> dao = helper
					.getDao(LgDiliveryLocation.class);
			// Matches on the primary key; an id with no row deletes nothing and raises no error.
			dao.deleteById(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 批量删除集合中的数据
	 * 
	 * @param locaList
	 */
	public void deleteList(List<LgDiliveryLocation> locaList) {
		try {
			Dao<LgDiliveryLocation, String> dao = helper
					.getDao(LgDiliveryLocation.class);
			// Deletes one row per entry. A failure stops the loop, leaving earlier entries deleted
			// and later ones kept. A null list throws NullPointerException, which this catch does
			// not handle.
			for (LgDiliveryLocation loc : locaList) {
				dao.delete(loc);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询GPS时间不早于起始时间的配送点（最多120条）
	 * 
	 * @return
	 */
	public List<LgDiliveryLocation> queryByLastThreeDays() {
		// Created before the try so a failed query returns an empty list rather than null.
		List<LgDiliveryLocation> result = new ArrayList<LgDiliveryLocation>();
		// 查询的起始时间
		String date = DateUtils.formatDateTime(DateUtils.add(new Date(), 0, 0, -7));
		try {
			Dao<LgDiliveryLocation, String> dao = helper.getDao(LgDiliveryLocation.class);
			// The ge test compares GpsDate with the formatted text, so matching relies on the
			// stored values sorting like formatDateTime output. The limit of 120 has no ordering,
			// so when more rows match, SQLite decides which ones come back.
			List<LgDiliveryLocation> locaList = dao.queryBuilder().limit(120L)
					.where().ge("GpsDate", date).query();
			result.addAll(locaList);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
}
