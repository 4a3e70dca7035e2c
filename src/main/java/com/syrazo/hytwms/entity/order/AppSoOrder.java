/*
 * Models a sales order as the server returns it: status and payment codes, money amounts as
 * BigDecimal, dates parsed by UTCDateDeserializer, and nested coupons, line items, invoice and
 * receive address. Only getDiscountAmount has behavior; it replaces null discount fields with zero
 * and sums them.
 */
package com.syrazo.hytwms.entity.order;

import com.syrazo.hytwms.entity.cart.SpCoupon;
import com.alrevia.android.libs.jackson.UTCDateDeserializer;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.map.annotate.JsonDeserialize;

/**
 * 销售订单
 */
public class AppSoOrder {
	
	/**
	 * 订单状态, 0:默认 , 1:系统已经取消  ,  27:全部作废, -1:用户申请取消 , -2:系统取消
	 */
	public int Status;

	public int SysNo;
	/**
	 * 流水号
	 */
	public String TransactionSysNo;
	/** 
	 * 订单类型 
	 * 10:P2C 20:B2C 30:淘宝 40:天猫 110:特例订单 120:散客满赠 
	 */
	public int SalesType;

	/**
	 * 付款类型，10:预付, 20:到付
	 */
	public int PaymentType;
	/**
	 * 是否隐藏，0:false 1:true
	 */
	public int IsHiddenToCustomer;

	/**
	 * 原始订单编号
	 */
	public int SalesSysNo;

	/**
	 * BigDecimal fields stay null when the JSON leaves them out, so callers must check them before
	 * doing arithmetic; getDiscountAmount does this only for its three discount fields.
	 */
	public BigDecimal OrderAmount;

	public BigDecimal ProductAmount;

	public BigDecimal ProductDiscountAmount;
	/**
	 * 运费
	 */
	public BigDecimal FreightAmount;

	public BigDecimal FreightDiscountAmount;
	/**
	 * 运费调整
	 */
	public BigDecimal FreightChangeAmount;

	/**
	 * 现金支付
	 */
	public BigDecimal CashPay;
	/**
	 * 惠源币支付
	 */
	public BigDecimal CoinPay;
	/**
	 * 申请售后时间
	 */
	@JsonDeserialize(using=UTCDateDeserializer.class) public Date CancelDate;

	public int CancelUserType;
	public int CancelUserSysNo;
	/**
	 * 服务单审核日期
	 */
	@JsonDeserialize(using=UTCDateDeserializer.class) public Date AuditorDate;
	public int AuditorSysNo;
	/** 
	 * 订单来源(【库存关联表】所有支持来源如：WMS接口、B2C、POS、PDA等) WMS接口=8
	 */
	public int OrderSource;
	/**
	 * 销售单号（原OTA订单号）
	 */
	public int OrderSourceSysNo;
	public int OrderCreatorSysNo;
	/**
	 * 支付状态 , 10:待付款, 20:已付款 , 30:已退款
	 */
	public int PayStatus;

	public int InvoiceSysNo;

	public int DefaultWarehouseSysNo;

	public int CustomerSysNo;

	public int ReceiveAddressSysNo;//收件人地址 

	public int DeliveryTypeSysNo;

	public String DeliveryTypeName;//配送方式
	public String DeliveryTime;

	public int ContactBeforeDelivery;

	public int PayTypeSysNo;

	public String PaymentTypeName;//付款方式
	public String DeliveryRemarks;

	public String InternalRemarks;

	public String CreditCardNumber;

	public int RequiredCardNumber;

	public String CustomerMessage;

	public String VoucherNo;
	/**
	 * 是否在线支付,Y:是; N:否
	 */
	public String OnlineStatus;

	public BigDecimal CouponAmount;
	/**
	 * 订单使用的促销信息 （用逗号隔开）
	 */
	public String UsedPromotions;

	public String Remarks;

	@JsonDeserialize(using=UTCDateDeserializer.class) public Date CreateDate;

	public int LastUpdateBy;

	@JsonDeserialize(using=UTCDateDeserializer.class) public Date LastUpdateDate;
	@JsonDeserialize(using=UTCDateDeserializer.class) public Date Stamp;
	/**
	 * 订单的优惠券信息信息
	 */
	public List<SpCoupon> AppSpCoupons;
	/**
	 * 订单的商品
	 */
	public List<AppSoOrderItem> OrderItemList;

	/**
	 * 发票信息
	 */
	public AppFnInvoice OrderInvoice;

	/**
	 * A nested address object; fields marked JsonIgnore in SoReceiveAddress are not filled from
	 * the JSON.
	 */
	public SoReceiveAddress ReceiveAddress;

	/**
	 * Sums the product, order and freight discounts. Each null field is first overwritten with
	 * zero on this object, so the call changes the order itself; for example 5 + null + 2 gives 7
	 * and leaves OrderDiscountAmount set to 0.
	 */
	public BigDecimal getDiscountAmount() {

		ProductDiscountAmount = ProductDiscountAmount == null ? BigDecimal.ZERO : ProductDiscountAmount;
		OrderDiscountAmount = OrderDiscountAmount == null ? BigDecimal.ZERO : OrderDiscountAmount;
		FreightDiscountAmount = FreightDiscountAmount == null ? BigDecimal.ZERO : FreightDiscountAmount;
		
		// BigDecimal.add keeps the larger scale of its two operands, so 5.00 plus 2 gives 7.00.
		return ProductDiscountAmount.add(OrderDiscountAmount).add(FreightDiscountAmount);
	}

	/**
	 * Declared after the method but still an ordinary public field that Jackson fills; it is the
	 * middle addend in getDiscountAmount.
	 */
	public BigDecimal OrderDiscountAmount;
}
