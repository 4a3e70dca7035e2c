/*
 * Stand-in for the Baidu map SDK (not served by any registry): the SDK's engine, made once by the
 * application and handed to MapView and MKSearch; here it only holds the application context.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    private final Context context;

    public BMapManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }
}
