package com.syrazo.hytwms.entity.cart;

/** 促销提示 */
public class SpPromotionHint {
	/** 促销表SysNo */
	public int PromotionSysNo;
	/** 触发表SysNo */
	public int SourceSysNo;
	/**
	 * Field names match JSON keys, so renaming one breaks mapping.
	 */
	public String SubjectUrl;
	/** 前台解释 */
	public String FrontText;
	/** 规则类型 [满减等] */
	public int RuleType;
}
