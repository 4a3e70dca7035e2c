/*
 * Adds to a promotion its rule, rule parameters, gifts with images and overlay types, plus a
 * separate nested SpPromotion.
 */
package com.syrazo.hytwms.entity.cart;

import java.util.List;

public class CBSpPromotion extends SpPromotion {
	/** 促销赠品信息 */
	public List<CBSpPromotionGift> PromotionGifts;
	/** 促销规则 */
	public SpPromotionRule PromotionRule;
	/** 促销覆盖类型 */
	public int[] PromotionOverlays;
	/** 促销参数 */
	public List<SpPromotionRuleKeyValue> PromotionRuleKeyValues;
	/** 促销信息 */
	public SpPromotion Promotion;
}
