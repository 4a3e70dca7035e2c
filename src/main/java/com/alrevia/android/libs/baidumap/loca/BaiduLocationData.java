/*
 * Serializable snapshot of one location result, filled field by field by BaiduLocationClient and
 * carried as an intent extra to receivers; isSuccessCode decides whether the result is usable.
 */
package com.alrevia.android.libs.baidumap.loca;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class BaiduLocationData implements Serializable {

	public static final List<Integer> successCode = Arrays.asList(61, 66, 68, 161);
	
	public int scanSpan;
	public String locTime;
	public int locType;
	public double latitude;
	public double longitude;
	public float radius;
	public boolean cached;
	public String dateCreated;
	
	public boolean isErrorCode() {
		return ! isSuccessCode();
	}
	
	/**
	 * True only when locType is in successCode, the result does not repeat the previous time, and
	 * both coordinates are strictly positive; a latitude of 0 or below therefore counts as an
	 * error.
	 */
	public boolean isSuccessCode() {
		return successCode.contains(this.locType)
				&& ! this.cached
				&& this.latitude > 0
				&& this.longitude > 0;
	}
	
	@Override
	public String toString() {
		return "BaiduLocationData [scanSpan=" + scanSpan + ", locTime="
				+ locTime + ", locType=" + locType + ", latitude=" + latitude
				+ ", longitude=" + longitude + ", radius=" + radius
				+ ", cached=" + cached + ", dateCreated=" + dateCreated + "]";
	}
	
}
