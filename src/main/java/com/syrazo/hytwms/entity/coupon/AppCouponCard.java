/*
 * Holds a coupon card read from JSON, with its card type and coupons, and derives a display label
 * from the card status and the type status together.
 */
package com.syrazo.hytwms.entity.coupon;

import com.syrazo.hytwms.entity.cart.SpCoupon;
import com.alrevia.android.libs.jackson.UTCDateDeserializer;

import java.util.Date;
import java.util.List;

import org.codehaus.jackson.map.annotate.JsonDeserialize;

public class AppCouponCard {
	public int SysNo;
	public String CouponCardNo;
	public int CardTypeSysNo;
	public int Status;

	/**
	 * Both dates are parsed by the imported UTC date deserializer.
	 */
	@JsonDeserialize(using = UTCDateDeserializer.class)
	public Date ActivationTime;

	@JsonDeserialize(using = UTCDateDeserializer.class)
	public Date TerminationTime;
	
	public AppSpCouponCardType CouponCardType;
	public List<SpCoupon> Coupons;
	
	public String getStatusString() {
		String status = null;
		// ANDs the card status with its type's status, so CouponCardType must be non-null; e.g. 1
		// & 1 = 1 gives 启用, 1 & 0 = 0 gives 禁用, and 3 & 2 = 2 falls to "-".
		switch (Status & CouponCardType.Status) {
		case 0:
			status = "禁用";
			break;

		case 1:
			status = "启用";
			break;

		default:
			status = "-";
			break;
		}
		
		return status;
	}
}
