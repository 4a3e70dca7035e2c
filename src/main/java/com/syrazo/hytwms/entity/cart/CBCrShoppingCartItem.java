package com.syrazo.hytwms.entity.cart;

import java.math.BigDecimal;
import java.util.List;

/**
 * 带额外展示数据的购物车商品
 * 
 */
public class CBCrShoppingCartItem extends CrShoppingCartItem {
	/** 商品售价 */
	public BigDecimal SalesUnitPrice;
	/** 商品详细信息 */
	public String Specification;
	/** 商品图片 */
	public String Thumbnail;
	/** 商品优惠提示 */
	public List<SpPromotionHint> PromotionHints;
	/** 优惠金额 */
	public BigDecimal DiscountAmount;
	/** 商品总额 */
	public BigDecimal SaleTotalAmount;
}
