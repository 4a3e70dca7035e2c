/*
 * Links a rule key and value string to a promotion by PromotionSysNo.
 */
package com.syrazo.hytwms.entity.cart;

/** 促销规则参数 */
public class SpPromotionRuleKeyValue {
	public int SysNo;
	public int PromotionSysNo;
	public String RuleKey;
	public String RuleValue;
	public String Description;
}
