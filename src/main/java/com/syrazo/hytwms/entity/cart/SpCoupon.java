/*
 * Represents a coupon read from JSON, with its amounts, usage counts, validity window and audit
 * data. Its methods turn the Status code into display text, test whether the coupon can still be
 * used, and build a label from the code and description.
 */
package com.syrazo.hytwms.entity.cart;

import com.alrevia.android.libs.jackson.UTCDateDeserializer;
import com.alrevia.util.StringUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import org.codehaus.jackson.map.annotate.JsonDeserialize;

/** 优惠券 */
public class SpCoupon implements Serializable {

	/**
	 * A fixed value keeps serialized coupons readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 9038224991546523619L;
	/** 主键 */
	public int SysNo;
	/** 优惠券代码 */
	public String CouponCode;
	/** 优惠券类型 */
	public int Type;
	/** 优惠券描述 */
	public String Description;
	/** 优惠券优惠金额 */
	public BigDecimal CouponAmount;
	/** 绑定单订单号 */
	public int BindNumber;
	/** 起用需求 */
	public BigDecimal RequirementAmount;
	/** 促销主题编号 */
	public int PromotionSysNo;
	/** 状态 */
	public int Status;
	/** 可使用数量 */
	public int UseQuantity;
	/** 已使用数量 */
	public int UsedQuantity;
	/** 使用开始时间 */
	@JsonDeserialize(using = UTCDateDeserializer.class)
	public Date StartTime;
	/** 使用结束时间 */
	@JsonDeserialize(using = UTCDateDeserializer.class)
	public Date EndTime;
	/** 数据来源描述 */
	public java.lang.String SourceDescription;
	/** 客户系统编号 */
	public int CustomerSysNo;
	/** 创建时间 */
	@JsonDeserialize(using = UTCDateDeserializer.class)
	public Date CreatedDate;
	/** 创建用户 */
	public int CreatedBy;
	/** 最近一次更新时间 */
	@JsonDeserialize(using = UTCDateDeserializer.class)
	public Date LastUpdateDate;
	/** 最近一次更新用户 */
	public int LastUpdateBy;
	/** 审核人 */
	public int AuditorSysNo;
	/** 审核时间 */
	@JsonDeserialize(using = UTCDateDeserializer.class)
	public Date AuditDate;

	public String getStatusString() {
		// Codes other than -10, 10, 20 and 30 keep the dash. For example, Status 0, the int
		// default when JSON omits the field, shows "-".
		String str = "-";
		switch (Status) {
		case -10:
			str = "作废";
			break;
		case 10:
			str = "待审";
			break;
		case 20:
			str = "已审";
			break;
		case 30:
			str = "已使用";
			break;
		default:
			break;
		}
		return str;
	}

	/** 状态既不是作废也不是已使用时返回true */
	public boolean hasInvalid() {
		// Only -10 and 30 count as unusable, so pending 10, unknown codes and the default 0 all
		// return true.
		boolean isAvailable = (Status != -10 && Status != 30);
		return isAvailable;
	}

	@Override
	public String toString() {
		// A null CouponCode prints as the text null through string concatenation; the description
		// goes through StringUtils.trimToEmpty first.
		return CouponCode + " " + StringUtils.trimToEmpty(Description);
	}
}
