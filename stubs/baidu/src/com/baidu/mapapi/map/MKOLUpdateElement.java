/* Stand-in for the Baidu map SDK (not served by any registry): a downloaded or downloading city. */
package com.baidu.mapapi.map;

public class MKOLUpdateElement {
    public static final int DOWNLOADING = 1;
    public static final int SUSPENDED = 3;
    public static final int FINISHED = 4;

    public int cityID;
    public String cityName;
    /** bytes */
    public int size;
    /** percent downloaded */
    public int ratio;
    public int status;
    /** a newer package is on offer */
    public boolean update;
}
