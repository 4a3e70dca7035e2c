package com.syrazo.hytwms.entity.cart;

import java.io.Serializable;
import java.math.BigDecimal;

/** 赠品 */
public class SpPromotionGift implements Serializable {
	/** 系统编号 */
	public int SysNo;
	/** 促销编号 */
	public int PromotionSysNo;
	/** 产品编号 - 赠品 */
	public int ProductSysNo;
	/** 产品名称 */
	public String ProductName;
	/** 最大出售数量 */
	public int MaxSaleQuantity;
	/** 已使用出售数量 */
	public int UsedSaleQuantity;
	/** 要求最小金额 */
	public BigDecimal RequirementMinAmount;
	/** 要求最大金额 */
	public BigDecimal RequirementMaxAmount;
	/** 采购价 */
	public BigDecimal PurchasePrice;
}
