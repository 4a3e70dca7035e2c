/*
 * Holds one cart line as read from JSON: product, quantity, promotion strings, original price,
 * flags and grouping.
 */
package com.syrazo.hytwms.entity.cart;

import com.alrevia.android.libs.jackson.UTCDateDeserializer;

import java.math.BigDecimal;
import java.util.Date;

import org.codehaus.jackson.map.annotate.JsonDeserialize;

/**
 * IsChecked, IsExpireReset and IsLock are ints, unlike the boolean flags in CrShoppingCartGroup.
 * CreateDate is read through UTCDateDeserializer, while the other fields use Jackson's default
 * handling.
 */
public class CrShoppingCartItem {

	/** 购物车SysNo */
	public int SysNo;
	/** 客户SysNo */
	public int CustomerSysNo;
	/** 组下商品SysNo */
	public int ProductSysNo;
	/** 组下主商品SysNo */
	public int MasterProductSysNo;
	/** 商品名称 */
	public String ProductName;
	/** 购买数 */
	public int Quantity;
	/** 商品优惠参与信息 */
	public String UsedPromotions;
	/** 商品促销参与信息 */
	public String Promotions;
	/** 参考价，存促销前原价 */
	public BigDecimal OriginPrice;
	/** 是否选中 */
	public int IsChecked;
	/** 是否自动重置过 */
	public int IsExpireReset;
	/** 是否锁定 */
	public int IsLock;
	/** 创建时间 */
	@JsonDeserialize(using = UTCDateDeserializer.class)
	public Date CreateDate;
	/** 商品分组标识 */
	public String GroupCode;
	/** 商品来源类型 */
	public int Source;
	/** 商品销售类型 */
	public int ProductSalesType;
	/** 商品销售类型sysno */
	public int ProductSalesTypeSysNo;
}
