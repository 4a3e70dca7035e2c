/* Stand-in for the Baidu map SDK (not served by any registry): the own position to draw. */
package com.baidu.mapapi.map;

public class LocationData {
    public double latitude;
    public double longitude;
    /** metres */
    public float accuracy;
    /** degrees */
    public float direction;
}
