/*
 * Describes a coupon card type read from JSON; AppCouponCard combines its Status with the card's
 * own status, and both dates are parsed as UTC.
 */
package com.syrazo.hytwms.entity.coupon;

import com.alrevia.android.libs.jackson.UTCDateDeserializer;

import java.util.Date;

import org.codehaus.jackson.map.annotate.JsonDeserialize;

public class AppSpCouponCardType {
	public int SysNo;
	public String TypeName;
	public String TypeDescription;
	public int Status;
	
	@JsonDeserialize(using = UTCDateDeserializer.class)
	public Date StartTime;
	
	@JsonDeserialize(using = UTCDateDeserializer.class)
	public Date EndTime;
}
