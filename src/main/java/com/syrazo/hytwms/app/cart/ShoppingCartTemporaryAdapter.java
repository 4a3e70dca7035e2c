/*
 * Lists the cart's groups for ShoppingCartTemporaryActivity, which fills the list through clear
 * and addAll in refreshCart. Each row reuses the recycled view when one is given, or else inflates
 * cache_cart_item. bindView then hands the group to the header view, and its items with the IsLock
 * flag to the product view.
 */
package com.syrazo.hytwms.app.cart;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.entity.cart.CrShoppingCartGroup;
import com.syrazo.hytwms.view.cart.cache.CacheCartItemHeaderView;
import com.syrazo.hytwms.view.cart.cache.CacheCartItemProductView;
import com.alrevia.android.adapter.BaseListAdapter;

public class ShoppingCartTemporaryAdapter extends BaseListAdapter<CrShoppingCartGroup> {
	private LayoutInflater inflater;

	public ShoppingCartTemporaryAdapter(ShoppingCartTemporaryActivity activity) {
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		CrShoppingCartGroup shoppingCartGroup = getItem(position);
		if (view == null) {
			// Inflated without a parent, so layout params on the row's root are not resolved
			// against the list.
			view = inflater.inflate(R.layout.cache_cart_item, null);
		}
		bindView(view, shoppingCartGroup);
		return view;
	}

	private void bindView(View view, CrShoppingCartGroup shoppingCartGroup) {
		CacheCartItemHeaderView itemHeaderView = (CacheCartItemHeaderView) view.findViewById(R.id.cartItemHeaderView1);
		itemHeaderView.setCrShoppingCartGroup(shoppingCartGroup);

		CacheCartItemProductView itemProductView = (CacheCartItemProductView) view.findViewById(R.id.cartItemProductView1);
		itemProductView.setPromotionProductList(shoppingCartGroup.ShoppingCartItems, shoppingCartGroup.IsLock);
	}

}
