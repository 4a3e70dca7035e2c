/*
 * Holds one invoice record of an order as Jackson reads it from JSON. It is a plain field holder
 * with no behavior, and both of its date fields are parsed with UTCDateDeserializer instead of
 * Jackson's default date handling.
 */
package com.syrazo.hytwms.entity.order;

import com.alrevia.android.libs.jackson.UTCDateDeserializer;

import java.math.BigDecimal;
import java.util.Date;

import org.codehaus.jackson.map.annotate.JsonDeserialize;

public class AppFnInvoice {

	public int SysNo;
	public String TransactionSysNo;//订单sysno
	public String InvoiceNo;//'发票编号',
	public int InvoiceTypeSysNo;// '发票单位要编号',
	public String InvoiceTitle;//'发票抬头',
	public String InvoiceRemarks;// '备注',
	public String InvoiceTypeName;//发票类型名称
	public String InvoiceCode;//发票单位（格式为：CZH+发票单位编号）
	
	/**
	 * BigDecimal carries the amount without binary floating-point rounding.
	 */
	public BigDecimal InvoiceAmount;//发票金额

	public int Status;// 记录状态，0：无效，1：有效
	public int CreatedBy;// 创建人
	
	@JsonDeserialize(using=UTCDateDeserializer.class) public Date CreatedDate;// 创建日期
	public int LastUpdateBy;// 最后更新人
	@JsonDeserialize(using=UTCDateDeserializer.class) public Date LastUpdateDate;// 最后更新时间

}
