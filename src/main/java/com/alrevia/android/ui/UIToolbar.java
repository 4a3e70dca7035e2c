/*
 * Like UINavigationBar, a LinearLayout with only the Context constructor, so it is built in code.
 */
package com.alrevia.android.ui;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 工具栏，放在UINavigationController的导航栏下方
 */
public class UIToolbar extends LinearLayout {

    public UIToolbar(Context context) {
        super(context);
    }
}
