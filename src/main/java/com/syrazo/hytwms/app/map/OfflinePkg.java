/*
 * Mutable holder for one offline map package and its child packages; cityType and status start at
 * -1.
 */
package com.syrazo.hytwms.app.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

public class OfflinePkg {
	public int cityID;
	public int cityType = -1;
	public String cityName;
	public int size;
	public int ratio;
	public int status = -1;
	public boolean update;
	public GeoPoint geoPt;
	public int serversize;

	public List<OfflinePkg> childCities;

}
