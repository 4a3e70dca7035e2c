/*
 * Base layout for the cached-cart views, which hand every user action to the screen that hosts
 * them. On construction the view's Context is kept as mShoppingCart when it implements
 * IShoppingCart. Subclasses then call that interface to delete, change quantities, check, refresh
 * or add gifts rather than changing cart data themselves.
 */
package com.syrazo.hytwms.view.cart.cache;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.syrazo.hytwms.entity.cart.CBCrShoppingCartItem;
import com.syrazo.hytwms.entity.cart.CBSpPromotionGift;
import com.syrazo.hytwms.entity.cart.CrShoppingCart;
import com.syrazo.hytwms.entity.cart.CrShoppingCartGroup;
import com.syrazo.hytwms.entity.cart.CrShoppingCartGroupPromotion;

public abstract class CacheCartItem extends LinearLayout {

	/**
	 * Stays null when the Context does not implement IShoppingCart, so callers test it before use.
	 */
	protected IShoppingCart mShoppingCart;

	public CacheCartItem(Context context) {
		super(context);
		initView(context);
	}

	public CacheCartItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		if (context instanceof IShoppingCart) {
			mShoppingCart = (IShoppingCart) context;
		}
	}

	/**
	 * Callbacks the host implements; the views pass in the cart entities they show and the new
	 * values the user picked.
	 */
	public interface IShoppingCart {
		/** 删除购物车 **/
		public void onRemoveShopCartGroup(CrShoppingCartGroup shopCartGroup, CrShoppingCartGroupPromotion promotion);

		/** 赠品选择 **/
		public void startProductPromotionGiftActivity(CrShoppingCartGroupPromotion prom);

		/** 删除赠品 **/
		public void onRemoveGift(CBSpPromotionGift usedGift);

		/** 修改购物车中组合商品数量 **/
		public void onUpdateGroupQuantity(CrShoppingCartGroup shopCartGroup, int value);

		/** 修改购物车中商品数量 **/
		public void onUpdateItemsQuantity(CBCrShoppingCartItem item, int value);

		/** 删除购物车中商品 **/
		public void onRemoveCartItem(CBCrShoppingCartItem cartItem);

		/** 勾选组合商品 **/
		public void onCheckedGroupItem(CrShoppingCartGroup shopCartGroup, boolean isChecked);

		/** 勾选购物车商品 **/
		public void onCheckedItem(CBCrShoppingCartItem item, boolean isChecked);

		/** 刷新购物车 **/
		public void onRefreshCart(CrShoppingCart shoppingCart);

		/**
		 * Varargs, so one call can add several products by their system numbers.
		 */
		public void onAddProductsToShopCartCache(int... productSysNos);

		/** 增加赠品 **/
		public void addGiftToShopCart(CBSpPromotionGift gift);

	}

}
