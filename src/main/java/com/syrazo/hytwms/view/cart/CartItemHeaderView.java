/*
 * Builds one CartItemHeaderItem per promotion of a cart group and stacks them vertically. The
 * constructor inflates a layout holding a header and a product list. setCrShoppingCartGroup clears
 * every child first, so after binding the view holds only the promotion headers.
 */
package com.syrazo.hytwms.view.cart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.entity.cart.CrShoppingCartGroup;
import com.syrazo.hytwms.entity.cart.CrShoppingCartGroupPromotion;

public class CartItemHeaderView extends CartItemBase {


    CartItemProductView itemProductView;
    LinearLayout itemHeaderView;

    public CartItemHeaderView(Context context) {
        this(context, null);
    }

    public CartItemHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LayoutInflater.from(getContext()).inflate(R.layout.cart_item_header, this);
        itemHeaderView = (LinearLayout) findViewById(R.id.cartItemHeaderView1);
        itemProductView = (CartItemProductView) findViewById(R.id.cartItemProductView1);
        
    }

    public void setCrShoppingCartGroup(CrShoppingCartGroup shoppingCartGroup) {
        removeAllViews();
        addGroupPromotions(shoppingCartGroup);
    }

    /**
     * Each header gets the same group plus its own promotion. A null GroupPromotions leaves the
     * view empty, while a null group throws.
     */
    protected void addGroupPromotions(CrShoppingCartGroup shoppingCartGroup) {
        if (shoppingCartGroup.GroupPromotions != null) {
            for (CrShoppingCartGroupPromotion prom : shoppingCartGroup.GroupPromotions) {
                CartItemHeaderItem cartItemPromotion = new CartItemHeaderItem(getContext());
                cartItemPromotion.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                // The listener is passed before setPromotion, which copies it on to the gift rows.
                // This view's listener must therefore be set before binding, or the children get
                // null.
                cartItemPromotion.setOnRefreshListener(refreshListener);
                cartItemPromotion.setPromotion(prom,shoppingCartGroup);
                addView(cartItemPromotion);
            }
        }
    }
}
