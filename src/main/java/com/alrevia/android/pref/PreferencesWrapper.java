/*
 * Base for typed preference access: subclasses read and write through the protected default
 * SharedPreferences of the Context given to the constructor.
 */
package com.alrevia.android.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 包装给定Context的默认SharedPreferences
 */
public class PreferencesWrapper {

    protected final SharedPreferences preferences;

    public PreferencesWrapper(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
