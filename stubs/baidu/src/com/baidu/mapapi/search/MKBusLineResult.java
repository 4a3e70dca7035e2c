/* Stand-in for the Baidu map SDK (not served by any registry): a bus line's answer (no bus search is made here). */
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
