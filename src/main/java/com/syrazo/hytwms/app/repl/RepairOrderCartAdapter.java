/*
 * Binds each CrShoppingCartGroup in the list to one row of the repair order cart layout. The row's
 * header view receives the whole group. Its product view receives the group's ShoppingCartItems
 * together with its IsLock flag. Rows handed back by the ListView are reused, so each call
 * overwrites both child views from the current group.
 */
package com.syrazo.hytwms.app.repl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.entity.cart.CrShoppingCartGroup;
import com.syrazo.hytwms.view.cart.cache.CacheCartItemHeaderView;
import com.syrazo.hytwms.view.cart.cache.CacheCartItemProductView;
import com.alrevia.android.adapter.BaseListAdapter;

public class RepairOrderCartAdapter extends BaseListAdapter<CrShoppingCartGroup> {

	private RepairOrderCartActivity activity;
	private LayoutInflater inflater;
	
	public RepairOrderCartAdapter(RepairOrderCartActivity activity) {
		this.activity  = activity;
		this.inflater = LayoutInflater.from(activity);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled row is offered; a reused row already holds
		// both child views, so only their data is replaced below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.repair_order_cart_item, null);
		}
		CrShoppingCartGroup shoppingCartGroup = getItem(position);
		CacheCartItemHeaderView itemHeaderView = (CacheCartItemHeaderView) convertView.findViewById(R.id.cartItemHeaderView1);
		itemHeaderView.setCrShoppingCartGroup(shoppingCartGroup);
		CacheCartItemProductView itemProductView= (CacheCartItemProductView)convertView.findViewById(R.id.cartItemProductView1);
		itemProductView.setPromotionProductList(shoppingCartGroup.ShoppingCartItems,shoppingCartGroup.IsLock);
		return convertView;
	}
}
