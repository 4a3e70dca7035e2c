/* Stand-in for the Baidu map SDK (not served by any registry): a city of the offline catalogue. */
package com.baidu.mapapi.map;

import java.util.ArrayList;

public class MKOLSearchRecord {
    public int cityID;
    public String cityName;
    /** bytes */
    public int size;
    /** 0 the country package, 1 a province (its cities in childCities), 2 a city */
    public int cityType;
    public ArrayList<MKOLSearchRecord> childCities;
}
