/* Stand-in for the Baidu map SDK (not served by any registry): a transit plan (no transit is planned here). */
package com.baidu.mapapi.search;

/**
 * Empty in this stub, while the Baidu SDK class carries the plan's data.
 */
public class MKTransitRoutePlan {
}
