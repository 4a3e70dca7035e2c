/* Stand-in for the Baidu map SDK (not served by any registry): a geocoded address. */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {
    public GeoPoint geoPt;
}
