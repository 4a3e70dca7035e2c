package com.syrazo.hytwms.entity.order;

import java.math.BigDecimal;

/**
 * One entry of AppSoOrder.OrderItemList. BigDecimal fields stay null when missing from JSON, while
 * int fields such as Quantity default to 0.
 */
public class AppSoOrderItem {
	
	public int SysNo;
	
	public String TransactionSysNo;
	
	/** 订单编号 */
	public int OrderSysNo;
	/** 商品编号 */
	public int ProductSysNo;
	/** 商品组合码:购买组合编号 */
	public String GroupCode;
	/** 购买组合名称 */
	public String GroupName;
	/** 原价 */
	public BigDecimal OriginalPrice;
	/** 单价 */
	public BigDecimal SalesUnitPrice;
	/** 数量 */
	public int Quantity;
	/** 实际数量 */
	public int RealStockOutQuantity;
	/** 总金额 */
	public BigDecimal SalesAmount;
	/** 折扣金额 */
	public BigDecimal DiscountAmount;
	/** 产品名称 */
	public String ProductName;
	/** 调整价格 */
	public BigDecimal ChangeAmount;
	/** 图片 */
	public String ProductImage;
	/** 商品销售类型  0:未知或不限制 10:普通商品 20:串 30:套餐 */
	public int ProductSalesType;
	/** 商品销售类型编号 */
	public int ProductSalesTypeSysNo;
	/** 使用的促销 */
	public String UsedPromotions;
}
