/*
 * A LinearLayout that can only be built in code: it lacks the AttributeSet constructor that XML
 * inflation needs.
 */
package com.alrevia.android.ui;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 导航栏，放在UINavigationController内容的上方
 */
public class UINavigationBar extends LinearLayout {

    public UINavigationBar(Context context) {
        super(context);
    }
}
