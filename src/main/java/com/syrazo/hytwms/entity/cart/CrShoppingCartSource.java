package com.syrazo.hytwms.entity.cart;

/** 订单来源 */
public enum CrShoppingCartSource {
	/** 惠源提WEB网站: 10 */
	惠源提WEB网站(10),
	/** 惠源提3G网站: 15 */
	惠源提3G网站(15),
	/** 门店下单: 20 */
	门店下单(20),
	/** 商城APP: 30 */
	商城APP(30),
	/** 客服下单: 50 */
	客服下单(50),
	/** 配送员下单: 60 */
	配送员下单(60),
	/** 换货销售单: 70 */
	换货销售单(70);

	/**
	 * Persist Value, not ordinal(). For example, 门店下单 has ordinal 2 but Value 20.
	 */
	public int Value;

	private CrShoppingCartSource(int value) {
		this.Value = value;
	}
}
