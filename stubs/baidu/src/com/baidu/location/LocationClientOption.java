/* Stand-in for the Baidu location SDK (not served by any registry): the client's settings. */
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Ignored: fixes keep the device's coordinates (see BDLocation). */
    public void setCoorType(String coorType) {
    }

    /** Milliseconds between fixes; read again at each fix, so a later change takes effect. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    /** Ignored: every fix is the device's last known one. */
    public void disableCache(boolean disableCache) {
    }

    /** Ignored: the providers are chosen by setOpenGps alone. */
    public void setPriority(int priority) {
    }
}
