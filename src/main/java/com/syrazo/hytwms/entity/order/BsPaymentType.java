/*
 * Describes one payment option, with constants for the two documented payment types. The nested
 * Param carries the delivery type used when asking for the payment options.
 */
package com.syrazo.hytwms.entity.order;

public class BsPaymentType {
	/**
	 * @ApiParam(name="PaymentType", value="PaymentType", required=true)
	 * */
	public int PaymentType;
	/**
	 * @ApiParam(name="PaymentName", value="PaymentName", required=true)
	 * */
	public String PaymentName;
	public int SysNo;
	public int DisplayOrder;
	/**
	 * @ApiParam(name="RequiredCardNumber", value="RequiredCardNumber", required=true)
	 * 是否需要输入礼品卡卡号:0:非；1是
	 * */
	public int RequiredCardNumber;

	
	/** 付款类型，10:预付, 20:到付 */
	public static final int PaymentType_预付 = 10;
	public static final int PaymentType_到付 = 20;
	
	/**
	 * True only for the value 1; 0 or any other value means no card number is required.
	 */
	public boolean isRequiredCardNumber(){
		return RequiredCardNumber == 1;
	}
	
	/** 根据配送方式获取支付方式 */
	public static class Param{
		/** 配送方式SysNo */
		int deliverySysNo;
		public Param(int deliverySysNo) {
			this.deliverySysNo = deliverySysNo;
		}
	}
}
