/*
 * Carries a cart's grouped items and its money totals for products, settlement, freight and
 * coupon. Only getDiscountAmount computes anything.
 */
package com.syrazo.hytwms.entity.cart;

import java.math.BigDecimal;
import java.util.List;

public class CrShoppingCart {
	/** 分组商品 */
	public List<CrShoppingCartGroup> ShoppingCartGroups;
	/** 商品总金额 */
	public BigDecimal ProductAmount;
	/** 商品优惠总金额 */
	public BigDecimal ProductDiscountAmount;
	/** 结算金额 */
	public BigDecimal SettlementAmount;
	/** 结算优惠金额 */
	public BigDecimal SettlementDiscountAmount;
	/** 应付运费 */
	public BigDecimal FreightAmount;
	/** 运费优惠 */
	public BigDecimal FreightDiscountAmount;
	/** 优惠券代码 */
	public String CouponCode;
	/** 优惠券优惠金额 */
	public BigDecimal CouponAmount;
	/** 商品分组总优惠 */
	public List<CrShoppingCartGroupPromotion> GroupPromotions;

	/** 商品、结算与运费的优惠总金额，空值按0计 */
	public BigDecimal getDiscountAmount() {
		// Null discount fields are replaced with zero in place, so after a call they are no longer
		// null for other readers. For example, product 5, settlement null and freight 2 gives 7.
		this.ProductDiscountAmount = this.ProductDiscountAmount == null ? BigDecimal.ZERO
				: this.ProductDiscountAmount;
		this.SettlementDiscountAmount = this.SettlementDiscountAmount == null ? BigDecimal.ZERO
				: this.SettlementDiscountAmount;
		this.FreightDiscountAmount = this.FreightDiscountAmount == null ? BigDecimal.ZERO
				: this.FreightDiscountAmount;
		return this.ProductDiscountAmount.add(this.SettlementDiscountAmount)
				.add(this.FreightDiscountAmount);
	}
}
