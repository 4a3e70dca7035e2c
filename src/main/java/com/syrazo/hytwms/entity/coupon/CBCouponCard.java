/*
 * Groups a deprecated coupon card with its type, its coupons and the rows linking card types to
 * coupons.
 */
package com.syrazo.hytwms.entity.coupon;

import com.syrazo.hytwms.entity.cart.SpCoupon;

import java.util.List;

@Deprecated
public class CBCouponCard {
	public SpCouponCard CouponCard;
	public SpCouponCardType CouponCardType;
	public List<SpCoupon> Coupons;
	public List<SpCouponCardAssociate> Associations;
}
