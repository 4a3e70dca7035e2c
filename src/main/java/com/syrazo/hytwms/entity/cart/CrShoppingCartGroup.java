/*
 * Describes one group of cart items with its totals, lock and expired flags and the group's
 * promotions. Promotions here is a plain String, not a list.
 */
package com.syrazo.hytwms.entity.cart;

import java.math.BigDecimal;
import java.util.List;

public class CrShoppingCartGroup {

	/** 分组编码 */
	public String GroupCode;
	/** 分组名称 */
	public String GroupName;
	/** 分组总额 */
	public BigDecimal TotalAmount;
	/** 分组优惠总额 */
	public BigDecimal DiscountAmount;
	/** 组下拥有的商品 */
	public List<CBCrShoppingCartItem> ShoppingCartItems;
	/** 分组锁定 */
	public boolean IsLock;
	/** 商品下架 */
	public boolean IsExpired;
	/** 分组人工促销SysNo */
	public String Promotions;
	/** 分组商品优惠情况 */
	public List<CrShoppingCartGroupPromotion> GroupPromotions;
}
