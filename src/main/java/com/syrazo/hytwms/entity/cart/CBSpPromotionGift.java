/*
 * Adds product image and gift icon strings to a promotion gift.
 */
package com.syrazo.hytwms.entity.cart;

public class CBSpPromotionGift extends SpPromotionGift {
	/** 商品图片 */
	public String Thumbnail;
	/** 赠品图标 */
	public String GiftIcon;
}
