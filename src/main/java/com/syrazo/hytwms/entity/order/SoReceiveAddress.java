/*
 * Holds the receive address of an order; fields marked JsonIgnore are neither read from nor
 * written to JSON.
 */
package com.syrazo.hytwms.entity.order;

import android.text.TextUtils;

import org.codehaus.jackson.annotate.JsonIgnore;

public class SoReceiveAddress {
	
	public String Name;
	public String MobilePhoneNumber;
	public int AreaSysNo;
	public String ZipCode;
	/** 服务端无此字段,手动传入 */
	@JsonIgnore public String AreaNameString;
	public String StreetAddress;
	
	
	/** -*-以下字段OTA被没有用到-*-*/
	@JsonIgnore public String PhoneNumber;
	@JsonIgnore public String FaxNumber;
	@JsonIgnore public String EmailAddress;
	@JsonIgnore public int Gender;
	@JsonIgnore public int SysNo;
	
	
	/**
	 * Resets the user-entered fields and AreaNameString; the other ignored fields keep their
	 * values.
	 */
	public void clear(){
		Name = null;
		MobilePhoneNumber = null;
		AreaSysNo = 0;
		AreaNameString = null;
		StreetAddress = null;
		ZipCode = null;
	}
	
	/**
	 * Checks name, mobile number, area id (which must be above 0) and street in that order, and
	 * returns the first failing message, or null when all four are set.
	 */
	public String errorMsg(){
		if (TextUtils.isEmpty(Name)) {
			return "请输入收件人.";
		} else if (TextUtils.isEmpty(MobilePhoneNumber)) {
			return "请输入手机号.";
		} else if (AreaSysNo <= 0) {
			return "请选择行政区县";
		} else if (TextUtils.isEmpty(StreetAddress)) {
			return "请输入详细地址";
		}
		return null;
	}
}
