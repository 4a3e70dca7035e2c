/* Stand-in for the Baidu map SDK (not served by any registry): a place search's answer (no place search is made here). */
package com.baidu.mapapi.search;

public class MKPoiResult {
}
