/*
 * Delivery address for a replenish order. The static check shows a toast for the first missing
 * field.
 */
package com.syrazo.hytwms.entity.repl;

import android.content.Context;
import android.text.TextUtils;

import com.alrevia.android.util.MessageBox;

public class ReplReceiveAddress {

	public String Name;
	public String MobilePhoneNumber;
	public String PhoneNumber;
	public int AreaSysNo;
	public String Address;
	public String ZipCode;
	
	/**
	 * Checks in this order: name, mobile number, area (must be above 0), street address.
	 * PhoneNumber and ZipCode are never checked.
	 */
	public static boolean isValid(Context context, ReplReceiveAddress addr) {
		
		boolean isValid = false;
		
		if (TextUtils.isEmpty(addr.Name)) {
			MessageBox.showToast(context, "请输入收件人.");
		} else if (TextUtils.isEmpty(addr.MobilePhoneNumber)) {
			MessageBox.showToast(context, "请输入手机号码.");
		} else if (addr.AreaSysNo <= 0) {
			MessageBox.showToast(context, "请选择行政区县.");
		} else if (TextUtils.isEmpty(addr.Address)) {
			MessageBox.showToast(context, "请输入详细地址.");
		} else {
			isValid = true;
		}
		
		return isValid;
	}

}
