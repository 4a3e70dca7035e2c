/*
 * OrmLite entity stored in the table lg_dilivery_location, with one row per GPS fix holding its
 * type, coordinates and radius.
 */
package com.syrazo.hytwms.entity.delivery;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "lg_dilivery_location")
public class LgDiliveryLocation {
	/**
	 * The GpsDate string is the primary key, so two fixes with the same GpsDate text map to the
	 * same row.
	 */
	@DatabaseField(id = true)
	public String GpsDate;
	
	@DatabaseField
	public int LocationType;
	
	@DatabaseField
	public double Longitude;
	
	@DatabaseField
	public double Latitude;
	
	@DatabaseField
	public float Radius;

	@Override
	public String toString() {
		return "LgDiliveryLocation [GpsDate=" + GpsDate + ", LocationType="
				+ LocationType + ", Longitude=" + Longitude + ", Latitude="
				+ Latitude + ", Radius=" + Radius + "]";
	}
}
