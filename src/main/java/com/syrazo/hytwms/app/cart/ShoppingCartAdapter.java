/*
 * Adapts the cart's groups to a ListView. Each row shows one group's header and its item list, and
 * both report cart changes to ShoppingCartActivity through OnRefreshCartListener. isEmpty is
 * redefined to mean that no item in any group is checked, and the settlement button relies on
 * this.
 */
package com.syrazo.hytwms.app.cart;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.entity.cart.CBCrShoppingCartItem;
import com.syrazo.hytwms.entity.cart.CrShoppingCartGroup;
import com.syrazo.hytwms.view.cart.CartItemBase;
import com.syrazo.hytwms.view.cart.CartItemHeaderView;
import com.syrazo.hytwms.view.cart.CartItemProductView;
import com.alrevia.android.adapter.BaseListAdapter;

import java.util.List;

public class ShoppingCartAdapter extends BaseListAdapter<CrShoppingCartGroup>
{

	private CartItemBase.OnRefreshCartListener activity;
	private LayoutInflater inflater;

	public ShoppingCartAdapter(ShoppingCartActivity activity)
	{
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Rows are recycled, so the listeners and group data are bound again on every call.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.activity_cart_item, null);

		CrShoppingCartGroup shoppingCartGroup = getItem(position);

		CartItemHeaderView itemHeaderView = (CartItemHeaderView) convertView
				.findViewById(R.id.cartItemHeaderView1);
		itemHeaderView.setOnRefreshListener(activity);
		itemHeaderView.setCrShoppingCartGroup(shoppingCartGroup);

		CartItemProductView itemProductView = (CartItemProductView) convertView
				.findViewById(R.id.cartItemProductView1);
		itemProductView.setOnRefreshListener(activity);
		itemProductView.setPromotionProductList(
				shoppingCartGroup.ShoppingCartItems, shoppingCartGroup.IsLock);

		return convertView;
	}

	/**
	 * 判断是否有选择的商品
	 */
	@Override
	public boolean isEmpty()
	{
		boolean result = true;
		// 获取集合
		List<CrShoppingCartGroup> shoppingCartGroupList = getData();
		for (CrShoppingCartGroup shoppingCartGroup : shoppingCartGroupList)
		{
			// 判断结果是否有空
			if (shoppingCartGroup == null)
				continue;
			
			// 判断是否有选择的商品
			for (CBCrShoppingCartItem shoppingCartItem : shoppingCartGroup.ShoppingCartItems)
			{
				// Only IsChecked == 1 counts as checked. The break leaves just the inner loop, and
				// later groups cannot set result back to true. Groups [null, {0, 1}] give false; a
				// cart where every item is 0 gives true.
				if (shoppingCartItem.IsChecked == 1)
				{
					result = false;
					break;
				}
			}
		}

		return result;
	}

}
