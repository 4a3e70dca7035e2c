/*
 * Plain deprecated coupon card record; unlike AppCouponCard, its dates use no UTC deserializer.
 */
package com.syrazo.hytwms.entity.coupon;

import java.util.Date;

@Deprecated
public class SpCouponCard {
	public int SysNo;
	public String CouponCardNo;
	public int CardTypeSysNo;
	public int Status;
	public Date ActivationTime;
	public Date TerminationTime;
}
