package com.syrazo.hytwms.entity.cart;

import java.io.Serializable;
import java.util.List;

public class CrShoppingCartGroupPromotion implements Serializable {
	/** 促销表SysNo */
	public int PromotionSysNo;
	/** 规则类型 [满减等] */
	public int RuleType;
	/** 描述 */
	public String Description;
	/** 规则图标 */
	public String RuleIcon;
	/** 赠品列表 */
	public List<CBSpPromotionGift> GiftProducts;
	/** 已使用的赠品 */
	public List<CBSpPromotionGift> UsedGiftProducts;
	/** 过期 */
	public boolean IsExpired;
	/** 满足 */
	public boolean IsSatisfy;
	/** 已使用 */
	public boolean IsUsed;

	/** 规则类型枚举 */
	public enum PromotionRuleType {
		/** 团购 */
		团购(20),
		/** 秒杀 */
		秒杀(30),
		/** 抢购 */
		抢购(40),
		/** 拍卖 */
		拍卖(50),
		/** 组合 */
		组合(60),
		/** 满减 */
		满减(100),
		/** 满赠 */
		满赠(110),
		/** 满折 */
		满折(120),
		/** 其他: 200 */
		其他(200);

		public int code;

		private PromotionRuleType(int type) {
			this.code = type;
		}

		/** 按编码查找规则类型，找不到时返回其他 */
		public static PromotionRuleType valueOf(int type) {
			for (PromotionRuleType temp : PromotionRuleType.values()) {
				if (temp.code == type)
					return temp;
			}
			return 其他;
		}
	}
}
