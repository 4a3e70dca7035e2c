/* Stand-in for the Baidu map SDK (not served by any registry): taps on a popup's parts. */
package com.baidu.mapapi.map;

public interface PopupClickListener {
    /** index: the tapped part's place in the bitmaps given to showPopup */
    void onClickedPopup(int index);
}
