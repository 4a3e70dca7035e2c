/*
 * PopupWindow subclass that adds no members of its own.
 */
package com.syrazo.hytwms.invalid;

import android.widget.PopupWindow;

public class ConfirmAcceptPopupWin extends PopupWindow {

}
