/*
 * Deprecated row linking a card type SysNo to a coupon SysNo, with a BindNumber.
 */
package com.syrazo.hytwms.entity.coupon;

@Deprecated
public class SpCouponCardAssociate {
	public int SysNo;
	public int CardTypeSysNo;
	public int CouponSysNo;
	public int BindNumber;
}
