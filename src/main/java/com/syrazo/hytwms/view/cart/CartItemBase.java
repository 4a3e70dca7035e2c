/*
 * LinearLayout base for the cart row views; each subclass reports the cart returned by a server
 * request through the one stored listener, so the owner can redraw.
 */
package com.syrazo.hytwms.view.cart;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.syrazo.hytwms.entity.cart.CrShoppingCart;

public abstract class CartItemBase  extends LinearLayout{
    public CartItemBase(Context context) {
        super(context);
    }

    public CartItemBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null until set; every subclass checks for null before calling it.
     */
    protected OnRefreshCartListener refreshListener;

    public void setOnRefreshListener(OnRefreshCartListener listener) {
        this.refreshListener=listener;
    }
    public static interface OnRefreshCartListener {
        public void onRefreshCart(CrShoppingCart cart);
    }
}
