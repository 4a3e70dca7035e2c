/* Stand-in for the Baidu map SDK (not served by any registry): a share link answer (no share links are asked for here). */
package com.baidu.mapapi.search;

/**
 * Empty in this stub, while the Baidu SDK class carries the share link's data.
 */
public class MKShareUrlResult {
}
