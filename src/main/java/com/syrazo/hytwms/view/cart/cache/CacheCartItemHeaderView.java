/*
 * Holds the promotion headers of one cart group, stacked vertically, one CacheCartItemHeaderItem
 * per group promotion. setCrShoppingCartGroup first removes all children, which also drops the
 * header and product views inflated from cache_cart_item_header in the constructor. It then adds a
 * newly built header for each promotion.
 */
package com.syrazo.hytwms.view.cart.cache;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.entity.cart.CrShoppingCartGroup;
import com.syrazo.hytwms.entity.cart.CrShoppingCartGroupPromotion;

/**
 * 购物车购物车列表
 */
public class CacheCartItemHeaderView extends CacheCartItem {

	CacheCartItemProductView itemProductView;
	LinearLayout itemHeaderView;

	public CacheCartItemHeaderView(Context context) {
		this(context, null);
	}

	public CacheCartItemHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(getContext()).inflate(R.layout.cache_cart_item_header, this);
		itemHeaderView = (LinearLayout) findViewById(R.id.cartItemHeaderView1);
		itemProductView = (CacheCartItemProductView) findViewById(R.id.cartItemProductView1);
	}

	public void setCrShoppingCartGroup(CrShoppingCartGroup shoppingCartGroup) {
		removeAllViews();
		addGroupPromotions(shoppingCartGroup);
	}

	/**
	 * Each header gets full width and wrapped height and receives both the promotion and its
	 * group; a null promotion list adds nothing.
	 */
	protected void addGroupPromotions(CrShoppingCartGroup shoppingCartGroup) {
		if (shoppingCartGroup.GroupPromotions != null) {
			for (CrShoppingCartGroupPromotion prom : shoppingCartGroup.GroupPromotions) {
				CacheCartItemHeaderItem cartItemPromotion = new CacheCartItemHeaderItem(getContext());
				cartItemPromotion.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				cartItemPromotion.setPromotion(prom, shoppingCartGroup);
				addView(cartItemPromotion);
			}
		}
	}
}
