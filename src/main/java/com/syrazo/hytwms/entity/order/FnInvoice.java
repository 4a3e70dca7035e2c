/*
 * Carries the invoice choices sent with a cart order; isEmpty tells whether nothing was filled in.
 */
package com.syrazo.hytwms.entity.order;

import android.text.TextUtils;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * 发票
 * 
 */
public class FnInvoice {
	

	
	/**
	 * 发票单位要编号
	 */
	public int InvoiceTypeSysNo;
	/**
	 * 发票抬头
	 */
	public String InvoiceTitle;

	/**
	 * 发票 备注
	 */
	public String InvoiceRemarks;
	
	@JsonIgnore
	public boolean isEmpty(){
		// Empty only when the type id is 0 and both texts are null or empty.
		if(InvoiceTypeSysNo == 0 && TextUtils.isEmpty(InvoiceTitle) && TextUtils.isEmpty(InvoiceRemarks)){
			return true;
		}
		return false;
	}
}
