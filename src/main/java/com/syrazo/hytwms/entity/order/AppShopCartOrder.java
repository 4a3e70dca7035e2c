/*
 * Collects the delivery, payment, invoice and discount-code choices of a cart checkout, and
 * errorMsg checks the required choices.
 */
package com.syrazo.hytwms.entity.order;

import android.text.TextUtils;

import org.codehaus.jackson.annotate.JsonIgnore;

public class AppShopCartOrder {

	public int CustomerSysNo;// 客户编号
	public int DeliveryTypeSysNo;// 配送方式编号
	public String DeliveryTime;// 送货时间
	public int ContactBeforeDelivery;// 送货前先打电话 0:false, 1:true
	public int PayTypeSysNo;// 付款方式编号
	public String DeliveryRemarks;// 送货备注
	public String InternalRemarks;// 内部备注
	public FnInvoice Invoice;// 发票
	
	/** 礼品卡卡号 */
	public String CreditCardNumber;
	/** 优惠码 */
	public String CouponCode;
	/** 凭证号码 */
	public String VoucherNo;
	/** 客户留言 */
	public String CustomerMessage;
	
	
	/**
	 * Checks delivery type, then delivery time, then payment type, and returns the message for the
	 * first one that is unset, or null when all three are set. An id of zero or less counts as
	 * unset.
	 */
	@JsonIgnore
	public String errorMsg(){
		if (DeliveryTypeSysNo <= 0) {
			return "请选择配送方式.";
		} else if (TextUtils.isEmpty(DeliveryTime)) {
			return "请选择配送时间.";
		} else if (PayTypeSysNo <= 0) {
			return "请选择支付方式";
		}
		return null;
	}
}
