/*
 * Holds a receive address entered by the user; isValid shows a toast for the first problem it
 * finds.
 */
package com.syrazo.hytwms.entity.order;

import android.content.Context;
import android.text.TextUtils;

import com.alrevia.android.util.MessageBox;

import org.codehaus.jackson.annotate.JsonIgnore;

public class OrderReceiveAddress {
	
	/** 收件人 */
	public String Name;
	/** 性别: 0:保密, 1:男, 2:女 */
	public int Gender = 0;
	
	/** 行政区域 */
	public int AreaSysNo;
	/** 详细地址 */
	public String StreetAddress;
	/** 邮政编码 */
	public String ZipCode;
	
	/** 手机号码 */
	public String MobilePhoneNumber;
	/** 电话号码 */
	@Deprecated
	@JsonIgnore
	public String PhoneNumber;
	/** 传真 */
	@Deprecated
	@JsonIgnore
	public String FaxNumber;
	/** 电子邮箱 */
	@Deprecated
	@JsonIgnore
	public String EmailAddress;
	
	/**
	 * Checks name, mobile number, area and street in that order, shows a toast for the first one
	 * missing and returns false. Returns true only when all four are present; an area id of 0 or
	 * less counts as not chosen. addr must be non-null, since its fields are read directly.
	 */
	public static boolean isValid(Context ctx, OrderReceiveAddress addr){
		if(TextUtils.isEmpty(addr.Name)){
			MessageBox.showToast(ctx, "请输入收件人.");
		} else if(TextUtils.isEmpty(addr.MobilePhoneNumber)){
			MessageBox.showToast(ctx, "请输入手机号码.");
		} else if(addr.AreaSysNo <= 0){
			MessageBox.showToast(ctx, "请选择行政区县.");
		} else if(TextUtils.isEmpty(addr.StreetAddress)){
			MessageBox.showToast(ctx, "请输入详细地址.");
		} else {
			return true;
		}
		return false;
	}
}
